package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchro;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractMainUIObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BoxView;
import javax.swing.text.ComponentView;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.IconView;
import javax.swing.text.LabelView;
import javax.swing.text.ParagraphView;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Handler of {@link SynchroUI}: shows its cards (report, date choice, start and apply
 * confirmations, progression) in a popup window over the main window, and follows the progression
 * of the synchronization model (the context's {@link SynchroUIContext}).
 * <p>
 * Every method may be called from any thread: the Swing work is done on the event thread.
 */
public class SynchroUIHandler extends AbstractObsdebUIHandler<SynchroUIContext, SynchroUI> {

    private static final Log log = LogFactory.getLog(SynchroUIHandler.class);

    public static final String REPORT_CARD = "reportCard";

    public static final String DATE_CHOICE_CARD = "dateChoiceCard";

    public static final String VALID_START_CARD = "validStartCard";

    public static final String VALID_APPLY_CARD = "validApplyCard";

    public static final String PROGRESS_CARD = "progressCard";

    private static final int POPUP_MAX_WIDTH = 600;

    /** The popup window holding the UI, made on first show. */
    private JDialog popup;

    /** Mirrors the progression model on the progress card. */
    private final PropertyChangeListener progressionListener = evt -> onEdt(() -> {
        switch (String.valueOf(evt.getPropertyName())) {
            case "message":
                ui.getStatusLabel().setText(evt.getNewValue() == null ? "" : (String) evt.getNewValue());
                break;
            case "total":
                ui.getProgressBar().setMaximum((Integer) evt.getNewValue());
                break;
            case "current":
                ui.getProgressBar().setValue((Integer) evt.getNewValue());
                break;
            case "indeterminate":
                ui.getProgressBar().setIndeterminate((Boolean) evt.getNewValue());
                break;
            default:
                break;
        }
    });

    /** The popup title follows the direction; the stop button is enabled while a run goes on. */
    private final PropertyChangeListener modelListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (SynchroUIContext.PROPERTY_DIRECTION.equals(evt.getPropertyName())) {
                updatePopupTitle();
            } else if (SynchroUIContext.PROPERTY_STATUS.equals(evt.getPropertyName())) {
                onEdt(() -> ui.getStopButton().setEnabled(getModel().isRunningStatus()));
            }
        }
    };

    @Override
    public void beforeInit(SynchroUI ui) {
        super.beforeInit(ui);
        // the model of the UI is the context's synchronization state
        SynchroUIContext model = getContext().getSynchroContext();
        ui.setContextValue(model);
        model.getProgressionModel().addPropertyChangeListener(progressionListener);
        model.addPropertyChangeListener(modelListener);
    }

    @Override
    public void afterInit(SynchroUI ui) {
        initUI(ui);
        ui.getStatusSideLabel().setText(I18n.t("obsdeb.synchro.status.label"));
        ui.getStopButton().setEnabled(getModel().isRunningStatus());
        setReportText(I18n.t("obsdeb.synchro.report.idle"));
        ui.getSynchroPanelLayout().setSelected(REPORT_CARD);
    }

    /**
     * Buttons whose action belongs to the main window (the apply button) are wired only once the
     * main window exists: such an action is built with the main window's handler.
     */
    @Override
    protected void initAction(AbstractButton button, Class<?> actionType) {
        if (AbstractMainUIObsdebAction.class.isAssignableFrom(actionType) && getContext().getMainUI() == null) {
            if (log.isWarnEnabled()) {
                log.warn("No main window yet: " + button.getName() + " is not wired to " + actionType.getSimpleName());
            }
            return;
        }
        super.initAction(button, actionType);
    }

    @Override
    protected JComponent getComponentToFocus() {
        return null;
    }

    @Override
    public SwingValidator<SynchroUIContext> getValidator() {
        return null;
    }

    @Override
    public void onCloseUI() {
        hidePopup();
    }

    // ------------------------------------------------------------------ cards

    public void showReportCard() {
        showCard(REPORT_CARD);
    }

    public void showDateChoiceCard() {
        showCard(DATE_CHOICE_CARD);
    }

    public void showValidStartCard() {
        showCard(VALID_START_CARD);
    }

    public void showValidApplyCard() {
        showCard(VALID_APPLY_CARD);
    }

    public void showProgressCard() {
        showCard(PROGRESS_CARD);
    }

    /** Shows the card asking to start the import, in the popup. */
    public void showValidStartPopup() {
        showValidStartCard();
        showPopup();
    }

    /** Shows the card asking to apply the downloaded import, in the popup. */
    public void showValidApplyPopup() {
        showValidApplyCard();
        showPopup();
    }

    /** Shows the text on the report card, in the popup. */
    public void report(String report) {
        report(report, true);
    }

    /**
     * Shows the text on the report card.
     *
     * @param report    the text
     * @param showPopup also show the popup (else the report waits for the popup to be opened)
     */
    public void report(String report, boolean showPopup) {
        if (log.isInfoEnabled()) {
            log.info("Synchronization report: " + report);
        }
        onEdt(() -> {
            setReportText(report);
            showCard(REPORT_CARD);
        });
        if (showPopup) {
            showPopup();
        }
    }

    /** Clears the period of data to import. */
    public void clearDataDates() {
        getModel().setImportDataStartDate(null);
        getModel().setImportDataEndDate(null);
    }

    /**
     * Gives up the current run (cancel buttons, closing the report): hides the popup and resets the
     * context of the direction (a downloaded import not applied is deleted).
     */
    public void cancelSynchro() {
        hidePopup();
        SynchroUIContext model = getModel();
        if (model.isRunningStatus()) {
            // a running job is stopped by the stop button only
            return;
        }
        if (model.getDirection() == SynchroDirection.IMPORT) {
            if (model.getWorkingDirectory() != null) {
                FileUtils.deleteQuietly(model.getWorkingDirectory());
            }
            model.resetImportContext();
            model.saveImportContext();
        } else if (model.getDirection() == SynchroDirection.EXPORT) {
            model.resetExportContext();
            model.saveExportContext();
        }
        setReportText(I18n.t("obsdeb.synchro.report.idle"));
    }

    /** An editor kit whose text wraps at the pane's width, long words included. */
    public EditorKit getNewWrapEditorKit() {
        return new WrapEditorKit();
    }

    // ------------------------------------------------------------------ popup

    /** Shows the popup over the main window (later, on the event thread). */
    public void showPopup() {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            JDialog dialog = getPopup();
            if (!dialog.isVisible()) {
                packPopup(dialog);
                placePopup(dialog);
                dialog.setVisible(true);
            } else {
                dialog.toFront();
            }
        });
    }

    /** Hides the popup. */
    public void hidePopup() {
        onEdt(() -> {
            if (popup != null) {
                popup.setVisible(false);
            }
        });
    }

    private JDialog getPopup() {
        if (popup == null) {
            MainUI mainUI = getContext().getMainUI();
            popup = new JDialog(mainUI);
            popup.setModal(false);
            popup.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
            popup.getContentPane().add(ui);
            popup.setMinimumSize(new Dimension(450, 160));
            String closeKey = "closeSynchroPopup";
            popup.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                    .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), closeKey);
            popup.getRootPane().getActionMap().put(closeKey, new AbstractAction() {
                private static final long serialVersionUID = 1L;

                @Override
                public void actionPerformed(ActionEvent e) {
                    hidePopup();
                }
            });
            updatePopupTitle();
        }
        return popup;
    }

    /** Packs the popup, at most {@value #POPUP_MAX_WIDTH} pixels wide: a long report wraps. */
    private void packPopup(JDialog dialog) {
        dialog.pack();
        if (dialog.getWidth() > POPUP_MAX_WIDTH) {
            JTextPane pane = ui.getReportTextPane();
            int oneLine = pane.getPreferredSize().height;
            pane.setSize(POPUP_MAX_WIDTH - 40, Short.MAX_VALUE);
            dialog.setSize(POPUP_MAX_WIDTH, dialog.getHeight() + Math.max(0, pane.getPreferredSize().height - oneLine));
        }
    }

    /** Bottom right corner of the main window (or the screen centre without one). */
    private void placePopup(JDialog dialog) {
        MainUI mainUI = getContext().getMainUI();
        if (mainUI == null || !mainUI.isShowing()) {
            dialog.setLocationRelativeTo(null);
            return;
        }
        Rectangle bounds = mainUI.getBounds();
        Point location = new Point(bounds.x + bounds.width - dialog.getWidth() - 20,
                bounds.y + bounds.height - dialog.getHeight() - 40);
        dialog.setLocation(Math.max(bounds.x, location.x), Math.max(bounds.y, location.y));
    }

    private void updatePopupTitle() {
        onEdt(() -> {
            if (popup != null) {
                SynchroDirection direction = getModel().getDirection();
                popup.setTitle(direction == null ? I18n.t("obsdeb.synchro.title") : direction.getLabel());
            }
        });
    }

    private void showCard(String card) {
        onEdt(() -> {
            if (!card.equals(ui.getSynchroPanelLayout().getSelected())) {
                ui.getSynchroPanelLayout().setSelected(card);
                if (popup != null && popup.isVisible()) {
                    packPopup(popup);
                    placePopup(popup);
                }
            }
        });
    }

    private void setReportText(String text) {
        ui.getReportTextPane().setText(text == null ? "" : text);
        ui.getReportTextPane().setCaretPosition(0);
    }

    /** Runs on the event thread: now when already on it, else later. */
    private static void onEdt(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /** A styled editor kit whose paragraphs wrap anywhere, so no horizontal scroll bar appears. */
    private static class WrapEditorKit extends StyledEditorKit {

        private static final long serialVersionUID = 1L;

        private final ViewFactory factory = new WrapViewFactory();

        @Override
        public ViewFactory getViewFactory() {
            return factory;
        }
    }

    private static class WrapViewFactory implements ViewFactory {

        @Override
        public View create(Element element) {
            String kind = element.getName();
            if (kind != null) {
                switch (kind) {
                    case AbstractDocument.ContentElementName:
                        return new WrapLabelView(element);
                    case AbstractDocument.ParagraphElementName:
                        return new ParagraphView(element);
                    case AbstractDocument.SectionElementName:
                        return new BoxView(element, View.Y_AXIS);
                    case StyleConstants.ComponentElementName:
                        return new ComponentView(element);
                    case StyleConstants.IconElementName:
                        return new IconView(element);
                    default:
                        break;
                }
            }
            return new LabelView(element);
        }
    }

    /** A label view that may be broken at any width. */
    private static class WrapLabelView extends LabelView {

        WrapLabelView(Element element) {
            super(element);
        }

        @Override
        public float getMinimumSpan(int axis) {
            return axis == View.X_AXIS ? 0 : super.getMinimumSpan(axis);
        }
    }
}
