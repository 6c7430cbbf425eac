package io.trtc.tuikit.atomicxcore.impl.common;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's event hub: a(event, params) hands the event to every listener registered.
 */
public final class t {
    public interface Listener {
        void onEvent(String event, Map<String, ?> params);
    }

    private static final CopyOnWriteArrayList<Listener> b = new CopyOnWriteArrayList<>();

    public static void a(String event, Map<String, ?> params) {
        for (Listener listener : b) {
            listener.onEvent(event, params);
        }
    }

    public static void register(Listener listener) {
        b.addIfAbsent(listener);
    }

    public static void unregister(Listener listener) {
        b.remove(listener);
    }
}
