package io.trtc.tuikit.atomicxcore.impl.message;

import com.tencent.imsdk.v2.V2TIMValueCallback;

import io.trtc.tuikit.atomicxcore.api.CompletionHandler;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Translate callback: triggers onMessageTranslated after success
 */
public final class n implements V2TIMValueCallback<HashMap<String, String>> {
    public final CompletionHandler a;
    public final String b;
    public final String c;

    public n(
            CompletionHandler completionHandler, String messageId, String targetLanguage) {
        this.a = completionHandler;
        this.b = messageId;
        this.c = targetLanguage;
    }

    @Override
    public void onSuccess(HashMap<String, String> translatedTextMap) {
        // Only null is rejected with 6017. An empty map still counts as success, unlike empty
        // voice-to-text output.
        if (translatedTextMap == null) {
            if (a != null) {
                a.onFailure(6017, "Translation result is null");
            }
        } else {
            // The map is passed as received, before the handler's onSuccess, and also when no
            // handler was given.
            io.trtc.tuikit.atomicxcore.impl.common.EventHub.emit(
                    "onMessageTranslated",
                    MapsKt.mapOf(
                            TuplesKt.to("messageID", b),
                            TuplesKt.to("targetLanguage", c),
                            TuplesKt.to("translatedTextMap", translatedTextMap)));
            if (a != null) {
                a.onSuccess();
            }
        }
    }

    @Override
    public void onError(int code, String desc) {
        if (a != null) {
            a.onFailure(code, desc != null ? desc : "");
        }
    }
}
