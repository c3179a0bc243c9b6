// Stand-in for Mojang Brigadier's com.mojang.brigadier.ParseResults: what parsing matched (context, command of the last
// word), the reader over the input (its cursor where parsing stopped) and the parse error, if any.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class ParseResults<S> {
    private final CommandContext<S> context;
    private final Command<S> command;
    private final StringReader reader;
    private final CommandSyntaxException exception;

    public ParseResults(CommandContext<S> context, Command<S> command, StringReader reader, CommandSyntaxException exception) {
        this.context = context;
        this.command = command;
        this.reader = reader;
        this.exception = exception;
    }

    /** Vanilla returns a CommandContextBuilder; callers use its getSource(). */
    public CommandContext<S> getContext() {
        return context;
    }

    public StringReader getReader() {
        return reader;
    }

    Command<S> command() {
        return command;
    }

    CommandSyntaxException exception() {
        return exception;
    }
}
