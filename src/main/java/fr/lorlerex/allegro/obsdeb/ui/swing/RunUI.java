/*
 * Starts the desktop application and provides the routine that shuts it down. main installs the
 * exception handler and the Nimbus look and feel, loads the configuration, and creates and
 * initialises the UI context. In full launch mode it may then run application, data and plugin
 * updates, each of which can request a reload. Without a reload it runs the configuration actions
 * and then either exits in silent mode or calls startUI, which opens the context, styles tables,
 * builds the main window and runs the start action. closeUI reverses this: handler cleanup,
 * session save, context close, then an optional exit.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.StartAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.UpdateApplicationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.UpdateDataAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.UpdatePluginsAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebExceptionHandler;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.BorderUIResource;

import jaxx.runtime.SwingUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.util.JVM;
import org.jdesktop.swingx.util.PaintUtils;
import org.nuiton.i18n.I18n;

/**
 * Main entry point to run obsdeb ui application.
 *
 */
public class RunUI {

    private static final Log log = LogFactory.getLog(RunUI.class);

    /**
     * Exit statuses; closeUI hands any non-null code straight to System.exit.
     */
    public static final int DELETE_DB_EXIT_CODE = 89;
    public static final int UPDATE_EXIT_CODE = 88;
    public static final int NORMAL_EXIT_CODE = 0;

    public static void main(String... args) {

        if (log.isInfoEnabled()) {
            log.info("Initializing...");
        }

        // init default exception handler
        Thread.setDefaultUncaughtExceptionHandler(new ObsdebExceptionHandler());

        try {
            // A failure here is only logged, so startup goes on with whatever look and feel is
            // already in place. It runs before any window is built, so later components pick it
            // up.
            SwingUtil.initNimbusLoookAndFeel();
        } catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            if (log.isWarnEnabled()) {
                log.warn("Failed to init nimbus look and feel", e);
            }
        }

        ObsdebConfiguration config = new ObsdebConfiguration("obsdeb.config", args);

        // Published as the shared instance before the context is built and initialised.
        ObsdebConfiguration.setInstance(config);

        ObsdebUIContext context = ObsdebUIContext.newContext(config);

        context.init();

        if (log.isInfoEnabled()) {
            log.info(String.format("Starting %s - v %s with arguments: %s", I18n.t("obsdeb.applicationName"), config.getVersion(), Arrays.toString(args)));
        }

        boolean reload = false;

        // Check update
        if (config.isFullLaunchMode() && config.isUpdateCheckAtStartUp()) {

            if (log.isInfoEnabled()) {
                log.info("Full launch mode, try to update.");
            }

            // A final copy so the anonymous handlers below can return it. Each handler exists only
            // to give the factory this context, because no main window has been built yet.
            final ObsdebUIContext ctxt = context;

            if (ctxt.checkUpdateReachable(config.getUpdateApplicationUrl(), true)) {

                UpdateApplicationAction updateAction = ctxt.getActionFactory().createLogicAction(new MainUIHandler() {
                    @Override
                    public ObsdebUIContext getContext() {
                        return ctxt;
                    }
                }, UpdateApplicationAction.class);

                // Each update runs to completion before the next reachability check. reload is
                // OR-ed, so any one of the three updates asking for it is enough.
                ctxt.getActionEngine().runActionAndWait(updateAction);
                reload = updateAction.isReload();
            }

            // update data
            if (ctxt.checkUpdateReachable(config.getUpdateDataUrl(), true)) {

                UpdateDataAction updateAction = ctxt.getActionFactory().createLogicAction(new MainUIHandler() {
                    @Override
                    public ObsdebUIContext getContext() {
                        return ctxt;
                    }
                }, UpdateDataAction.class);

                ctxt.getActionEngine().runActionAndWait(updateAction);
                reload |= updateAction.isReload();

            }

            // update plugins
            if (ctxt.checkUpdateReachable(config.getUpdatePluginsUrl(), true)) {

                UpdatePluginsAction updateAction = ctxt.getActionFactory().createLogicAction(new MainUIHandler() {
                    @Override
                    public ObsdebUIContext getContext() {
                        return ctxt;
                    }
                }, UpdatePluginsAction.class);

                ctxt.getActionEngine().runActionAndWait(updateAction);
                reload |= updateAction.isReload();
            }

        }

