package fr.lorlerex.allegro.obsdeb.dto.referential;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

import java.util.Date;

/**
 * A vessel. Vessels are identified by their code: two beans with the same code are equal.
 */
public interface VesselDTO extends ObsdebEntity {

    String getCode();

    void setCode(String code);

    String getName();

    void setName(String name);

    String getRegistrationCode();

    void setRegistrationCode(String registrationCode);

    String getIntRegistrationCode();

    void setIntRegistrationCode(String intRegistrationCode);

    Date getRegistrationStartDate();

    void setRegistrationStartDate(Date registrationStartDate);

    Date getRegistrationEndDate();

    void setRegistrationEndDate(Date registrationEndDate);

    VesselTypeDTO getType();

    void setType(VesselTypeDTO type);

    LocationDTO getRegistrationLocation();

    void setRegistrationLocation(LocationDTO registrationLocation);

    LocationDTO getFlagLocation();

    void setFlagLocation(LocationDTO flagLocation);

    StatusDTO getStatus();

    void setStatus(StatusDTO status);

    LocationDTO getBasePortLocation();

    void setBasePortLocation(LocationDTO basePortLocation);

    /** Overall length, in centimetres. */
    Integer getLengthOverall();

    void setLengthOverall(Integer lengthOverall);

    /** Administrative power, in horsepower. */
    Integer getAdministrativePower();

    void setAdministrativePower(Integer administrativePower);

    /** The vessel carries a VMS (vessel monitoring system). */
    boolean isHasVMS();

    void setHasVMS(boolean hasVMS);
}
