/*
 * Holds one fishing trip as a mutable bean: vessel, start and end dates, departure and return
 * locations, fishing area, distance-to-coast gradient, crew count, three flags, a comment and a
 * synchronization status, plus three child collections (metier, observers, operation groups).
 * Every setter and collection mutator first changes the state and then calls the inherited
 * firePropertyChange, so listeners see each change after it has taken effect. The three
 * collections share one pattern: queries treat null as empty, adds re-create a missing collection,
 * and removes fire only when something was actually removed. toStringProperties feeds the
 * inherited string builder and lists the collections by size.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * Bean implementation of {@link FishingTripDTO}: plain fields, each setter fires a property change.
 */
public class FishingTripDTOBean extends AbstractObsdebBean implements FishingTripDTO {

    /**
     * Fixed serial version for Java serialization of the fields below.
     */
    private static final long serialVersionUID = 1L;

    protected VesselDTO vessel;
    protected Date startDateTime;
    protected Date endDateTime;
    protected LocationDTO departureLocation;
    protected LocationDTO returnLocation;
    /**
     * Starts as an empty ArrayList, but setMetier can replace it with any list or with null, so
     * every metier accessor below checks for null before using it.
     */
    protected List<MetierDTO> metier = new ArrayList<MetierDTO>();
    protected LocationDTO fishingArea;
    protected GradientDTO distanceToCoastGradient;
    /**
     * Boxed, so the crew count can be null, which is distinct from 0.
     */
    protected Integer nbMenOnboard;
    /**
     * Same lifecycle as metier: starts empty, can be replaced by any list or by null through
     * setObservers.
     */
    protected List<PersonDTO> observers = new ArrayList<PersonDTO>();
    /**
     * Typed as a Collection rather than a List, so setOperationGroup also accepts non-list
     * collections, and positional access has to go through getChild instead of List.get.
     */
    protected Collection<FishingOperationGroupDTO> operationGroup = new ArrayList<FishingOperationGroupDTO>();
    /**
     * Primitive booleans default to false and can never be null, unlike the boxed and object
     * fields.
     */
    protected boolean noCatch;
    protected boolean noEffort;
    protected boolean transferToObsvente;
    protected String comment;
    protected String synchronizationStatus;

    @Override
    public VesselDTO getVessel() {
        return vessel;
    }

    @Override
    public void setVessel(VesselDTO vessel) {
        // The previous value is read before the assignment so the event can carry both old and new
        // values; every setter in this class follows the same read, assign, fire order.
        VesselDTO oldValue = this.vessel;
        this.vessel = vessel;
        firePropertyChange("vessel", oldValue, vessel);
    }

    @Override
    public Date getStartDateTime() {
        return startDateTime;
    }

    @Override
    public void setStartDateTime(Date startDateTime) {
        Date oldValue = this.startDateTime;
        this.startDateTime = startDateTime;
        firePropertyChange("startDateTime", oldValue, startDateTime);
    }

    @Override
    public Date getEndDateTime() {
        return endDateTime;
    }

    @Override
    public void setEndDateTime(Date endDateTime) {
        Date oldValue = this.endDateTime;
        this.endDateTime = endDateTime;
        firePropertyChange("endDateTime", oldValue, endDateTime);
    }

    @Override
    public LocationDTO getDepartureLocation() {
        return departureLocation;
    }

    @Override
    public void setDepartureLocation(LocationDTO departureLocation) {
        LocationDTO oldValue = this.departureLocation;
        this.departureLocation = departureLocation;
        firePropertyChange("departureLocation", oldValue, departureLocation);
    }

    @Override
    public LocationDTO getReturnLocation() {
        return returnLocation;
    }

    @Override
    public void setReturnLocation(LocationDTO returnLocation) {
        LocationDTO oldValue = this.returnLocation;
        this.returnLocation = returnLocation;
        firePropertyChange("returnLocation", oldValue, returnLocation);
    }

