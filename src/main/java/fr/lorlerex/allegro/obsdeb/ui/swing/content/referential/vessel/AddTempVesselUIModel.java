/*
 * Holds the form state of a temporary vessel. It implements VesselDTO by forwarding each accessor
 * to the inherited delegateObject, so the form binds directly to vessel properties. Two binders
 * passed to the base model copy data between this model and a plain VesselDTO, for example when
 * EditTempVesselAction loads a selected vessel with fromBean. The registration location level is
 * the only value kept in a field of its own, because VesselDTO has no such property. A null code
 * means the vessel has not been saved yet.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationLevelDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.StatusDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import java.util.Date;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * Le modele de l'ecran de creation de bateau temporaire.
 */
public class AddTempVesselUIModel extends AbstractObsdebBeanUIModel<VesselDTO, AddTempVesselUIModel> implements VesselDTO {

    /**
     * Copies this model's properties into a VesselDTO; it is shared by all instances because it
     * does not depend on any single model.
     */
    private static final Binder<AddTempVesselUIModel, VesselDTO> toBeanBinder =
            BinderFactory.newBinder(AddTempVesselUIModel.class, VesselDTO.class);

    /**
     * Copies properties from a VesselDTO into this model, in the opposite direction to
     * toBeanBinder.
     */
    private static final Binder<VesselDTO, AddTempVesselUIModel> fromBeanBinder =
            BinderFactory.newBinder(VesselDTO.class, AddTempVesselUIModel.class);

    /**
     * Holds the location level used to list registration locations. The handler sets it in
     * beforeInit and reads its id whenever the registration combo is filled.
     */
    private LocationLevelDTO registrationLocationLevel;

    public AddTempVesselUIModel() {
        // The base model receives the from-bean binder first and the to-bean binder second.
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
        return ObsdebBeanFactory.newVesselDTO();
    }

    @Override
    public boolean isCreate() {
        // A vessel with no code yet is treated as a creation. Cancel and edit actions use this to
        // choose between the "create" and "save" prompts and to decide how to restore the
        // selection.
        return this.getCode() == null;
    }

    @Override
    public String getCode() {
        // The code is the identity that EditTempVesselAction compares, using equals, to find the
        // edited vessel again in the temporary vessel list.
        return delegateObject.getCode();
    }

    @Override
    public void setCode(String code) {
        delegateObject.setCode(code);
    }

    @Override
    public String getName() {
        return delegateObject.getName();
    }

    @Override
    public void setName(String name) {
        delegateObject.setName(name);
    }

    @Override
    public String getRegistrationCode() {
        return delegateObject.getRegistrationCode();
    }

    @Override
    public void setRegistrationCode(String registrationCode) {
        delegateObject.setRegistrationCode(registrationCode);
    }

    @Override
    public String getIntRegistrationCode() {
        // GoToSelectReplaceVesselAction prefers this international code over the national
        // registration code when pre-filling the replacement search.
        return delegateObject.getIntRegistrationCode();
    }

    @Override
    public void setIntRegistrationCode(String intRegistrationCode) {
        delegateObject.setIntRegistrationCode(intRegistrationCode);
    }

    @Override
    public Date getRegistrationStartDate() {
        return delegateObject.getRegistrationStartDate();
    }

    @Override
    public void setRegistrationStartDate(Date registrationStartDate) {
        delegateObject.setRegistrationStartDate(registrationStartDate);
    }

    @Override
    public Date getRegistrationEndDate() {
        return delegateObject.getRegistrationEndDate();
    }

    @Override
    public void setRegistrationEndDate(Date registrationEndDate) {
        delegateObject.setRegistrationEndDate(registrationEndDate);
    }

    @Override
    public VesselTypeDTO getType() {
        // The handler uses this value as the initial selection of the vessel type combo.
        return delegateObject.getType();
    }

    @Override
    public void setType(VesselTypeDTO type) {
        delegateObject.setType(type);
    }

    @Override
    public LocationDTO getRegistrationLocation() {
        // The handler's flagLocation listener resets this to null each time the country changes.
        return delegateObject.getRegistrationLocation();
    }

    @Override
    public void setRegistrationLocation(LocationDTO registrationLocation) {
        delegateObject.setRegistrationLocation(registrationLocation);
    }

    @Override
    public LocationDTO getFlagLocation() {
        // EditTempVesselAction sets this to the default country when the loaded vessel has no
        // code. The handler listens for changes under the property name "flagLocation".
        return delegateObject.getFlagLocation();
    }

    @Override
    public void setFlagLocation(LocationDTO flagLocation) {
        delegateObject.setFlagLocation(flagLocation);
    }

    @Override
    public StatusDTO getStatus() {
        return delegateObject.getStatus();
    }

    @Override
    public void setStatus(StatusDTO status) {
        delegateObject.setStatus(status);
    }

    @Override
    public LocationDTO getBasePortLocation() {
        return delegateObject.getBasePortLocation();
    }

    @Override
    public void setBasePortLocation(LocationDTO basePortLocation) {
        delegateObject.setBasePortLocation(basePortLocation);
    }

    @Override
    public Integer getLengthOverall() {
        return delegateObject.getLengthOverall();
    }

    @Override
    public void setLengthOverall(Integer lengthOverall) {
        delegateObject.setLengthOverall(lengthOverall);
    }

    @Override
    public Integer getAdministrativePower() {
        return delegateObject.getAdministrativePower();
    }

    @Override
    public void setAdministrativePower(Integer administrativePower) {
        delegateObject.setAdministrativePower(administrativePower);
    }

    @Override
    public boolean isHasVMS() {
        // The value is primitive, so it cannot be null and has no "unset" state.
        return delegateObject.isHasVMS();
    }

    @Override
    public void setHasVMS(boolean hasVMS) {
        delegateObject.setHasVMS(hasVMS);
    }
}
