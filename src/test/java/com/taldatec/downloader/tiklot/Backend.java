package com.taldatec.downloader.tiklot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helper: the stub server as the JVM's proxy, and waiting for asynchronous results. */
public final class Backend {
    /**
     * Started once per JVM and shared by every test class that calls up().
     */
    private static StubServer server;

    private Backend() {
    }

    /** Starts the stub server once and points the proxy settings at it; call from @BeforeClass. */
    public static void up() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = StubServer.start(0);
        }
        // Runs even when the server already exists, because down() leaves the proxy pointed at a
        // closed port.
        server.useAsProxy();
    }

    /** Points the proxy settings at a closed port, so every backend call fails. */
    public static void down() throws Exception {
        int port;
        // The socket closes on leaving the try, so the port was free a moment ago and nothing
        // listens on it now.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("https.proxyPort", String.valueOf(port));
    }

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 50 ms sleep give the 20 s limit.
        for (int i = 0; i < 400; i++) {
            // Posted main-thread work runs before each check, so callbacks delivered through the
            // main looper are seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
