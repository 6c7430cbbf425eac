/*
 * Fetches play info over HTTPS for one protocolV4 request, moving across hosts until one answers.
 * Each pass of run calls createConnection, which picks the custom host or the next entry in
 * protocolV4's host list and builds the getplayinfo v4 URL from app id and file id. When a psign
 * is set, the URL also carries the ciphered overlay key. The connection goes through custom HTTP
 * DNS while useHttpDns holds. A full read ends in callback.onSuccess with the body and joined
 * headers; an IO failure retries while protocolV4.switchHost succeeds and otherwise ends in
 * onFailure. The host list, host index and overlay key live on protocolV4 and are changed here.
 */
package com.tencent.liteav.txcvodplayer.http;

import android.text.TextUtils;

import com.tencent.liteav.base.Log;
import com.tencent.liteav.base.util.HttpDnsUtil;
import com.tencent.liteav.base.util.LiteavLog;
import com.tencent.liteav.txcplayer.common.TXCDeviceManager;
import com.tencent.liteav.txcvodplayer.config.TXCAppConfigCenter;
import com.tencent.liteav.txcvodplayer.hlsencoder.TXCHLSEncoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLPeerUnverifiedException;

final class TXCPlayInfoRequest implements Runnable {
    /**
     * Set by every createConnection call, even to an empty string, and read by run's failure logs.
     */
    private String requestUrl;
    final TXCHttpURLClient.HttpCallback callback;
    final TXCPlayInfoProtocolV4      protocolV4;
    final TXCHttpURLClient           client;
    private       boolean            useHttpDns;

    TXCPlayInfoRequest(final TXCHttpURLClient httpURLClient, final TXCHttpURLClient.HttpCallback callback, final TXCPlayInfoProtocolV4 protocolV4) {
        this.client = httpURLClient;
        this.callback = callback;
        this.protocolV4 = protocolV4;
        this.useHttpDns = true;
    }
    
