/*
 * Declares the values of one group: date, metier, gear and fishing area references, and three
 * gradient references. It also declares fishing times, counts and sizes, two boolean flags, a
 * physical gear link and a comment.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip;

import fr.lorlerex.allegro.obsdeb.dto.CommentAware;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;

import java.util.Date;

/**
 * A fishing operation group (an effort line) of a fishing trip.
 */
public interface FishingOperationGroupDTO extends ObsdebEntity, CommentAware {

    Date getDate();

    void setDate(Date date);

    MetierDTO getMetier();

    void setMetier(MetierDTO metier);

    GearDTO getGear();

    void setGear(GearDTO gear);

    LocationDTO getFishingArea();

    void setFishingArea(LocationDTO fishingArea);

    GradientDTO getDistanceToCoastGradient();

    void setDistanceToCoastGradient(GradientDTO distanceToCoastGradient);

    GradientDTO getDepthGradient();

    void setDepthGradient(GradientDTO depthGradient);

    GradientDTO getProximityGradient();

    void setProximityGradient(GradientDTO proximityGradient);

    /**
     * Fishing times are nullable Doubles and counts and sizes are nullable Integers, so an unset
     * value is null rather than zero.
     */
    Double getVesselFishingTime();

    void setVesselFishingTime(Double vesselFishingTime);

    Double getGearFishingTime();

    void setGearFishingTime(Double gearFishingTime);

    Integer getOperationNb();

    void setOperationNb(Integer operationNb);

    Integer getMeshSize();

    void setMeshSize(Integer meshSize);

    Integer getGearSize();

    void setGearSize(Integer gearSize);

    /**
     * The two flags are primitive booleans, so unlike the other properties they cannot be null and
     * read false until set.
     */
    boolean isUndefined();

    void setUndefined(boolean undefined);

    boolean isNoCatch();

    void setNoCatch(boolean noCatch);

    /**
     * physicalGear is a separate reference from gear, and the two are set independently.
     */
    PhysicalGearDTO getPhysicalGear();

    void setPhysicalGear(PhysicalGearDTO physicalGear);

    String getComment();

    void setComment(String comment);
}
