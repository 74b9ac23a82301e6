/*
 * Lists the session's organizations on the shared stage. When one is selected, it copies that
 * organization's id, name and URL into UserSessionContext and the tray, then switches the same
 * stage to the main screen. The organization must be stored before MainController.startStage runs,
 * because that screen reads the organization name from the session and UserSessionContext.buildUrl
 * uses orgUrl.
 */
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
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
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
     * Returns the singleton instance of OrganizationController.
     *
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
            // This screen uses the login screen's width and height.
            MainController.showView(primaryStage, this, WindowConstant.ORGANIZATION_SCENE_UI_PATH,
                    WindowConstant.LOGIN_SCENE_WIDTH, WindowConstant.LOGIN_SCENE_HEIGHT);
            this.stage = primaryStage;
            UserSessionContext session = UserSessionContext.getInstance();
            userNameLabel.setText(session.getName());
            // Reads the list from the current session, which must be set, since getInstance
            // returns null when nobody is signed in.
            organizationListView.getItems().setAll(session.getOrganizationList());
            // Selecting an item switches screens at once, with no confirm step. A selection
            // cleared to null is ignored by chooseOrganization.
            organizationListView.getSelectionModel().selectedItemProperty()
                    .addListener((obs, oldValue, organization) -> chooseOrganization(organization));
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
