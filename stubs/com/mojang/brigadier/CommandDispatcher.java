// Stand-in for Mojang Brigadier's com.mojang.brigadier.CommandDispatcher: a tree of literal words; parse() walks it word
// by word (nodes whose requirement the source fails are invisible), execute() runs the command of the last word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true);

    public CommandNode<S> getRoot() {
        return root;
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        CommandNode<S> node = root;
        CommandSyntaxException error = null;
        while (reader.canRead()) {
            int start = reader.getCursor();
            CommandNode<S> child = node.getChild(reader.readUnquotedString());
            if (child == null || !child.getRequirement().test(source)) {
                reader.setCursor(start);
                error = error(node == root ? "Unknown command" : "Incorrect argument for command", command, start);
                break;
            }
            node = child;
            if (reader.canRead()) reader.skip(); // the space before the next word
        }
        return new ParseResults<>(new CommandContext<>(source), node.getCommand(), reader, error);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.exception() != null) throw parse.exception();
        String input = parse.getReader().getString();
        if (parse.command() == null) throw error("Unknown or incomplete command", input, input.length());
        return parse.command().run(parse.getContext());
    }

    /** Brigadier's message form: "<what> at position <n>: <up to 10 chars before it><--[HERE]". */
    private static CommandSyntaxException error(String what, String input, int cursor) {
        String before = (cursor > 10 ? "..." : "") + input.substring(Math.max(0, cursor - 10), cursor);
        return new CommandSyntaxException(what + " at position " + cursor + ": " + before + "<--[HERE]");
    }
}
