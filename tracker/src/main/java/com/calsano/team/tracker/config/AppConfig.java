package com.calsano.team.tracker.config;

/**
 * Settings of the program. Each host setting is a JVM system property whose default points at the
 * stand-in server of stubs/ on this machine.
 */
public final class AppConfig {

    /**
     * Secret shared with the team service; access tokens handed out by it are encrypted with it.
     */
    public static final String TRACKER_ENCRYPTION_KEY = System.getProperty("tracker.encryption.key",
            "team-tracker-shared-key");

    /**
     * Folder under the user's home that holds the temporary files and the log.
     */
    public static final String APP_TEMP_FOLDER_NAME = ".cstrack";

    public static final String IDENTITY_HOST_END_POINT = System.getProperty("tracker.identity.url",
            "http://localhost:8765/identity");
    public static final String TEAM_HOST_END_POINT = System.getProperty("tracker.team.url",
            "http://localhost:8765/team");
    public static final String DOWNLOAD_PAGE_URL = System.getProperty("tracker.download.url",
            "http://localhost:8765/download");

    private AppConfig() {
    }
}
