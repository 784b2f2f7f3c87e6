/*
 * Table row that exposes a VesselOnSiteDTO through its own getters and setters by forwarding each
 * call to the wrapped delegateObject. Two static binders, one copying from the DTO into the row
 * and one copying back, are handed to the parent constructor, so every row reuses the same pair.
 * fromBean runs the parent copy and then derives the row's editability from the bean's writeable
 * flag. vesselType is a synthetic property: it reads and writes the type of the nested vessel. It
 * is the only setter here that fires a property change event; every other setter just writes the
 * delegate.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.EditStatus;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebRowUIModel;

import java.util.Date;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * Also implements VesselOnSiteDTO itself, so code that expects the DTO interface can read and
 * write a row directly.
 */
public class ObservedVesselsRowModel extends
		AbstractObsdebRowUIModel<VesselOnSiteDTO, ObservedVesselsRowModel> implements
		VesselOnSiteDTO {
	
	/** Constant <code>fromBeanBinder</code> */
	protected static final Binder<VesselOnSiteDTO, ObservedVesselsRowModel> fromBeanBinder = BinderFactory
			.newBinder(VesselOnSiteDTO.class, ObservedVesselsRowModel.class);

	/** Constant <code>toBeanBinder</code> */
	protected static final Binder<ObservedVesselsRowModel, VesselOnSiteDTO> toBeanBinder = BinderFactory
			.newBinder(ObservedVesselsRowModel.class, VesselOnSiteDTO.class);
	
	/**
	 * The table model reuses this name as the VESSEL_TYPE column key, so renaming it changes that
	 * column as well.
	 */
	public static final String PROPERTY_VESSEL_TYPE = "vesselType";
    
    public ObservedVesselsRowModel() {
        super(fromBeanBinder, toBeanBinder);
    }

	@Override
	protected VesselOnSiteDTO newBean() {
		// Supplies the blank DTO instance of the right type for this row class.
		return ObsdebBeanFactory.newVesselOnSiteDTO();
	}

	public VesselTypeDTO getVesselType() {
		// Needs a vessel: when getVessel() is null this throws NullPointerException instead of
		// returning null.
		return delegateObject.getVessel().getType();
	}
	public void setVesselType(VesselTypeDTO vesselType) {
		// The old value falls back to null when there is no vessel. The write on the next line
		// still dereferences the vessel, so the setter also needs one.
		VesselTypeDTO oldValue = getVessel() !=null?getVessel().getType():null;
		delegateObject.getVessel().setType(vesselType);
	    // Only this setter announces a change, under PROPERTY_VESSEL_TYPE. Listeners of the
	    // VESSEL_TYPE column rely on this event to refresh.
	    firePropertyChange(PROPERTY_VESSEL_TYPE, oldValue, vesselType);
	}
	
	@Override
	public void fromBean(VesselOnSiteDTO bean) {
		// The binder copy must run first. The editable flag is then taken from the bean's
		// writeable value, so a bean with writeable false yields a read-only row.
		super.fromBean(bean);
		// define editable row
		setEditable(bean.isWriteable());
	}

	@Override
	public Date getLatestObservationDate() {
		return delegateObject.getLatestObservationDate();
	}

	@Override
	public void setLatestObservationDate(Date latestObservationDate) {
		delegateObject.setLatestObservationDate(latestObservationDate);
	}

	/**
	 * Boxed Boolean, so it may be null. The table model treats null the same as false when locking
	 * cells.
	 */
	@Override
	public Boolean getHasRefusedObservation() {
		return delegateObject.getHasRefusedObservation();
	}

	@Override
	public void setHasRefusedObservation(Boolean hasRefusedObservation) {
		delegateObject.setHasRefusedObservation(hasRefusedObservation);
	}

	@Override
	public Boolean getHasInactiveCalendar() {
		return delegateObject.getHasInactiveCalendar();
	}
	@Override
	public void setHasInactiveCalendar(Boolean hasInactiveCalendar) {
		delegateObject.setHasInactiveCalendar(hasInactiveCalendar);
	}

	/**
	 * This is the nested bean that getVesselType and setVesselType read through. Replacing it with
	 * setVessel changes the reported vessel type without firing any event.
	 */
	@Override
	public VesselDTO getVessel() {
		return delegateObject.getVessel();
	}

	@Override
	public void setVessel(VesselDTO vessel) {
		delegateObject.setVessel(vessel);
	}

	@Override
	public MetierDTO getMainMetier() {
		return delegateObject.getMainMetier();
	}

	@Override
	public void setMainMetier(MetierDTO mainMetier) {
		delegateObject.setMainMetier(mainMetier);
	}

	@Override
	public QualitativeValueDTO getVesselSituation() {
		return delegateObject.getVesselSituation();
	}

	@Override
	public void setVesselSituation(QualitativeValueDTO vesselSituation) {
		delegateObject.setVesselSituation(vesselSituation);
	}

	/**
	 * Backs the FISHING_TRIP column; calendarEditStatus below backs ACTIVITY_CALENDAR.
	 */
	@Override
	public EditStatus getFishingTripEditStatus() {
		return delegateObject.getFishingTripEditStatus();
	}

	@Override
	public void setFishingTripEditStatus(EditStatus fishingTripEditStatus) {
		delegateObject.setFishingTripEditStatus(fishingTripEditStatus);
	}

	@Override
	public EditStatus getCalendarEditStatus() {
		return delegateObject.getCalendarEditStatus();
	}

	@Override
	public void setCalendarEditStatus(EditStatus calendarEditStatus) {
		delegateObject.setCalendarEditStatus(calendarEditStatus);
	}

	/**
	 * Boxed Integer, so null is a possible value here, unlike the primitive rankOrder and
	 * fishingTripsNb.
	 */
	@Override
	public Integer getFishingTripId() {
		return delegateObject.getFishingTripId();
	}

	@Override
	public void setFishingTripId(Integer fishingTripId) {
		delegateObject.setFishingTripId(fishingTripId);
	}

	@Override
	public int getRankOrder() {
		return delegateObject.getRankOrder();
	}

	@Override
	public void setRankOrder(int rankOrder) {
		delegateObject.setRankOrder(rankOrder);
	}

	@Override
	public Integer getCalendarId() {
		return delegateObject.getCalendarId();
	}

	@Override
	public void setCalendarId(Integer calendarId) {
		delegateObject.setCalendarId(calendarId);
	}

	@Override
	public String getFishingTripSynchronizationStatus() {
		return delegateObject.getFishingTripSynchronizationStatus();
	}

	@Override
	public void setFishingTripSynchronizationStatus(
			String fishingTripSynchronizationStatus) {
		delegateObject.setFishingTripSynchronizationStatus(
				fishingTripSynchronizationStatus);
	}

	@Override
	public String getCalendarSynchronizationStatus() {
		return delegateObject.getCalendarSynchronizationStatus();
	}

	@Override
	public void setCalendarSynchronizationStatus(
			String calendarSynchronizationStatus) {
		delegateObject.setCalendarSynchronizationStatus(
				calendarSynchronizationStatus);
	}

	@Override
	public int getFishingTripsNb() {
		return delegateObject.getFishingTripsNb();
	}

	@Override
	public void setFishingTripsNb(int fishingTripsNb) {
		delegateObject.setFishingTripsNb(fishingTripsNb);
	}

	@Override
	public String getSynchronizationStatus() {
		return delegateObject.getSynchronizationStatus();
	}

	@Override
	public void setSynchronizationStatus(String synchronizationStatus) {
		delegateObject.setSynchronizationStatus(synchronizationStatus);
	}

	@Override
	public boolean isReadeable() {
		return delegateObject.isReadeable();
	}

	@Override
	public void setReadeable(boolean readeable) {
		delegateObject.setReadeable(readeable);
	}

	/**
	 * fromBean reads this flag to decide editability. Changing it later through the setter does
	 * not change whether the row is editable.
	 */
	@Override
	public boolean isWriteable() {
		return delegateObject.isWriteable();
	}

	@Override
	public void setWriteable(boolean writeable) {
		delegateObject.setWriteable(writeable);
	}

}
