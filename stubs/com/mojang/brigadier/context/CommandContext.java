// Stand-in for Mojang Brigadier's com.mojang.brigadier.context.CommandContext: the source a command runs with.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }
}
