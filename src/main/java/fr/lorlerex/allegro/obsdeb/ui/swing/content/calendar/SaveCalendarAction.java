/*
 * Writes the calendar model back through CalendarService and may reload it afterwards.
 * prepareAction refuses an invalid model. doAction takes the bean from the model on the event
 * thread, saves it, and copies the id the bean has after the save into the context and the model,
 * then resets the cached vessel list. postSuccessAction reports the save, clears the modify flag
 * and, when mustReloadAfterSave holds, runs EditCalendarAction again.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.calendar;

import fr.lorlerex.allegro.obsdeb.dto.data.calendar.CalendarDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;

import static org.nuiton.i18n.I18n.t;

/**
 * Saves the activity calendar of the selected vessel in the selected survey.
 */
public class SaveCalendarAction extends AbstractSaveAction<CalendarUIModel, CalendarUI, CalendarUIHandler> {

    public SaveCalendarAction(CalendarUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.save.calendar.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {
        return super.prepareAction() && getModel().isValid();
    }

    @Override
    public void doAction() throws Exception {
        // The model is read on the event thread, as EditCalendarAction writes it there. The
        // service call then runs outside that thread.
        CalendarDTO calendar = callOnEdt(() -> getModel().toBean());
        getContext().getCalendarService().saveCalendar(getContext().getObservedLocationId(), getContext().getVesselCode(),
                calendar);
        getContext().setCalendarId(calendar.getId());
        getContext().resetCachedVesselOnSiteList();
        getModel().setId(calendar.getId());
    }

    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        sendMessage(t("obsdeb.flash.info.calendarSaved"));
        getModel().setModify(false);
        if (mustReloadAfterSave()) {
            EditCalendarAction editAction = new EditCalendarAction(getHandler());
            // The model was just saved and its modify flag cleared, so the reload skips the
            // ask-to-save step.
            editAction.setCheckPreviousEdit(false);
            getActionEngine().runInternalAction(editAction);
        }
    }
}
