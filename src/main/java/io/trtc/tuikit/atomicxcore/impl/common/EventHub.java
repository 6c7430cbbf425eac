/*
 * A process-wide event hub kept in static state. A listener is held at most once, and emit calls
 * the listeners in registration order on the caller's thread.
 */
package io.trtc.tuikit.atomicxcore.impl.common;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event hub: emit(event, params) hands the event to every listener registered.
 */
public final class EventHub {
    public interface Listener {
        void onEvent(String event, Map<String, ?> params);
    }

    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public static void emit(String event, Map<String, ?> params) {
        // The loop walks a snapshot, so changes made during emit apply from the next emit. A
        // listener that throws stops the later listeners.
        for (Listener listener : listeners) {
            listener.onEvent(event, params);
        }
    }

    public static void register(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public static void unregister(Listener listener) {
        listeners.remove(listener);
    }
}