    @Override
    public List<MetierDTO> getMetier() {
        return metier;
    }

    @Override
    public void setMetier(List<MetierDTO> metier) {
        // The caller's list is kept by reference, not copied, so later changes made directly
        // through that list fire none of the events raised by addMetier or removeMetier.
        List<MetierDTO> oldValue = this.metier;
        this.metier = metier;
        firePropertyChange("metier", oldValue, metier);
    }

    @Override
    public MetierDTO getMetier(int index) {
        // Delegates to the inherited getChild helper; metier may be null at this point.
        return getChild(metier, index);
    }

    @Override
    public boolean isMetierEmpty() {
        // A null list and an empty list both count as empty, which matches sizeMetier returning 0
        // for null.
        return metier == null || metier.isEmpty();
    }

    @Override
    public int sizeMetier() {
        return metier == null ? 0 : metier.size();
    }

    @Override
    public void addMetier(MetierDTO metier) {
        // Re-creates the list when a caller has set it to null, so adding after setMetier(null)
        // works; the new list is always an ArrayList, whatever list type was set before.
        if (this.metier == null) {
            this.metier = new ArrayList<MetierDTO>();
        }
        this.metier.add(metier);
        // The old value is passed as null because the list was changed in place, so the same
        // object would be both old and new; listeners have to re-read the list to see what
        // changed.
        firePropertyChange("metier", null, this.metier);
    }

    @Override
    public void addAllMetier(Collection<MetierDTO> metier) {
        if (this.metier == null) {
            this.metier = new ArrayList<MetierDTO>();
        }
        this.metier.addAll(metier);
        firePropertyChange("metier", null, this.metier);
    }

    @Override
    public boolean removeMetier(MetierDTO metier) {
        // The short-circuit keeps a null list from being dereferenced: with a null list nothing is
        // removed and false is returned.
        boolean removed = this.metier != null && this.metier.remove(metier);
        // Fires only when the list really changed, whereas the add methods always fire.
        if (removed) {
            firePropertyChange("metier", null, this.metier);
        }
        return removed;
    }

    @Override
    public boolean removeAllMetier(Collection<MetierDTO> metier) {
        // removeAll returns true if at least one element was removed; for example, removing [a, x]
        // from [a, b] leaves [b], returns true and fires one event.
        boolean removed = this.metier != null && this.metier.removeAll(metier);
        if (removed) {
            firePropertyChange("metier", null, this.metier);
        }
        return removed;
    }

    @Override
    public boolean containsMetier(MetierDTO metier) {
        // A null list contains nothing, so the result is false for any argument.
        return this.metier != null && this.metier.contains(metier);
    }

    @Override
    public boolean containsAllMetier(Collection<MetierDTO> metier) {
        // With a null list this returns false even for an empty argument, while an empty list
        // would return true, so null and empty differ only here.
        return this.metier != null && this.metier.containsAll(metier);
    }

    @Override
    public LocationDTO getFishingArea() {
        return fishingArea;
    }

    @Override
    public void setFishingArea(LocationDTO fishingArea) {
        LocationDTO oldValue = this.fishingArea;
        this.fishingArea = fishingArea;
        firePropertyChange("fishingArea", oldValue, fishingArea);
    }

    @Override
    public GradientDTO getDistanceToCoastGradient() {
        return distanceToCoastGradient;
    }

    @Override
    public void setDistanceToCoastGradient(GradientDTO distanceToCoastGradient) {
        GradientDTO oldValue = this.distanceToCoastGradient;
        this.distanceToCoastGradient = distanceToCoastGradient;
        firePropertyChange("distanceToCoastGradient", oldValue, distanceToCoastGradient);
    }

    @Override
    public Integer getNbMenOnboard() {
        return nbMenOnboard;
    }

    @Override
    public void setNbMenOnboard(Integer nbMenOnboard) {
        Integer oldValue = this.nbMenOnboard;
        this.nbMenOnboard = nbMenOnboard;
        firePropertyChange("nbMenOnboard", oldValue, nbMenOnboard);
    }

