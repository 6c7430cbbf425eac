package io.trtc.tuikit.atomicxcore.impl.conversation;

import android.os.Handler;
import android.os.Looper;

/**
 * Debounced task: schedule() schedules the work handed in, runNow() runs it now. pending is true
 * while a run is pending on the main thread.
 */
public final class DebouncedTask {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable delayedRun;
    public boolean pending;
    private final Runnable work;
    private final long delayMillis;

    public DebouncedTask(Runnable work, long delayMillis) {
        this.work = work;
        this.delayMillis = delayMillis;
        this.delayedRun = () -> {
            pending = false;
            runNow();
        };
    }

    public void runNow() {
        work.run();
    }

    // A new request while one is pending moves the run back by the full delay.
    public void schedule() {
        handler.removeCallbacks(delayedRun);
        pending = true;
        handler.postDelayed(delayedRun, delayMillis);
    }
}
