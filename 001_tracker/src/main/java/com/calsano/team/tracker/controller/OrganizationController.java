package com.calsano.team.tracker.controller;

import com.calsano.team.tracker.constants.WindowConstant;
import com.calsano.team.tracker.models.Organization;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.utills.SystemTrayUtil;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * The organization screen: the user picks one of the session's organizations.
 */
public class OrganizationController {

    static final Logger logger = LoggerUtil.getLogger(OrganizationController.class);
    private static OrganizationController organizationController = null;

    @FXML
    private Label userNameLabel;

    @FXML
    private ListView<Organization> organizationListView;

    private Stage stage;

    /**
     * @return the shared instance
     */
    public static synchronized OrganizationController getInstance() {
        if (organizationController == null) {
            organizationController = new OrganizationController();
        }
        return organizationController;
    }

    /**
     * Shows the organization screen on the given stage.
     *
     * @param primaryStage Stage
     */
    public void startStage(Stage primaryStage) {
        try {
            FXMLLoader loader = new FXMLLoader(getClass().getResource(WindowConstant.ORGANIZATION_SCENE_UI_PATH));
            loader.setController(this);
            Parent root = loader.load();
            Scene scene = new Scene(root, WindowConstant.LOGIN_SCENE_WIDTH, WindowConstant.LOGIN_SCENE_HEIGHT);
            scene.getStylesheets().add(getClass().getResource(WindowConstant.APP_COMMON_STYLE_PATH).toExternalForm());
            this.stage = primaryStage;
            UserSessionContext session = UserSessionContext.getInstance();
            userNameLabel.setText(session.getName());
            organizationListView.getItems().setAll(session.getOrganizationList());
            organizationListView.getSelectionModel().selectedItemProperty()
                    .addListener((obs, oldValue, organization) -> chooseOrganization(organization));
            primaryStage.setTitle(WindowConstant.TRACKER_TITLE);
            if (primaryStage.getIcons().isEmpty()) {
                primaryStage.getIcons().add(new Image(getClass().getResourceAsStream(WindowConstant.APP_LOGO_PATH)));
            }
            primaryStage.setScene(scene);
            primaryStage.setResizable(false);
            primaryStage.setOnCloseRequest(null);
            SystemTrayUtil.updateStage(primaryStage);
            primaryStage.show();
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Organization scene initialization failed.", e);
        }
    }

    private void chooseOrganization(Organization organization) {
        if (organization == null) {
            return;
        }
        UserSessionContext session = UserSessionContext.getInstance();
        session.setOrgId(organization.getId());
        session.setOrgName(organization.getName());
        session.setOrgUrl(organization.getUrl());
        SystemTrayUtil.setOrganizationName(organization.getName());
        MainController.getInstance().startStage(stage);
    }
}
