// Stand-in for the game's command source, which is not served here: what a command sends back
// goes to the chat that the host hands in.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    private final Consumer<Component> chat;

    public CommandSourceStack(Consumer<Component> chat) {
        this.chat = chat;
    }

    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        chat.accept(message.get());
    }
}
