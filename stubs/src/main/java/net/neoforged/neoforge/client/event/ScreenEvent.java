// Stand-in for NeoForge's screen events, which are not served here.
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends Event {
    /** Posted before a screen opens; a cancelled event keeps it closed. */
    public static class Opening extends ScreenEvent implements ICancellableEvent {
    }
}
