package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/**
 * Delete callback: triggers onMessageDeleted after success
 */
public final class c implements V2TIMCallback {
    public final String a;
    public final CompletionHandler b;

    public c(String messageId, CompletionHandler completionHandler) {
        this.a = messageId;
        this.b = completionHandler;
    }

    @Override
    public void onSuccess() {
        // The single id is wrapped in a one-element list under "messageIDList". It runs before the
        // handler and even without one.
        io.trtc.tuikit.atomicxcore.impl.common.EventHub.emit(
                "onMessageDeleted",
                MapsKt.mapOf(
                        TuplesKt.to("messageIDList",
                                CollectionsKt.listOf(a))));
        if (b != null) {
            b.onSuccess();
        }
    }

    @Override
    public void onError(int code, String desc) {
        if (b != null) {
            // A null desc becomes an empty string.
            b.onFailure(code, desc != null ? desc : "");
        }
    }
}
