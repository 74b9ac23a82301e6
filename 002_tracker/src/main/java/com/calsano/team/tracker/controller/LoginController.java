/*
 * Runs the sign-in window: it decides at start-up whether a saved, still valid login token lets
 * the user skip straight to the organization screen, otherwise it loads the login scene and
 * restores its last screen position. Email and password are checked by a background login call,
 * which either completes sign-in or switches the same scene to an OTP step whose background call
 * finishes it. Remember-me credentials and the login token are kept encrypted in temporary files
 * through the shared storage service, read on start-up and rewritten asynchronously after input.
 * In parallel, a background version check can show an upgrade button or a modal dialog that ends
 * the application.
 */
package com.calsano.team.tracker.controller;

import com.calsano.team.tracker.constants.MessageConstant;
import com.calsano.team.tracker.constants.WindowConstant;
import com.calsano.team.tracker.models.RememberMeIdentificationData;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.models.tempfile.LoginTokenData;
import com.calsano.team.tracker.request.LoginRequest;
import com.calsano.team.tracker.request.PerformActionRequest;
import com.calsano.team.tracker.response.identity.authentication.LoginResponse;
import com.calsano.team.tracker.response.team.ServiceChangelogResponse;
import com.calsano.team.tracker.services.LoginService;
import com.calsano.team.tracker.services.TempFileStorageService;
import com.calsano.team.tracker.services.TrackerVersionService;
import com.calsano.team.tracker.utills.GeneralUtil;
import com.calsano.team.tracker.utills.JasyptUtil;
import com.calsano.team.tracker.utills.ValidationUtil;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.io.IOException;
import java.net.URL;
import java.nio.file.Path;
import java.time.Year;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.concurrent.CompletableFuture;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.concurrent.Task;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.lang3.StringUtils;

import static com.calsano.team.tracker.utills.GeneralUtil.createForceUpgradeAlert;
import static com.calsano.team.tracker.utills.GeneralUtil.upgradeNow;
import static javafx.scene.control.Alert.AlertType.CONFIRMATION;
import static javafx.scene.control.Alert.AlertType.ERROR;

public class LoginController implements Initializable {

    static final Logger logger = LoggerUtil.getLogger(LoginController.class);

    /**
     * Created on first use by getInstance and never replaced afterwards.
     */
    private static LoginController loginController = null;

    /**
     * Last on-screen position of the stage, written by the listeners in startStage and read the
     * next time the login scene is built, so returning to login reopens the window where it was
     * left.
     */
    public static Double savedX = null;
    public static Double savedY = null;

    /**
     * Only the very first login window is centred unconditionally; later ones reuse the saved
     * position when both coordinates are known.
     */
    private static boolean isFirstWindow = true;

    // The stage that already has the position listeners, so a rebuilt login scene adds none.
    private static Stage positionTrackedStage = null;

    private Window window;

    @FXML
    private Label lableEmail;

    @FXML
    private Label lablePassword;

    @FXML
    private TextField email;

    @FXML
    private Text branding;

    @FXML
    private TextField password;

    @FXML
    private CheckBox rememberMe;

    @FXML
    private Label showPasswordLabel;

    @FXML
    private Button loginBtn;

    @FXML
    private TextField otp;

    @FXML
    private Label lableOtp;

    @FXML
    private Button otpBtn;

    @FXML
    private Button goBack1;

    @FXML
    private ImageView imagePasswordHide;

    @FXML
    private ImageView imagePasswordShow;

    @FXML
    private HBox otpHbox;

    @FXML
    private ImageView loaderGif;

    @FXML
    private Button newVersionBtn;

    /**
     * Set by checkRememberMeIdentification during initialize; the truncate and write calls in the
     * login handlers depend on it having been set first.
     */
    private Path rememberMeIdentificationTempFilePath = null;

    /**
     * Set by checkUserAlreadyLoggedIn and set again inside writeLoginToken before the token file
     * is rewritten.
     */
    private Path loginTokenTempFilePath = null;


    /**
     * Created lazily by initializeJasyptUtil, so every instance gets its own before any encrypt or
     * decrypt call.
     */
    private JasyptUtil jasyptUtil;

