/*
 * Turns the Launch On Login setting on and off and checks the autostart desktop entry in the
 * temporary home folder. Enabling must write the entry with a quoted Exec line, and disabling must
 * delete the file.
 */
package com.calsano.team.tracker.utills;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calsano.team.tracker.TrackerTestSupport;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * The tray's Launch On Login entry.
 */
class AutoStartUtilTest extends TrackerTestSupport {

    @Test
    void launchOnLoginWritesAndRemovesTheAutostartEntry() throws Exception {
        // The path resolves under the temporary home, because user.home was redirected in the
        // shared set-up.
        Path entry = HOME.resolve(".config/autostart/com.calsano.team.tracker.desktop");

        assertTrue(AutoStartUtil.setAutoStartEnabled(true));
        assertTrue(AutoStartUtil.isAutoStartEnabled());
        assertTrue(Files.readString(entry).contains("Exec=\""));

        assertTrue(AutoStartUtil.setAutoStartEnabled(false));
        assertFalse(AutoStartUtil.isAutoStartEnabled());
        assertFalse(Files.exists(entry));
    }
}
