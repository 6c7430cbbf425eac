/*
 * Runs the play-info client's getPlayInfo against an in-process HTTPS server on a loopback port,
 * recording the URI of each request it receives. Each test sets static host settings on
 * TXCPlayInfoProtocolV4 or TXCDeviceManager and restores them in finally, because those statics
 * outlive the test. getPlayInfo returns the thread it started, and fetch joins it so the counts in
 * Result are settled before asserting. The server answers every request with 200, a body
 * containing a CRLF, and two values of one header. This lets the tests check how the client
 * rewrites line endings and merges repeated headers.
 */
package com.tencent.liteav.txcvodplayer.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tencent.liteav.txcplayer.common.TXCDeviceManager;
import com.tencent.liteav.txcvodplayer.http.TXCPlayInfoProtocolV4.PlayInfoParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** Against a local HTTPS server whose self-signed certificate the client is made to trust. */
@RunWith(RobolectricTestRunner.class)
public class TXCHttpURLClientTest {
    /**
     * A copy-on-write list, because the server's handler thread adds entries while the test thread
     * reads them.
     */
    private final List<URI> requests = new CopyOnWriteArrayList<>();
    private HttpsServer server;
    /**
     * The process-wide default socket factory is swapped so the client's connections trust the
     * test certificate. The previous one is kept here so stopServer can put it back.
     */
    private SSLSocketFactory previousFactory;

    /**
     * Counts successes and failures separately so a test can prove there was exactly one outcome
     * per fetch, for example successes 1 and failures 0 after a failover. Atomic and volatile
     * fields allow the callbacks to run on another thread.
     */
    static class Result implements TXCHttpURLClient.HttpCallback {
        final AtomicInteger successes = new AtomicInteger();
        final AtomicInteger failures = new AtomicInteger();
        volatile String body;
        volatile Map<String, String> headers;

        @Override
        public void onSuccess(String body, Map<String, String> headers) {
            successes.incrementAndGet();
            this.body = body;
            this.headers = headers;
        }

        @Override
        public void onFailure() {
            failures.incrementAndGet();
        }
    }

    @Before
    public void startServer() throws Exception {
        char[] pass = "testpass".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        // the filtered copy in test-classes is garbled: read the source file
        try (InputStream in = new FileInputStream("src/test/resources/com/tencent/liteav/txcvodplayer/http/localhost.p12")) {
            keyStore.load(in, pass);
        }
        // One keystore serves both as the server's key material and as the trust anchor, so a
        // single SSLContext backs the server and the client.
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, pass);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        // Port 0 lets the system pick a free port, which host() reads back. Backlog 0 means the
        // system default.
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        // Every path under this prefix is handled. The URI is recorded before answering so tests
        // can inspect its path and raw query.
        server.createContext("/getplayinfo/v4/", exchange -> {
            requests.add(exchange.getRequestURI());
            // The body has a CRLF inside and no trailing newline. The first test expects it back
            // as {"code":0}\nend\n, so the client rejoins the lines with LF and ends each one with
            // LF.
            byte[] body = "{\"code\":0}\r\nend".getBytes(StandardCharsets.UTF_8);
            // Two values under one name test that the client folds a repeated header into one
            // comma-joined string.
            exchange.getResponseHeaders().add("X-Trace", "a");
            exchange.getResponseHeaders().add("X-Trace", "b");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    @After
    public void stopServer() {
        // Restoring the factory keeps later tests from inheriting trust in the test certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
        server.stop(0);
    }

    private String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Binds a free port and closes it at once, so nothing listens there and a connection to it is
     * refused.
     */
    private static String refusingHost() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "127.0.0.1:" + socket.getLocalPort();
        }
    }

    private static Result fetch(TXCPlayInfoProtocolV4 protocol) throws InterruptedException {
        Result result = new Result();
        Thread thread = new TXCHttpURLClient().getPlayInfo(protocol, result);
        // The join is capped at 60 seconds. The assert then fails the test if the client thread is
        // still running, instead of letting it hang.
        thread.join(60000);
        assertFalse(thread.isAlive());
        return result;
    }

    @Test
    public void customHostGetsPlayInfoWithPSignAndOverlayKeyQuery() throws Exception {
        TXCPlayInfoProtocolV4.customHost = host();
        try {
            // The first two values become the path segments, giving /getplayinfo/v4/1400/f1, and
            // the third becomes psign=p in the query.
            TXCPlayInfoProtocolV4 protocol = new TXCPlayInfoProtocolV4(new PlayInfoParams(1400, "f1", "p"));
            Result result = fetch(protocol);
            assertEquals(1, result.successes.get());
            assertEquals("{\"code\":0}\nend\n", result.body);
            // the JDK's connection lists the values of a repeated header last first
            assertTrue(Arrays.asList("a, b", "b, a").contains(result.headers.get("X-trace")));
            // The client's header map must not carry the null key that HttpURLConnection uses for
            // the status line.
            assertFalse(result.headers.containsKey(null));
            TXCPlayInfoProtocolV4.OverlayKeyInfo key = protocol.overlayKeyInfo;
            // The ciphered key must be non-empty and must not contain the plain overlay key.
            assertFalse(key.cipheredOverlayKey.isEmpty() || key.cipheredOverlayKey.contains(key.overlayKey));
            assertEquals("/getplayinfo/v4/1400/f1", requests.get(0).getPath());
            // The query order is fixed: subversion, psign, ciphered key, ciphered IV, then keyId.
            // Its values come from the protocol's own overlayKeyInfo.
            assertEquals("subversion=1&psign=p&cipheredOverlayKey=" + key.cipheredOverlayKey
                    + "&cipheredOverlayIv=" + key.cipheredOverlayIv + "&keyId=1", requests.get(0).getRawQuery());

            // With a null psign, the second request carries no query at all, not even subversion
            // or the key fields.
            assertEquals(1, fetch(new TXCPlayInfoProtocolV4(new PlayInfoParams(1400, "f1", null))).successes.get());
            assertNull(requests.get(1).getRawQuery());
        } finally {
            TXCPlayInfoProtocolV4.customHost = null;
        }
    }

    @Test
    public void hostListFailsOverToNextHostAndFailsOnceWhenAllRefuse() throws Exception {
        // defaultHosts and the device manager's host list are static, so both are saved here and
        // restored in finally.
        List<String> defaults = TXCPlayInfoProtocolV4.defaultHosts;
        try {
            // The only play-CGI host refuses, yet the fetch succeeds through defaultHosts. A
            // single success, no failure, and one request at the server show the failover.
            TXCDeviceManager.setPlayCgiHosts(Collections.singletonList(refusingHost()));
            TXCPlayInfoProtocolV4.defaultHosts = Collections.singletonList(host());
            Result result = fetch(new TXCPlayInfoProtocolV4(new PlayInfoParams(1400, "f1", "p")));
            assertEquals(1, result.successes.get());
            assertEquals(0, result.failures.get());
            assertEquals(1, requests.size());

            // When every host refuses, the callback reports exactly one failure, not one per host.
            TXCPlayInfoProtocolV4.defaultHosts = Collections.singletonList(refusingHost());
            result = fetch(new TXCPlayInfoProtocolV4(new PlayInfoParams(1400, "f1", "p")));
            assertEquals(0, result.successes.get());
            assertEquals(1, result.failures.get());
        } finally {
            TXCDeviceManager.setPlayCgiHosts(null);
            TXCPlayInfoProtocolV4.defaultHosts = defaults;
        }
    }
}
