/*
 * Joins the host settings of AppConfig with fixed API paths to make the absolute URLs of the
 * sign-in service and the version check. Each value is computed once, when the class is
 * initialized, so the system properties behind AppConfig must be set before then.
 */
package com.calsano.team.tracker.constants;

import com.calsano.team.tracker.config.AppConfig;

/**
 * End points of the sign-in service and the team service.
 */
public final class UriConstants {

    public static final String LOGIN = AppConfig.IDENTITY_HOST_END_POINT + "/api/v1/sign-in";
    public static final String LOGOUT = AppConfig.IDENTITY_HOST_END_POINT + "/api/v1/sign-out";
    public static final String PUBLIC_KEY = AppConfig.IDENTITY_HOST_END_POINT + "/api/v1/security/public-key";
    public static final String PERFORM_ACTION = AppConfig.IDENTITY_HOST_END_POINT + "/api/v1/perform-action";
    public static final String GET_ORGANIZATION = AppConfig.IDENTITY_HOST_END_POINT + "/api/v1/organizations";
    public static final String VALIDATE_TOKEN = AppConfig.IDENTITY_HOST_END_POINT + "/api/v1/validate-token";

    public static final String TEAM_HOST_END_POINT = AppConfig.TEAM_HOST_END_POINT;
    public static final String LATEST_VERSION = TEAM_HOST_END_POINT + "/api/team/v1/tracker/latest-version";

    private UriConstants() {
    }
}