    @Override
    public final void run() {
        // Each pass is one attempt. The loop ends on success, on a null connection, on a null
        // stream, or when switchHost reports no other host.
        boolean shouldRetry = true;
        BufferedReader reader = null;
        while (shouldRetry) {
            try {
                final URLConnection connect = this.createConnection();
                // Null only when no URL could be built, as when the host list is used up; run then
                // returns without calling the callback.
                if (connect == null) {
                    return;
                }
                // Both values are milliseconds, so a silent host costs at most 15 seconds to
                // connect and 15 more per blocking read before the IOException path moves on.
                connect.setConnectTimeout(15000);
                connect.setReadTimeout(15000);
                connect.connect();
                final InputStream inputStream = connect.getInputStream();
                if (inputStream == null) {
                    if (this.callback != null) {
                        this.callback.onFailure();
                    }
                    return;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));
                final StringBuilder sb = new StringBuilder();
                String line;
                // readLine strips line endings and each line is re-terminated with a newline, so
                // the body always ends in a newline and CRLF endings become LF.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    sb.append("\n");
                }
                this.useHttpDns = true;
                if (this.callback != null) {
                    this.callback.onSuccess(sb.toString(), TXCHttpURLClient.joinHeaderFields(connect.getHeaderFields()));
                }
                // Cleared before finally runs, so a success neither switches host nor reports
                // failure.
                shouldRetry = false;
            }
            catch (SSLPeerUnverifiedException ex) {
                LiteavLog.w("TXCHttpURLClient", "playcgi get failed SSLPeerUnverifiedException. url: " + this.requestUrl + "error: " + Log.getStackTraceString(ex));
                // the next attempt connects without the custom HTTP DNS
                this.useHttpDns = false;
            }
            catch (IOException ex) {
                LiteavLog.w("TXCHttpURLClient", "playcgi get failed. url: " + this.requestUrl + " error: " + Log.getStackTraceString(ex));
            }
            finally {
                // The reader is declared outside the loop, so it is closed here on every path,
                // including an exception thrown mid-read.
                if (reader != null) {
                    try {
                        reader.close();
                    }
                    catch (IOException ignored) {}
                }
                // retry on the next host; give up once no other host is left
                if (shouldRetry && !this.protocolV4.switchHost()) {
                    LiteavLog.w("TXCHttpURLClient", "http retry request failed, no switch host!");
                    if (this.callback != null) {
                        this.callback.onFailure();
                    }
                    shouldRetry = false;
                }
            }
        }
    }
    
    /**
     * Returns a connection for the next URL to try, or null when the URL is empty. Each call made
     * without a custom host consumes one host, so run's retries walk the list in order.
     */
    private URLConnection createConnection() throws IOException {
        // A non-empty customHost is used on every attempt and bypasses the host list and index
        // entirely.
        String host = TXCPlayInfoProtocolV4.customHost;
        String urlString = "";
        buildUrl: {
            // without a custom host, rotate through the known hosts; an exhausted list leaves the url empty
            if (TextUtils.isEmpty(host)) {
                if (protocolV4.hosts != null && protocolV4.hosts.size() != 0) {
                    // Example: with hosts [a, b, c], the first call builds the list and uses a at
                    // index 0. Later calls use b, then c, and the fourth raises the index to 3,
                    // equal to the size, leaving the URL empty.
                    ++protocolV4.hostIndex;
                    if (protocolV4.hostIndex == protocolV4.hosts.size()) {
                        break buildUrl;
                    }
                }
                else {
                    // Built once per protocolV4: device hosts first, then the configured host,
                    // then any default host not already present, so list order sets retry
                    // priority.
                    protocolV4.hosts = new ArrayList<String>();
                    final List<String> deviceHosts = TXCDeviceManager.getPlayCgiHosts();
                    if (deviceHosts != null && deviceHosts.size() > 0) {
                        protocolV4.hosts.addAll(deviceHosts);
                    }
                    final String configHost = TXCAppConfigCenter.getInstance().getPlayCgiHost();
                    if (!TextUtils.isEmpty(configHost)) {
                        protocolV4.hosts.add(configHost);
                    }
                    for (final String defaultHost : TXCPlayInfoProtocolV4.defaultHosts) {
                        if (!protocolV4.hosts.contains(defaultHost)) {
                            protocolV4.hosts.add(defaultHost);
                        }
                    }
                    protocolV4.hostIndex = 0;
                }
                host = protocolV4.hosts.get(protocolV4.hostIndex);
            }
            final String baseUrl = String.format(Locale.ROOT, "%s/%d/%s", "https://" + host + "/getplayinfo/v4", protocolV4.playInfoParams.getAppId(), protocolV4.playInfoParams.getFileId());
            String query = null;
            // The query exists only for a non-null psign. An empty psign still adds subversion=1
            // and the key fields, but no psign pair.
            if (protocolV4.playInfoParams.getPSign() != null) {
                final String pSign = protocolV4.playInfoParams.getPSign();
                final StringBuilder sb = new StringBuilder();
                sb.append("subversion=1&");
                if (!TextUtils.isEmpty(pSign)) {
                    sb.append("psign=" + pSign + "&");
                }
                // An overlay key stored for this app id and file id is reused. A fresh random key
                // and IV are generated only when none is stored or its key is empty.
                protocolV4.overlayKeyInfo = TXCAppConfigCenter.getInstance().getOverlayKeyInfo(protocolV4.playInfoParams.getAppId(), protocolV4.playInfoParams.getFileId());
                if (protocolV4.overlayKeyInfo == null || TextUtils.isEmpty(protocolV4.overlayKeyInfo.overlayKey)) {
                    protocolV4.overlayKeyInfo = new TXCPlayInfoProtocolV4.OverlayKeyInfo();
                    protocolV4.overlayKeyInfo.overlayKey = TXCHLSEncoder.generateRandomKey();
                    protocolV4.overlayKeyInfo.overlayIv = TXCHLSEncoder.generateRandomKey();
                }
                LiteavLog.i("TXCPlayInfoProtocolV4", "[" + protocolV4.hashCode() + "], V4 protocol send request fileId : " + protocolV4.playInfoParams.getFileId());
                // Encryption runs only when the chosen overlay key info has no ciphered key yet;
                // the result stays on protocolV4.overlayKeyInfo.
                if (TextUtils.isEmpty(protocolV4.overlayKeyInfo.cipheredOverlayKey)) {
                    protocolV4.overlayKeyInfo.cipheredOverlayKey = TXCHLSEncoder.encrypt(protocolV4.overlayKeyInfo.overlayKey);
                    protocolV4.overlayKeyInfo.cipheredOverlayIv = TXCHLSEncoder.encrypt(protocolV4.overlayKeyInfo.overlayIv);
                }
                String keyId = "";
                if (!TextUtils.isEmpty(protocolV4.overlayKeyInfo.cipheredOverlayKey) && !TextUtils.isEmpty(protocolV4.overlayKeyInfo.cipheredOverlayIv)) {
                    keyId = "1";
                }
                // keyId is "1" only when both ciphered values are non-empty; otherwise no key
                // fields are sent.
                if (!TextUtils.isEmpty(keyId)) {
                    sb.append("cipheredOverlayKey=").append(protocolV4.overlayKeyInfo.cipheredOverlayKey).append("&cipheredOverlayIv=").append(protocolV4.overlayKeyInfo.cipheredOverlayIv).append("&keyId=").append(keyId).append("&");
                }
                // Drops the trailing '&'. The buffer always holds at least "subversion=1&", so an
                // empty psign with no ciphered key yields the query "subversion=1".
                if (sb.length() > 1) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                query = sb.toString();
            }
            // A null query (no psign) leaves the bare base URL with no '?'.
            urlString = !TextUtils.isEmpty(query) ? baseUrl + "?" + query : baseUrl;
            LiteavLog.i("TXCPlayInfoProtocolV4", "[" + protocolV4.hashCode() + "], request url: " + urlString);
        }
        this.requestUrl = urlString;
        if (TextUtils.isEmpty(this.requestUrl)) {
            LiteavLog.w("TXCHttpURLClient", "requestUrlStr is empty!");
            return null;
        }
        final URL url = new URL(this.requestUrl);
        // If creating the custom HTTP DNS connection throws, the error is logged and the plain URL
        // connection below is used instead.
        if (this.useHttpDns) {
            try {
                return HttpDnsUtil.createConnectionUseCustomHttpDNS(this.requestUrl, url.getHost());
            }
            catch (Exception ex) {
                LiteavLog.w("TXCHttpURLClient", "createConnectionUseCustomHttpDNS failed. error: " + Log.getStackTraceString(ex));
            }
        }
        return url.openConnection();
    }
}
