/*
 * Turns the IM SDK's translation result for one message into an onMessageTranslated broadcast plus
 * a handler call. The message ID and target language are stored at construction and sent with the
 * SDK's map of translated text, so listeners know which message and language the map belongs to.
 */
package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;
import io.trtc.tuikit.atomicxcore.impl.common.EventHub;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Translate callback: triggers onMessageTranslated after success
 */
public final class TranslateMessageCallback implements V2TIMValueCallback<HashMap<String, String>> {
    public final CompletionHandler completionHandler;
    public final String messageId;
    public final String targetLanguage;

    public TranslateMessageCallback(
            CompletionHandler completionHandler, String messageId, String targetLanguage) {
        this.completionHandler = completionHandler;
        this.messageId = messageId;
        this.targetLanguage = targetLanguage;
    }

    @Override
    public void onSuccess(HashMap<String, String> translatedTextMap) {
        // A null map counts as a failure with code 6017 and emits no event; an empty map is not
        // checked and still succeeds.
        if (translatedTextMap == null) {
            if (completionHandler != null) {
                completionHandler.onFailure(6017, "Translation result is null");
            }
        } else {
            EventHub.emit(
                    "onMessageTranslated",
                    MapsKt.mapOf(
                            TuplesKt.to("messageID", messageId),
                            TuplesKt.to("targetLanguage", targetLanguage),
                            TuplesKt.to("translatedTextMap", translatedTextMap)));
            if (completionHandler != null) {
                completionHandler.onSuccess();
            }
        }
    }

    @Override
    public void onError(int code, String desc) {
        if (completionHandler != null) {
            // A null SDK description is passed on as an empty string.
            completionHandler.onFailure(code, desc != null ? desc : "");
        }
    }
}
