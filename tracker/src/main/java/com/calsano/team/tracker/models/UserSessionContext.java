package com.calsano.team.tracker.models;

import com.calsano.team.tracker.constants.UriConstants;

import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * The session of the signed-in user, shared by the whole program.
 */
@Getter
@Setter
@Builder
public class UserSessionContext {

    private static UserSessionContext userSessionContext = null;

    private String otpId;
    private String email;
    private String name;
    private Token token;
    private String orgUrl;
    private String orgName;
    private String orgId;
    private List<Organization> organizationList;
    private boolean accessTokenLogin;

    /**
     * Returns the session of the signed-in user.
     *
     * @return the current session, or null when nobody is signed in
     */
    public static synchronized UserSessionContext getInstance() {
        return userSessionContext;
    }

    /**
     * Replaces the session of the signed-in user.
     *
     * @param sessionContext the new session, or null to drop it
     */
    public static synchronized void setInstance(UserSessionContext sessionContext) {
        userSessionContext = sessionContext;
    }

    /**
     * Builds a team service URL of the chosen organization.
     *
     * @param path path under the organization's API, starting with "/"
     * @return the full URL
     */
    public String buildUrl(String path) {
        return UriConstants.TEAM_HOST_END_POINT + "/" + orgUrl + "/api/team/v1" + path;
    }
}
