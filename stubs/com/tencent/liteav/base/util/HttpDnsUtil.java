// Stand-in for the player SDK's HTTP DNS helper: there is no HTTP DNS service here, so the
// connection is opened directly and the host is resolved as usual.
package com.tencent.liteav.base.util;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class HttpDnsUtil {
    public static URLConnection createConnectionUseCustomHttpDNS(final String url, final String host) throws IOException {
        return new URL(url).openConnection();
    }
}
