/*
 * Declares the data of one trip: vessel, start and end date-times, departure and return locations,
 * fishing area, distance gradient, crew count, flags, a comment and a synchronization status
 * string, plus three multi-valued properties. Each multi-valued property (metier, observers and
 * operationGroup) comes with a whole-value getter and setter. Each also has helpers for index
 * access, emptiness, size, adding, removing and containment.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip;

import fr.lorlerex.allegro.obsdeb.dto.CommentAware;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A fishing trip of a vessel.
 */
public interface FishingTripDTO extends ObsdebEntity, CommentAware {

    VesselDTO getVessel();

    void setVessel(VesselDTO vessel);

    Date getStartDateTime();

    void setStartDateTime(Date startDateTime);

    Date getEndDateTime();

    void setEndDateTime(Date endDateTime);

    LocationDTO getDepartureLocation();

    void setDepartureLocation(LocationDTO departureLocation);

    LocationDTO getReturnLocation();

    void setReturnLocation(LocationDTO returnLocation);

    /**
     * The metier property is a List of MetierDTO even though its name is singular; getMetier()
     * returns the whole list, while getMetier(int) returns one element.
     */
    List<MetierDTO> getMetier();

    void setMetier(List<MetierDTO> metier);

    MetierDTO getMetier(int index);

    boolean isMetierEmpty();

    int sizeMetier();

    void addMetier(MetierDTO metier);

    void addAllMetier(Collection<MetierDTO> metier);

    /**
     * The remove and removeAll helpers return a boolean, while add and addAll return nothing.
     */
    boolean removeMetier(MetierDTO metier);

    boolean removeAllMetier(Collection<MetierDTO> metier);

    boolean containsMetier(MetierDTO metier);

    boolean containsAllMetier(Collection<MetierDTO> metier);

    LocationDTO getFishingArea();

    void setFishingArea(LocationDTO fishingArea);

    GradientDTO getDistanceToCoastGradient();

    void setDistanceToCoastGradient(GradientDTO distanceToCoastGradient);

    Integer getNbMenOnboard();

    void setNbMenOnboard(Integer nbMenOnboard);

    /**
     * Observers have the same set of helpers as metier, keyed on PersonDTO.
     */
    List<PersonDTO> getObservers();

    void setObservers(List<PersonDTO> observers);

    PersonDTO getObservers(int index);

    boolean isObserversEmpty();

    int sizeObservers();

    void addObservers(PersonDTO observers);

    void addAllObservers(Collection<PersonDTO> observers);

    boolean removeObservers(PersonDTO observers);

    boolean removeAllObservers(Collection<PersonDTO> observers);

    boolean containsObservers(PersonDTO observers);

    boolean containsAllObservers(Collection<PersonDTO> observers);

    /**
     * operationGroup is typed as Collection rather than List, though an index getter is still
     * declared for it.
     */
    Collection<FishingOperationGroupDTO> getOperationGroup();

    void setOperationGroup(Collection<FishingOperationGroupDTO> operationGroup);

    FishingOperationGroupDTO getOperationGroup(int index);

    boolean isOperationGroupEmpty();

    int sizeOperationGroup();

    void addOperationGroup(FishingOperationGroupDTO operationGroup);

    void addAllOperationGroup(Collection<FishingOperationGroupDTO> operationGroup);

    boolean removeOperationGroup(FishingOperationGroupDTO operationGroup);

    boolean removeAllOperationGroup(Collection<FishingOperationGroupDTO> operationGroup);

    boolean containsOperationGroup(FishingOperationGroupDTO operationGroup);

    boolean containsAllOperationGroup(Collection<FishingOperationGroupDTO> operationGroup);

    /**
     * noCatch and noEffort are primitive booleans, so they always hold true or false, unlike the
     * boxed nbMenOnboard, which may be null.
     */
    boolean isNoCatch();

    void setNoCatch(boolean noCatch);

    boolean isNoEffort();

    void setNoEffort(boolean noEffort);

    boolean isTransferToObsvente();

    void setTransferToObsvente(boolean transferToObsvente);

    String getComment();

    void setComment(String comment);

    /**
     * The synchronization status is a free String; the interface defines no allowed values.
     */
    String getSynchronizationStatus();

    void setSynchronizationStatus(String synchronizationStatus);
}
