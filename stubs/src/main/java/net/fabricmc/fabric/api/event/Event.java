// Stand-in for Fabric API's event type, which is not served here: listeners in registration
// order, called through one invoker.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** @param combiner makes one T that calls each of the listeners it is given, in order */
    public Event(Function<List<T>, T> combiner) {
        this.invoker = combiner.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    public T invoker() {
        return invoker;
    }
}
