package com.calsano.team.tracker.utills;

import com.calsano.team.tracker.config.AppConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;

/**
 * Tells whether the sign-in service can be reached.
 */
public final class CheckInternetConnectivity {

    private static final int TIMEOUT_MS = 3000;

    private CheckInternetConnectivity() {
    }

    /**
     * Checks that the sign-in service can be reached.
     *
     * @return true when the configured sign-in service accepts a connection
     */
    public static boolean check() {
        URI uri = URI.create(AppConfig.IDENTITY_HOST_END_POINT);
        int port = uri.getPort() != -1 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(uri.getHost(), port), TIMEOUT_MS);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
