/*
 * Bridges the IM SDK's delete result for one message: success broadcasts onMessageDeleted and then
 * completes the caller's handler, while failure reaches only the handler with the SDK's code.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventHub;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Delete callback: triggers onMessageDeleted after success
 */
public final class DeleteMessageCallback implements V2TIMCallback {
    public final String messageId;
    public final CompletionHandler completionHandler;

    public DeleteMessageCallback(String messageId, CompletionHandler completionHandler) {
        this.messageId = messageId;
        this.completionHandler = completionHandler;
    }

    @Override
    public void onSuccess() {
        // The single ID is wrapped in a one-element list under the messageIDList key, so "m1" is
        // sent as ["m1"].
        EventHub.emit(
                "onMessageDeleted",
                MapsKt.mapOf(
                        TuplesKt.to("messageIDList",
                                CollectionsKt.listOf(messageId))));
        if (completionHandler != null) {
            completionHandler.onSuccess();
        }
    }

    @Override
    public void onError(int code, String desc) {
        if (completionHandler != null) {
            // A null description is passed on as an empty string.
            completionHandler.onFailure(code, desc != null ? desc : "");
        }
    }
}
