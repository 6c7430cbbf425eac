package io.trtc.tuikit.atomicxcore.impl.conversation;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class k implements FlowCollector {
    public final E a;

    // Cancels the pending delayed callback and runs the work right away
    @Override
    public final Object emit(Object value, Continuation continuation) {
        // The emitted value is ignored. c is cleared before a.a() runs, so a.a() already sees it
        // false.
        a.b.removeCallbacks(a.d_3);
        a.c = false;
        a.a();
        return Unit.INSTANCE;
    }

    public k(E owner) {
        this.a = owner;
    }
}
