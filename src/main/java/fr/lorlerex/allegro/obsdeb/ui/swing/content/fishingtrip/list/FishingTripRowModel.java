/*
 * Wraps a single fishing trip DTO as a table row. Every trip property reached through the
 * FishingTripDTO interface is forwarded to the wrapped object in the inherited delegateObject
 * field, so the row and the DTO share one set of data. Two binders are built once for the class
 * and handed to the base class. One converts a DTO into a row and the other converts a row back
 * into a DTO. The row also adds a derived, read-only main metier, which is the first entry of the
 * trip's metier list and feeds one table column.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.list;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebRowUIModel;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * Implements FishingTripDTO itself, so a row can go wherever a trip DTO is expected while its
 * reads and writes land in the wrapped delegate.
 */
public class FishingTripRowModel extends AbstractObsdebRowUIModel<FishingTripDTO, FishingTripRowModel> implements FishingTripDTO {

    /**
     * Property name of the derived main metier. No field backs it: its value comes from
     * getMainMetier, and FishingTripTableModel keys its metier column on this name.
     */
    public static final String PROPERTY_MAIN_METIER = "mainMetier";

    /**
     * Static, so one DTO-to-row binder is built for the class and shared by every row instead of
     * being created per row.
     */
    protected static final Binder<FishingTripDTO, FishingTripRowModel> fromBeanBinder = BinderFactory.newBinder(FishingTripDTO.class, FishingTripRowModel.class);
    /**
     * The reverse direction, row to DTO, paired with the binder above in the constructor.
     */
    protected static final Binder<FishingTripRowModel, FishingTripDTO> toBeanBinder = BinderFactory.newBinder(FishingTripRowModel.class, FishingTripDTO.class);

    public FishingTripRowModel() {
        // Hands both conversion directions to the base class, which holds the delegate that every
        // accessor below reads and writes.
        super(fromBeanBinder, toBeanBinder);
    }

    @Override
    protected FishingTripDTO newBean() {
        // Base-class hook that returns a new, empty trip DTO from the shared bean factory.
        return ObsdebBeanFactory.newFishingTripDTO();
    }

    /** {@inheritDoc} */
    @Override
    public Date getStartDateTime() {
        // Read from the wrapped DTO at call time, so the row always shows the DTO's current value;
        // the row keeps no copy of its own.
        return delegateObject.getStartDateTime();
    }

    /** {@inheritDoc} */
    @Override
    public void setStartDateTime(Date startDateTime) {
        // Writes go straight into the wrapped DTO, so anything else holding that same DTO sees the
        // change at once.
        delegateObject.setStartDateTime(startDateTime);
    }

    /** {@inheritDoc} */
    @Override
    public Date getEndDateTime() {
        return delegateObject.getEndDateTime();
    }

