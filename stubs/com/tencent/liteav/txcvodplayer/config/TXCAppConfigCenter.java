// Stand-in for the player SDK's remote app config. No remote config is fetched here, so it names
// no play-info host and holds no overlay key info for any file.
package com.tencent.liteav.txcvodplayer.config;

import com.tencent.liteav.txcvodplayer.http.TXCPlayInfoProtocolV4;

public class TXCAppConfigCenter {
    private static final TXCAppConfigCenter INSTANCE = new TXCAppConfigCenter();

    public static TXCAppConfigCenter getInstance() {
        return INSTANCE;
    }

    public String getPlayCgiHost() {
        return null;
    }

    public TXCPlayInfoProtocolV4.OverlayKeyInfo getOverlayKeyInfo(final int appId, final String fileId) {
        return null;
    }
}
