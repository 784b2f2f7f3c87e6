/*
 * Mutable bean for a vessel: codes and name, registration dates, type, three locations, status,
 * length, power and a VMS flag. Each is set through a setter that stores the value and reports the
 * previous and new value with the inherited firePropertyChange. Whenever a code is present,
 * equality and hashing follow the vessel code instead of the inherited equality, so two beans
 * loaded separately for one vessel match in sets and maps. toStringProperties appends every field
 * after the base class's properties.
 */
package fr.lorlerex.allegro.obsdeb.dto.referential;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;

import java.util.Date;

/**
 * Bean implementation of {@link VesselDTO}: plain fields, each setter fires a property change.
 */
public class VesselDTOBean extends AbstractObsdebBean implements VesselDTO {

    private static final long serialVersionUID = 1L;

    protected String code;
    protected String name;
    protected String registrationCode;
    protected String intRegistrationCode;
    /**
     * The setters keep the Date instance they are given, not a copy, so changing that object
     * afterwards alters this bean without any property change being fired.
     */
    protected Date registrationStartDate;
    protected Date registrationEndDate;
    /**
     * Related referential beans are held by reference, so the vessel sees later edits made to
     * those objects.
     */
    protected VesselTypeDTO type;
    protected LocationDTO registrationLocation;
    protected LocationDTO flagLocation;
    protected StatusDTO status;
    protected LocationDTO basePortLocation;
    /**
     * Boxed, so null can mean the value is not set; the interface gives the length in centimetres
     * and the power in horsepower.
     */
    protected Integer lengthOverall;
    protected Integer administrativePower;
    /**
     * Primitive, so a new bean starts with false and the flag can never be unknown, unlike the
     * boxed length and power above.
     */
    protected boolean hasVMS;

    @Override
    public String getCode() {
        return code;
    }

    @Override
    public void setCode(String code) {
        String oldValue = this.code;
        this.code = code;
        firePropertyChange("code", oldValue, code);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        String oldValue = this.name;
        this.name = name;
        firePropertyChange("name", oldValue, name);
    }

    @Override
    public String getRegistrationCode() {
        return registrationCode;
    }

    @Override
    public void setRegistrationCode(String registrationCode) {
        String oldValue = this.registrationCode;
        this.registrationCode = registrationCode;
        firePropertyChange("registrationCode", oldValue, registrationCode);
    }

    @Override
    public String getIntRegistrationCode() {
        return intRegistrationCode;
    }

    @Override
    public void setIntRegistrationCode(String intRegistrationCode) {
        String oldValue = this.intRegistrationCode;
        this.intRegistrationCode = intRegistrationCode;
        firePropertyChange("intRegistrationCode", oldValue, intRegistrationCode);
    }

    @Override
    public Date getRegistrationStartDate() {
        return registrationStartDate;
    }

    @Override
    public void setRegistrationStartDate(Date registrationStartDate) {
        Date oldValue = this.registrationStartDate;
        this.registrationStartDate = registrationStartDate;
        firePropertyChange("registrationStartDate", oldValue, registrationStartDate);
    }

    @Override
    public Date getRegistrationEndDate() {
        return registrationEndDate;
    }

    @Override
    public void setRegistrationEndDate(Date registrationEndDate) {
        Date oldValue = this.registrationEndDate;
        this.registrationEndDate = registrationEndDate;
        firePropertyChange("registrationEndDate", oldValue, registrationEndDate);
    }

    @Override
    public VesselTypeDTO getType() {
        return type;
    }

    @Override
    public void setType(VesselTypeDTO type) {
        VesselTypeDTO oldValue = this.type;
        this.type = type;
        firePropertyChange("type", oldValue, type);
    }

    @Override
    public LocationDTO getRegistrationLocation() {
        return registrationLocation;
    }

    @Override
    public void setRegistrationLocation(LocationDTO registrationLocation) {
        LocationDTO oldValue = this.registrationLocation;
        this.registrationLocation = registrationLocation;
        firePropertyChange("registrationLocation", oldValue, registrationLocation);
    }

