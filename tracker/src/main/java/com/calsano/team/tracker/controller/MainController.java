/*
 * Drives the main screen as a singleton. startStage loads the view through showView, fills the
 * labels from the shared UserSessionContext and then fetches the projects; choosing a project
 * fetches its tasks. Both fetches and sign-out run as JavaFX Tasks on new threads, and their
 * results are applied in onSucceeded handlers, which run back on the JavaFX thread.
 * OrganizationController also uses showView, so its stage settings apply to both screens. A
 * successful sign-out hands the same stage back to LoginController.
 */
package com.calsano.team.tracker.controller;

import com.calsano.team.tracker.constants.MessageConstant;
import com.calsano.team.tracker.constants.WindowConstant;
import com.calsano.team.tracker.models.Project;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.response.identity.authentication.LogoutResponse;
import com.calsano.team.tracker.services.LoginService;
import com.calsano.team.tracker.services.ProjectService;
import com.calsano.team.tracker.utills.GeneralUtil;
import com.calsano.team.tracker.utills.SystemTrayUtil;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.concurrent.Task;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * The main screen: the organization, the user, their projects and tasks, and sign-out.
 */
public class MainController {

    static final Logger logger = LoggerUtil.getLogger(MainController.class);
    private static MainController mainController = null;

    @FXML
    private Label organizationNameLabel;

    @FXML
    private Label userNameLabel;

    @FXML
    private ComboBox<Project> projectComboBox;

    @FXML
    private ComboBox<com.calsano.team.tracker.models.Task> taskComboBox;

    @FXML
    private Button signOutBtn;

    /**
     * Set by startStage and used as the owner of alerts; it stays null until startStage has loaded
     * the view once.
     */
    private Stage stage;

    /**
     * Returns the singleton instance of MainController.
     *
     * @return the shared instance
     */
    public static synchronized MainController getInstance() {
        if (mainController == null) {
            mainController = new MainController();
        }
        return mainController;
    }

    /**
     * Shows the main screen on the given stage and loads the user's projects.
     *
     * @param primaryStage Stage
     */
    public void startStage(Stage primaryStage) {
        try {
            // Must run before the controls below are touched, because the @FXML fields are only
            // filled when the view is loaded.
            showView(primaryStage, this, WindowConstant.MAIN_SCENE_UI_PATH, WindowConstant.MAIN_SCENE_WIDTH,
                    WindowConstant.MAIN_SCENE_HEIGHT);
            this.stage = primaryStage;
            UserSessionContext session = UserSessionContext.getInstance();
            organizationNameLabel.setText(session.getOrgName());
            userNameLabel.setText(session.getName());
            projectComboBox.setPromptText(WindowConstant.COMBOBOX_SELECT_PROJECT);
            taskComboBox.setPromptText(WindowConstant.COMBOBOX_SELECT_TASK);
            // Listeners are added on each call. Because showView loads fresh controls every time,
            // listeners from an earlier screen are not stacked on the new combo box.
            projectComboBox.valueProperty().addListener((obs, oldValue, project) -> loadTasks(project));
            signOutBtn.setOnAction(event -> signOut());
            primaryStage.show();
            // Called after show, so the screen is already visible while the project list is
            // fetched in the background.
            loadProjects();
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Main scene initialization failed.", e);
        }
    }

    /**
     * Loads a view with the given controller and puts it on the stage, as the tracker's screens after
     * the login screen do. The caller fills the controls, then shows the stage.
     */
    static void showView(Stage stage, Object controller, String viewPath, double width, double height)
            throws IOException {
        // Resources are resolved through this class, so a path without a leading slash is looked
        // up in this class's package.
        FXMLLoader loader = new FXMLLoader(MainController.class.getResource(viewPath));
        loader.setController(controller);
        Scene scene = new Scene(loader.<Parent>load(), width, height);
        scene.getStylesheets().add(MainController.class.getResource(WindowConstant.APP_COMMON_STYLE_PATH)
                .toExternalForm());
        stage.setTitle(WindowConstant.TRACKER_TITLE);
        // The same stage is reused for every screen, so the icon is added only once; otherwise the
        // icon list would grow with each screen.
        if (stage.getIcons().isEmpty()) {
            stage.getIcons().add(new Image(MainController.class.getResourceAsStream(WindowConstant.APP_LOGO_PATH)));
        }
        stage.setScene(scene);
        stage.setResizable(false);
        // Clears any close handler that an earlier screen set on this shared stage.
        stage.setOnCloseRequest(null);
        SystemTrayUtil.updateStage(stage);
    }

    /**
     * Shows an error alert on the JavaFX thread, whichever thread calls it.
     *
     * @param message the message
     */
    public void alertMessage(String message) {
        // Wrapped in a Runnable so it can run directly on the JavaFX thread or be queued there,
        // because JavaFX controls must be created and shown on that thread.
        Runnable show = () -> GeneralUtil.createAlert(Alert.AlertType.ERROR, stage,
                Alert.AlertType.ERROR.name(), null, message).show();
        if (Platform.isFxApplicationThread()) {
            show.run();
        } else {
            Platform.runLater(show);
        }
    }

    private void loadProjects() {
        // getProjectList runs off the JavaFX thread, and the combo box is changed only in the
        // onSucceeded handler, which runs on that thread.
        Task<List<Project>> task = new Task<>() {
            @Override
            protected List<Project> call() {
                return ProjectService.getInstance().getProjectList();
            }
        };
        task.setOnSucceeded(event -> projectComboBox.getItems().setAll(task.getValue()));
        new Thread(task).start();
    }

    private void loadTasks(Project project) {
        // Clears the old tasks at once, so a task of the previous project can't be picked while
        // the new list loads. A null project, from a cleared selection, stops here.
        taskComboBox.getItems().clear();
        if (project == null) {
            return;
        }
        Task<List<com.calsano.team.tracker.models.Task>> task = new Task<>() {
            @Override
            protected List<com.calsano.team.tracker.models.Task> call() {
                return ProjectService.getInstance().getTaskListByProjectIdAndEmployee(project.getProjectId());
            }
        };
        task.setOnSucceeded(event -> {
            // This identity check drops results that arrive after the user has switched projects.
            // A slow reply for project A therefore never overwrites the list of project B.
            if (project == projectComboBox.getValue()) {
                taskComboBox.getItems().setAll(task.getValue());
            }
        });
        new Thread(task).start();
    }

    private void signOut() {
        Alert confirm = GeneralUtil.createAlert(Alert.AlertType.CONFIRMATION, stage,
                WindowConstant.LOGOUT_CONFIRM_TITLE, WindowConstant.CLOSE_CONFIRM_HEADER,
                MessageConstant.LOG_OUT_WARNING);
        // Goes on only when OK was pressed; Cancel or closing the dialog gives an empty or non-OK
        // result and returns.
        if (confirm.showAndWait().filter(ButtonType.OK::equals).isEmpty()) {
            return;
        }
        // Disabled while the request runs, so a second click can't start a second sign-out.
        signOutBtn.setDisable(true);
        Task<LogoutResponse> task = new Task<>() {
            @Override
            protected LogoutResponse call() {
                return LoginService.getInstance().logout();
            }
        };
        task.setOnSucceeded(event -> {
            signOutBtn.setDisable(false);
            LogoutResponse response = task.getValue();
            // Boolean.TRUE.equals treats a null status as a failure.
            if (Boolean.TRUE.equals(response.getStatus())) {
                LoginController.getInstance().startStage(stage);
            } else {
                alertMessage(response.getMessage());
            }
        });
        new Thread(task).start();
    }
}