    /** {@inheritDoc} */
    @Override
    public void setEndDateTime(Date endDateTime) {
        delegateObject.setEndDateTime(endDateTime);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isNoCatch() {
        // The flags are primitives with no null state, and they simply mirror the DTO's booleans.
        return delegateObject.isNoCatch();
    }

    /** {@inheritDoc} */
    @Override
    public void setNoCatch(boolean noCatch) {
        delegateObject.setNoCatch(noCatch);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isNoEffort() {
        return delegateObject.isNoEffort();
    }

    /** {@inheritDoc} */
    @Override
    public void setNoEffort(boolean noEffort) {
        delegateObject.setNoEffort(noEffort);
    }

    /** {@inheritDoc} */
    @Override
    public Integer getNbMenOnboard() {
        // A boxed Integer, so an unknown crew count passes through as null rather than as zero.
        return delegateObject.getNbMenOnboard();
    }

    /** {@inheritDoc} */
    @Override
    public void setNbMenOnboard(Integer nbMenOnboard) {
        delegateObject.setNbMenOnboard(nbMenOnboard);
    }

    /** {@inheritDoc} */
    @Override
    public String getComment() {
        return delegateObject.getComment();
    }

    /** {@inheritDoc} */
    @Override
    public void setComment(String comment) {
        delegateObject.setComment(comment);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isTransferToObsvente() {
        return delegateObject.isTransferToObsvente();
    }

    /** {@inheritDoc} */
    @Override
    public void setTransferToObsvente(boolean transferToObsvente) {
        delegateObject.setTransferToObsvente(transferToObsvente);
    }

    /** {@inheritDoc} */
    @Override
    public MetierDTO getMetier(int index) {
        // Indexed access is left to the DTO, including what happens for an index outside the list.
        return delegateObject.getMetier(index);
    }

    /** {@inheritDoc} */
    @Override
    public boolean isMetierEmpty() {
        return delegateObject.isMetierEmpty();
    }

    /** {@inheritDoc} */
    @Override
    public int sizeMetier() {
        return delegateObject.sizeMetier();
    }

    /** {@inheritDoc} */
    @Override
    public void addMetier(MetierDTO metier) {
        // Adding to an empty metier list through the row also sets the main metier, because
        // getMainMetier reads the first element of this same list.
        delegateObject.addMetier(metier);
    }

    /** {@inheritDoc} */
    @Override
    public void addAllMetier(Collection<MetierDTO> metier) {
        delegateObject.addAllMetier(metier);
    }

    /** {@inheritDoc} */
    @Override
    public boolean removeMetier(MetierDTO metier) {
        return delegateObject.removeMetier(metier);
    }

    /** {@inheritDoc} */
    @Override
    public boolean removeAllMetier(Collection<MetierDTO> metier) {
        return delegateObject.removeAllMetier(metier);
    }

    /** {@inheritDoc} */
    @Override
    public boolean containsMetier(MetierDTO metier) {
        return delegateObject.containsMetier(metier);
    }

    /** {@inheritDoc} */
    @Override
    public boolean containsAllMetier(Collection<MetierDTO> metier) {
        return delegateObject.containsAllMetier(metier);
    }

    /** {@inheritDoc} */
    @Override
    public List<MetierDTO> getMetier() {
        // Hands back whatever list the DTO returns, with no copy made here; getMainMetier reads
        // that same list.
        return delegateObject.getMetier();
    }
    
    /**
     * Derived value for the metier column: the trip's first metier, or null when it has none. For
     * metiers [A, B] it returns A, and for a null or empty list it returns null.
     */
    public MetierDTO getMainMetier() {
        List<MetierDTO> metiers = delegateObject.getMetier();
        // Both checks are needed, because the DTO may hold no list at all, and get(0) on an empty
        // list would throw IndexOutOfBoundsException.
        if (metiers != null && metiers.size() > 0) {
            return metiers.get(0);
        } else {
            return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    public void setMetier(List<MetierDTO> metier) {
        // Replacing the list also replaces the main metier, which becomes the first entry of the
        // new list.
        delegateObject.setMetier(metier);
    }

    /** {@inheritDoc} */
    @Override
    public LocationDTO getDepartureLocation() {
        // Departure and return locations are forwarded like the other trip properties. They are
        // separate from the departure and return locations kept on SelectFishingTripUIModel.
        return delegateObject.getDepartureLocation();
    }

    /** {@inheritDoc} */
    @Override
    public void setDepartureLocation(LocationDTO departureLocation) {
        delegateObject.setDepartureLocation(departureLocation);
    }

    /** {@inheritDoc} */
    @Override
    public LocationDTO getReturnLocation() {
        return delegateObject.getReturnLocation();
    }

    /** {@inheritDoc} */
    @Override
    public void setReturnLocation(LocationDTO returnLocation) {
        delegateObject.setReturnLocation(returnLocation);
    }

    /** {@inheritDoc} */
    @Override
    public VesselDTO getVessel() {
        return delegateObject.getVessel();
    }

    /** {@inheritDoc} */
    @Override
    public void setVessel(VesselDTO vessel) {
        delegateObject.setVessel(vessel);
    }

    /** {@inheritDoc} */
    @Override
    public FishingOperationGroupDTO getOperationGroup(int index) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isOperationGroupEmpty() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int sizeOperationGroup() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void addOperationGroup(FishingOperationGroupDTO operationGroup) {
    }

    /** {@inheritDoc} */
    @Override
    public void addAllOperationGroup(Collection<FishingOperationGroupDTO> operationGroup) {
    }

    /** {@inheritDoc} */
    @Override
    public boolean removeOperationGroup(FishingOperationGroupDTO operationGroup) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean removeAllOperationGroup(Collection<FishingOperationGroupDTO> operationGroup) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean containsOperationGroup(FishingOperationGroupDTO operationGroup) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean containsAllOperationGroup(Collection<FishingOperationGroupDTO> operationGroup) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public Collection<FishingOperationGroupDTO> getOperationGroup() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void setOperationGroup(Collection<FishingOperationGroupDTO> operationGroup) {
    }

    /** {@inheritDoc} */
    @Override
    public PersonDTO getObservers(int index) {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isObserversEmpty() {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int sizeObservers() {
        return 0;
    }

    /** {@inheritDoc} */
    @Override
    public void addObservers(PersonDTO observers) {
    }

    /** {@inheritDoc} */
    @Override
    public void addAllObservers(Collection<PersonDTO> observers) {
    }

    /** {@inheritDoc} */
    @Override
    public boolean removeObservers(PersonDTO observers) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean removeAllObservers(Collection<PersonDTO> observers) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean containsObservers(PersonDTO observers) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public boolean containsAllObservers(Collection<PersonDTO> observers) {
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public List<PersonDTO> getObservers() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void setObservers(List<PersonDTO> observers) {
    }

    /** {@inheritDoc} */
    @Override
    public GradientDTO getDistanceToCoastGradient() {
        // Feeds the distance-to-coast column of FishingTripTableModel.
        return delegateObject.getDistanceToCoastGradient();
    }

    /** {@inheritDoc} */
    @Override
    public void setDistanceToCoastGradient(GradientDTO distanceToCoastGradient) {
        delegateObject.setDistanceToCoastGradient(distanceToCoastGradient);
    }

    /** {@inheritDoc} */
    @Override
    public LocationDTO getFishingArea() {
        // Feeds the fishing area column of FishingTripTableModel.
        return delegateObject.getFishingArea();
    }

    /** {@inheritDoc} */
    @Override
    public void setFishingArea(LocationDTO fishingArea) {
        delegateObject.setFishingArea(fishingArea);
    }

    /**
     * The synchronization status is forwarded to the wrapped DTO in the same way as the trip
     * properties above.
     */
    @Override
    public String getSynchronizationStatus() {
        return delegateObject.getSynchronizationStatus();
    }

    @Override
    public void setSynchronizationStatus(String synchronizationStatus) {
        // Writes straight into the DTO, like the other setters.
        delegateObject.setSynchronizationStatus(synchronizationStatus);        
    }

}
