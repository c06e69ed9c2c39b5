// Stand-in for NeoForge's client tick events, which are not served here.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    /** Posted at the end of every client tick. */
    public static class Post extends ClientTickEvent {
    }
}
