/*
 * Toggles the observation selection panel of the history table UI and relabels its button.
 * doAction stores the inverse of the panel's current visibility in setVisible, and
 * postSuccessAction applies it, so postSuccessAction depends on doAction having run first.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history;

import fr.lorlerex.allegro.obsdeb.dto.data.history.RecordedItemHistoryDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

public class ShowHideFiltersPanelAction extends AbstractObsdebAction<ObservationHistoryTableUIModel, ObservationHistoryTableUI, ObservationHistoryTableUIHandler> {
	
	/** Logger */
    private static final Log log = LogFactory.getLog(HistoryObservationListSearchAction.class);
    
    public List<RecordedItemHistoryDTO> recordedItemHistoryList;

	public ShowHideFiltersPanelAction(ObservationHistoryTableUIHandler handler) {
		super(handler, false);
	}

	/**
	 * Target visibility computed by doAction and read by postSuccessAction.
	 */
	private boolean setVisible = false;
	
	@Override
	public void doAction() throws Exception {
       	if(getUI().getSelectObservationPanel().isVisible()){
       		setVisible = false;
       	}else{
       		setVisible = true;
       	}
	}

	@Override
	public void postSuccessAction() {
		// For example, a visible panel gives false here, so the panel is hidden and the button
		// offers the show label.
		if(setVisible){
				getUI().getSelectObservationPanel().setVisible(true);
				getUI().showHideFilterPanelButton.setText(I18n.t("obsdeb.action.filter.hide.label"));
		}else{
			getUI().getSelectObservationPanel().setVisible(false);
			getUI().showHideFilterPanelButton.setText(I18n.t("obsdeb.action.filter.show.label"));
		}

	}
}
