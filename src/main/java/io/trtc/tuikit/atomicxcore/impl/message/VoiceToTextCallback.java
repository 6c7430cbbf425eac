/*
 * Handles the IM SDK's speech-recognition result for a voice message: usable text is broadcast as
 * onVoiceConvertedToText with the message ID and language stored at construction, then the
 * caller's handler completes; otherwise only the handler hears of the failure.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventHub;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Voice-to-text callback: triggers onVoiceConvertedToText after success
 */
public final class VoiceToTextCallback implements V2TIMValueCallback<String> {
    public final CompletionHandler completionHandler;
    public final String messageId;
    public final String language;

    public VoiceToTextCallback(
            CompletionHandler completionHandler, String messageId, String language) {
        this.completionHandler = completionHandler;
        this.messageId = messageId;
        this.language = language;
    }

    @Override
    public void onSuccess(String asrText) {
        // Both null and empty text are rejected, unlike the translation callback, which checks
        // only for null; "" falls to the else branch and reports 6017.
        if (asrText != null && asrText.length() != 0) {
            EventHub.emit(
                    "onVoiceConvertedToText",
                    MapsKt.mapOf(
                            TuplesKt.to("messageID", messageId),
                            TuplesKt.to("language", language),
                            TuplesKt.to("asrText", asrText)));
            if (completionHandler != null) {
                completionHandler.onSuccess();
            }
        } else {
            if (completionHandler != null) {
                completionHandler.onFailure(6017, "Conversion result is null");
            }
        }
    }

    @Override
    public void onError(int code, String desc) {
        if (completionHandler != null) {
            // The SDK's own error code passes through unchanged, and a null description becomes
            // empty.
            completionHandler.onFailure(code, desc != null ? desc : "");
        }
    }
}