    @Override
    public List<PersonDTO> getObservers() {
        return observers;
    }

    @Override
    public void setObservers(List<PersonDTO> observers) {
        List<PersonDTO> oldValue = this.observers;
        // Stored by reference like metier, so edits made through the caller's list bypass the
        // events.
        this.observers = observers;
        firePropertyChange("observers", oldValue, observers);
    }

    @Override
    public PersonDTO getObservers(int index) {
        return getChild(observers, index);
    }

    @Override
    public boolean isObserversEmpty() {
        return observers == null || observers.isEmpty();
    }

    @Override
    public int sizeObservers() {
        return observers == null ? 0 : observers.size();
    }

    @Override
    public void addObservers(PersonDTO observers) {
        if (this.observers == null) {
            // Lazy re-creation as an ArrayList, so adding after setObservers(null) works.
            this.observers = new ArrayList<PersonDTO>();
        }
        this.observers.add(observers);
        // Null old value for the same reason as in addMetier: the list object is unchanged, only
        // its contents differ.
        firePropertyChange("observers", null, this.observers);
    }

    @Override
    public void addAllObservers(Collection<PersonDTO> observers) {
        if (this.observers == null) {
            this.observers = new ArrayList<PersonDTO>();
        }
        this.observers.addAll(observers);
        firePropertyChange("observers", null, this.observers);
    }

    @Override
    public boolean removeObservers(PersonDTO observers) {
        // Guards against a null list; an event is fired only when an element was actually removed.
        boolean removed = this.observers != null && this.observers.remove(observers);
        if (removed) {
            firePropertyChange("observers", null, this.observers);
        }
        return removed;
    }

    @Override
    public boolean removeAllObservers(Collection<PersonDTO> observers) {
        boolean removed = this.observers != null && this.observers.removeAll(observers);
        if (removed) {
            firePropertyChange("observers", null, this.observers);
        }
        return removed;
    }

    @Override
    public boolean containsObservers(PersonDTO observers) {
        return this.observers != null && this.observers.contains(observers);
    }

    @Override
    public boolean containsAllObservers(Collection<PersonDTO> observers) {
        return this.observers != null && this.observers.containsAll(observers);
    }

    @Override
    public Collection<FishingOperationGroupDTO> getOperationGroup() {
        return operationGroup;
    }

    @Override
    public void setOperationGroup(Collection<FishingOperationGroupDTO> operationGroup) {
        Collection<FishingOperationGroupDTO> oldValue = this.operationGroup;
        this.operationGroup = operationGroup;
        firePropertyChange("operationGroup", oldValue, operationGroup);
    }

    @Override
    public FishingOperationGroupDTO getOperationGroup(int index) {
        // Positional access on a plain Collection is left to the inherited getChild helper, the
        // same one used for the list properties.
        return getChild(operationGroup, index);
    }

    @Override
    public boolean isOperationGroupEmpty() {
        return operationGroup == null || operationGroup.isEmpty();
    }

    @Override
    public int sizeOperationGroup() {
        return operationGroup == null ? 0 : operationGroup.size();
    }

    @Override
    public void addOperationGroup(FishingOperationGroupDTO operationGroup) {
        if (this.operationGroup == null) {
            // After setOperationGroup(null) the collection is re-created as an ArrayList, so its
            // runtime type can differ from the one set earlier.
            this.operationGroup = new ArrayList<FishingOperationGroupDTO>();
        }
        this.operationGroup.add(operationGroup);
        firePropertyChange("operationGroup", null, this.operationGroup);
    }

    @Override
    public void addAllOperationGroup(Collection<FishingOperationGroupDTO> operationGroup) {
        if (this.operationGroup == null) {
            this.operationGroup = new ArrayList<FishingOperationGroupDTO>();
        }
        this.operationGroup.addAll(operationGroup);
        firePropertyChange("operationGroup", null, this.operationGroup);
    }

