package io.trtc.tuikit.atomicxcore.impl.conversation;

import android.os.Handler;
import android.os.Looper;

/**
 * Debounced task: d() schedules the work handed in, a() runs it now. c is true while a run is
 * pending on the main thread.
 */
public final class E {
    public final Handler b = new Handler(Looper.getMainLooper());
    public final Runnable d_3;
    public boolean c;
    private final Runnable e;
    private final long f;

    public E(Runnable work, long delayMillis) {
        this.e = work;
        this.f = delayMillis;
        this.d_3 = () -> {
            c = false;
            a();
        };
    }

    public void a() {
        e.run();
    }

    // A new request while one is pending moves the run back by the full delay.
    public void d() {
        b.removeCallbacks(d_3);
        c = true;
        b.postDelayed(d_3, f);
    }
}
