/*
 * Runs the sign-in window of a JavaFX app. On start it first tries to resume a session from an
 * encrypted login-token temp file, and shows the login scene only when that fails. On the one
 * scene, visibility toggles switch between an email and password panel, an OTP panel and an
 * access-token panel. Each sign-in request runs in a background Task, and its success and failure
 * handlers update controls on the FX thread. Remember-me values and the login token are encrypted
 * with JasyptUtil and written through TempFileStorageService in CompletableFuture jobs, each
 * reading, truncating and rewriting the whole file. A version check started on load can show an
 * update button or a blocking forced-update dialog that ends the process.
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
import com.calsano.team.tracker.utills.SystemTrayUtil;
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
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings({ "java:S6548", "java:S1075", "java:S106" })
public class LoginController implements Initializable {

    static final Logger logger = LoggerUtil.getLogger(LoginController.class);
    // Lazily created single instance returned by getInstance; startStage is called on it.
    private static LoginController loginController = null;

    // Last on-screen X of the stage, recorded by the listeners added in startStage and used to put
    // a rebuilt login scene where the window was instead of centering it.
    public static Double savedX = null;
    // Last on-screen Y of the stage, kept the same way as savedX; both must be non-null for the
    // saved spot to be used.
    public static Double savedY = null;
    // True until the first login scene is placed, so only that first one is centered regardless of
    // any saved position.
    private static boolean isFirstWindow = true;
    // The stage that already has the position listeners, so a rebuilt login scene adds none.
    private static Stage positionTrackedStage = null;
    // Stage the login scene was put on by startStage; used as the owner of the forced-update
    // alert.
    private Window window;

    // This and the controls below are injected by FXMLLoader from the login scene before
    // initialize runs.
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
    private Hyperlink useAccessTokenLink;

    @FXML
    private Label lableAccessToken;

    @FXML
    private TextArea accessToken;

    @FXML
    private Button accessTokenLoginBtn;

    @FXML
    private Hyperlink useEmailLoginLink;

    // Shared by every background request in this class and by the version check, so whichever
    // handler finishes first hides it.
    @FXML
    private ImageView loaderGif;

    // Hidden and unmanaged until checkVersion finds a newer service version.
    @FXML
    private Button newVersionBtn;

    // Remember-me file, set by checkRememberMeIdentification and created on demand by the
    // access-token save and clear methods when still null.
    private Path rememberMeIdentificationTempFilePath = null;
    // Login-token file, set when the saved session is checked and again each time a token is
    // written.
    private Path loginTokenTempFilePath = null;
    // Created lazily by initializeJasyptUtil; every encrypt and decrypt in this class goes through
    // this one instance.
    private JasyptUtil jasyptUtil;

    /**
     * get instance of LoginController
     * 
     * @return LoginController
     */
    public static synchronized LoginController getInstance() {
        // Created on first call; the synchronized modifier keeps two threads from each making an
        // instance.
        if (null == loginController) {
            loginController = new LoginController();
        }
        return loginController;
    }

    /**
     * Start login screen
     * 
     * @param primaryStage Stage
     */
    public void startStage(Stage primaryStage) {
        // Must exist before the logged-in check, which decrypts the stored token.
        jasyptUtil = initializeJasyptUtil();
        // Runs on the calling thread before any scene is shown, and may make a network call
        // through LoginService.
        Boolean isUserLoggedIn = checkUserAlreadyLoggedIn();
        if (Boolean.TRUE.equals(isUserLoggedIn)) {
            // A resumed access-token session goes straight to the main view; a resumed email
            // session goes to organization selection.
            if (null != UserSessionContext.getInstance() && UserSessionContext.getInstance().isAccessTokenLogin()) {
                MainController.getInstance().startStage(primaryStage);
            } else {
                OrganizationController.getInstance().startStage(primaryStage);
            }
        } else {
            try {
                // Loading the FXML runs initialize on the controller it creates, which fills
                // remembered values and starts the version check.
                Parent root = new FXMLLoader(getClass().getResource(WindowConstant.LOGIN_SCENE_UI_PATH)).load();
                Scene scene = new Scene(root, WindowConstant.LOGIN_SCENE_WIDTH,
                        WindowConstant.LOGIN_SCENE_HEIGHT);
                primaryStage.setTitle(WindowConstant.TRACKER_TITLE);
                primaryStage.getIcons()
                        .add(new Image(getClass().getResourceAsStream(WindowConstant.APP_LOGO_PATH)));

                scene.getStylesheets()
                        .add(this.getClass().getResource(WindowConstant.APP_COMMON_STYLE_PATH)
                                .toExternalForm());
                primaryStage.setScene(scene);
                primaryStage.setResizable(false);
                // Clears any close handler left on this stage by another screen that used it.
                primaryStage.setOnCloseRequest(null);
                SystemTrayUtil.updateStage(primaryStage);
                this.window = primaryStage;
                // Placement: the very first login scene is centered; later ones use savedX and
                // savedY when both are set, and are centered otherwise.
                if (isFirstWindow) {
                    primaryStage.centerOnScreen();
                    isFirstWindow = false;
                } else if (savedX != null && savedY != null) {
                    primaryStage.setX(savedX);
                    primaryStage.setY(savedY);
                } else {
                    primaryStage.centerOnScreen();
                }
                // Listeners are added once per stage; without this check, returning to login twice
                // on the same stage would stack two more listeners each time.
                if (positionTrackedStage != primaryStage) {
                    positionTrackedStage = primaryStage;
                    primaryStage.xProperty().addListener((obs, oldVal, newVal) -> {
                        // Moves made while the stage is hidden, and NaN values from a stage not
                        // yet placed, are ignored so they do not overwrite a real position.
                        if (primaryStage.isShowing() && !Double.isNaN(newVal.doubleValue())) {
                            savedX = newVal.doubleValue();
                        }
                    });
                    primaryStage.yProperty().addListener((obs, oldVal, newVal) -> {
                        if (primaryStage.isShowing() && !Double.isNaN(newVal.doubleValue())) {
                            savedY = newVal.doubleValue();
                        }
                    });
                }

                primaryStage.show();
            } catch (IOException e) {
                // The failure is only logged; the stage is not shown.
                logger.log(Level.SEVERE, "Login scene initialization failed. Check the stack trace below for more information.", e);
            }
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // The year comes from the system clock at load time.
        this.branding.setText("@" + Year.now().getValue() + " Example Corp. All Rights Reserved");
        // ENTER in the password, otp and access token fields fires the matching button
        password.setOnAction(event -> loginBtn.fire());
        otp.setOnAction(event -> otpBtn.fire());

        // Only unshifted ENTER is consumed, so Shift+ENTER still inserts a line break in the token
        // area.
        accessToken.setOnKeyPressed(event -> {
            if (event.getCode() == KeyCode.ENTER && !event.isShiftDown()) {
                event.consume(); // prevent adding a new line
                accessTokenLoginBtn.fire();
            }
        });

        // The two links get their handlers in code rather than from the FXML.
        useAccessTokenLink.setOnAction(this::useAccessTokenLinkActionPerform);
        useEmailLoginLink.setOnAction(this::useEmailLoginLinkActionPerform);
        // initialize sets up its own JasyptUtil so the decrypt and encrypt calls below have an
        // instance even when startStage has not run on this object.
        jasyptUtil = initializeJasyptUtil();
        // Must follow the JasyptUtil setup, since it decrypts stored values into the fields.
        checkRememberMeIdentification();
        // Starts with the password masked: the plain-text label empty and the show icon visible.
        passwordHide();
        // Keeps the update button out of the layout until checkVersion finds a newer version.
        manageLatestVersionText(false);
        checkVersion();
    }

    /**
     * Initialize jasyptUtil if it is not initialized
     */
    private JasyptUtil initializeJasyptUtil() {
        // Repeated calls return the same instance, so startStage and initialize share it.
        if (null == jasyptUtil) {
            jasyptUtil = new JasyptUtil();
        }
        return jasyptUtil;
    }

    /**
     * Firing login button action event
     * 
     * @param actionEvent ActionEvent
     */
    public void loginBtnActionPerform(ActionEvent actionEvent) {
        // Both fields must pass ValidationUtil; if either fails, an error alert is shown and no
        // request is sent.
        if (ValidationUtil.isValid(email) && ValidationUtil.isValid(password)) {
            logger.log(Level.INFO, "User login attempted with email ID: {0}", email.getText());
            loaderGif.setVisible(Boolean.TRUE);
            // The button stays disabled until the success or failure handler re-enables it, which
            // blocks a second submit while one is running.
            loginBtn.setDisable(Boolean.TRUE);
            // Credentials are saved before the request, so they are stored even when the login
            // then fails. An unticked box removes any stored ones.
            if (rememberMe.isSelected()) {
                saveRememberMeIdentification();
            } else {
                clearRememberMeIdentification();
            }
            // call runs on the new thread started below; the handlers run later on the FX thread.
            Task<LoginResponse> loginTask = new Task<>() {
                @Override
                protected LoginResponse call() throws Exception {
                    return LoginService.getInstance().login(LoginRequest.builder()
                            .email(email.getText())
                            .password(password.getText()).build());
                }
            };
            loginTask.setOnSucceeded(event -> {
                loaderGif.setVisible(Boolean.FALSE);
                loginBtn.setDisable(Boolean.FALSE);
                LoginResponse response = loginTask.getValue();
                // A TRUE status means the credentials were accepted; a txn state of
                // SIGNIN_COMPLETED means no second step is needed, while any other state opens the
                // OTP panel.
                if (response.getStatus().equals(Boolean.TRUE)) {
                    this.visibleLoginScreenElements(false);
                    if ("SIGNIN_COMPLETED".equals(response.getTxnState())) {
                        visibleOrganizationScreenElements(actionEvent);
                    } else {
                        visibleOtpScreenElements(true);
                    }
                } else {
                    // The service's own message is shown when it rejects the credentials.
                    GeneralUtil.createAlert(
                            Alert.AlertType.ERROR,
                            loginBtn.getScene().getWindow(),
                            Alert.AlertType.ERROR.name(),
                            null,
                            response.getMessage()).show();
                }
            });

            // Handles exceptions thrown by the login call itself, showing their message.
            loginTask.setOnFailed(event -> {
                loaderGif.setVisible(Boolean.FALSE);
                loginBtn.setDisable(Boolean.FALSE);
                GeneralUtil.createAlert(
                        Alert.AlertType.ERROR,
                        loginBtn.getScene().getWindow(),
                        Alert.AlertType.ERROR.name(),
                        null,
                        loginTask.getException().getMessage()).show();
            });
            new Thread(loginTask).start();
        } else {
            logger.info(MessageConstant.USERNAME_PASSWORD_EMPTY);
            GeneralUtil.createAlert(Alert.AlertType.ERROR,
                    loginBtn.getScene().getWindow(),
                    Alert.AlertType.ERROR.name(),
                    null,
                    MessageConstant.USERNAME_PASSWORD_EMPTY).show();
        }
    }

    /**
     * Firing otp button action event
     * 
     * @param actionEvent ActionEvent
     */
    public void otpBtnActionPerform(ActionEvent actionEvent) {
        // An OTP that fails ValidationUtil gets an error alert and no request.
        if (ValidationUtil.isValid(otp)) {
            loaderGif.setVisible(Boolean.TRUE);
            otpBtn.setDisable(Boolean.TRUE);
            // Go back is disabled too, so the user cannot return to the credentials panel while
            // the code is being checked.
            goBack1.setDisable(Boolean.TRUE);
            Task<LoginResponse> verifyOtpTask = new Task<>() {
                @Override
                protected LoginResponse call() throws Exception {
                    // The request carries only the code.
                    return LoginService.getInstance().performAction(PerformActionRequest.builder()
                            .otp(otp.getText()).build());
                }
            };

            verifyOtpTask.setOnSucceeded(event -> {
                loaderGif.setVisible(Boolean.FALSE);
                otpBtn.setDisable(Boolean.FALSE);
                goBack1.setDisable(Boolean.FALSE);
                LoginResponse response = verifyOtpTask.getValue();
                // When the box is ticked, the credentials are saved again before the status is
                // checked, so this happens on a rejected code as well.
                if (rememberMe.isSelected()) {
                    saveRememberMeIdentification();
                }
                if (response.getStatus().equals(Boolean.TRUE)) {
                    // On success the session token is written and the stage moves to organization
                    // selection.
                    visibleOrganizationScreenElements(actionEvent);
                } else {
                    GeneralUtil.createAlert(
                            Alert.AlertType.ERROR,
                            loginBtn.getScene().getWindow(),
                            Alert.AlertType.ERROR.name(),
                            null,
                            response.getMessage()).show();
                }
            });

            verifyOtpTask.setOnFailed(event -> {
                loaderGif.setVisible(Boolean.FALSE);
                otpBtn.setDisable(Boolean.FALSE);
                goBack1.setDisable(Boolean.FALSE);
                GeneralUtil.createAlert(
                        Alert.AlertType.ERROR,
                        loginBtn.getScene().getWindow(),
                        Alert.AlertType.ERROR.name(),
                        null,
                        verifyOtpTask.getException().getMessage()).show();
            });

            new Thread(verifyOtpTask).start();
        } else {
            logger.info(MessageConstant.OTP_EMPTY);
            GeneralUtil.createAlert(Alert.AlertType.ERROR,
                    loginBtn.getScene().getWindow(),
                    Alert.AlertType.ERROR.name(),
                    null,
                    MessageConstant.OTP_EMPTY).show();
        }
    }

    /**
     * @param actionEvent ActionEvent
     */
    private void visibleOrganizationScreenElements(ActionEvent actionEvent) {
        // Runs its file write in the background and does not wait for it, so the stage change
        // below is not delayed by disk work.
        writeLoginToken();
        // The stage is found through the node that fired the event, so the event source must be a
        // control in this scene.
        Stage primaryStage = (Stage) ((Node) actionEvent.getSource()).getScene().getWindow();
        OrganizationController.getInstance().startStage(primaryStage);
    }

    /**
     * Show the sign-in screen and hide others
     * 
     * @param value Boolean
     */
    private void visibleLoginScreenElements(Boolean value) {
        email.setVisible(value);
        password.setVisible(value);
        loginBtn.setVisible(value);
        lableEmail.setVisible(value);
        lablePassword.setVisible(value);
        rememberMe.setVisible(value);
        useAccessTokenLink.setVisible(value);
        // The remember-me box is shared with the access-token panel; here it sits below the
        // password field and is ticked whenever either field has text.
        if (Boolean.TRUE.equals(value)) {
            rememberMe.setLayoutY(283);
            passwordHide();
            if (StringUtils.isNotBlank(email.getText()) || StringUtils.isNotBlank(password.getText())) {
                rememberMe.setSelected(Boolean.TRUE);
            } else {
                rememberMe.setSelected(Boolean.FALSE);
            }
        } else {
            // The reveal icons and plain-text label are hidden with the panel so none stays over
            // the OTP panel.
            this.imagePasswordShow.setVisible(Boolean.FALSE);
            this.imagePasswordHide.setVisible(Boolean.FALSE);
            this.showPasswordLabel.setVisible(Boolean.FALSE);
        }
    }

    /**
     * Show the otp screen and hide others
     * 
     * @param value Boolean
     */
    private void visibleOtpScreenElements(Boolean value) {
        // otpHbox is shown and hidden together with the OTP field, button and label.
        otp.setVisible(value);
        otpBtn.setVisible(value);
        lableOtp.setVisible(value);
        otpHbox.setVisible(value);
    }

    /**
     * showing password function
     */
    public void passwordShow() {
        // An existing binding is removed first so only the new one drives the label.
        if (this.showPasswordLabel.textProperty().isBound()) {
            this.showPasswordLabel.textProperty()
                    .unbind();
        }
        // Bindings.concat gets the current text as a plain String, so the label shows the password
        // as typed at click time and does not follow later typing.
        this.showPasswordLabel.textProperty()
                .bind(Bindings.concat(this.password.getText()));
        this.showPasswordLabel.setVisible(true);
        this.imagePasswordShow.setVisible(false);
        this.imagePasswordHide.setVisible(true);
    }

    /**
     * hiding password function
     */
    public void passwordHide() {
        // The binding must go before setText, since setting a bound property throws.
        if (this.showPasswordLabel.textProperty().isBound()) {
            this.showPasswordLabel.textProperty()
                    .unbind();
        }
        this.showPasswordLabel.setText("");
        this.showPasswordLabel.setVisible(false);
        this.imagePasswordShow.setVisible(true);
        this.imagePasswordHide.setVisible(false);
    }

    /**
     * Going sign in screen
     */
    public void goBackScreen() {
        // Clears the code so it is not carried into the next attempt.
        this.otp.clear();
        this.visibleLoginScreenElements(true);
        this.visibleOtpScreenElements(false);
    }

    /**
     * @param actionEvent ActionEvent
     */
    public void useAccessTokenLinkActionPerform(ActionEvent actionEvent) {
        // Both sign-in panels are hidden before the token panel is shown, since any of them may be
        // visible when the link is used.
        this.visibleLoginScreenElements(false);
        this.visibleOtpScreenElements(false);
        this.visibleAccessTokenScreenElements(true);
    }

    /**
     * @param actionEvent ActionEvent
     */
    public void useEmailLoginLinkActionPerform(ActionEvent actionEvent) {
        // Order matters: hiding the token panel also hides the shared remember-me box, and showing
        // the login panel afterwards makes it visible again.
        this.visibleAccessTokenScreenElements(false);
        this.visibleLoginScreenElements(true);
    }

    /**
     * @param actionEvent ActionEvent
     */
    public void accessTokenLoginBtnActionPerform(ActionEvent actionEvent) {
        if (ValidationUtil.isValid(accessToken)) {
            // Outer whitespace is trimmed, then inner CR and LF are removed; for example "
            // ab\r\ncd  " becomes "abcd".
            String tokenText = accessToken.getText() != null
                    ? accessToken.getText().trim().replaceAll("[\\r\\n]", "")
                    : "";
            logger.log(Level.INFO, "User login attempted with access token.");
            loaderGif.setVisible(Boolean.TRUE);
            accessTokenLoginBtn.setDisable(Boolean.TRUE);
            Task<LoginResponse> loginTask = new Task<>() {
                @Override
                protected LoginResponse call() throws Exception {
                    // tokenText is captured once here, so later edits to the text area do not
                    // change the request.
                    return LoginService.getInstance().loginWithAccessToken(tokenText);
                }
            };
            loginTask.setOnSucceeded(event -> {
                loaderGif.setVisible(Boolean.FALSE);
                accessTokenLoginBtn.setDisable(Boolean.FALSE);
                LoginResponse response = loginTask.getValue();
                // The remember-me choice is applied after the response, whatever its status.
                if (rememberMe.isSelected()) {
                    saveRememberMeAccessToken(tokenText);
                } else {
                    clearRememberMeAccessToken();
                }
                if (response.getStatus().equals(Boolean.TRUE)) {
                    // The token file is written only on success, marked as an access-token login
                    // so the next start replays this token.
                    writeAccessTokenLoginToken(tokenText);
                    Stage primaryStage = (Stage) ((Node) actionEvent.getSource()).getScene().getWindow();
                    MainController.getInstance().startStage(primaryStage);
                } else {
                    GeneralUtil.createAlert(
                            Alert.AlertType.ERROR,
                            accessTokenLoginBtn.getScene().getWindow(),
                            Alert.AlertType.ERROR.name(),
                            null,
                            response.getMessage()).show();
                }
            });
            loginTask.setOnFailed(event -> {
                loaderGif.setVisible(Boolean.FALSE);
                accessTokenLoginBtn.setDisable(Boolean.FALSE);
                GeneralUtil.createAlert(
                        Alert.AlertType.ERROR,
                        accessTokenLoginBtn.getScene().getWindow(),
                        Alert.AlertType.ERROR.name(),
                        null,
                        loginTask.getException().getMessage()).show();
            });
            new Thread(loginTask).start();
        } else {
            // An empty token area gets an alert and no request.
            GeneralUtil.createAlert(
                    Alert.AlertType.ERROR,
                    accessTokenLoginBtn.getScene().getWindow(),
                    Alert.AlertType.ERROR.name(),
                    null,
                    "Access token empty").show();
        }
    }

    /**
     * @param value Boolean
     */
    private void visibleAccessTokenScreenElements(Boolean value) {
        lableAccessToken.setVisible(value);
        accessToken.setVisible(value);
        accessTokenLoginBtn.setVisible(value);
        useEmailLoginLink.setVisible(value);
        // The shared remember-me box is moved up under the token area and ticked only when a token
        // is present.
        rememberMe.setVisible(value);
        if (Boolean.TRUE.equals(value)) {
            rememberMe.setLayoutY(242);
            useAccessTokenLink.setVisible(Boolean.FALSE);
            if (StringUtils.isNotBlank(accessToken.getText())) {
                rememberMe.setSelected(Boolean.TRUE);
            } else {
                rememberMe.setSelected(Boolean.FALSE);
            }
            // Focus is requested on a later FX pulse, after the visibility changes above have been
            // applied.
            Platform.runLater(() -> accessToken.requestFocus());
        }
    }

    /**
     * check remember me file and fill in the stored credentials
     */
    private void checkRememberMeIdentification() {
        // The path is kept for the save and clear methods; readTempFile returns null when nothing
        // has been stored.
        this.rememberMeIdentificationTempFilePath = TempFileStorageService.getInstance()
                .createRememberMeIdentificationTempFile();
        RememberMeIdentificationData rememberMeIdentificationData = (RememberMeIdentificationData) TempFileStorageService
                .getInstance().readTempFile(this.rememberMeIdentificationTempFilePath);
        if (!Objects.isNull(rememberMeIdentificationData)) {
            // Each value is decrypted separately, so one that fails to decrypt is logged and left
            // out while the others are still filled.
            if (StringUtils.isNotBlank(rememberMeIdentificationData.getEmail())) {
                try {
                    this.email.setText(jasyptUtil.decrypt(rememberMeIdentificationData.getEmail()));
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Failed to decrypt saved email", e);
                }
            }
            if (StringUtils.isNotBlank(rememberMeIdentificationData.getPassword())) {
                try {
                    this.password.setText(jasyptUtil.decrypt(rememberMeIdentificationData.getPassword()));
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Failed to decrypt saved password", e);
                }
            }
            if (StringUtils.isNotBlank(rememberMeIdentificationData.getAccessToken())) {
                try {
                    this.accessToken.setText(jasyptUtil.decrypt(rememberMeIdentificationData.getAccessToken()));
                } catch (Exception e) {
                    logger.log(Level.WARNING, "Failed to decrypt saved access token", e);
                }
            }
            // The box is ticked if any stored value is non-blank, even one that failed to decrypt.
            if (StringUtils.isNotBlank(rememberMeIdentificationData.getEmail())
                    || StringUtils.isNotBlank(rememberMeIdentificationData.getPassword())
                    || StringUtils.isNotBlank(rememberMeIdentificationData.getAccessToken())) {
                this.rememberMe.setSelected(Boolean.TRUE);
            }
        }
    }

    /**
     * Save 'Remember Me' identification in tempFile.
     */
    private void saveRememberMeIdentification() {
        // Runs on the common pool; reading, truncating and rewriting keeps the stored access
        // token, which is copied back still encrypted.
        CompletableFuture.runAsync(() -> {
            // Read existing data to preserve the access token
            RememberMeIdentificationData existingData = (RememberMeIdentificationData) TempFileStorageService
                    .getInstance().readTempFile(this.rememberMeIdentificationTempFilePath);
            String savedAccessToken = existingData != null ? existingData.getAccessToken() : null;

            TempFileStorageService.getInstance()
                    .truncateTempFile(this.rememberMeIdentificationTempFilePath);
            RememberMeIdentificationData rememberMeIdentificationData = RememberMeIdentificationData.builder()
                    .email(jasyptUtil.encrypt(this.email.getText()))
                    .password(jasyptUtil.encrypt(this.password.getText()))
                    .accessToken(savedAccessToken)
                    .build();
            TempFileStorageService.getInstance().writeToFile(this.rememberMeIdentificationTempFilePath,
                    rememberMeIdentificationData);
        }).whenCompleteAsync((result, e) -> {
            // Failures are logged only; the sign-in continues either way.
            if (e != null) {
                logger.log(Level.SEVERE, "Failed to save 'Remember Me' temporary file. Reason: {0} ", e.getMessage());
            }
        });
    }

    /**
     * Clear 'Remember Me' email and password in tempFile, keeping a stored access token.
     */
    private void clearRememberMeIdentification() {
        CompletableFuture.runAsync(() -> {
            RememberMeIdentificationData existingData = (RememberMeIdentificationData) TempFileStorageService
                    .getInstance().readTempFile(this.rememberMeIdentificationTempFilePath);
            // With no stored data nothing is written; otherwise the file is rewritten with only
            // the access token, dropping email and password.
            if (existingData != null) {
                TempFileStorageService.getInstance()
                        .truncateTempFile(this.rememberMeIdentificationTempFilePath);
                TempFileStorageService.getInstance().writeToFile(this.rememberMeIdentificationTempFilePath,
                        RememberMeIdentificationData.builder().accessToken(existingData.getAccessToken()).build());
            }
        });
    }

    /**
     * Save 'Remember Me' access token in tempFile.
     */
    private void saveRememberMeAccessToken(String tokenText) {
        CompletableFuture.runAsync(() -> {
            // The path is null when checkRememberMeIdentification has not run on this instance, so
            // the file is created here.
            if (this.rememberMeIdentificationTempFilePath == null) {
                this.rememberMeIdentificationTempFilePath = TempFileStorageService.getInstance()
                        .createRememberMeIdentificationTempFile();
            }
            // Read existing data to preserve email/password if they exist
            RememberMeIdentificationData existingData = (RememberMeIdentificationData) TempFileStorageService
                    .getInstance().readTempFile(this.rememberMeIdentificationTempFilePath);
            String savedEmail = existingData != null ? existingData.getEmail() : null;
            String savedPassword = existingData != null ? existingData.getPassword() : null;

            TempFileStorageService.getInstance()
                    .truncateTempFile(this.rememberMeIdentificationTempFilePath);
            // Stored email and password are copied back as read, still encrypted; only the new
            // token is encrypted.
            RememberMeIdentificationData rememberMeData = RememberMeIdentificationData.builder()
                    .email(savedEmail)
                    .password(savedPassword)
                    .accessToken(jasyptUtil.encrypt(tokenText))
                    .build();
            TempFileStorageService.getInstance().writeToFile(this.rememberMeIdentificationTempFilePath,
                    rememberMeData);
        }).whenCompleteAsync((result, e) -> {
            if (e != null) {
                logger.log(Level.SEVERE, "Failed to save 'Remember Me' access token. Reason: {0} ", e.getMessage());
            }
        });
    }

    /**
     * Clear 'Remember Me' access token in tempFile.
     */
    private void clearRememberMeAccessToken() {
        CompletableFuture.runAsync(() -> {
            if (this.rememberMeIdentificationTempFilePath == null) {
                this.rememberMeIdentificationTempFilePath = TempFileStorageService.getInstance()
                        .createRememberMeIdentificationTempFile();
            }
            RememberMeIdentificationData existingData = (RememberMeIdentificationData) TempFileStorageService
                    .getInstance().readTempFile(this.rememberMeIdentificationTempFilePath);
            // With no stored data nothing is written; otherwise email and password are kept and
            // the token is set to null.
            if (existingData != null) {
                TempFileStorageService.getInstance()
                        .truncateTempFile(this.rememberMeIdentificationTempFilePath);
                RememberMeIdentificationData rememberMeData = RememberMeIdentificationData.builder()
                        .email(existingData.getEmail())
                        .password(existingData.getPassword())
                        .accessToken(null)
                        .build();
                TempFileStorageService.getInstance().writeToFile(this.rememberMeIdentificationTempFilePath,
                        rememberMeData);
            }
        });
    }

    /**
     * check if user is already logged in.
     * 
     * @return Boolean
     */
    private Boolean checkUserAlreadyLoggedIn() {
        // Stays FALSE unless a stored token is accepted; any exception also leaves it FALSE.
        Boolean result = Boolean.FALSE;
        try {
            this.loginTokenTempFilePath = TempFileStorageService.getInstance().createLoginTokenTempFile();
            LoginTokenData loginTokenData = (LoginTokenData) TempFileStorageService.getInstance()
                    .readTempFile(this.loginTokenTempFilePath);
            // A missing file entry or blank token means there is no session to resume.
            if (loginTokenData != null && StringUtils.isNotBlank(loginTokenData.getToken())) {
                // Access-token sessions are resumed by replaying the decrypted token; result is
                // TRUE only when the response status is TRUE.
                if (loginTokenData.isAccessTokenLogin()) {
                    String rawAccessToken = jasyptUtil.decrypt(loginTokenData.getToken());
                    LoginResponse loginResponse = LoginService.getInstance().loginWithAccessToken(rawAccessToken);
                    if (loginResponse != null && Boolean.TRUE.equals(loginResponse.getStatus())) {
                        result = Boolean.TRUE;
                    }
                } else {
                    // Email sessions decrypt token, email and name; a blank name becomes an empty
                    // string before the session details are set.
                    String userToken = jasyptUtil.decrypt(loginTokenData.getToken());
                    String userEmail = jasyptUtil.decrypt(loginTokenData.getEmail());
                    String fullName = jasyptUtil.decrypt(loginTokenData.getName());
                    if (StringUtils.isBlank(fullName)) {
                        fullName = "";
                    }
                    // Session details are set only after validateToken returns TRUE.
                    if (Boolean.TRUE.equals(LoginService.getInstance().validateToken(userToken))) {
                        LoginService.getInstance().setOrganizationDetailsSessionService(userToken, userEmail,
                                fullName);
                        result = Boolean.TRUE;
                    }
                }
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to check existing login token in temporary file. Reason: {0}",
                    e.getMessage());
            // Restores the interrupt flag that catching InterruptedException cleared, so the
            // calling thread can still see it.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
        return result;
    }

    private void writeLoginToken() {
        CompletableFuture.runAsync(() -> {
            // The file is truncated and fully rewritten, so it holds only the latest session.
            this.loginTokenTempFilePath = TempFileStorageService.getInstance().createLoginTokenTempFile();
            TempFileStorageService.getInstance().truncateTempFile(this.loginTokenTempFilePath);
            // Uses the token and name UserSessionContext holds after a successful sign-in; the
            // FALSE flag sends the next start down the validateToken branch.
            LoginTokenData loginTokenData = LoginTokenData.builder()
                    .email(jasyptUtil.encrypt(this.email.getText()))
                    .token(jasyptUtil.encrypt(UserSessionContext.getInstance().getToken().getTokenValue()))
                    .name(jasyptUtil.encrypt(UserSessionContext.getInstance().getName()))
                    .accessTokenLogin(Boolean.FALSE)
                    .build();
            TempFileStorageService.getInstance().writeToFile(this.loginTokenTempFilePath,
                    loginTokenData);
        }).whenCompleteAsync((result, e) -> {
            if (e != null) {
                logger.log(Level.SEVERE, "Failed to save login token in temporary file. Reason: {0}", e.getMessage());
            }
        });
    }

    private void writeAccessTokenLoginToken(String rawAccessToken) {
        CompletableFuture.runAsync(() -> {
            // Recreated and rewritten in full, as in writeLoginToken, but without an email.
            this.loginTokenTempFilePath = TempFileStorageService.getInstance().createLoginTokenTempFile();
            TempFileStorageService.getInstance().truncateTempFile(this.loginTokenTempFilePath);
            UserSessionContext sessionContext = UserSessionContext.getInstance();
            // A missing context or blank name is stored as an empty string.
            String fullName = sessionContext != null && StringUtils.isNotBlank(sessionContext.getName())
                    ? sessionContext.getName()
                    : "";
            // The TRUE flag makes the next start replay this token through loginWithAccessToken.
            LoginTokenData loginTokenData = LoginTokenData.builder()
                    .token(jasyptUtil.encrypt(rawAccessToken))
                    .name(jasyptUtil.encrypt(fullName))
                    .accessTokenLogin(Boolean.TRUE)
                    .build();
            TempFileStorageService.getInstance().writeToFile(this.loginTokenTempFilePath,
                    loginTokenData);
        }).whenCompleteAsync((result, e) -> {
            if (e != null) {
                logger.log(Level.SEVERE, "Failed to save access token login data in temporary file. Reason: {0}",
                        e.getMessage());
            }
        });
    }

    /**
     * Check version of service
     */
    private void checkVersion() {
        // The loader shows while the version request runs. The success and failure handlers hide
        // it.
        loaderGif.setVisible(true);
        // call runs on its own thread; the handlers below run on the FX thread.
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
                // Versions are compared part by part as numbers, so 1.0.23 and 1.1.0 both count
                // as newer than 1.0.22.
                if (compareVersions(serviceChangelogResponse.getVersion(), WindowConstant.TRACKER_VERSION) > 0) {
                    manageLatestVersionText(true);
                    newVersionBtn.setText("A new update v" + serviceChangelogResponse.getVersion()
                            + " is ready for you. Click here to Upgrade Now !");
                    // The button starts the upgrade without closing the app.
                    newVersionBtn.setOnAction(e -> GeneralUtil.upgradeNow());
                    // A forced update also opens a modal dialog; showAndWait blocks this handler
                    // until the user answers.
                    if (Boolean.TRUE.equals(serviceChangelogResponse.getForceUpdate())) {
                        String textForUpgrade = "Please update to version v" + serviceChangelogResponse.getVersion()
                                + " to continue using the application";
                        ButtonType upgradeButton = new ButtonType("Upgrade Now");
                        ButtonType cancelButton = new ButtonType("Not Now");
                        Alert alert = GeneralUtil.createForceUpgradeAlert(Alert.AlertType.CONFIRMATION, window,
                                WindowConstant.UPDATE_REQUIRED, WindowConstant.NEW_VERSION,
                                textForUpgrade, upgradeButton, cancelButton);
                        DialogPane dialogPane = alert.getDialogPane();
                        // The dialog pane gets the common stylesheet, since it is not part of the
                        // login scene.
                        dialogPane.getStylesheets()
                                .add(this.getClass().getResource(WindowConstant.APP_COMMON_STYLE_PATH).toExternalForm());
                        Optional<ButtonType> result = alert.showAndWait();
                        handleCheckVersionActions(result, cancelButton, upgradeButton);
                    }
                } else {
                    manageLatestVersionText(false);
                }
            } else {
                // With no known version the update button stays hidden.
                manageLatestVersionText(false);
            }
        });
        // A failed check is only logged; the update button stays hidden as set in initialize.
        task.setOnFailed(event -> {
            loaderGif.setVisible(false);
            logger.log(Level.WARNING, "Unable to check the latest version. Reason: {0}",
                    task.getException().getMessage());
        });
        new Thread(task).start();
    }

    /**
     * Compares two dotted versions part by part. Each part counts as the number its first digits
     * make; a missing part, or one without digits, counts as 0.
     *
     * @param first  a version, such as "1.0.23"
     * @param second the version to compare it with
     * @return a negative number, zero or a positive number as first is older than, the same as or
     *         newer than second
     */
    private static int compareVersions(String first, String second) {
        String[] firstParts = first.split("\\.");
        String[] secondParts = second.split("\\.");
        // Runs to the longer length with missing parts as 0, so "1.2" and "1.2.0" compare equal.
        for (int i = 0; i < Math.max(firstParts.length, secondParts.length); i++) {
            // The first unequal part decides; "1.10" is newer than "1.9" because 10 is greater
            // than 9.
            int result = Long.compare(versionPart(firstParts, i), versionPart(secondParts, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    // Reads the first digit run of a part: "3-beta" gives 3, "01" gives 1, and "rc" or an index
    // past the end gives 0.
    private static long versionPart(String[] parts, int index) {
        Matcher digits = Pattern.compile("\\d+").matcher(index < parts.length ? parts[index] : "");
        return digits.find() ? Long.parseLong(digits.group()) : 0;
    }

    // Unmanaging as well as hiding removes the button's space from the layout.
    private void manageLatestVersionText(Boolean isVisible) {
        newVersionBtn.setVisible(isVisible);
        newVersionBtn.setManaged(isVisible);
    }

    private void handleCheckVersionActions(Optional<ButtonType> result, ButtonType cancelButton,
            ButtonType upgradeButton) {
        // Compared by identity, which works because these same ButtonType instances were handed to
        // the alert. The process is ended with System.exit: after Platform.exit alone the tray
        // icon's AWT threads would keep it running.
        if (result.isPresent() && result.get() == cancelButton) {
            // Both choices end the process; only an empty result, when the dialog closes without
            // either button, lets the app keep running.
            System.exit(0);
        } else if (result.isPresent() && result.get() == upgradeButton) {
            GeneralUtil.upgradeNow();
            System.exit(0);
        }
    }
}
