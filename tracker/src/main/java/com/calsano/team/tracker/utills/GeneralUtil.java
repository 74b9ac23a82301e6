package com.calsano.team.tracker.utills;

import com.calsano.team.tracker.config.AppConfig;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import java.awt.Desktop;
import java.net.URI;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * Alerts and the upgrade link.
 */
public final class GeneralUtil {

    private static final Logger logger = LoggerUtil.getLogger(GeneralUtil.class);

    private GeneralUtil() {
    }

    /**
     * Creates an alert with the buttons of its type.
     *
     * @param type    kind of alert
     * @param owner   window it belongs to, or null
     * @param title   window title
     * @param header  header text, or null
     * @param content message
     * @return the alert, not yet shown
     */
    public static Alert createAlert(Alert.AlertType type, Window owner, String title, String header,
            String content) {
        Alert alert = new Alert(type);
        if (owner != null) {
            alert.initOwner(owner);
        }
        alert.setTitle(title);
        alert.setHeaderText(header);
        alert.setContentText(content);
        return alert;
    }

    /**
     * Creates the alert of a forced update.
     *
     * @param type    kind of alert
     * @param owner   window it belongs to, or null
     * @param title   window title
     * @param header  header text
     * @param content message
     * @param buttons the only buttons the alert has
     * @return the alert, not yet shown
     */
    public static Alert createForceUpgradeAlert(Alert.AlertType type, Window owner, String title, String header,
            String content, ButtonType... buttons) {
        Alert alert = createAlert(type, owner, title, header, content);
        alert.getButtonTypes().setAll(buttons);
        return alert;
    }

    /**
     * Opens the download page in the browser.
     */
    public static void upgradeNow() {
        logger.log(Level.INFO, "Opening the download page {0}", AppConfig.DOWNLOAD_PAGE_URL);
        try {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                Desktop.getDesktop().browse(URI.create(AppConfig.DOWNLOAD_PAGE_URL));
            } else {
                String os = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);
                String opener = os.contains("mac") ? "open" : "xdg-open";
                new ProcessBuilder(opener, AppConfig.DOWNLOAD_PAGE_URL).start();
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Unable to open the download page", e);
        }
    }
}
