/*
 * Holds fixed settings for the tracker's windows: resource paths for the logo, FXML views, font
 * and stylesheet, along with scene sizes, a font size, dialog titles and placeholder texts. The
 * String fields are compile-time constants copied into the classes that use them, while the Double
 * fields are boxed objects read from this class at run time. A private constructor prevents
 * instantiation.
 */
package com.calsano.team.tracker.constants;

public class WindowConstant {

    public static final String APP_LOGO_PATH = "/images/app-logo.png";
    /**
     * Boxed Double rather than double, so these are not constant variables; passing one to a
     * double parameter unboxes it at that point.
     */
    public static final Double MAIN_SCENE_WIDTH = 400d;
    public static final Double MAIN_SCENE_HEIGHT = 650d;
    /**
     * These paths begin with "/", which for Class.getResource means a location from the classpath
     * root rather than from the caller's package.
     */
    public static final String MAIN_SCENE_UI_PATH = "/view/MainInterface.fxml";
    public static final String LOGIN_SCENE_UI_PATH = "/view/login.fxml";
    public static final String ORGANIZATION_SCENE_UI_PATH = "/view/organization.fxml";
    public static final Double APP_FONT_SIZE  = 14d;
    public static final String APP_REGULAR_FONT_PATH = "/view/inter-font/Inter_18pt-Regular.ttf";
    public static final String APP_COMMON_STYLE_PATH = "/view/commonstyle.css";

    public static final String LOGOUT_CONFIRM_TITLE = "Logout Confirmation";
    public static final String CLOSE_CONFIRM_TITLE = "Close Confirmation";
    public static final String TRACKER_STOP_TITLE = "Tracker Stop Confirmation";
    public static final String CLOSE_CONFIRM_HEADER = "Are you sure?";

    public static final String UPDATE_REQUIRED = "Update Required";
    public static final String NEW_VERSION = "New Version Available!";
    public static final String DELETE_CONFIRM_TITLE = "Delete Confirmation";

    public static final String ACTIVITY_DIALOG_TITLE = "Activity Summary";
    public static final String ACTIVITY_DIALOG_HEADER = "What are you working on?";

    /**
     * The title is built from this at compile time, giving "Team Tracker v1.0.22"; both strings
     * are inlined into using classes, so rebuild them after changing the version.
     */
    public static final String TRACKER_VERSION = "1.0.22";
    public static final String TRACKER_TITLE = "Team Tracker v" + TRACKER_VERSION;

    public static final Double LOGIN_SCENE_WIDTH = 400d;
    public static final Double LOGIN_SCENE_HEIGHT = 460d;

    public static final String COMBOBOX_SELECT_PROJECT = "--- Select Project ---";
    public static final String COMBOBOX_SELECT_TASK = "--- Select Task ---";

    /**
     * Zero elapsed time written as hours, minutes and seconds, two digits each.
     */
    public static final String TIME_LABEL = "00:00:00";


    private WindowConstant() {}
}
