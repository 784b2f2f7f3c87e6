/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application.swing.action;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.jaxx.application.swing.AbstractApplicationUIHandler;
import org.nuiton.jaxx.application.swing.ApplicationUI;
import org.nuiton.jaxx.application.swing.ApplicationUIContext;
import org.nuiton.jaxx.application.type.ApplicationProgressionModel;

/**
 * A logic action of a screen. Its life cycle, driven by {@link ApplicationActionEngine}:
 * {@link #prepareAction()} (false stops the action), {@link #doAction()}, then
 * {@link #postSuccessAction()} or {@link #postFailedAction(Throwable)}, and always
 * {@link #releaseAction()}.
 *
 * @param <M>  the model type
 * @param <UI> the UI type
 * @param <H>  the handler type
 */
public abstract class AbstractApplicationAction<M, UI extends ApplicationUI<M, ?>, H extends AbstractApplicationUIHandler<M, UI>> {

    private static final Log log = LogFactory.getLog(AbstractApplicationAction.class);

    protected final H handler;

    /** Hide the main window's body while the action runs. */
    protected final boolean hideBody;

    protected String actionName;

    protected String actionDescription;

    protected Icon actionIcon;

    protected int actionMnemonic;

    protected ApplicationProgressionModel progressionModel;

    protected AbstractApplicationAction(H handler, boolean hideBody) {
        this.handler = handler;
        this.hideBody = hideBody;
    }

    public H getHandler() {
        return handler;
    }

    public M getModel() {
        return handler.getModel();
    }

    public UI getUI() {
        return handler.getUI();
    }

    public ApplicationUIContext getContext() {
        return handler.getContext();
    }

    public ApplicationActionEngine getActionEngine() {
        return getContext().getActionEngine();
    }

    public ApplicationActionFactory getActionFactory() {
        return getContext().getActionFactory();
    }

    public boolean isHideBody() {
        return hideBody;
    }

    // ------------------------------------------------------------------ life cycle

    /** Checks (on the event thread) whether the action may run; false stops it. */
    public boolean prepareAction() throws Exception {
        return true;
    }

    /** The work of the action (outside the event thread when run by the engine). */
    public abstract void doAction() throws Exception;

    /** Called (on the event thread) after a successful {@link #doAction()}. */
    public void postSuccessAction() {
    }

    /**
     * Called (on the event thread) when the action failed; shows the error through the context.
     * A null error shows nothing.
     */
    public void postFailedAction(Throwable error) {
        if (error == null) {
            return;
        }
        Throwable cause = error;
        while (cause instanceof ApplicationActionException && cause.getCause() != null) {
            cause = cause.getCause();
        }
        String message = cause.getLocalizedMessage() != null ? cause.getLocalizedMessage() : getActionDescription();
        ApplicationUIContext context = getContext();
        if (context != null) {
            context.showError(message, cause);
        } else {
            log.error(message, cause);
        }
    }

    /** Called at the end of every run, whatever happened, to reset the action's state. */
    protected void releaseAction() {
    }

    // ------------------------------------------------------------------ description

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public String getActionDescription() {
        return actionDescription;
    }

    public void setActionDescription(String actionDescription) {
        this.actionDescription = actionDescription;
    }

    public Icon getActionIcon() {
        return actionIcon;
    }

    public void setActionIcon(Icon actionIcon) {
        this.actionIcon = actionIcon;
    }

    public int getActionMnemonic() {
        return actionMnemonic;
    }

    public void setActionMnemonic(int actionMnemonic) {
        this.actionMnemonic = actionMnemonic;
    }

    public ApplicationProgressionModel getProgressionModel() {
        return progressionModel;
    }

    public void setProgressionModel(ApplicationProgressionModel progressionModel) {
        this.progressionModel = progressionModel;
    }

    /** Shows a short information message (status bar). */
    public void sendMessage(String message) {
        getContext().showInformationMessage(message);
    }

