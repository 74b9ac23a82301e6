/*
 * Checks the organization and main screens and sign-out, after signing in through the login screen
 * with the shared helpers. chooseOrganization selects a list entry by its name, which moves the
 * stage to the main screen. The tests then read the project and task lists filled from the stub's
 * data. One test sets UserSessionContext by hand to reach ProjectService without any screen.
 */
package com.calsano.team.tracker.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsano.team.tracker.TrackerTestSupport;
import com.calsano.team.tracker.models.Project;
import com.calsano.team.tracker.models.Task;
import com.calsano.team.tracker.models.Token;
import com.calsano.team.tracker.models.UserSessionContext;
import com.calsano.team.tracker.services.LoginService;
import com.calsano.team.tracker.services.ProjectService;
import com.calsano.team.tracker.services.TempFileStorageService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;

import org.junit.jupiter.api.Test;

/**
 * The organization and main screens, and sign-out, against the stand-in server.
 */
class MainScreenTest extends TrackerTestSupport {

    /**
     * Selecting the entry is what opens the main screen. If no entry has this name, nothing is
     * selected and waitForScreen fails after its 15-second limit.
     */
    private void chooseOrganization(String name) throws Exception {
        ListView<com.calsano.team.tracker.models.Organization> organizations = node("organizationListView");
        fx(() -> {
            organizations.getItems().stream().filter(o -> o.getName().equals(name)).findFirst()
                    .ifPresent(organizations.getSelectionModel()::select);
            return null;
        });
        waitForScreen("projectComboBox");
    }

    @Test
    void chosenOrganizationListsItsProjectsAndAChosenProjectItsTasks() throws Exception {
        signInWithEmail("alice@example.com", "alice-pass", false);
        chooseOrganization("Northwind Traders");
        // Choosing "Northwind Traders" must store org-100 as the session's organization id.
        assertEquals("org-100", UserSessionContext.getInstance().getOrgId());

        ComboBox<Project> projects = node("projectComboBox");
        // Projects load asynchronously, so the test waits for both before reading the names in
        // order.
        waitFor("the projects", () -> projects.getItems().size() == 2);
        assertEquals(List.of("Website Redesign", "Mobile App"),
                fx(() -> projects.getItems().stream().map(Project::getName).collect(Collectors.toList())));

        // Setting the project is what starts loading its tasks, which are then awaited the same
        // way.
        fx(() -> {
            projects.setValue(projects.getItems().get(0));
            return null;
        });
        ComboBox<Task> tasks = node("taskComboBox");
        waitFor("the tasks", () -> tasks.getItems().size() == 2);
        assertEquals("WEB-1 : Landing page", tasks.getItems().get(0).getTitle());
        // The first task can be tracked, and the second is marked non-trackable.
        assertFalse(tasks.getItems().get(0).isNonTrackable());
        assertTrue(tasks.getItems().get(1).isNonTrackable());
    }

    @Test
    void signOutEndsEmailSessionOnServerAndClearsStoredAccessToken() throws Exception {
        signInWithEmail("alice@example.com", "alice-pass", false);
        chooseOrganization("Contoso Labs");
        String token = UserSessionContext.getInstance().getToken().getTokenValue();
        // The sign-out handler opens a modal confirmation. Firing it inside fx() would block until
        // the dialog closed, so it is fired later and then answered with OK.
        clickLater("signOutBtn");
        answerDialog(ButtonType.OK);
        waitForScreen("loginBtn");
        // The old token must no longer validate on the server, so sign-out ended the session there
        // and not only on screen.
        assertFalse(LoginService.getInstance().validateToken(token));

        Path loginTokenFile = TempFileStorageService.getInstance().createLoginTokenTempFile();
        // Emptying the file first means waitForFile below waits for the access-token session's own
        // write.
        Files.write(loginTokenFile, new byte[0]);
        signInWithAccessToken(stub.accessToken("bob@example.com", "northwind"), false);
        waitForFile(loginTokenFile);
        clickLater("signOutBtn");
        answerDialog(ButtonType.OK);
        waitForScreen("loginBtn");
        // After an access-token session signs out, the stored session file must be truncated to
        // zero bytes.
        assertEquals(0, Files.size(loginTokenFile));
    }

    @Test
    void projectListShowsTheServersMessageForAForgottenToken() throws Exception {
        // The token is one the stub does not know, so the project request gets the server's
        // expired-session answer.
        UserSessionContext.setInstance(UserSessionContext.builder().name("Alice Martin").orgUrl("northwind")
                .token(Token.builder().tokenValue("forgotten-token").build()).build());

        // The service returns an empty list instead of throwing, and shows the server's message as
        // an alert.
        assertTrue(ProjectService.getInstance().getProjectList().isEmpty());

        waitForAlert("Your session has expired. Please sign in again.");
    }
}
