/*
 * Collects the tracker's user-facing text as public static final String constants, grouped by
 * login, logout, closing or switching organizations, inactivity checks, errors and activity
 * summaries. Each value is a compile-time constant, so it is copied into any class that reads it,
 * and changing a message means rebuilding those classes. The private constructor keeps the class
 * from being instantiated, so members are reached only through the class name.
 */
package com.calsano.team.tracker.constants;

public class MessageConstant {

    public static final String USERNAME_PASSWORD_EMPTY = "Username or Password empty";
    public static final String OTP_EMPTY = "Otp empty";
    public static final String LOGIN_EMPTY_RESPONSE = "Login response empty";
    /**
     * Holds the same text as LOG_OUT_UNSUCCESSFUL, so a comparison by string equality cannot tell
     * a failed login from a failed logout.
     */
    public static final String LOGIN_UNSUCCESSFUL = "Authentication error 401";
    public static final String LOGIN_SUCCESSFUL = "User successfully logged in";

    public static final String LOG_OUT_SUCCESSFUL = "Sign out successfully";
    public static final String LOG_OUT_UNSUCCESSFUL = "Authentication error 401";
    public static final String LOG_OUT_UNSUCCESSFUL_UNKNOWN = "Unknown error occurred while logout";

    /**
     * Several of these warnings start in lowercase or end with a question mark, such as "you want
     * to log out?", so they read as the continuation of a preceding prompt rather than as full
     * sentences.
     */
    public static final String CLOSE_APP_RUNNING_TASK_WARNING = "You Want to close this Running Task!!";
    public static final String CLOSE_APP_WARNING = "Any unsaved changes may be lost.";
    public static final String CLOSE_APP_BACKGROUND_TRACKING_WARNING = "Background tracking is running. Any unsaved changes may be lost.";
    public static final String SWITCH_ORG_WARNING = "you want to switch organizations?";
    public static final String SWITCH_ORG_RUNNING_TASK_WARNING = "You Want to close this Running Task!! and switch organizations?";
    public static final String LOG_OUT_WARNING = "you want to log out?";
    public static final String SWITCH_ORG_CLOCK_OUT_WARNING = "Please punch out first before switching organizations?";
    public static final String CLOSE_APP_CLOCK_OUT_WARNING = "Do you want to punch out or continue punching in?";

    public static final String ALERT_IS_USER_WORKING_CONFIRMATION_MESSAGE = "if you are working please select yes, else no.";
    public static final String ALERT_IS_USER_WORKING_CONFIRMATION_HEADER = "Are you still working ?";
    public static final String ALERT_IS_USER_WORKING_TIMEOUT_MESSAGE = "task tracking is stopped, please restart if you are working!";

    /**
     * The two generic errors differ only in the closing advice, and REFRESH_ALERT_ERROR_MESSAGE
     * mentions clicking refresh.
     */
    public static final String ALERT_ERROR_MESSAGE = "OOPS! Something Went Wrong, Try Again Later";
    public static final String REFRESH_ALERT_ERROR_MESSAGE = "OOPS! Something Went Wrong, Click refresh & Try Again";

    public static final String WARNING_TRACKER_STOPPED = "Task tracking is stopped automatically due deactivated activity or no activity, please restart if you are working!";
    public static final String WARNING_CLOCKED_OUT_OTHER_DEVICE = "System detected a punch-out from another device. Time tracking has been stopped.";
    public static final String WARNING_OFFLINE = "No internet connection detected. Please verify your network settings.";

    public static final String MUST_ENTER_DESCRIPTION = "You must enter a task description.";
    public static final String MUST_ENTER_SUMMARY = "Activity summary is required.";

    public static final String NO_TASK_SELECTED = "No task selected. Choose an existing task or use spot tracking and provide a title.";
    public static final String MUST_CLOCK_IN = "You must punch in before starting tracking.";
    public static final String CLOCKOUT_TRACKER_STOP_WARNING = "Punching out will also stop the tracker.";

    public static final String NONTRACKABLE_TASK = "Tracking cannot be started for this task because its status is marked as non-trackable according to your organization's task settings. Please contact your administrator for further assistance.";

    /**
     * Ends with "due to " and its trailing space, so it reads as a prefix: text joined with +
     * follows directly, e.g. LOGGED_OUT + "inactivity" gives "You are logged out due to
     * inactivity".
     */
    public static final String LOGGED_OUT = "You are logged out due to ";
    /**
     * The UNABLE_ messages are complete sentences ending in a period, one per operation, from
     * punching in and out to each activity-summary action.
     */
    public static final String UNABLE_CLOCKOUT = "Unable to punch out.";
    public static final String UNABLE_CLOCKIN = "Unable to punch in.";
    public static final String UNABLE_LOGIN = "Unable to login.";
    public static final String UNABLE_LOGOUT = "Unable to logout.";
    public static final String UNABLE_VERIFY_OTP = "Unable to verify OTP.";
    public static final String UNABLE_FETCH_PROJECT = "Unable to fetch project.";
    public static final String UNABLE_FETCH_TASK = "Unable to fetch task.";
    public static final String UNABLE_ADD_ACTIVITY_SUMMARY = "Unable to add activity summary.";
    public static final String UNABLE_UPDATE_ACTIVITY_SUMMARY = "Unable to update activity summary.";
    public static final String UNABLE_GET_ACTIVITY_SUMMARY = "Unable to get activity summary.";
    public static final String UNABLE_DELETE_ACTIVITY_SUMMARY = "Unable to delete activity summary.";

    public static final String DELETE_ACTIVITY_WARNING = "You Want to delete this activity.";


    public static final String UNABLE_ADD_ACTIVITY_SUMMARY_DUE_TO_STOP = "Unable to add activity summary due to activity already stopped.";

    /**
     * Complements ACTIVITY_DIALOG_TITLE and ACTIVITY_DIALOG_HEADER in WindowConstant: those hold
     * the title and header, while these hold the prompt and two short labels.
     */
    public static final String ACTIVITY_DIALOG_PROMPT = "Please provide a brief summary of your current activity.";
    public static final String ACTIVITY_DIALOG_SUBMIT = "Submit";
    public static final String ACTIVITY_DIALOG_CANCEL = "Cancel";

    /**
     * Private and empty, so no instance can be created from outside.
     */
    private MessageConstant() {
    }

}
