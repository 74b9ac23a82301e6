/*
 * Runs the desktop tray icon and its menu for a JavaFX window through the dorkbox SystemTray
 * library, with all state held in static fields so there is one tray per JVM. install stores the
 * stage and creates the tray once: on Linux on a separate thread, elsewhere on the calling thread.
 * Setters called by the app record visibility flags, the organization name and the tracking state;
 * if the tray exists they also schedule a debounced rebuild on a single daemon scheduler. syncMenu
 * then adds, removes and moves entries so the menu matches a fixed order.
 * configureNativeMenuStyling sets the GTK preference on SystemTray, so it belongs before install,
 * which calls SystemTray.get. Quitting runs the quit action, shuts the tray down, resets the
 * fields and exits JavaFX.
 */
package com.calsano.team.tracker.utills;

import com.calsano.team.tracker.constants.WindowConstant;
import com.calsano.team.tracker.utills.logging.LoggerUtil;

import dorkbox.systemTray.Checkbox;
import dorkbox.systemTray.Entry;
import dorkbox.systemTray.Menu;
import dorkbox.systemTray.MenuItem;
import dorkbox.systemTray.Separator;
import dorkbox.systemTray.SystemTray;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.stage.Stage;

import javax.imageio.ImageIO;
import javax.swing.UIManager;

/**
 * Static-only holder with a private constructor; callers use it through its static methods and
 * never create an instance.
 */
public final class SystemTrayUtil {

    private static final Logger logger = LoggerUtil.getLogger(SystemTrayUtil.class);
    private static final String TRAY_ICON_RESOURCE_PATH = "/images/team-icon-color.png";
    private static final String TRAY_ICON_RESOURCE_PATH_MAC = "/images/team-icon-white.png";
    private static final Color TRACKING_DOT_COLOR = new Color(46, 204, 113, 255);

    /**
     * Null until createTray succeeds, and again after a failed creation or removeTrayIcon; most
     * methods return early while it is null.
     */
    private static SystemTray systemTray;
    /**
     * Replaced on every install or updateStage call, even once the tray exists, so showWindow
     * always targets the latest stage.
     */
    private static Stage stage;
    private static BufferedImage trackingActiveIcon;
    private static boolean trackingActive;
    private static MenuItem openTrackerMenuItem;
    private static MenuItem stopTrackingMenuItem;
    private static MenuItem quitApplicationMenuItem;
    private static MenuItem organizationNameMenuItem;
    private static Separator organizationNameSeparator;
    private static Separator quitSeparator;
    private static Runnable stopTrackingAction;
    private static Runnable quitAction;
    private static Checkbox openOnLoginCheckbox;
    /**
     * Last non-blank trimmed name passed to setOrganizationName; kept so that createTray can build
     * the item when the name arrives before the tray.
     */
    private static String pendingOrganizationName;

    /**
     * These three flags decide which optional entries syncMenu includes; removeTrayIcon puts them
     * back to these defaults.
     */
    private static boolean openOnLoginVisible = true;
    private static boolean quitVisible = true;
    private static boolean stopTrackingVisible = false;

    /**
     * Set before tray creation starts and never cleared in this class, so install creates the tray
     * at most once.
     */
    private static volatile boolean trayInitStarted = false;

