package com.calsano.team.tracker;

import com.calsano.team.tracker.controller.LoginController;
import com.calsano.team.tracker.utills.SystemTrayUtil;

import javafx.application.Application;
import javafx.stage.Stage;

/**
 * Starts the tracker: the tray icon, then the login screen.
 */
public class TeamTrackerApplication extends Application {

    /**
     * Starts the program.
     *
     * @param args command line arguments
     */
    public static void main(String[] args) {
        SystemTrayUtil.configureNativeMenuStyling();
        launch(args);
    }

    @Override
    public void start(Stage stage) {
        SystemTrayUtil.install(stage);
        SystemTrayUtil.setDockIcon();
        LoginController.getInstance().startStage(stage);
    }
}
