/*
 * Adapts an IM SDK result callback for a conversation mute change: success broadcasts the captured
 * conversation ID and mute flag through EventHub, then tells the caller's handler, while failure
 * only forwards the error.
 */
package io.trtc.tuikit.atomicxcore.impl.conversation;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventHub;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Conversation mute/unmute callback: triggers onConversationMutedChanged after success
 */
public final class ConversationMuteCallback implements V2TIMCallback {
    public final CompletionHandler completionHandler;
    public final String conversationId;
    public final boolean muted;

    public ConversationMuteCallback(
            CompletionHandler completionHandler, String conversationId, boolean muted) {
        this.completionHandler = completionHandler;
        this.conversationId = conversationId;
        this.muted = muted;
    }

    @Override
    public void onSuccess() {
        // The event is emitted first, and even when no handler was given, so listeners see the new
        // state before the caller continues.
        EventHub.emit(
                "onConversationMutedChanged",
                MapsKt.mapOf(
                        TuplesKt.to("conversationID", conversationId),
                        TuplesKt.to("mute", muted)));
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    @Override
    public void onError(int code, String desc) {
        if (completionHandler != null) {
            // A null SDK description becomes "Unknown error", so the handler never receives null.
            completionHandler.onFailure(code, desc != null ? desc : "Unknown error");
        }
    }
}
