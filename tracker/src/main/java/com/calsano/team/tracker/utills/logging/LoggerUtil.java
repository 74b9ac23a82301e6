package com.calsano.team.tracker.utills.logging;

import com.calsano.team.tracker.config.AppConfig;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * java.util.logging for the program: the console, and a log file in the app folder.
 */
public final class LoggerUtil {

    private static final String ROOT_LOGGER_NAME = "com.calsano.team.tracker";
    private static final String LOG_FILE_NAME = "tracker.log";
    private static FileHandler fileHandler;

    private LoggerUtil() {
    }

    /**
     * Returns the logger of a class.
     *
     * @param clazz the class that logs
     * @return its logger, which also writes into the log file
     */
    public static synchronized Logger getLogger(Class<?> clazz) {
        if (fileHandler == null) {
            openLogFile();
        }
        return Logger.getLogger(clazz.getName());
    }

    /**
     * Reopens the log file when it is gone, for example after the app folder was removed and
     * recreated.
     */
    public static synchronized void ensureLogFile() {
        if (fileHandler == null || Files.notExists(logFile())) {
            openLogFile();
        }
    }

    private static Path logFile() {
        return Path.of(System.getProperty("user.home")).resolve(AppConfig.APP_TEMP_FOLDER_NAME)
                .resolve(LOG_FILE_NAME);
    }

    private static void openLogFile() {
        Logger rootLogger = Logger.getLogger(ROOT_LOGGER_NAME);
        if (fileHandler != null) {
            rootLogger.removeHandler(fileHandler);
            fileHandler.close();
            fileHandler = null;
        }
        try {
            Files.createDirectories(logFile().getParent());
            fileHandler = new FileHandler(logFile().toString(), true);
            fileHandler.setFormatter(new SimpleFormatter());
            rootLogger.addHandler(fileHandler);
        } catch (IOException e) {
            rootLogger.log(Level.WARNING, "Unable to open the log file", e);
        }
    }
}
