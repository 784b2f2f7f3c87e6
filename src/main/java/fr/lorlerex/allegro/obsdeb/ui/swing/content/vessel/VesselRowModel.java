/*
 * Table row for one vessel. It implements VesselDTO by forwarding every getter and setter straight
 * to the wrapped delegateObject, so edits in the table change that bean directly. The two static
 * binders copy properties between a plain VesselDTO and a row. They are built once and shared by
 * all rows, which is why they are passed to the superclass constructor. The forwarding setters do
 * not call firePropertyChange themselves.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.StatusDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebRowUIModel;

import java.util.Date;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

public class VesselRowModel extends AbstractObsdebRowUIModel<VesselDTO, VesselRowModel> implements VesselDTO {

    /**
     * Built once for the class; the superclass uses them to fill a row from a bean and to copy a
     * row back into a bean.
     */
    protected static final Binder<VesselDTO, VesselRowModel> fromBeanBinder = BinderFactory.newBinder(VesselDTO.class, VesselRowModel.class);
    protected static final Binder<VesselRowModel, VesselDTO> toBeanBinder = BinderFactory.newBinder(VesselRowModel.class, VesselDTO.class);

    public VesselRowModel() {
        super(fromBeanBinder, toBeanBinder);
    }

    @Override
    protected VesselDTO newBean() {
            // Supplies the fresh DTO that the superclass wraps when a row is created without a
            // source bean.
            return ObsdebBeanFactory.newVesselDTO();
    }

	/**
	 * Each accessor below reads or writes the wrapped bean, so the row holds no copy of its own.
	 */
	@Override
	public String getCode() {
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

	/**
	 * VesselListSearchAction also matches pasted codes against this international code.
	 */
	@Override
	public String getIntRegistrationCode() {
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
		return delegateObject.getType();
	}

	@Override
	public void setType(VesselTypeDTO type) {
		delegateObject.setType(type);
	}

	@Override
	public LocationDTO getRegistrationLocation() {
		return delegateObject.getRegistrationLocation();
	}

	@Override
	public void setRegistrationLocation(LocationDTO registrationLocation) {
		delegateObject.setRegistrationLocation(registrationLocation);
	}

	@Override
	public LocationDTO getFlagLocation() {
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

	/**
	 * A primitive boolean, so the delegate's value can never be null.
	 */
	@Override
	public boolean isHasVMS() {
		return delegateObject.isHasVMS();
	}

	@Override
	public void setHasVMS(boolean hasVMS) {
		delegateObject.setHasVMS(hasVMS);
	}

    
}
