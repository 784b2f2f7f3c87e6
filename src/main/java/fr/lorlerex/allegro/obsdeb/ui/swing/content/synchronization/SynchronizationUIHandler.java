/*
 * Drives the synchronization screen. Before the components are initialized, it creates a
 * SynchronizationUIContext as the UI's model and listens to its progression model. Message, total,
 * current and indeterminate events are mirrored onto the status labels and the progress bar. A
 * card layout switches between the report, date-choice, progress and validation cards, and these
 * are shown in a synchronization popup widget owned by the main UI. After init it shows the idle
 * report card and opens the popup. Popup calls are skipped whenever the main context or main UI is
 * not available.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.synchronization;

import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class SynchronizationUIHandler extends AbstractObsdebUIHandler<SynchronizationUIContext, SynchronizationUI> {

    private static final Log log = LogFactory.getLog(SynchronizationUIHandler.class);

    /**
     * Card names passed to the synchronization panel layout's setSelected. They are also compared
     * with its current selection, so they must match the names the cards are registered under.
     */
    public static final String REPORT_CARD = "reportCard";

    public static final String DATE_CHOICE_CARD = "dateChoiceCard";

    public static final String PROGRESS_CARD = "progressCard";

    public static final String VALID_APPLY_CARD = "validApplyCard";

    public static final String VALID_START_CARD = "validStartCard";

    @Override
    public void beforeInit(SynchronizationUI ui) {
        super.beforeInit(ui);

        // The model is built before initialization so it is in place as the context value when the
        // UI is set up. The listener is attached to the progression model itself, not to the
        // context.
        SynchronizationUIContext model = new SynchronizationUIContext(getContext());
        ui.setContextValue(model);
        model.getProgressionModel().addPropertyChangeListener(progressionListener);
    }

    @Override
    public void afterInit(SynchronizationUI ui) {

        initUI(ui);

        report(I18n.t("obsdeb.synchronization.report.idle"));

    }

    /**
     * Event values are cast directly: total and current must be Integer, indeterminate must be
     * Boolean, and message must be String. A null total or current would throw a
     * NullPointerException when unboxed.
     */
    protected PropertyChangeListener progressionListener = new PropertyChangeListener() {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String propertyName = evt.getPropertyName();
            if (null != propertyName) {
                switch (propertyName) {
                    case "message":
                        // The side label is chosen again on each message, so a change to
                        // serverSide shows up with the next progress message.
                        if (getModel().isServerSide()) {
                            ui.getStatusSideLabel().setText(I18n.t("obsdeb.synchronization.status.serverSide.label"));
                        } else {
                            ui.getStatusSideLabel().setText(I18n.t("obsdeb.synchronization.status.label"));
                        }
                        ui.getStatusLabel().setText(ObsdebUIUtil.getHtmlString((String) evt.getNewValue()));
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
            }
        }
    };

    @Override
    protected JComponent getComponentToFocus() {
        return null;
    }

    @Override
    public SwingValidator<SynchronizationUIContext> getValidator() {
        return null;
    }

    @Override
    public void onCloseUI() {

    }

    /**
     * The card is switched and the popup repacked only when another card is currently selected, so
     * repeated calls do not resize the popup.
     */
    public void showDateChoiceCard() {
        if (!DATE_CHOICE_CARD.equals(ui.getSynchronizationPanelLayout().getSelected())) {
            ui.getSynchronizationPanelLayout().setSelected(DATE_CHOICE_CARD);
            pack();
        }
    }

    public void showProgressCard() {
        if (!PROGRESS_CARD.equals(ui.getSynchronizationPanelLayout().getSelected())) {
            ui.getSynchronizationPanelLayout().setSelected(PROGRESS_CARD);
            pack();
        }
    }

    public void showValidApplyCard() {
        if (!VALID_APPLY_CARD.equals(ui.getSynchronizationPanelLayout().getSelected())) {
            ui.getSynchronizationPanelLayout().setSelected(VALID_APPLY_CARD);
            pack();
        }
    }

    public void showValidStartCard() {
        if (!VALID_START_CARD.equals(ui.getSynchronizationPanelLayout().getSelected())) {
            ui.getSynchronizationPanelLayout().setSelected(VALID_START_CARD);
            pack();
        }
    }

    public void showReportCard() {
        if (!REPORT_CARD.equals(ui.getSynchronizationPanelLayout().getSelected())) {
            ui.getSynchronizationPanelLayout().setSelected(REPORT_CARD);
            pack();
        }
    }

    /**
     * Setting the values to null fires the dataStartDate and dataEndDate events and their AsDate
     * hints, so the bound date fields clear.
     */
    public void clearDataDates() {
        getModel().setImportDataStartDate(null);
        getModel().setImportDataEndDate(null);
    }

    /**
     * Sets the text first, then switches to the report card, which repacks the popup to fit the
     * new text, and then opens the popup.
     */
    public void report(String report) {
        ui.getReportLabel().setText(report);
        showReportCard();
        showPopup();
    }

    /**
     * Resets only the context of the current direction. Nothing is reset when the direction is
     * null. The null date argument keeps the stored update dates, while the status returns to
     * NOT_STARTED and the direction is cleared.
     */
    public void cancelSynchronization() {
        hidePopup();
        if (getModel().getDirection() == SynchronizationDirection.IMPORT) {
            getModel().resetImportContext(null);
        }
        if (getModel().getDirection() == SynchronizationDirection.EXPORT) {
            getModel().resetExportContext(null);
        }
    }

    public void showPopup() {
        if (getPopup() != null) {
            // Showing is queued on the event dispatch thread, while hidePopup runs at once on the
            // calling thread.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    getPopup().showPopup();
                }
            });
        }
    }

    public void hidePopup() {
        if (getPopup() != null) {
            getPopup().hidePopup();
        }
    }

    /**
     * The widget is looked up again on each call instead of being cached, so it follows the
     * current main UI.
     */
    private SynchronizationWidget getPopup() {
        if (getContext() != null && getContext().getMainUI() != null) {
            return getContext().getMainUI().getSynchronizationWidget();
        }
        return null;
    }

    /**
     * Resizes the popup to fit the card that was just selected.
     */
    private void pack() {
        if (getPopup() != null) {
            getPopup().pack();
        }
    }

}
