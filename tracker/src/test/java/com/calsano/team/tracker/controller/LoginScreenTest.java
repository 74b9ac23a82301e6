/*
 * Drives the login screen end to end against the stub server: each test starts the screen on the
 * shared stage, fills fields by node id, fires buttons and waits for the next screen, an alert or
 * a stored file. The stub's helpers (lastCode, accessToken, getRequestCount and the
 * stub.latest.version property) let the tests get codes and tokens the server issued, count
 * requests and choose the version it reports. Stored sessions are checked by reading the
 * login-token and remember-me files back through TempFileStorageService.
 */
package com.calsano.team.tracker.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsano.team.tracker.TrackerTestSupport;
import com.calsano.team.tracker.models.RememberMeIdentificationData;
import com.calsano.team.tracker.models.tempfile.LoginTokenData;
import com.calsano.team.tracker.services.LoginService;
import com.calsano.team.tracker.services.TempFileStorageService;

import java.nio.file.Path;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextInputControl;

import org.junit.jupiter.api.Test;

/**
 * The login screen as the program starts it, against the stand-in server.
 */
class LoginScreenTest extends TrackerTestSupport {

    /**
     * JUnit builds a new instance for each test, so these paths are fetched per test. The
     * superclass's static block has already run, so user.home points at the temporary home folder.
     */
    private final Path loginTokenFile = TempFileStorageService.getInstance().createLoginTokenTempFile();
    private final Path rememberMeFile = TempFileStorageService.getInstance().createRememberMeIdentificationTempFile();

    @Test
    void emailAndPasswordSignInOpensOrganizationScreenAndKeepsTheSession() throws Exception {
        signInWithEmail("alice@example.com", "alice-pass", false);

        // The session is written asynchronously, so the test waits for a non-empty file before
        // reading it back.
        waitForFile(loginTokenFile);
        LoginTokenData stored = (LoginTokenData) TempFileStorageService.getInstance().readTempFile(loginTokenFile);
        assertFalse(stored.isAccessTokenLogin());
    }

    /**
     * For bob's account the stub answers the password with a one-time-code step instead of a
     * session.
     */
    @Test
    void oneTimeCodeStepOpensOrganizationScreen() throws Exception {
        startLoginStage();
        waitForVersionCheck();
        type("email", "bob@example.com");
        type("password", "bob-pass");
        click("loginBtn");
        waitFor("the code form", () -> node("otp").isVisible());

        // lastCode returns the code the stub issued for that email, so the test never needs to
        // know the code in advance.
        type("otp", stub.lastCode("bob@example.com"));
        click("otpBtn");

        waitForScreen("organizationListView");
    }

    @Test
    void accessTokenWithPrefixSignInOpensMainScreen() throws Exception {
        // The token is "team_" followed by an encrypted "token::organization" pair, the same form
        // LoginServiceTest builds by hand.
        String token = stub.accessToken("alice@example.com", "contoso");
        assertTrue(token.startsWith("team_"));

        signInWithAccessToken(token, false);
    }

    /**
     * The test covers a round trip. Ticking the box stores email and password, and the next login
     * screen fills them in. Signing in again with the box unticked clears the stored email, so the
     * screen after that starts empty and unticked.
     */
    @Test
    void rememberedDetailsAreFilledIntoTheNextLoginScreen() throws Exception {
        signInWithEmail("alice@example.com", "alice-pass", true);
        waitForFile(rememberMeFile);
        waitForFile(loginTokenFile);
        assertTrue(LoginService.getInstance().logout().getStatus());

        startLoginStage();

        assertEquals("alice@example.com", ((TextInputControl) node("email")).getText());
        assertEquals("alice-pass", ((TextInputControl) node("password")).getText());
        assertTrue(((CheckBox) node("rememberMe")).isSelected());

        // signInWithEmail starts a fresh login screen on the same stage, so the pre-filled fields
        // are typed over and the box is unticked.
        signInWithEmail("alice@example.com", "alice-pass", false);
        waitFor("the remembered details to be removed", () -> ((RememberMeIdentificationData) TempFileStorageService
                .getInstance().readTempFile(rememberMeFile)).getEmail() == null);
        assertTrue(LoginService.getInstance().logout().getStatus());

        startLoginStage();

        assertEquals("", ((TextInputControl) node("email")).getText());
        assertFalse(((CheckBox) node("rememberMe")).isSelected());
    }

