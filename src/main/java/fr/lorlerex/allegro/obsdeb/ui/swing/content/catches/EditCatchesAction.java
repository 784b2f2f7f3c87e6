package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedCatchDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractEditAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractSaveAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet.EditPacketsAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.treetable.CatchesRowModel;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * Action d'edition de l'onglet des captures qui va charger les donnees associees.
 */
public class EditCatchesAction extends AbstractEditAction<CatchesUIModel,CatchesUI,CatchesUIHandler> {
    
    private static final Log log = LogFactory.getLog(EditCatchesAction.class);

    private EditPacketsAction editPacketsAction;

    public EditCatchesAction(CatchesUIHandler handler) {
        super(handler, true);
        setActionDescription(I18n.t("obsdeb.action.edit.catches.title"));

        // The packet action is created only with packets enabled and stays null otherwise, so each
        // use below checks the flag.
        if (getModel().isPacketEnabled()) {
            editPacketsAction = getActionFactory().createLogicAction(getHandler().getPacketTableUI().getHandler(), EditPacketsAction.class);
        }
    }

    @Override
    protected AbstractSaveAction getSaveAction() {
        return new SaveCatchesAction(getHandler());
    }

    @Override
    public boolean prepareAction() throws Exception {
        // The user is asked only when the base check passed, the previous edit must be checked and
        // the tab has changes.
        boolean canContinue = super.prepareAction();

        // Si on quitte l'écran de saisie des captures, on vérifie que l'utilisateur
        // ne veut pas sauvegarder des modifications
        if (canContinue &&
                mustCheckPreviousEdit() &&
                getModel().isModify()) {

            if (getModel().isValid()) {
                // The prompt text depends on whether the table is empty: create versus save.
                canContinue = askSaveBeforeLeaving(getModel().isEmpty() ?
                        I18n.t("obsdeb.action.edit.catches.askSaveBeforeLeaving.createCatches") :
                        I18n.t("obsdeb.action.edit.catches.askSaveBeforeLeaving.saveCatches"));
            } else {
                // If the user accepts discarding the invalid input, the valid rows are still
                // saved, since the worker saves only valid rows.
                canContinue = askDeleteInvalidBeforeLeaving(I18n.t("obsdeb.action.edit.catches.askCancelEditBeforeLeaving.cancelCatches"));
                if (canContinue) {
                    // on enregistre quand même les données valides
                    save();
                }
            }

        }

        // Thanks to the short-circuit, the packet prepare step is skipped once the user has
        // refused.
        if (getModel().isPacketEnabled()) {
            // on prépare l'action de saisie des lots
            canContinue = canContinue && editPacketsAction.prepareAction();
        }

        return canContinue;
    }

    @Override
    public void doAction() throws Exception {
        
        // On annule le drop éventuel qui ne serait pas finalise (evenement clic souris vers le bas pour le drag and drop sur le tableau)
        getUI().getCatchesTreeTableUI().getHandler().cleanRowMonitor();

        // Context rows that are table row models are turned back into beans, so the table only
        // receives plain beans. A null context list leads to an empty table.
        List<? extends LandedCatchDTO> landedCatches = getContext().getLandedCatches();
        List<LandedCatchDTO> beans = Lists.newArrayList();
        if (landedCatches != null) {
            for (LandedCatchDTO landedCatch : landedCatches) {
                if (landedCatch instanceof CatchesRowModel) {
                    beans.add(((CatchesRowModel) landedCatch).toBean());
                } else {
                    beans.add(landedCatch);
                }
            }
        }
        // On recharge les captures du contexte
        getModel().getCatchesTreeTableUIModel().setBeans(beans);

        // The effort combo is refilled after the table gets its beans.
        getUI().getSelectEffortUI().getHandler().populateFishingOperationGroupCombo();

        if (getModel().isPacketEnabled()) {
            // The packet edit runs only after the catches have been loaded.
            getActionEngine().runAction(editPacketsAction);
        }

    }
    
    @Override
    public void postSuccessAction() {
        super.postSuccessAction();
        // Double notification de la validité pour forcer l'envoi de l'évènement
        getModel().getCatchesTreeTableUIModel().setModify(false);
        boolean tableValid = getModel().getCatchesTreeTableUIModel().isValid();
        if (getModel().isPacketEnabled()) {
            // on valide seulement si la saisie de lots est valide
            tableValid &=  getModel().getPacketTableUIModel().isValid();
        }
        getModel().setModify(false);
        // Setting the opposite value first always fires a change. For example, when tableValid is
        // true this sends false then true.
        getModel().setValid(!tableValid);
        getModel().setValid(tableValid);
    }
}