        if (config.isSilentLaunchMode() && log.isInfoEnabled()) {
            log.info("Silent launch mode: no graphic UI, no persistence");
        }
        // When a reload was requested, main ends here without running the configuration actions or
        // showing the UI.
        if (!reload) {
            try {
                // Any reflection failure from the configuration actions stops the process with
                // status 1.
                config.getApplicationConfig().doAllAction();

            } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException | InstantiationException e) {
                log.error(e.getLocalizedMessage(), e);
                System.exit(1);
                return;
            }
            if (config.isSilentLaunchMode()) {
                if (log.isInfoEnabled()) {
                    log.info(String.format("Stopping %s silently", I18n.t("obsdeb.applicationName")));
                }
                System.exit(NORMAL_EXIT_CODE);
            } else {
                if (log.isInfoEnabled()) {
                    log.info("Will start graphic UI ...");
                }

                startUI(context, true);
            }
        }
    }

    /**
     * With openContext false the context must already be open, since nothing else here opens it.
     * The UIManager settings come before MainUI is built so that its tables use them.
     */
    public static void startUI(ObsdebUIContext context, boolean openContext) {

        if (openContext) {
            context.open();
        }
        final ObsdebUIContext ctxt = context;

        // force alternate row color
        UIManager.getLookAndFeelDefaults().put("Table.alternateRowColor", ctxt.getConfig().getColorAlternateRow());
        // selected row background on table
        UIManager.put("Table[Disabled+Selected].textBackground", ctxt.getConfig().getColorSelectedRow());
        UIManager.put("Table[Enabled+Selected].textBackground", ctxt.getConfig().getColorSelectedRow());
        // Cell border
        UIManager.put("Table.focusCellHighlightBorder", new BorderUIResource.LineBorderUIResource(Color.BLACK));

        // selection background and selected text color
        UIManager.put("nimbusSelectionBackground", ctxt.getConfig().getColorSelectedRow());
        // Text on selected rows gets a foreground derived from the selected-row colour, so it
        // stays readable against it.
        UIManager.put("nimbusSelectedText", PaintUtils.computeForeground(ctxt.getConfig().getColorSelectedRow()));

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // This is only a warning. For example, a 1366x700 screen triggers it because the height is
        // below 720, but startup continues.
        if (screenSize.getWidth() < 1024 || screenSize.getHeight() < 720) {
            ctxt.getErrorHelper().showWarningDialog(I18n.t("obsdeb.screen.resolution.warning"));
        }

        // Simulate JVM 1.7 in SwingLabs components to avoid flickering
        JVM jvm = JVM.current();
        Class jvmClass = jvm.getClass();
        try {
            // Reflection overwrites the private jdkVersion field of the SwingX JVM object with
            // 1700. If the field is missing or inaccessible, only a warning is logged.
            Field jdkVersionField = jvmClass.getDeclaredField("jdkVersion");
            jdkVersionField.setAccessible(true);
            jdkVersionField.setInt(jvm, 1700);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            log.warn("Unable to simulate JVM 1.7 in SwingLabs components. Flickering will happen !");
        }

        MainUI mainUI = new MainUI(context);
        // The main handler receives context messages, and the window is registered with the
        // session before it is shown.
        context.addMessageNotifier(mainUI.getHandler());

        // add as main ui
        context.getObsdebSession().add(mainUI, true);

        // display ui, unless a later reload (two configuration callbacks) already replaced and
        // disposed it: shown later, a disposed frame would come back beside the new one
        SwingUtilities.invokeLater(() -> {
            if (ctxt.getMainUI() == mainUI) {
                mainUI.setVisible(true);
            }
        });

        // start action
        StartAction uiAction = context.getActionFactory().createLogicAction(mainUI.getHandler(), StartAction.class);
        // Unlike the update actions in main, the start action is not awaited, so startUI returns
        // while it runs.
        context.getActionEngine().runAction(uiAction);
    }

    public static void closeUI(MainUIHandler handler, Integer exitCode) {

        // Order matters: handler cleanup, then session save, then context close. A failed save is
        // only logged, so the context still closes.
        handler.onCloseUI();

        try {
            handler.getContext().getObsdebSession().save();
        } catch (IOException ex) {
            log.error(ex.getLocalizedMessage());
        }
        handler.getContext().close();

        // With a null code the JVM is not exited here.
        if (exitCode != null) {
            System.exit(exitCode);
        }
    }
}
