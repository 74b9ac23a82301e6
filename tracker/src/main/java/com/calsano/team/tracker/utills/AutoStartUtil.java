/*
 * Turns starting on login on or off for the current user and reports whether it is on. Windows
 * uses the reg tool on one Run value; macOS and Linux write or delete one file under the home
 * folder, whose presence is the on state. The stored command is this process's own executable and
 * arguments, quoted for each format.
 */
package com.calsano.team.tracker.utills;

import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Starts the tracker when the user logs in: an XDG autostart entry on Linux, the HKCU Run value on
 * Windows, a LaunchAgent on macOS. Each starts the command line of this process.
 */
public final class AutoStartUtil {

    private static final Logger logger = LoggerUtil.getLogger(AutoStartUtil.class);
    /**
     * LaunchAgent label and base name of the entry file on both macOS and Linux.
     */
    private static final String APP_ID = "com.calsano.team.tracker";
    private static final String RUN_KEY = "HKCU\\Software\\Microsoft\\Windows\\CurrentVersion\\Run";
    private static final String RUN_VALUE = "TeamTracker";

    private AutoStartUtil() {
    }

    /**
     * Tells whether the tracker starts on login.
     *
     * @return true when the tracker starts on login
     */
    public static boolean isAutoStartEnabled() {
        if (isWindows()) {
            // A zero exit code of reg query is taken as the value being present.
            return run("reg", "query", RUN_KEY, "/v", RUN_VALUE);
        }
        return Files.exists(entryFile());
    }

    /**
     * Turns starting on login on or off.
     *
     * @param enabled whether the tracker should start on login
     * @return true when the setting was changed
     */
    public static boolean setAutoStartEnabled(boolean enabled) {
        List<String> command = currentCommand();
        if (isWindows()) {
            // /f replaces an existing value without a prompt, so enabling twice just rewrites the
            // command.
            return enabled
                    ? run("reg", "add", RUN_KEY, "/v", RUN_VALUE, "/t", "REG_SZ", "/d", windowsCommandLine(command), "/f")
                    : run("reg", "delete", RUN_KEY, "/v", RUN_VALUE, "/f");
        }
        try {
            Path file = entryFile();
            if (!enabled) {
                // Deleting a missing file is no error, so disabling when already off still returns
                // true.
                Files.deleteIfExists(file);
                return true;
            }
            Files.createDirectories(file.getParent());
            // Overwrites any earlier entry, so the stored command follows the current launch.
            Files.writeString(file, isMac() ? launchAgent(command) : desktopEntry(command));
            return true;
        } catch (IOException e) {
            logger.log(Level.WARNING, "Unable to change the start on login setting", e);
            return false;
        }
    }

    /**
     * Chosen by os.name only; both callers branch off Windows before reaching here.
     */
    private static Path entryFile() {
        Path home = Path.of(System.getProperty("user.home"));
        if (isMac()) {
            return home.resolve("Library/LaunchAgents").resolve(APP_ID + ".plist");
        }
        return home.resolve(".config/autostart").resolve(APP_ID + ".desktop");
    }

    private static List<String> currentCommand() {
        ProcessHandle.Info info = ProcessHandle.current().info();
        List<String> command = new ArrayList<>();
        // Falls back to java when the executable is unknown; absent arguments leave just the
        // executable.
        command.add(info.command().orElse("java"));
        info.arguments().ifPresent(arguments -> command.addAll(List.of(arguments)));
        return command;
    }

    private static String desktopEntry(List<String> command) {
        StringBuilder exec = new StringBuilder();
        for (String part : command) {
            // Backslashes are escaped first so the backslashes added for quote, dollar and
            // backtick aren't doubled; percent is doubled for Exec, so 50% becomes "50%%".
            exec.append(exec.length() == 0 ? "" : " ")
                    .append('"').append(part.replace("\\", "\\\\").replace("\"", "\\\"")
                            .replace("$", "\\$").replace("`", "\\`").replace("%", "%%"))
                    .append('"');
        }
        return "[Desktop Entry]\nType=Application\nName=Team Tracker\nExec=" + exec
                + "\nX-GNOME-Autostart-enabled=true\n";
    }

    private static String launchAgent(List<String> command) {
        StringBuilder arguments = new StringBuilder();
        for (String part : command) {
            // Escapes & before < so the added entities aren't escaped again.
            arguments.append("    <string>").append(part.replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</string>\n");
        }
        // RunAtLoad starts the program when the agent loads, which for a user LaunchAgent is at
        // login.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<dict>\n"
                + "  <key>Label</key>\n  <string>" + APP_ID + "</string>\n"
                + "  <key>ProgramArguments</key>\n  <array>\n" + arguments + "  </array>\n"
                + "  <key>RunAtLoad</key>\n  <true/>\n</dict>\n</plist>\n";
    }

    private static String windowsCommandLine(List<String> command) {
        StringBuilder line = new StringBuilder();
        for (String part : command) {
            // Each part is wrapped in quotes so a path with spaces stays one argument.
            line.append(line.length() == 0 ? "" : " ").append('"').append(part).append('"');
        }
        return line.toString();
    }

    /**
     * True only for exit code 0; output is merged and discarded so a full pipe can't stall
     * waitFor.
     */
    private static boolean run(String... command) {
        try {
            return new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor() == 0;
        } catch (IOException e) {
            logger.log(Level.WARNING, "Unable to run " + command[0], e);
            return false;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers still see the interruption.
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static boolean isMac() {
        // A missing os.name becomes empty, so it matches neither this nor isWindows.
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("mac");
    }

    private static boolean isWindows() {
        return System.getProperty("os.name", "").toLowerCase(Locale.ROOT).contains("win");
    }
}
