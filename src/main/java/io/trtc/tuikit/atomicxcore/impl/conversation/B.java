package io.trtc.tuikit.atomicxcore.impl.conversation;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Mute/unmute callback: triggers onConversationMutedChanged after success
 */
public final class B implements V2TIMCallback {
    public final CompletionHandler a;
    public final String b;
    public final boolean c;

    public B(
            CompletionHandler completionHandler, String conversationId, boolean muted) {
        this.a = completionHandler;
        this.b = conversationId;
        this.c = muted;
    }

    @Override
    public void onSuccess() {
        // Runs even when no handler was given, and only on success, so a failed mute change is
        // never announced.
        io.trtc.tuikit.atomicxcore.impl.common.EventHub.emit(
                "onConversationMutedChanged",
                MapsKt.mapOf(
                        TuplesKt.to("conversationID", b),
                        TuplesKt.to("mute", c)));
        if (a != null) {
            a.onSuccess();
        }
    }

    @Override
    public void onError(int code, String desc) {
        // A missing handler makes errors silent; a null desc becomes "Unknown error" so onFailure
        // never gets null.
        if (a != null) {
            a.onFailure(code, desc != null ? desc : "Unknown error");
        }
    }
}
