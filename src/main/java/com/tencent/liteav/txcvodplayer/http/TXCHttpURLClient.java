package com.tencent.liteav.txcvodplayer.http;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs play-info requests off the caller's thread and hands the result to an HttpCallback.
 */
public class TXCHttpURLClient {

    public interface HttpCallback {
        void onSuccess(String body, Map<String, String> headers);

        void onFailure();
    }

    /** Starts the play-info request of the protocol on a new thread and returns that thread. */
    public Thread getPlayInfo(final TXCPlayInfoProtocolV4 protocolV4, final HttpCallback callback) {
        final Thread thread = new Thread(new TXCPlayInfoRequest(this, callback, protocolV4), "TXCHttpURLClient");
        thread.start();
        return thread;
    }

    /**
     * The response header fields as one value per name: the status line (null name) is left out,
     * and the values of a repeated header are joined with ", ".
     */
    static Map<String, String> joinHeaderFields(final Map<String, List<String>> headerFields) {
        final Map<String, String> headers = new HashMap<String, String>();
        if (headerFields == null) {
            return headers;
        }
        for (final Map.Entry<String, List<String>> entry : headerFields.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                headers.put(entry.getKey(), String.join(", ", entry.getValue()));
            }
        }
        return headers;
    }
}
