/*
 * Model for the temporary-vessel management screen, built on a VesselDTO bean created by newBean.
 * It also holds references to the two cards' own models, which the handler assigns in afterInit.
 * The Replace button binding reads the vessel selection model, and the handler's replace-card
 * switch reads the temporary-vessel model.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.SelectVesselUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

public class ManageTempVesselUIModel extends AbstractObsdebBeanUIModel<VesselDTO, ManageTempVesselUIModel> {

    private SelectVesselUIModel selectVesselUIModel;

    private SelectTempVesselUIModel selectTempVesselUIModel;

    public ManageTempVesselUIModel() {
        super(null, null);
    }

    @Override
    protected VesselDTO newBean() {
        return ObsdebBeanFactory.newVesselDTO();
    }

    public SelectVesselUIModel getSelectVesselUIModel() {
        return selectVesselUIModel;
    }

    /**
     * Plain assignment with no change event, which is why the handler applies the Replace button
     * binding itself after calling this.
     */
    public void setSelectVesselUIModel(SelectVesselUIModel selectVesselUIModel) {
        this.selectVesselUIModel = selectVesselUIModel;
    }

    public SelectTempVesselUIModel getSelectTempVesselUIModel() {
        return selectTempVesselUIModel;
    }

    public void setSelectTempVesselUIModel(SelectTempVesselUIModel selectTempVesselUIModel) {
        this.selectTempVesselUIModel = selectTempVesselUIModel;
    }
}