    private static final long MENU_REBUILD_DEBOUNCE_MS = 300L;
    /**
     * One thread runs every scheduled rebuild and health check in turn; it is a daemon so it does
     * not keep the JVM running.
     */
    private static final ScheduledExecutorService menuUpdateExecutor =
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "tray-menu-rebuild");
                t.setDaemon(true);
                return t;
            });
    /**
     * Read and replaced only while holding the class lock, in requestMenuRebuild and
     * removeTrayIcon.
     */
    private static ScheduledFuture<?> pendingMenuRebuild;

    private SystemTrayUtil() {
    }

    public static void configureNativeMenuStyling() {
        // On Linux an existing jdk.gtk.version property is kept and only defaults to 3; Windows
        // and macOS get the Swing system look and feel instead.
        if (isLinux()) {
            System.setProperty(
                    "jdk.gtk.version",
                    System.getProperty("jdk.gtk.version", "3")
            );
            SystemTray.PREFER_GTK3 = true;
        } else if (isWindows() || isMac()) {
            applyNativeSystemLookAndFeel();
        }
    }

    private static void applyNativeSystemLookAndFeel() {
        try {
            // A failure here is only logged; the tray still works with the default look and feel.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
            logger.log(
                    Level.WARNING,
                    "Unable to apply the native Look & Feel to the system tray menu",
                    e
            );
        }
    }

    public static void install(Stage primaryStage) {
        // The stage is stored before the early return so repeated calls still update the window
        // that showWindow brings up.
        stage = primaryStage;
        if (systemTray != null || trayInitStarted) {
            return;
        }

        // On Linux the tray is created off the calling thread
        if (isLinux()) {
            // The flag is set before the thread starts, so a second install during asynchronous
            // creation returns early.
            trayInitStarted = true;
            Thread initThread = new Thread(SystemTrayUtil::createTray, "tray-init");
            initThread.setDaemon(true);
            initThread.start();
        } else {
            trayInitStarted = true;
            createTray();
        }
    }

    public static void createTray() {
        if (systemTray != null) {
            return;
        }

        try {
            // Turning off implicit exit keeps JavaFX running when the last window closes, so the
            // app lives on in the tray; it is turned back on whenever no tray can be made.
            Platform.setImplicitExit(false);
            // SystemTray.get returns null when the desktop session has no tray support, handled
            // just below.
            systemTray = SystemTray.get("TeamTracker");
            if (systemTray == null) {
                logger.info("System tray is not supported on this desktop session.");
                Platform.setImplicitExit(true);
                return;
            }

            openTrackerMenuItem = new MenuItem(
                    "Open Tracker",
                    e -> showWindow()
            );

            createOpenOnLoginCheckbox();

            quitSeparator = new Separator();

            quitApplicationMenuItem = new MenuItem(
                    "Quit Application",
                    e -> closeApplication()
            );

            // A Stop Tracking option made visible before the tray existed is built here.
            if (stopTrackingVisible) {
                stopTrackingMenuItem = new MenuItem(
                        "Stop Tracking",
                        e -> stopTrackingFromTray()
                );
            }

            // Picks up an organization name set before the tray existed; blank names are skipped.
            if (pendingOrganizationName != null && !pendingOrganizationName.isBlank()) {
                organizationNameMenuItem = new MenuItem(
                        pendingOrganizationName,
                        e -> showWindow()
                );
                organizationNameSeparator = new Separator();
            }

            // The menu is empty at this point, so this first non-forced sync inserts every desired
            // entry in order.
            rebuildMenu();

            // A forced sync 700 ms later removes and re-adds every entry.
            menuUpdateExecutor.schedule(SystemTrayUtil::rebuildMenuForced, 700, TimeUnit.MILLISECONDS);

            // Uses the tracking state recorded by setTrackingActive before the tray existed.
            if (trackingActive) {
                systemTray.setImage(getTrackingActiveIcon());
            } else {
                setTrayIcon();
            }
            systemTray.setTooltip(WindowConstant.TRACKER_TITLE);

            // Re-check the menu a few times after start-up in case native peers were not created
            menuUpdateExecutor.schedule(SystemTrayUtil::verifyMenuHealthy, 2, TimeUnit.SECONDS);
            menuUpdateExecutor.schedule(SystemTrayUtil::verifyMenuHealthy, 6, TimeUnit.SECONDS);
            menuUpdateExecutor.schedule(SystemTrayUtil::verifyMenuHealthy, 12, TimeUnit.SECONDS);

        } catch (Exception e) {
            // Clearing the tray lets a direct createTray call try again; every other method treats
            // the tray as absent meanwhile.
            systemTray = null;
            Platform.setImplicitExit(true);
            logger.log(
                    Level.WARNING,
                    "Unable to initialize system tray icon",
                    e
            );
        }
    }

    public static void updateStage(Stage currentStage) {
        stage = currentStage;
    }

    /**
     * Returns early when the state is unchanged; the new state is stored even without a tray so
     * createTray can show the right icon later.
     */
    public static void setTrackingActive(boolean active) {
        if (trackingActive == active) {
            return;
        }

        trackingActive = active;

        if (systemTray == null) {
            return;
        }

        try {
            if (active) {
                systemTray.setImage(getTrackingActiveIcon());
            } else {
                setTrayIcon();
            }
        } catch (Exception e) {
            logger.log(
                    Level.WARNING,
                    "Unable to update system tray tracking indicator",
                    e
            );
        }
    }

    /**
     * The stored action is run later on the JavaFX thread by stopTrackingFromTray; a null action
     * makes the menu item do nothing.
     */
    public static void setStopTrackingAction(Runnable action) {
        stopTrackingAction = action;
    }

    /**
     * Run on the JavaFX thread by closeApplication before the tray is shut down; null is allowed.
     */
    public static void setQuitAction(Runnable action) {
        quitAction = action;
    }

    /**
     * Before the tray exists, only the flag is stored, and createTray builds the item from it.
     * Once created, the item is kept while hidden; the flag alone decides whether syncMenu
     * includes it.
     */
    public static void setStopTrackingOptionVisible(boolean visible) {
        stopTrackingVisible = visible;

        if (systemTray == null) {
            return;
        }

        try {
            if (visible && stopTrackingMenuItem == null) {
                stopTrackingMenuItem = new MenuItem(
                        "Stop Tracking",
                        e -> stopTrackingFromTray()
                );
            }
            requestMenuRebuild();
        } catch (Exception e) {
            logger.log(
                    Level.WARNING,
                    "Unable to update system tray stop tracking option",
                    e
            );
        }
    }

    private static void stopTrackingFromTray() {
        // Menu callbacks come from the tray library's thread, so the action is handed to the
        // JavaFX thread, and null is checked only when it runs.
        Platform.runLater(() -> {
            if (stopTrackingAction != null) {
                stopTrackingAction.run();
            }
        });
    }

    /**
     * Null or blank names are ignored, so once shown the name can be changed but not removed by
     * this method.
     */
    public static void setOrganizationName(String name) {
        String trimmedName = name == null ? null : name.trim();

        if (trimmedName == null || trimmedName.isBlank()) {
            return;
        }

        pendingOrganizationName = trimmedName;

        if (systemTray == null) {
            return;
        }

        try {
            if (organizationNameMenuItem == null) {
                organizationNameMenuItem = new MenuItem(
                        trimmedName,
                        e -> showWindow()
                );
                organizationNameSeparator = new Separator();
            } else {
                // The existing item keeps its place and only its text changes; a rebuild is still
                // requested.
                organizationNameMenuItem.setText(trimmedName);
            }
            requestMenuRebuild();
        } catch (Exception e) {
            logger.log(
                    Level.WARNING,
                    "Unable to set organization name in system tray",
                    e
            );
        }
    }

    /**
     * Without a tray or checkbox only the flag is stored, and the next sync reads it.
     */
    public static void setOpenOnLoginOptionVisible(boolean visible) {
        openOnLoginVisible = visible;
        if (systemTray != null && openOnLoginCheckbox != null) {
            requestMenuRebuild();
        }
    }

    /**
     * Same pattern as the login option: the flag is read at the next sync, which is only requested
     * once the quit item exists.
     */
    public static void setQuitOptionVisible(boolean visible) {
        quitVisible = visible;
        if (systemTray != null && quitApplicationMenuItem != null) {
            requestMenuRebuild();
        }
    }

    /**
     * Synchronized on the class, as are the forced and health-check variants, so two syncs never
     * run at once.
     */
    private static synchronized void rebuildMenu() {
        syncMenu(false);
    }

    /**
     * If any entry lacks its native peer the whole menu is removed and re-added; otherwise a
     * normal diff sync runs, which fixes any drift from the desired order.
     */
    private static synchronized void verifyMenuHealthy() {
        if (systemTray == null) {
            return;
        }

        try {
            Menu menu = systemTray.getMenu();
            boolean missingPeer = false;
            for (Entry entry : menu.getEntries()) {
                if (!entry.hasPeer()) {
                    missingPeer = true;
                    break;
                }
            }

            if (missingPeer) {
                logger.fine("Tray menu entry missing its native peer; forcing menu rebuild");
                syncMenu(true);
            } else {
                syncMenu(false);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Unable to verify system tray menu", e);
        }
    }

    private static synchronized void rebuildMenuForced() {
        syncMenu(true);
    }

    /**
     * The desired order is organization name, its separator, Open Tracker, Launch On Login, Stop
     * Tracking, quit separator, Quit Application; entries that are null or whose flag is off are
     * left out.
     */
    private static void syncMenu(boolean force) {
        if (systemTray == null) {
            return;
        }

        try {
            Menu menu = systemTray.getMenu();

            List<Entry> desired = new ArrayList<>();
            if (organizationNameMenuItem != null) {
                desired.add(organizationNameMenuItem);
            }
            if (organizationNameSeparator != null) {
                desired.add(organizationNameSeparator);
            }
            if (openTrackerMenuItem != null) {
                desired.add(openTrackerMenuItem);
            }
            if (openOnLoginVisible) {
                if (openOnLoginCheckbox != null) {
                    desired.add(openOnLoginCheckbox);
                }
            }
            if (stopTrackingVisible && stopTrackingMenuItem != null) {
                desired.add(stopTrackingMenuItem);
            }
            // The separator and the quit item share quitVisible, so they appear or vanish
            // together.
            if (quitVisible && quitSeparator != null) {
                desired.add(quitSeparator);
            }
            if (quitVisible && quitApplicationMenuItem != null) {
                desired.add(quitApplicationMenuItem);
            }

            // A forced sync skips the diff and re-adds every entry, so each one gets a fresh peer.
            if (force) {
                for (Entry e : menu.getEntries()) {
                    menu.remove(e);
                }
                for (Entry e : desired) {
                    menu.add(e);
                }
                return;
            }

            List<Entry> current = menu.getEntries();
            // List equality compares element by element in order, so an unchanged menu needs no
            // work.
            if (current.equals(desired)) {
                return;
            }

            // Extra entries are removed first so that in the loop below the indexes count only
            // desired entries.
            for (Entry e : current) {
                if (!desired.contains(e)) {
                    menu.remove(e);
                }
            }

            // Move or insert entries so the menu order matches the desired order
            for (int i = 0; i < desired.size(); i++) {
                Entry want = desired.get(i);
                List<Entry> now = menu.getEntries();
                // The identity check uses the freshly read list because each insert shifts later
                // positions.
                if (i < now.size() && now.get(i) == want) {
                    continue;
                }
                if (now.contains(want)) {
                    menu.remove(want);
                }
                menu.add(want, i);
            }

        } catch (Exception e) {
            logger.log(
                    Level.WARNING,
                    "Unable to rebuild system tray menu",
                    e
            );
        }
    }

    /**
     * Example: three setter calls within 300 ms each cancel the previous pending task, so only one
     * rebuild runs, 300 ms after the last call.
     */
    private static void requestMenuRebuild() {
        if (systemTray == null) {
            return;
        }
        // Debounce: a newer request replaces a pending one
        synchronized (SystemTrayUtil.class) {
            if (pendingMenuRebuild != null && !pendingMenuRebuild.isDone()) {
                // cancel(false) does not interrupt a rebuild that has already started; it only
                // stops one still waiting.
                pendingMenuRebuild.cancel(false);
            }
            pendingMenuRebuild = menuUpdateExecutor.schedule(
                    SystemTrayUtil::rebuildMenu,
                    MENU_REBUILD_DEBOUNCE_MS,
                    TimeUnit.MILLISECONDS
            );
        }
    }

    /**
     * When the checkbox is clicked, its new state is applied to auto-start; if that fails, the box
     * is flipped back so it shows the real setting.
     */
    private static void createOpenOnLoginCheckbox() {
        openOnLoginCheckbox = new Checkbox(
                "Launch On Login",
                e -> {
                    boolean enabled = openOnLoginCheckbox.getChecked();
                    boolean success = AutoStartUtil.setAutoStartEnabled(enabled);
                    if (!success) {
                        openOnLoginCheckbox.setChecked(!enabled);
                    }
                }
        );

        // The current auto-start state is read on its own thread so a slow check does not hold up
        // tray creation; until it finishes the box shows its default state.
        Thread statusThread = new Thread(() -> {
            try {
                boolean enabled = AutoStartUtil.isAutoStartEnabled();
                openOnLoginCheckbox.setChecked(enabled);
            } catch (Exception e) {
                logger.log(
                        Level.WARNING,
                        "Failed to load auto-start status for tray checkbox",
                        e
                );
            }
        }, "tray-autostart-check");

        statusThread.start();
    }

    /**
     * Built once and cached; a null result is not cached, so a missing base icon is retried on
     * each call.
     */
    private static BufferedImage getTrackingActiveIcon() {
        if (trackingActiveIcon == null) {
            trackingActiveIcon = createTrackingActiveIcon();
        }
        return trackingActiveIcon;
    }

    /**
     * Example: a 32 px icon off macOS gives dotSize max(8,16)=16, padding max(1,2)=2,
     * x=y=32-16-2=14, a dot at the bottom-right; a 22 px macOS icon gives dotSize 11, padding 1,
     * x=y=10.
     */
    private static BufferedImage createTrackingActiveIcon() {
        BufferedImage base = loadBaseIcon();
        if (base == null) {
            return null;
        }

        int width = base.getWidth();
        int height = base.getHeight();

        // A fresh ARGB image keeps the base icon's transparency and leaves the cached source
        // unchanged.
        BufferedImage icon = new BufferedImage(
                width,
                height,
                BufferedImage.TYPE_INT_ARGB
        );

        Graphics2D g = icon.createGraphics();
        try {
            g.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON
            );
            g.drawImage(base, 0, 0, null);

            int dotSize = isMac() ? Math.max(5, width / 2) : Math.max(8, width / 2);
            int padding = Math.max(1, width / 12);
            int x = width - dotSize - padding;
            int y = height - dotSize - padding;

            g.setColor(TRACKING_DOT_COLOR);
            g.fillOval(x, y, dotSize, dotSize);

            // Off macOS the dot gets a black outline of width max(1, width/28), which is 1.14 px
            // for a 32 px icon.
            if (!isMac()) {
                g.setColor(Color.BLACK);
                g.setStroke(new BasicStroke(Math.max(1f, width / 28f)));
                g.drawOval(x, y, dotSize, dotSize);
            }
        } finally {
            g.dispose();
        }

        return icon;
    }

    /**
     * macOS uses its own icon resource; every other OS uses the default one.
     */
    private static String getTrayIconResourcePath() {
        return isMac()
                ? TRAY_ICON_RESOURCE_PATH_MAC
                : TRAY_ICON_RESOURCE_PATH;
    }

    /**
     * Returns null when the resource is missing, cannot be read, or is in a format ImageIO.read
     * cannot decode.
     */
    private static BufferedImage loadBaseIcon() {
        try (InputStream inputStream =
                     SystemTrayUtil.class.getResourceAsStream(getTrayIconResourcePath())) {
            if (inputStream == null) {
                return null;
            }
            return ImageIO.read(inputStream);
        } catch (Exception e) {
            logger.log(
                    Level.WARNING,
                    "Unable to load base system tray icon",
                    e
            );
            return null;
        }
    }

    /**
     * Falls back to the app logo; if neither resource exists the tray image is left unchanged.
     * Callers reach this only after checking the tray is not null.
     */
    private static void setTrayIcon() {
        URL iconUrl = SystemTrayUtil.class.getResource(
                getTrayIconResourcePath()
        );

        if (iconUrl != null) {
            systemTray.setImage(iconUrl);
            return;
        }

        URL fallbackIconUrl = SystemTrayUtil.class.getResource(
                WindowConstant.APP_LOGO_PATH
        );

        if (fallbackIconUrl != null) {
            systemTray.setImage(fallbackIconUrl);
        }
    }

    /**
     * Returns true as soon as the work is queued on the JavaFX thread, not when the window
     * appears; false only when no stage has been set.
     */
    public static boolean showWindow() {
        if (stage == null) {
            return false;
        }

        Platform.runLater(() -> {
            if (stage.isIconified()) {
                stage.setIconified(false);
            }
            stage.show();
            stage.toFront();
            stage.requestFocus();
        });
        return true;
    }

    private static void closeApplication() {
        // Order matters: the quit action runs first, then the tray is shut down and reset, and
        // only then is implicit exit restored and JavaFX told to exit.
        Platform.runLater(() -> {
            if (quitAction != null) {
                quitAction.run();
            }
            removeTrayIcon();
            Platform.setImplicitExit(true);
            Platform.exit();
        });
    }

    /**
     * The pending rebuild is cancelled under the same lock that schedules it, so it cannot run
     * later against a tray that is gone.
     */
    private static void removeTrayIcon() {
        synchronized (SystemTrayUtil.class) {
            if (pendingMenuRebuild != null) {
                pendingMenuRebuild.cancel(false);
                pendingMenuRebuild = null;
            }
        }
        if (systemTray != null) {
            systemTray.shutdown();
            systemTray = null;
        }
        // Resets state and callbacks to their defaults; stage, pendingOrganizationName and
        // trayInitStarted are left as they are.
        trackingActiveIcon = null;
        trackingActive = false;
        openTrackerMenuItem = null;
        stopTrackingMenuItem = null;
        quitApplicationMenuItem = null;
        organizationNameMenuItem = null;
        organizationNameSeparator = null;
        quitSeparator = null;
        stopTrackingAction = null;
        quitAction = null;
        openOnLoginCheckbox = null;
        openOnLoginVisible = true;
        quitVisible = true;
        stopTrackingVisible = false;
    }

    /**
     * Does nothing off macOS; the Dock icon uses the app logo, and any failure, including a
     * missing Apple class, is only logged.
     */
    public static void setDockIcon() {
        if (!isMac()) {
            return;
        }

        try {
            URL iconUrl = SystemTrayUtil.class.getResource(
                    WindowConstant.APP_LOGO_PATH
            );
            if (iconUrl == null) {
                logger.warning("App icon resource not found; Dock icon will remain default.");
                return;
            }
            Image image = ImageIO.read(iconUrl);
            if (image == null) {
                return;
            }
            // Accessed via reflection since the Apple API is only present on macOS
            Class<?> appClass = Class.forName("com.apple.eawt.Application");
            Object app = appClass.getMethod("getApplication").invoke(null);
            appClass.getMethod("setDockIconImage", Image.class)
                    .invoke(app, image);
        } catch (Exception e) {
            logger.log(Level.WARNING, "Unable to set macOS Dock icon", e);
        }
    }

    /**
     * These checks test whether the lowercased os.name contains a fixed substring; an absent
     * property becomes an empty string and matches none of them.
     */
    private static boolean isMac() {
        return System.getProperty("os.name", "")
                .toLowerCase(Locale.ROOT)
                .contains("mac");
    }

    private static boolean isLinux() {
        return System.getProperty("os.name", "")
                .toLowerCase(Locale.ROOT)
                .contains("linux");
    }

    private static boolean isWindows() {
        return System.getProperty("os.name", "")
                .toLowerCase(Locale.ROOT)
                .contains("win");
    }
}
