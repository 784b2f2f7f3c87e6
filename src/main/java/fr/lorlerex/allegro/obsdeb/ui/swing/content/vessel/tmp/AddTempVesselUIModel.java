/*
 * Holds the temporary-vessel form model, which implements VesselDTO by forwarding each getter and
 * setter to the inherited delegateObject. The two static binders let the superclass copy values
 * between this model and a plain VesselDTO. newBean supplies the empty vessel used when a new one
 * is created. isCreate treats a vessel without a code as not yet stored, and the cancel and edit
 * actions use it to choose their prompt. registrationLocationLevel is the only state kept outside
 * the delegate. It has no VesselDTO counterpart and is set by the handler before the UI is built.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationLevelDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.StatusDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

public class AddTempVesselUIModel extends AbstractObsdebBeanUIModel<VesselDTO, AddTempVesselUIModel> implements VesselDTO {

    /**
     * These binders are built once and shared by every instance. toBeanBinder copies from the
     * model to a VesselDTO, and fromBeanBinder copies from a VesselDTO into the model.
     */
    private static final Binder<AddTempVesselUIModel, VesselDTO> toBeanBinder = BinderFactory.newBinder(AddTempVesselUIModel.class, VesselDTO.class);
    private static final Binder<VesselDTO, AddTempVesselUIModel> fromBeanBinder = BinderFactory.newBinder(VesselDTO.class, AddTempVesselUIModel.class);
    /**
     * This level lives only on the model. The handler uses its id to load and filter registration
     * locations.
     */
    private LocationLevelDTO registrationLocationLevel;

    public AddTempVesselUIModel() {
        super(fromBeanBinder, toBeanBinder);
    }

    public LocationLevelDTO getRegistrationLocationLevel() {
        return registrationLocationLevel;
    }

    public void setRegistrationLocationLevel(LocationLevelDTO registrationLocationLevel) {
        this.registrationLocationLevel = registrationLocationLevel;
    }

    @Override
    protected VesselDTO newBean() {
        // EditTempVesselAction passes this fresh bean to fromBean when the user starts a new
        // vessel, and then sets its default flag location.
        return ObsdebBeanFactory.newVesselDTO();
    }
    
    /** {@inheritDoc} */
    @Override
    public boolean isCreate() {
        // The code decides create versus edit. A freshly created bean with no code gives true, and
        // a vessel loaded with a code gives false.
        return getCode() == null;
    }

    /** {@inheritDoc} */
    @Override
    public String getCode() {
        // All vessel properties are read from and written to delegateObject, so the model holds no
        // separate copy of them.
        return delegateObject.getCode();
    }

    /** {@inheritDoc} */
    @Override
    public void setCode(String code) {
        delegateObject.setCode(code);
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        return delegateObject.getName();
    }

    /** {@inheritDoc} */
    @Override
    public void setName(String name) {
        delegateObject.setName(name);
    }

    /** {@inheritDoc} */
    @Override
    public String getRegistrationCode() {
        return delegateObject.getRegistrationCode();
    }

    /** {@inheritDoc} */
    @Override
    public void setRegistrationCode(String registrationCode) {
        delegateObject.setRegistrationCode(registrationCode);
    }

    /** {@inheritDoc} */
    @Override
    public String getIntRegistrationCode() {
        return delegateObject.getIntRegistrationCode();
    }

    /** {@inheritDoc} */
    @Override
    public void setIntRegistrationCode(String intRegistrationCode) {
        delegateObject.setIntRegistrationCode(intRegistrationCode);
    }

    /** {@inheritDoc} */
    @Override
    public VesselTypeDTO getType() {
        return delegateObject.getType();
    }

    /** {@inheritDoc} */
    @Override
    public void setType(VesselTypeDTO type) {
        delegateObject.setType(type);
    }

    /** {@inheritDoc} */
    @Override
    public LocationDTO getRegistrationLocation() {
        return delegateObject.getRegistrationLocation();
    }

    /** {@inheritDoc} */
    @Override
    public void setRegistrationLocation(LocationDTO registrationLocation) {
        delegateObject.setRegistrationLocation(registrationLocation);
    }

    /** {@inheritDoc} */
    @Override
    public LocationDTO getFlagLocation() {
        return delegateObject.getFlagLocation();
    }

    /** {@inheritDoc} */
    @Override
    public void setFlagLocation(LocationDTO flagLocation) {
        delegateObject.setFlagLocation(flagLocation);
    }

    /** {@inheritDoc} */
    @Override
    public StatusDTO getStatus() {
        return delegateObject.getStatus();
    }

    /** {@inheritDoc} */
    @Override
    public void setStatus(StatusDTO status) {
        delegateObject.setStatus(status);
    }

    /** {@inheritDoc} */
    @Override
    public LocationDTO getBasePortLocation() {
        return delegateObject.getBasePortLocation();
    }

    /** {@inheritDoc} */
    @Override
    public void setBasePortLocation(LocationDTO basePortLocation) {
        delegateObject.setBasePortLocation(basePortLocation);
    }
}
