package com.calsano.team.tracker.utills;

import javafx.scene.control.TextInputControl;

import org.apache.commons.lang3.StringUtils;

/**
 * Checks of form fields.
 */
public final class ValidationUtil {

    private ValidationUtil() {
    }

    /**
     * Checks that a field is filled in.
     *
     * @param control a text field or text area
     * @return true when its text is not blank
     */
    public static boolean isValid(TextInputControl control) {
        return StringUtils.isNotBlank(control.getText());
    }
}
