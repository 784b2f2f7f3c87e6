/*
 * Model for the temporary-vessel panel: it is bean-backed with a VesselDTO and also holds the
 * models of the two cards' child views. The handler's afterInit fills both references through the
 * setters, and the panel's enablement binding reads the select-vessel one.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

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
    
    /**
     * Supplies a new VesselDTO from ObsdebBeanFactory whenever the base model asks for a bean.
     */
    @Override
    protected VesselDTO newBean() {
        return ObsdebBeanFactory.newVesselDTO();
    }

    /**
     * Stays null until handler.afterInit sets it; the replace-button binding checks for that null
     * before reading isValid().
     */
    public SelectVesselUIModel getSelectVesselUIModel() {
        return selectVesselUIModel;
    }

    /**
     * This setter only stores the reference, so the handler applies the binding itself after
     * calling it.
     */
    public void setSelectVesselUIModel(SelectVesselUIModel selectVesselUIModel) {
        this.selectVesselUIModel = selectVesselUIModel;
    }

    public SelectTempVesselUIModel getSelectTempVesselUIModel() {
        return selectTempVesselUIModel;
    }

    /**
     * Set from the add card's top-panel model in handler.afterInit; nothing in this document reads
     * it back.
     */
    public void setSelectTempVesselUIModel(
            SelectTempVesselUIModel selectTempVesselUIModel) {
        this.selectTempVesselUIModel = selectTempVesselUIModel;
    }
    
}
