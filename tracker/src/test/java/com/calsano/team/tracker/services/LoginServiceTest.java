/*
 * Covers sign-in failures of LoginService directly, without the screen: malformed or unknown
 * access tokens, and a server that cannot be reached. Each case must fail with a fixed message,
 * and the message helper checks the failed status before returning the text.
 */
package com.calsano.team.tracker.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calsano.team.tracker.TrackerTestSupport;
import com.calsano.team.tracker.request.LoginRequest;
import com.calsano.team.tracker.response.identity.authentication.LoginResponse;
import com.calsano.team.tracker.stubs.StubServer;
import com.calsano.team.tracker.utills.JasyptUtil;

import org.junit.jupiter.api.Test;

/**
 * Error paths of sign-in that the login screen rests on.
 */
class LoginServiceTest extends TrackerTestSupport {

    private static String message(LoginResponse response) {
        assertFalse(response.getStatus());
        return response.getMessage();
    }

    @Test
    void accessTokenThatIsMalformedOrUnknownIsRefused() {
        // This uses the same key the program and the stub were given in the shared set-up, so the
        // encrypted tokens are readable by both.
        JasyptUtil shared = new JasyptUtil(KEY);
        LoginService service = LoginService.getInstance();

        // A "team_" prefix over plain text fails, and so does an encrypted value with neither the
        // prefix nor a "::organization" part.
        assertEquals("Invalid access token", message(service.loginWithAccessToken("team_not-encrypted")));
        assertEquals("Invalid access token",
                message(service.loginWithAccessToken(shared.encrypt("token-without-organization"))));
        // A well-formed token whose value the stub does not know gives the server's
        // expired-session message instead.
        assertEquals("Your session has expired. Please sign in again.",
                message(service.loginWithAccessToken("team_" + shared.encrypt("forgotten-token::northwind"))));
    }

    @Test
    void unreachableServerGivesTheNoInternetMessage() throws Exception {
        // The port is kept because the program's URLs were fixed to it at start-up.
        int port = stub.getPort();
        stub.stop();
        try {
            assertEquals("Unable to login.No internet connection detected. Please verify your network settings.",
                    message(LoginService.getInstance().login(
                            LoginRequest.builder().email("alice@example.com").password("alice-pass").build())));
        } finally {
            // The stub is restarted on the same port even when the assertion fails, because the
            // other tests share the static stub.
            stub = StubServer.start(port, KEY);
        }
    }
}