    // ------------------------------------------------------------------ dialogs

    public void displayWarningMessage(String title, String message) {
        showMessage(title, message, JOptionPane.WARNING_MESSAGE);
    }

    public void displayInfoMessage(String title, String message) {
        showMessage(title, message, JOptionPane.INFORMATION_MESSAGE);
    }

    /** Asks to confirm a deletion; true when the user accepts. */
    public boolean askBeforeDelete(String title, String message) {
        return ask(title, message);
    }

    /** Asks to confirm a reset; true when the user accepts. */
    public boolean askBeforeReset(String title, String message) {
        return ask(title, message);
    }

    /**
     * Asks for a file to open.
     *
     * @param title       dialog title (null for the default one)
     * @param buttonLabel approve button label (null for the default one)
     * @param regex       pattern the file names must match
     * @param description description of the file filter
     * @return the chosen file, or null when cancelled
     */
    public File chooseFile(String title, String buttonLabel, String regex, String description) {
        return ApplicationActionEngine.callOnEdt(() -> {
            JFileChooser chooser = newFileChooser(null, title, regex, description);
            int answer = chooser.showDialog(getDialogParent(), buttonLabel);
            return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
        });
    }

    /** Asks for a file to save to, in the default directory; see {@link #saveFile(File, String, String, String, String, String, String)}. */
    public File saveFile(String name, String extension, String title, String buttonLabel, String regex, String description) {
        return saveFile(null, name, extension, title, buttonLabel, regex, description);
    }

    /**
     * Asks for a file to save to.
     *
     * @param directory   starting directory (null for the default one)
     * @param name        proposed file name, without extension
     * @param extension   extension added to the chosen name when missing
     * @param title       dialog title (null for the default one)
     * @param buttonLabel approve button label (null for the default one)
     * @param regex       pattern the file names must match
     * @param description description of the file filter
     * @return the chosen file, or null when cancelled
     */
    public File saveFile(File directory, String name, String extension, String title, String buttonLabel, String regex, String description) {
        return ApplicationActionEngine.callOnEdt(() -> {
            JFileChooser chooser = newFileChooser(directory, title, regex, description);
            String suffix = "." + extension;
            File proposed = new File(name + suffix);
            chooser.setSelectedFile(directory == null ? proposed : new File(directory, proposed.getName()));
            int answer = buttonLabel == null ? chooser.showSaveDialog(getDialogParent())
                    : chooser.showDialog(getDialogParent(), buttonLabel);
            if (answer != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null) {
                return null;
            }
            File file = chooser.getSelectedFile();
            if (!file.getName().endsWith(suffix)) {
                file = new File(file.getParentFile(), file.getName() + suffix);
            }
            return file;
        });
    }

    private JFileChooser newFileChooser(File directory, String title, String regex, String description) {
        JFileChooser chooser = new JFileChooser(directory);
        if (title != null) {
            chooser.setDialogTitle(title);
        }
        if (regex != null) {
            Pattern pattern = Pattern.compile(regex);
            FileFilter filter = new FileFilter() {
                @Override
                public boolean accept(File f) {
                    return f.isDirectory() || pattern.matcher(f.getName()).matches();
                }

                @Override
                public String getDescription() {
                    return description;
                }
            };
            chooser.setFileFilter(filter);
        }
        return chooser;
    }

    private void showMessage(String title, String message, int type) {
        ApplicationActionEngine.callOnEdt(() -> {
            JOptionPane.showMessageDialog(getDialogParent(), message, title, type);
            return null;
        });
    }

    private boolean ask(String title, String message) {
        return ApplicationActionEngine.callOnEdt(() -> JOptionPane.showConfirmDialog(getDialogParent(), message, title,
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.YES_OPTION);
    }

    private JFrame getDialogParent() {
        ApplicationUIContext context = getContext();
        return context == null ? null : context.getMainUI();
    }
}