    @Override
    public boolean removeOperationGroup(FishingOperationGroupDTO operationGroup) {
        boolean removed = this.operationGroup != null && this.operationGroup.remove(operationGroup);
        if (removed) {
            firePropertyChange("operationGroup", null, this.operationGroup);
        }
        return removed;
    }

    @Override
    public boolean removeAllOperationGroup(Collection<FishingOperationGroupDTO> operationGroup) {
        // True when at least one group was removed; a null collection yields false without any
        // event.
        boolean removed = this.operationGroup != null && this.operationGroup.removeAll(operationGroup);
        if (removed) {
            firePropertyChange("operationGroup", null, this.operationGroup);
        }
        return removed;
    }

    @Override
    public boolean containsOperationGroup(FishingOperationGroupDTO operationGroup) {
        return this.operationGroup != null && this.operationGroup.contains(operationGroup);
    }

    @Override
    public boolean containsAllOperationGroup(Collection<FishingOperationGroupDTO> operationGroup) {
        // False for a null collection even when the argument is empty, unlike an empty collection.
        return this.operationGroup != null && this.operationGroup.containsAll(operationGroup);
    }

    @Override
    public boolean isNoCatch() {
        return noCatch;
    }

    @Override
    public void setNoCatch(boolean noCatch) {
        boolean oldValue = this.noCatch;
        this.noCatch = noCatch;
        // The primitive values are boxed to Boolean for the event; the same applies to the other
        // two flags.
        firePropertyChange("noCatch", oldValue, noCatch);
    }

    @Override
    public boolean isNoEffort() {
        return noEffort;
    }

    @Override
    public void setNoEffort(boolean noEffort) {
        boolean oldValue = this.noEffort;
        this.noEffort = noEffort;
        firePropertyChange("noEffort", oldValue, noEffort);
    }

    @Override
    public boolean isTransferToObsvente() {
        return transferToObsvente;
    }

    @Override
    public void setTransferToObsvente(boolean transferToObsvente) {
        boolean oldValue = this.transferToObsvente;
        this.transferToObsvente = transferToObsvente;
        firePropertyChange("transferToObsvente", oldValue, transferToObsvente);
    }

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public void setComment(String comment) {
        String oldValue = this.comment;
        this.comment = comment;
        firePropertyChange("comment", oldValue, comment);
    }

    @Override
    public String getSynchronizationStatus() {
        return synchronizationStatus;
    }

    @Override
    public void setSynchronizationStatus(String synchronizationStatus) {
        String oldValue = this.synchronizationStatus;
        this.synchronizationStatus = synchronizationStatus;
        firePropertyChange("synchronizationStatus", oldValue, synchronizationStatus);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        // Superclass properties are added first; ToStringHelper prints entries in the order they
        // are added, so field entries follow in declaration order.
        super.toStringProperties(helper);
        helper.add("vessel", ref(vessel));
        helper.add("startDateTime", ref(startDateTime));
        helper.add("endDateTime", ref(endDateTime));
        helper.add("departureLocation", ref(departureLocation));
        helper.add("returnLocation", ref(returnLocation));
        // Collections go through sizeOf and all other fields through ref, both inherited from
        // AbstractObsdebBean.
        helper.add("metier", sizeOf(metier));
        helper.add("fishingArea", ref(fishingArea));
        helper.add("distanceToCoastGradient", ref(distanceToCoastGradient));
        helper.add("nbMenOnboard", ref(nbMenOnboard));
        helper.add("observers", sizeOf(observers));
        helper.add("operationGroup", sizeOf(operationGroup));
        helper.add("noCatch", ref(noCatch));
        helper.add("noEffort", ref(noEffort));
        helper.add("transferToObsvente", ref(transferToObsvente));
        helper.add("comment", ref(comment));
        helper.add("synchronizationStatus", ref(synchronizationStatus));
    }
}