    /**
     * Synchronized so two threads asking at once cannot create two shared instances.
     */
    public static synchronized LoginController getInstance() {

        if (loginController == null)
            loginController = new LoginController();

        return loginController;
    }

    /**
     * Either hands the stage to the organization screen when a valid token is found, or builds a
     * fresh login scene on it; an IOException while loading the layout is only logged, leaving the
     * stage without the new scene.
     */
    public void startStage(Stage primaryStage) {

        // Must run before checkUserAlreadyLoggedIn, which decrypts the stored token with this
        // object.
        jasyptUtil = initializeJasyptUtil();

        Boolean isUserLoggedIn = checkUserAlreadyLoggedIn();

        if (Boolean.TRUE.equals(isUserLoggedIn)) {

            OrganizationController.getInstance().startStage(primaryStage);

        } else {

            try {

                // Loading the layout makes FXMLLoader create the scene's controller and call
                // initialize on it, which also starts the remember-me read and the version check.
                Parent root = FXMLLoader.load(getClass().getResource(WindowConstant.LOGIN_SCENE_UI_PATH));

                Scene scene = new Scene(root, WindowConstant.LOGIN_SCENE_WIDTH, WindowConstant.LOGIN_SCENE_HEIGHT);

                primaryStage.setTitle("Team Tracker v1.0.17");

                primaryStage.getIcons().add(new Image(getClass().getResourceAsStream(WindowConstant.APP_LOGO_PATH)));

                scene.getStylesheets().add(getClass().getResource(WindowConstant.APP_COMMON_STYLE_PATH).toExternalForm());

                primaryStage.setScene(scene);

                primaryStage.setResizable(false);

                // Removes any close-request handler set on this stage earlier, so the login window
                // closes in the default way.
                primaryStage.setOnCloseRequest(null);

                // Example: on the first call the window is centred; after the user drags it to
                // (300, 200) and comes back to login, the saved 300 and 200 are applied instead.
                if (isFirstWindow) {

                    primaryStage.centerOnScreen();
                    isFirstWindow = false;
                } else if (savedX != null && savedY != null) {

                    primaryStage.setX(savedX);
                    primaryStage.setY(savedY);
                } else {

                    primaryStage.centerOnScreen();
                }

                // The same stage can get a new login scene many times; this guard adds the
                // position listeners only once per stage, so they do not pile up.
                if (positionTrackedStage != primaryStage) {

                    positionTrackedStage = primaryStage;

                    // Updates are kept only while the stage is showing and the value is a real
                    // number, so hiding the window or a NaN coordinate never overwrites the saved
                    // position.
                    primaryStage.xProperty().addListener((obs, oldVal, newVal) -> {
                        if (primaryStage.isShowing() && !Double.isNaN(newVal.doubleValue()))
                            savedX = newVal.doubleValue();
                    });

                    primaryStage.yProperty().addListener((obs, oldVal, newVal) -> {
                        if (primaryStage.isShowing() && !Double.isNaN(newVal.doubleValue()))
                            savedY = newVal.doubleValue();
                    });
                }

                primaryStage.show();

            } catch (IOException e) {
                logger.log(Level.SEVERE, "Login scene initialization failed. Check the stack trace below for more information.", e);
            }
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        branding.setText("@" + Year.now().getValue() + " Example Co. All Rights Reserved");

        // Pressing Enter in the password field acts as a click on the login button; the OTP field
        // does the same for its own button.
        password.setOnAction(event -> loginBtn.fire());

        otp.setOnAction(event -> otpBtn.fire());

        jasyptUtil = initializeJasyptUtil();

        checkRememberMeIdentification();

        // The upgrade button stays hidden and takes no layout space until the version check finds
        // a newer release.
        manageLatestVersionText(false);

        checkVersion();

    }

    private JasyptUtil initializeJasyptUtil() {

        if (jasyptUtil == null)
            jasyptUtil = new JasyptUtil();

        return jasyptUtil;
    }

    /**
     * Validates both fields, then runs the login call on a background thread while the loader is
     * shown and the button is disabled so it cannot be pressed twice.
     */
    public void loginBtnActionPerform(ActionEvent actionEvent) {

        if (ValidationUtil.isValid(email)
                && ValidationUtil.isValid(password)) {

            logger.log(Level.INFO, "User login attempted with email ID: {0}", email.getText());

            loaderGif.setVisible(Boolean.TRUE);
            loginBtn.setDisable(Boolean.TRUE);

            // With remember-me ticked the current credentials are saved; otherwise the remember-me
            // file is emptied in the background so the next start does not prefill old values.
            if (rememberMe.isSelected())
                saveRememberMeIdentification();
            else
                CompletableFuture.runAsync(() -> TempFileStorageService.getInstance().truncateTempFile(rememberMeIdentificationTempFilePath));

            // The login request is built from the field values inside the task, so the network
            // call never blocks the JavaFX thread.
            Task<LoginResponse> loginTask = new Task<>() {
                @Override
                protected LoginResponse call() throws Exception {

                    return LoginService.getInstance().login(
                            LoginRequest
                                    .builder()
                                    .email(email.getText())
                                    .password(password.getText())
                                    .build());
                }
            };

            // Success and failure handlers run back on the JavaFX thread, where it is allowed to
            // change the controls; both first hide the loader and enable the button again.
            loginTask.setOnSucceeded(event -> {

                loaderGif.setVisible(Boolean.FALSE);
                loginBtn.setDisable(Boolean.FALSE);

                LoginResponse response = loginTask.getValue();

                if (response.getStatus().equals(Boolean.TRUE)) {

                    visibleLoginScreenElements(false);

                    // A "SIGNIN_COMPLETED" state means no second factor is needed and the
                    // organization screen opens; any other state with a true status switches to
                    // the OTP step.
                    if ("SIGNIN_COMPLETED".equals(response.getTxnState())) {

                        visibleOrganizationScreenElements(actionEvent);
                    } else {

                        visibleOtpScreenElements(true);
                    }

                } else {

                    GeneralUtil.createAlert(ERROR, loginBtn.getScene().getWindow(), ERROR.name(), null, response.getMessage()).show();
                }
            });

            // An exception thrown by the login call is shown to the user as an error alert with
            // its message.
            loginTask.setOnFailed(event -> {

                loaderGif.setVisible(Boolean.FALSE);
                loginBtn.setDisable(Boolean.FALSE);

                GeneralUtil.createAlert(ERROR, loginBtn.getScene().getWindow(), ERROR.name(), null, loginTask.getException().getMessage()).show();

            });

            new Thread(loginTask).start();

        } else {
            logger.info(MessageConstant.USERNAME_PASSWORD_EMPTY);
            GeneralUtil.createAlert(ERROR, loginBtn.getScene().getWindow(), ERROR.name(), null, MessageConstant.USERNAME_PASSWORD_EMPTY).show();
        }
    }

    /**
     * Sends the entered OTP in the background, disabling both the OTP and back buttons so the step
     * cannot be left or repeated while the request runs.
     */
    public void otpBtnActionPerform(ActionEvent actionEvent) {

        if (ValidationUtil.isValid(otp)) {

            loaderGif.setVisible(Boolean.TRUE);
            otpBtn.setDisable(Boolean.TRUE);
            goBack1.setDisable(Boolean.TRUE);

            Task<LoginResponse> verifyOtpTask = new Task<>() {
                @Override
                protected LoginResponse call() throws Exception {

                    return LoginService.getInstance().performAction(
                            PerformActionRequest
                                    .builder()
                                    .otp(otp.getText())
                                    .build());
                }
            };

            verifyOtpTask.setOnSucceeded(event -> {

                loaderGif.setVisible(Boolean.FALSE);
                otpBtn.setDisable(Boolean.FALSE);
                goBack1.setDisable(Boolean.FALSE);

                LoginResponse response = verifyOtpTask.getValue();

                // Remember-me is saved here again, before the status is checked, so it is written
                // whatever the verification result is.
                if (rememberMe.isSelected())
                    saveRememberMeIdentification();

                if (response.getStatus().equals(Boolean.TRUE)) {

                    visibleOrganizationScreenElements(actionEvent);

                } else {

                    GeneralUtil.createAlert(ERROR, loginBtn.getScene().getWindow(), ERROR.name(), null, response.getMessage()).show();
                }
            });

            verifyOtpTask.setOnFailed(event -> {

                loaderGif.setVisible(Boolean.FALSE);
                otpBtn.setDisable(Boolean.FALSE);
                goBack1.setDisable(Boolean.FALSE);

                GeneralUtil.createAlert(ERROR, loginBtn.getScene().getWindow(), ERROR.name(), null, verifyOtpTask.getException().getMessage()).show();
            });

            new Thread(verifyOtpTask).start();

        } else {

            logger.info(MessageConstant.OTP_EMPTY);
            GeneralUtil.createAlert(ERROR, loginBtn.getScene().getWindow(), ERROR.name(), null, MessageConstant.OTP_EMPTY).show();
        }
    }

    /**
     * Writes the login token asynchronously, then reuses the stage that owns the clicked button
     * for the organization screen.
     */
    private void visibleOrganizationScreenElements(ActionEvent actionEvent) {

        writeLoginToken();
        // The action event's source is the button that was pressed, whose scene window is the
        // login stage.
        Stage primaryStage = (Stage) ((Node) actionEvent.getSource()).getScene().getWindow();
        OrganizationController.getInstance().startStage(primaryStage);
    }

    /**
     * Shows or hides every control of the credential step, and always resets the password to its
     * hidden state when the step is shown again.
     */
    private void visibleLoginScreenElements(Boolean value) {

        email.setVisible(value);
        password.setVisible(value);
        loginBtn.setVisible(value);
        lableEmail.setVisible(value);
        lablePassword.setVisible(value);
        imagePasswordShow.setVisible(value);
        imagePasswordHide.setVisible(value);
        showPasswordLabel.setVisible(value);
        rememberMe.setVisible(value);
        // The OTP box is toggled by both this method and visibleOtpScreenElements, so whichever of
        // them runs last decides whether it shows.
        otpHbox.setVisible(value);

        if (Boolean.TRUE.equals(value))
            passwordHide();
    }

    /**
     * Shows or hides the controls of the OTP step.
     */
    private void visibleOtpScreenElements(Boolean value) {

        otp.setVisible(value);
        otpBtn.setVisible(value);
        lableOtp.setVisible(value);
        otpHbox.setVisible(value);
    }

    /**
     * Puts the typed password into a visible label and swaps the eye icons; passwordHide reverses
     * the label and icons.
     */
    public void passwordShow() {

        showPasswordLabel.setVisible(true);
        showPasswordLabel.textProperty().bind(Bindings.concat(password.getText()));
        imagePasswordShow.setVisible(false);
        imagePasswordHide.setVisible(true);
    }

    public void passwordHide() {

        showPasswordLabel.setVisible(false);
        imagePasswordShow.setVisible(true);
        imagePasswordHide.setVisible(false);
    }

    /**
     * The order matters: showing the login controls makes the OTP box visible, and the following
     * call hides it again together with the other OTP controls.
     */
    public void goBackScreen() {
        otp.clear();
        visibleLoginScreenElements(true);
        visibleOtpScreenElements(false);
    }

    /**
     * Resolves the remember-me file path and, if the file holds saved data, decrypts it into the
     * email and password fields and ticks the checkbox.
     */
    private void checkRememberMeIdentification() {

        rememberMeIdentificationTempFilePath = TempFileStorageService.getInstance().createRememberMeIdentificationTempFile();

        RememberMeIdentificationData rememberMeIdentificationData = (RememberMeIdentificationData) TempFileStorageService.getInstance().readTempFile(rememberMeIdentificationTempFilePath);

        // An empty or unreadable file gives null here, leaving the fields blank and the checkbox
        // unticked.
        if (!Objects.isNull(rememberMeIdentificationData)) {
            email.setText(jasyptUtil.decrypt(rememberMeIdentificationData.getEmail()));
            password.setText(jasyptUtil.decrypt(rememberMeIdentificationData.getPassword()));
            rememberMe.setSelected(true);
        }
    }

    /**
     * Runs in the background: empties the remember-me file, then writes the email and password
     * freshly encrypted, so only the latest pair is kept.
     */
    private void saveRememberMeIdentification() {

        CompletableFuture.runAsync(() -> {

                    TempFileStorageService.getInstance().truncateTempFile(rememberMeIdentificationTempFilePath);

                    RememberMeIdentificationData rememberMeIdentificationData = RememberMeIdentificationData
                            .builder()
                            .email(jasyptUtil.encrypt(email.getText()))
                            .password(jasyptUtil.encrypt(password.getText()))
                            .build();

                    TempFileStorageService.getInstance().writeToFile(rememberMeIdentificationTempFilePath, rememberMeIdentificationData);

                })
                .whenCompleteAsync((result, e) -> {

                    // Any failure in the background write reaches this callback and is only
                    // logged, so the login flow is not interrupted.
                    if (e != null) {

                        logger.log(Level.SEVERE, "Failed to save 'Remember Me' temporary file. Reason: {0} ", e.getMessage());
                    }
                });
    }

    /**
     * Returns true only when a stored token file exists, its decrypted token passes server
     * validation, and the session has been filled from it; every exception is logged and gives
     * false.
     */
    private Boolean checkUserAlreadyLoggedIn() {

        Boolean result = Boolean.FALSE;

        try {
            loginTokenTempFilePath = TempFileStorageService.getInstance().createLoginTokenTempFile();

            LoginTokenData loginTokenData = (LoginTokenData) TempFileStorageService.getInstance().readTempFile(loginTokenTempFilePath);

            if (loginTokenData != null) {

                String userToken = jasyptUtil.decrypt(loginTokenData.getToken());
                String userEmail = jasyptUtil.decrypt(loginTokenData.getEmail());
                String fullName = jasyptUtil.decrypt(loginTokenData.getName());

                // A blank stored name becomes an empty string before it is put into the session.
                if (StringUtils.isBlank(fullName)) {
                    fullName = StringUtils.EMPTY;
                }


                // Session details are filled only after the server accepts the token, so an
                // expired token leaves the user on the login scene.
                if (Boolean.TRUE.equals(LoginService.getInstance().validateToken(userToken))) {

                    LoginService.getInstance().setOrganizationDetailsSessionService(userToken, userEmail, fullName);

                    result = Boolean.TRUE;
                }

            }

        } catch (Exception e) {

            logger.log(Level.SEVERE, "Failed to check existing login token in temporary file. Reason: {0}", e.getMessage());

            // An interrupted validation sets the thread's interrupt flag again after logging, so
            // the interruption is not lost.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }

        return result;
    }

    /**
     * Saves email, token and name from the current session encrypted into the token file in the
     * background, which lets checkUserAlreadyLoggedIn skip the login scene on the next start.
     */
    private void writeLoginToken() {

        CompletableFuture.runAsync(() -> {

                    // The path is resolved again here, so this write does not depend on the
                    // start-up token check having run on the same instance.
                    loginTokenTempFilePath = TempFileStorageService.getInstance().createLoginTokenTempFile();

                    TempFileStorageService.getInstance().truncateTempFile(loginTokenTempFilePath);

                    LoginTokenData loginTokenData = LoginTokenData
                            .builder()
                            .email(jasyptUtil.encrypt(email.getText()))
                            .token(jasyptUtil.encrypt(UserSessionContext.getInstance().getToken().getTokenValue()))
                            .name(jasyptUtil.encrypt(UserSessionContext.getInstance().getName()))
                            .build();

                    TempFileStorageService.getInstance().writeToFile(loginTokenTempFilePath, loginTokenData);

                })
                .whenCompleteAsync((result, e) -> {

                    if (e != null) {

                        logger.log(Level.SEVERE, "Failed to save login token in temporary file. Reason: {0}", e.getMessage());
                    }
                });
    }

    /**
     * Fetches the latest release information in the background; a missing response hides the
     * upgrade button, and a failed request is only logged as a warning.
     */
    private void checkVersion() {
        loaderGif.setVisible(true);
        Task<ServiceChangelogResponse> task = new Task<>() {
            @Override
            protected ServiceChangelogResponse call() throws Exception {
                return TrackerVersionService.getInstance().getLatestVersionAndChangelog();
            }
        };

        task.setOnSucceeded(event -> {
            loaderGif.setVisible(false);
            ServiceChangelogResponse serviceChangelogResponse = task.getValue();

            if (serviceChangelogResponse != null) {

                // Versions are compared part by part as numbers
                if (compareVersions(serviceChangelogResponse.getVersion(), "1.0.17") > 0) {

                    // A newer remote version shows the upgrade button, and its click starts the
                    // upgrade.
                    manageLatestVersionText(true);

                    newVersionBtn.setText("A new update v" + serviceChangelogResponse.getVersion() + " is ready for you. Click here to Upgrade Now !");

                    newVersionBtn.setOnAction(e -> upgradeNow());

                    // A forced update also opens a modal dialog; showAndWait blocks until the user
                    // picks a button or closes it.
                    if (Boolean.TRUE.equals(serviceChangelogResponse.getForceUpdate())) {

                        String textForUpgrade = "Please update to version v" + serviceChangelogResponse.getVersion() + " to continue using the application";

                        ButtonType upgradeButton = new ButtonType("Upgrade Now");
                        ButtonType cancelButton = new ButtonType("Not Now");

                        Alert alert = createForceUpgradeAlert(CONFIRMATION, window, WindowConstant.UPDATE_REQUIRED, WindowConstant.NEW_VERSION, textForUpgrade, upgradeButton, cancelButton);

                        DialogPane dialogPane = alert.getDialogPane();
                        dialogPane.getStylesheets().add(getClass().getResource(WindowConstant.APP_COMMON_STYLE_PATH).toExternalForm());

                        Optional<ButtonType> result = alert.showAndWait();

                        handleCheckVersionActions(result, cancelButton, upgradeButton);
                    }

                } else
                    manageLatestVersionText(false);

            } else {

                manageLatestVersionText(false);
            }
        });

        // A failed version check hides the loader and lets the user continue signing in.
        task.setOnFailed(event -> {

            loaderGif.setVisible(false);
            logger.log(Level.WARNING, "Unable to check the latest version. Reason: {0}", task.getException().getMessage());
        });

        new Thread(task).start();
    }

    // Each part counts as the number its first digits make; a missing part, or one without digits, counts as 0.
    private static int compareVersions(String first, String second) {

        // Example: "1.0.17" against "1.0.9" compares 1 with 1, 0 with 0, then 17 with 9 and
        // returns a positive value, whereas a plain text comparison would rank "1.0.9" higher.
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");

        // The loop runs to the longer version, so "1.0" and "1.0.0" compare equal because the
        // missing third part counts as 0.
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {

            int result = Long.compare(versionPart(firstParts, i), versionPart(secondParts, i));

            if (result != 0)
                return result;
        }

        return 0;
    }

    private static long versionPart(String[] parts, int index) {

        // Example: for "17-beta" the first run of digits is "17", so the part counts as 17; an
        // index past the end matches against an empty string.
        Matcher digits = Pattern.compile("\\d+").matcher(index < parts.length ? parts[index] : StringUtils.EMPTY);

        return digits.find() ? Long.parseLong(digits.group()) : 0;
    }

    /**
     * Changing visibility and managed together makes a hidden button leave no gap in the layout.
     */
    private void manageLatestVersionText(Boolean isVisible) {

        newVersionBtn.setVisible(isVisible);
        newVersionBtn.setManaged(isVisible);
    }

    /**
     * Both choices end the application, and "Upgrade Now" starts the upgrade first; if the dialog
     * returns no button, or any other button, the application keeps running.
     */
    private void handleCheckVersionActions(Optional<ButtonType> result, ButtonType cancelButton, ButtonType upgradeButton) {

        if (result.isPresent() && result.get() == cancelButton) {
            Platform.exit();

        } else if (result.isPresent() && result.get() == upgradeButton) {

            upgradeNow();
            Platform.exit();
        }

    }
}
