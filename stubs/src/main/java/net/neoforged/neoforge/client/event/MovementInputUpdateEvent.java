// Stand-in for NeoForge's movement input event, which is not served here: posted each tick once
// the keys have set the player's input, before the player moves by it.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.player.Input;
import net.neoforged.bus.api.Event;

public class MovementInputUpdateEvent extends Event {
    private final Input input;

    public MovementInputUpdateEvent(Input input) {
        this.input = input;
    }

    public Input getInput() {
        return input;
    }
}
