// Stand-in for Brigadier, which is not served here: a small parser that walks the registered
// command trees word by word and runs the command of the node where the input ends.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            node = null;
            // The first child that accepts the word wins, and an exception from any child's parse
            // ends the run; Brigadier tries all branches and keeps the best.
            for (ArgumentBuilder<S, ?> child : children) {
                Object value = child.parse(word);
                if (value != null) {
                    node = child;
                    arguments.put(child.getName(), value);
                    break;
                }
            }
            if (node == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            children = node.getArguments();
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
