package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Voice-to-text callback: triggers onVoiceConvertedToText after success
 */
public final class b implements V2TIMValueCallback<String> {
    public final CompletionHandler a;
    public final String b;
    public final String c;

    public b(
            CompletionHandler completionHandler, String messageId, String language) {
        this.a = completionHandler;
        this.b = messageId;
        this.c = language;
    }

    @Override
    public void onSuccess(String asrText) {
        // Null and empty text both count as failure: the caller gets code 6017 and no
        // onVoiceConvertedToText is sent.
        if (asrText != null && asrText.length() != 0) {
            // This runs before the handler's onSuccess, and also when no handler was given.
            io.trtc.tuikit.atomicxcore.impl.common.EventHub.emit(
                    "onVoiceConvertedToText",
                    MapsKt.mapOf(
                            TuplesKt.to("messageID", b),
                            TuplesKt.to("language", c),
                            TuplesKt.to("asrText", asrText)));
            if (a != null) {
                a.onSuccess();
            }
        } else {
            if (a != null) {
                a.onFailure(6017, "Conversion result is null");
            }
        }
    }

    @Override
    public void onError(int code, String desc) {
        if (a != null) {
            // A null desc becomes an empty string here, not "Unknown error".
            a.onFailure(code, desc != null ? desc : "");
        }
    }
}
