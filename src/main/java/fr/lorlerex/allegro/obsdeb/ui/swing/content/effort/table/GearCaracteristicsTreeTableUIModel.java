/*
 * Holds the gear characteristic rows of the tree table as a table UI model built on physical gear
 * measurement beans. When fromBean is called, it fires the selected characteristic property, which
 * the handler listens to so the helper can reload its rows.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.PhysicalGearMeasurementDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIModel;

public class GearCaracteristicsTreeTableUIModel extends
        AbstractObsdebTableUIModel<PhysicalGearMeasurementDTO, GearCaracteristicsRowModel, GearCaracteristicsTreeTableUIModel> {

    /** Constant <code>PROPERTY_SELECTED_GEAR_CARACTERISTIC="selectedGearCaracteristic"</code> */
    public static final String PROPERTY_SELECTED_GEAR_CARACTERISTIC = "selectedGearCaracteristic";

    public GearCaracteristicsTreeTableUIModel() {
        super(GearCaracteristicsRowModel.class, null, null);
    }

// ------------------------------------------------------------------------//
// -- Methods implementing TableModel                                     --//
// ------------------------------------------------------------------------//

    @Override
    protected PhysicalGearMeasurementDTO newBean() {
        // Creates empty beans through the shared bean factory.
        return ObsdebBeanFactory.newPhysicalGearMeasurementDTO();
    }

    @Override
    public void fromBean(PhysicalGearMeasurementDTO entity) {
        // A null entity clears the rows. A non-null entity leaves the rows as they are, so any
        // reload depends on the listener called below.
        if (null == entity) {
            setRows(null);
        }
        // The handler listens to this property and calls the helper's modelChanged; this runs
        // whether or not the entity is null.
        firePropertyChange(PROPERTY_SELECTED_GEAR_CARACTERISTIC, null, null);
    }
}