    @Test
    void keptSessionOpensOrganizationScreenOrMainScreen() throws Exception {
        // A kept email session must reopen on the organization screen, and a kept access-token
        // session on the main screen.
        signInWithEmail("alice@example.com", "alice-pass", false);
        waitForFile(loginTokenFile);
        // The old stage already shows the organization list, so without a new stage waitForScreen
        // would pass at once, whatever the new start opened.
        stage = fx(javafx.stage.Stage::new);
        startLoginStage();
        waitForScreen("organizationListView");

        // This empties the kept email session, so the next start shows the login form instead of
        // jumping ahead.
        clearAppFiles();
        signInWithAccessToken(stub.accessToken("alice@example.com", "northwind"), false);
        // The test waits for the stored kind to become access-token, not only for the file to
        // fill, so the restart below reads the new session.
        waitFor("the access-token session to be kept", () -> ((LoginTokenData) TempFileStorageService
                .getInstance().readTempFile(loginTokenFile)).isAccessTokenLogin());
        stage = fx(javafx.stage.Stage::new);
        startLoginStage();
        waitForScreen("projectComboBox");
    }

    /**
     * With the property unset (resetState clears it), the stub reports a version whose button text
     * contains v1.0.23. With 1.0.22 the button stays hidden, and with 1.1.0 it shows that number.
     */
    @Test
    void newerVersionShowsTheUpdateButtonAndAnEqualOneKeepsItHidden() throws Exception {
        startLoginStage();
        Button update = node("newVersionBtn");
        waitFor("the update button", update::isVisible);
        assertTrue(update.getText().contains("v1.0.23"), update.getText());

        System.setProperty("stub.latest.version", "1.0.22");
        startLoginStage();
        waitForVersionCheck();
        assertFalse(((Button) node("newVersionBtn")).isVisible());

        System.setProperty("stub.latest.version", "1.1.0");
        startLoginStage();
        waitForVersionCheck();
        assertTrue(((Button) node("newVersionBtn")).getText().contains("v1.1.0"));
    }

    @Test
    void emptyFieldsGiveTheirAlertsAndSendNothing() throws Exception {
        startLoginStage();
        waitForVersionCheck();
        // The count is taken after the version check, so that request is left out. Each empty
        // submit below must add none.
        int requests = stub.getRequestCount();

        click("loginBtn");
        waitForAlert("Username or Password empty");
        click("useAccessTokenLink");
        click("accessTokenLoginBtn");
        waitForAlert("Access token empty");
        // fire() acts on controls that are not showing, so the code button is tested without
        // reaching the code step.
        click("otpBtn");
        waitForAlert("Otp empty");

        assertEquals(requests, stub.getRequestCount());
    }

    @Test
    void wrongPasswordAndWrongCodeShowTheServersMessage() throws Exception {
        startLoginStage();
        waitForVersionCheck();
        type("email", "alice@example.com");
        type("password", "wrong");
        click("loginBtn");
        waitForAlert("Invalid email or password");

        // The same screen is reused after the alert, so the fields are retyped for an account that
        // reaches the code step.
        type("email", "bob@example.com");
        type("password", "bob-pass");
        click("loginBtn");
        waitFor("the code form", () -> node("otp").isVisible());
        type("otp", "not-the-code");
        click("otpBtn");
        waitForAlert("Invalid one-time code");

        // goBack1 must leave the code form and show the email form again.
        click("goBack1");
        assertTrue(fx(() -> node("email").isVisible() && !node("otp").isVisible()));
    }
}
