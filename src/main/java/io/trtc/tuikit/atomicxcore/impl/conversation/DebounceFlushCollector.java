package io.trtc.tuikit.atomicxcore.impl.conversation;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class DebounceFlushCollector implements FlowCollector {
    public final DebouncedTask task;

    // Cancels the pending delayed callback and runs the work right away
    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The emitted value is ignored. pending is cleared before task.runNow() runs, so
        // task.runNow() already sees it false.
        task.handler.removeCallbacks(task.delayedRun);
        task.pending = false;
        task.runNow();
        return Unit.INSTANCE;
    }

    public DebounceFlushCollector(DebouncedTask owner) {
        this.task = owner;
    }
}
