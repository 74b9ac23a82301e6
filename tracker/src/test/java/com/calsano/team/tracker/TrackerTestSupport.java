package com.calsano.team.tracker;

import static org.junit.jupiter.api.Assertions.fail;

import com.calsano.team.tracker.controller.LoginController;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.stubs.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Shared set-up of the tests: a temporary home folder, the stand-in server of stubs/ on a free port
 * with the program's settings pointed at it, and the JavaFX toolkit.
 */
public abstract class TrackerTestSupport {

    protected static final String KEY = "test-shared-key";
    protected static final Path HOME;
    protected static StubServer stub;

    static {
        try {
            HOME = Files.createTempDirectory("tracker-home");
            System.setProperty("user.home", HOME.toString());
            System.setProperty("tracker.encryption.key", KEY);
            stub = StubServer.start(0, KEY);
            String base = "http://localhost:" + stub.getPort();
            System.setProperty("tracker.identity.url", base + "/identity");
            System.setProperty("tracker.team.url", base + "/team");
            System.setProperty("tracker.download.url", base + "/download");
            CountDownLatch started = new CountDownLatch(1);
            Platform.startup(started::countDown);
            started.await();
            Platform.setImplicitExit(false);
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    protected Stage stage;

    @BeforeEach
    void resetState() throws Exception {
        clearAppFiles();
        UserSessionContext.setInstance(null);
        System.clearProperty("stub.latest.version");
        stage = fx(Stage::new);
    }

    @AfterEach
    void closeWindows() throws Exception {
        fx(() -> {
            new ArrayList<>(Window.getWindows()).forEach(Window::hide);
            return null;
        });
    }

    /** Empties the program's files in the app folder, as on a first start. */
    protected static void clearAppFiles() throws Exception {
        File[] files = HOME.resolve(".cstrack").toFile().listFiles((dir, name) -> name.endsWith(".bin"));
        for (File file : files == null ? new File[0] : files) {
            Files.write(file.toPath(), new byte[0]);
        }
    }

    /** Runs the call on the JavaFX thread and returns its result. */
    protected static <T> T fx(Callable<T> call) throws Exception {
        if (Platform.isFxApplicationThread()) {
            return call.call();
        }
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(20, TimeUnit.SECONDS);
    }

    /** Waits until the condition, checked on the JavaFX thread, holds. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            if (Boolean.TRUE.equals(fx(condition))) {
                return;
            }
            Thread.sleep(50);
        }
        fail("Timed out waiting for " + what);
    }

    @SuppressWarnings("unchecked")
    protected <T extends Node> T node(String id) throws Exception {
        return fx(() -> (T) stage.getScene().lookup("#" + id));
    }

    protected void type(String id, String text) throws Exception {
        TextInputControl control = node(id);
        fx(() -> {
            control.setText(text);
            return null;
        });
    }

    protected void click(String id) throws Exception {
        ButtonBase button = node(id);
        fx(() -> {
            button.fire();
            return null;
        });
    }

    /** Fires the button without waiting, for handlers that open a modal dialog. */
    protected void clickLater(String id) throws Exception {
        ButtonBase button = node(id);
        Platform.runLater(button::fire);
    }

    /** Opens the login screen on the test's stage, as the program's start does. */
    protected void startLoginStage() throws Exception {
        fx(() -> {
            LoginController.getInstance().startStage(stage);
            return null;
        });
    }

    /** Waits until the login screen's version check has finished. */
    protected void waitForVersionCheck() throws Exception {
        Node loader = node("loaderGif");
        waitFor("the version check", () -> !loader.isVisible());
    }

    protected void waitForScreen(String id) throws Exception {
        waitFor("the screen with #" + id, () -> stage.getScene().lookup("#" + id) != null);
    }

    /**
     * Reads the alerts on screen.
     *
     * @return the texts of the alerts now showing
     */
    protected static List<String> alertTexts() throws Exception {
        return fx(() -> {
            List<String> texts = new ArrayList<>();
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && window.getScene().getRoot() instanceof DialogPane) {
                    texts.add(((DialogPane) window.getScene().getRoot()).getContentText());
                }
            }
            return texts;
        });
    }

    protected static void waitForAlert(String text) throws Exception {
        waitFor("the alert \"" + text + "\"", () -> alertTexts().contains(text));
    }

    /** Presses the button of the dialog now showing. */
    protected static void answerDialog(ButtonType buttonType) throws Exception {
        waitFor("a dialog", () -> !alertTexts().isEmpty());
        fx(() -> {
            for (Window window : new ArrayList<>(Window.getWindows())) {
                if (window.isShowing() && window.getScene().getRoot() instanceof DialogPane) {
                    ((ButtonBase) ((DialogPane) window.getScene().getRoot()).lookupButton(buttonType)).fire();
                    break;
                }
            }
            return null;
        });
    }

    /** Waits until the program's asynchronous write has filled the file. */
    protected static void waitForFile(Path file) throws Exception {
        waitFor(file + " to be written", () -> Files.size(file) > 0);
    }

    private void tickRememberMe(boolean rememberMe) throws Exception {
        CheckBox remember = node("rememberMe");
        fx(() -> {
            remember.setSelected(rememberMe);
            return null;
        });
    }

    /** Signs in through the login screen with email and password, ending on the organization screen. */
    protected void signInWithEmail(String email, String password, boolean rememberMe) throws Exception {
        startLoginStage();
        waitForVersionCheck();
        type("email", email);
        type("password", password);
        tickRememberMe(rememberMe);
        click("loginBtn");
        waitForScreen("organizationListView");
    }

    /** Signs in through the login screen with an access token, ending on the main screen. */
    protected void signInWithAccessToken(String token, boolean rememberMe) throws Exception {
        startLoginStage();
        waitForVersionCheck();
        click("useAccessTokenLink");
        type("accessToken", token);
        tickRememberMe(rememberMe);
        click("accessTokenLoginBtn");
        waitForScreen("projectComboBox");
    }
}
