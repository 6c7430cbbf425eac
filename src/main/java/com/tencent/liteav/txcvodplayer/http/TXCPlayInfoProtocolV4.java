package com.tencent.liteav.txcvodplayer.http;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * The state of one getplayinfo/v4 request: what is asked for, the hosts to try and the overlay key
 * sent with it. TXCPlayInfoRequest builds the host list and advances hostIndex.
 */
public class TXCPlayInfoProtocolV4 {
    /** When set, every request goes to this host alone, with no failover. */
    public static String customHost;
    /**
     * Hosts tried after the device and config hosts. The default is a placeholder under the
     * reserved ".invalid" domain, which never resolves: the real play-info hosts are not part of
     * this project, so set them here.
     */
    public static List<String> defaultHosts = Collections.singletonList("playinfo.invalid");

    List<String> hosts;
    int hostIndex;
    final PlayInfoParams playInfoParams;
    OverlayKeyInfo overlayKeyInfo;

    public TXCPlayInfoProtocolV4(final PlayInfoParams playInfoParams) {
        this.playInfoParams = playInfoParams;
    }

    /**
     * Whether another host is left to try. The index is not moved here: the next connection
     * advances it.
     */
    boolean switchHost() {
        return TextUtils.isEmpty(customHost) && hosts != null && hostIndex + 1 < hosts.size();
    }

    public static class PlayInfoParams {
        private final int appId;
        private final String fileId;
        private final String pSign;

        public PlayInfoParams(final int appId, final String fileId, final String pSign) {
            this.appId = appId;
            this.fileId = fileId;
            this.pSign = pSign;
        }

        public int getAppId() {
            return appId;
        }

        public String getFileId() {
            return fileId;
        }

        public String getPSign() {
            return pSign;
        }
    }

    /** The overlay key and IV of the stream, and their ciphered forms sent with the request. */
    public static class OverlayKeyInfo {
        public String overlayKey;
        public String overlayIv;
        public String cipheredOverlayKey;
        public String cipheredOverlayIv;
    }
}