    @Override
    public LocationDTO getFlagLocation() {
        return flagLocation;
    }

    @Override
    public void setFlagLocation(LocationDTO flagLocation) {
        LocationDTO oldValue = this.flagLocation;
        this.flagLocation = flagLocation;
        firePropertyChange("flagLocation", oldValue, flagLocation);
    }

    @Override
    public StatusDTO getStatus() {
        return status;
    }

    @Override
    public void setStatus(StatusDTO status) {
        StatusDTO oldValue = this.status;
        this.status = status;
        firePropertyChange("status", oldValue, status);
    }

    @Override
    public LocationDTO getBasePortLocation() {
        return basePortLocation;
    }

    @Override
    public void setBasePortLocation(LocationDTO basePortLocation) {
        LocationDTO oldValue = this.basePortLocation;
        this.basePortLocation = basePortLocation;
        firePropertyChange("basePortLocation", oldValue, basePortLocation);
    }

    @Override
    public Integer getLengthOverall() {
        return lengthOverall;
    }

    @Override
    public void setLengthOverall(Integer lengthOverall) {
        Integer oldValue = this.lengthOverall;
        this.lengthOverall = lengthOverall;
        firePropertyChange("lengthOverall", oldValue, lengthOverall);
    }

    @Override
    public Integer getAdministrativePower() {
        return administrativePower;
    }

    @Override
    public void setAdministrativePower(Integer administrativePower) {
        Integer oldValue = this.administrativePower;
        this.administrativePower = administrativePower;
        firePropertyChange("administrativePower", oldValue, administrativePower);
    }

    @Override
    public boolean isHasVMS() {
        return hasVMS;
    }

    @Override
    public void setHasVMS(boolean hasVMS) {
        boolean oldValue = this.hasVMS;
        this.hasVMS = hasVMS;
        firePropertyChange("hasVMS", oldValue, hasVMS);
    }
    /**
     * Vessels are identified by their code: two vessels with a code are equal when the codes are.
     * Without a code on either side, the id rule of the base bean applies.
     */
    @Override
    public boolean equals(Object o) {
        // Same instance: equal without looking at codes.
        if (this == o) {
            return true;
        }
        // Only VesselDTOBean and its subclasses can match; another VesselDTO implementation with
        // the same code is never equal to this bean.
        if (!(o instanceof VesselDTOBean)) {
            return false;
        }
        String otherCode = ((VesselDTOBean) o).code;
        // When either side has a code, the codes alone decide: "A" against "A" is equal whatever
        // the ids, "A" against null is not equal, and the base rule is never consulted.
        if (code != null || otherCode != null) {
            return code != null && code.equals(otherCode);
        }
        // Both codes are null, so the inherited equality decides.
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: beans equal by code share code.hashCode(), and a bean with a
        // code never equals one without, so mixing the two hash sources stays consistent. Changing
        // the code of a bean already stored in a hash set or map changes its hash, so remove it
        // first and add it back afterwards.
        return code != null ? code.hashCode() : super.hashCode();
    }


    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        // Base properties come first, then the vessel fields in declaration order; the related
        // beans go through ref like the plain values.
        super.toStringProperties(helper);
        helper.add("code", ref(code));
        helper.add("name", ref(name));
        helper.add("registrationCode", ref(registrationCode));
        helper.add("intRegistrationCode", ref(intRegistrationCode));
        helper.add("registrationStartDate", ref(registrationStartDate));
        helper.add("registrationEndDate", ref(registrationEndDate));
        helper.add("type", ref(type));
        helper.add("registrationLocation", ref(registrationLocation));
        helper.add("flagLocation", ref(flagLocation));
        helper.add("status", ref(status));
        helper.add("basePortLocation", ref(basePortLocation));
        helper.add("lengthOverall", ref(lengthOverall));
        helper.add("administrativePower", ref(administrativePower));
        helper.add("hasVMS", ref(hasVMS));
    }
}
