/*
 * Deletes the rows selected in the observed-vessels table once the user confirms. prepareAction
 * checks the parent's conditions first, then stops if nothing is selected, and finally returns the
 * user's answer to a delete confirmation. doAction removes the selected rows from the shared model
 * and flags the model as modified.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail;

import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class DeleteObservedVesselsAction extends
		AbstractObsdebAction<ObservedVesselsTableUIModel, ObservedVesselsTableUI, ObservedVesselsTableUIHandler> {

	/** Logger. */
	private static final Log log = LogFactory
			.getLog(DeleteObservedVesselsAction.class);

	public DeleteObservedVesselsAction(ObservedVesselsTableUIHandler handler) {
		super(handler, true);
		setActionDescription(I18n.t("obsdeb.action.delete.observedVessel.tip",
				new Object[0]));
	}

	@Override
	public boolean prepareAction() throws Exception {
		if (!super.prepareAction()) {
			return false;
		}
		// An empty selection ends the action with a warning and no confirmation dialog, because
		// there would be nothing to delete.
		if (getModel().getSelectedRows().isEmpty()) {
			if (log.isWarnEnabled()) {
				log.warn("no selected observation detail");
			}
			return false;
		}
		if (log.isDebugEnabled()) {
			log.debug("VesselOnSiteDTO to delete : "
					+ getModel().getSelectedRows().size());
		}
		return askBeforeDelete(
				I18n.t("obsdeb.action.delete.observedVessel.title"),
				I18n.t("obsdeb.action.delete.observedVessel.message"));
	}

	@Override
	public void doAction() throws Exception {
		getModel().deleteSelectedRows();
		// Set after the removal so the model records the deletion as a pending change.
		getModel().setModify(true);
	}
}
