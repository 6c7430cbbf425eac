// Stand-in for the player SDK's device manager: play-info hosts of the device, none unless set.
package com.tencent.liteav.txcplayer.common;

import java.util.List;

public class TXCDeviceManager {
    private static volatile List<String> playCgiHosts;

    public static List<String> getPlayCgiHosts() {
        return playCgiHosts;
    }

    public static void setPlayCgiHosts(final List<String> hosts) {
        playCgiHosts = hosts;
    }
}
