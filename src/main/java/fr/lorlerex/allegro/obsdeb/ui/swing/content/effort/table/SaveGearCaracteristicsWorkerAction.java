/*
 * Saves the gear characteristic table of the effort form in the background. It commits pending
 * edits to the rows, keeps only the valid rows and passes them to the context to save. If
 * something was saved, or a save was forced, it shows a message and clears the modify flags of
 * both models. Both option flags are reset in disposeAction, so each setting applies to one run
 * only.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import com.google.common.base.Predicate;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebWorkerAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.EditCatchesAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.form.EffortFormUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.form.EffortFormUIHandler;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.form.EffortFormUIModel;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class SaveGearCaracteristicsWorkerAction extends AbstractObsdebWorkerAction<EffortFormUIModel, EffortFormUI, EffortFormUIHandler> {

    /** Logger. */
    private static final Log log = LogFactory.getLog(SaveGearCaracteristicsWorkerAction.class);

    /**
     * When set, the success message is shown and the modify flags cleared even if the context
     * reports nothing dirty was saved.
     */
    private boolean forceDirty = false;

    /**
     * When set, the catches edit action runs after the save.
     */
    private boolean reloadGearCaracteristics = false;

    public SaveGearCaracteristicsWorkerAction(EffortFormUIHandler handler) {
        super(handler, true);
        setActionDescription(I18n.t("obsdeb.action.save.gear.caracteristics.title"));
    }

    public void setForceDirty(boolean forceDirty) {
        this.forceDirty = forceDirty;
    }

    public void setReloadGearCaracteristics(boolean reloadGearCaracteristics) {
        this.reloadGearCaracteristics = reloadGearCaracteristics;
    }

    @Override
    public void executeAndWait() throws Exception {
        // Waiting is not implemented separately; this only calls execute.
        execute();
    }

    @Override
    public boolean initAction() throws Exception {
        return true;
    }

    @Override
    public void doAction() throws Exception {

        // flush the current row
        GearCaracteristicsTreeTableUIModel tableModel = getModel().getPhysicalGearCaracteristicsFromUIModel();
        GearCaracteristicsTreeTableUIHandler tableHandler = getUI().getGearCaracteristicsTreeTableUI().getHandler();

        // Clean row monitor
        tableHandler.cleanRowMonitor();

        // Flush model
        tableHandler.getHelper().flushModel();

        // keep only valid rows
        List<GearCaracteristicsRowModel> rowsToSave = ObsdebEntities.filter(tableModel.getRows(),
                new Predicate<GearCaracteristicsRowModel>() {
                    public boolean apply(GearCaracteristicsRowModel input) {
                        return input.isValid();
                    }
                });

        // save gear caracteristics
        boolean dirtySaved = getContext().saveGearCaracteristics(rowsToSave);

        // If gear caracteristics had been modified, mark models as not modified
        if (dirtySaved || forceDirty) {
            getContext().showInformationMessage(I18n.t("obsdeb.flash.info.gearCaracteristicsSaved"));
            getModel().setModify(false);
            getModel().getPhysicalGearCaracteristicsFromUIModel().setModify(false);
        }

        // ask for reloading
        if (reloadGearCaracteristics) {
            // Runs through the action engine as an internal action, under the same effort form
            // handler.
            getContext().getActionEngine().runInternalAction(handler, EditCatchesAction.class);
        }
    }

    @Override
    public void failedAction(Throwable ex) {
        // Any failure is rethrown wrapped as a technical exception.
        throw new ObsdebTechnicalException(ex);
    }

    @Override
    public void doneAction() {
    }

    @Override
    public void disposeAction() {
        // Clears both options so that the next run starts with defaults unless the caller sets
        // them again.
        forceDirty = false;
        reloadGearCaracteristics = false;
    }
}
