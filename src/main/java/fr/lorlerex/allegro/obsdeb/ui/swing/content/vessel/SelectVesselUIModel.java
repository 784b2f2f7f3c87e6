/*
 * Holds the state of the vessel selection screen: search criteria (three levelled locations, code,
 * registration code, name, vessel type, FPC flag, survey types), the pasted code list with its
 * separator, the observed location id for predoc mode, and the vessel rows inherited from the
 * table model. VesselSearchAction reads the criteria, VesselListSearchAction reads the list text
 * and separator, and VesselPredocSearchAction reads the observed location id. Each action writes
 * its results back through setBeans. Setters of the criteria a user edits fire property change
 * events. The level, candidate-list and other setters fire none, so listeners are not told when
 * those values change.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationLevelDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.type.ListSeparator;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebTableUIModel;

import java.util.List;
import java.util.Set;

/**
 * Select Vessel model.
 */
public class SelectVesselUIModel extends AbstractObsdebTableUIModel<VesselDTO, VesselRowModel, SelectVesselUIModel> {

    private static final long serialVersionUID = 1L;
    
    /**
     * Event names fired by the matching setters below; listeners must register against these exact
     * strings.
     */
    public static final String PROPERTY_PRIMARY_LOCATION = "primaryLocation";
    public static final String PROPERTY_SECONDARY_LOCATION = "secondaryLocation";
    public static final String PROPERTY_TERCIARY_LOCATION = "terciaryLocation";
    /**
     * The event name is FPCVessels, the same as the field, and it is fired by setFPCVessels.
     */
    public static final String PROPERTY_IS_FPC_VESSELS = "FPCVessels";

    /** Locations **/
	private boolean FPCVessels;

	/**
	 * Each level pairs with one selected location and one candidate list below. VesselSearchAction
	 * maps the three level ids to the selected locations to find the country and registration
	 * filters, and it dereferences all three levels, so they must be set before a search runs.
	 */
	private LocationLevelDTO primaryLocationLevel;

    private LocationLevelDTO secondaryLocationLevel;

    private LocationLevelDTO terciaryLocationLevel;

    /**
     * May be null; VesselSearchAction checks it for null when it decides whether to filter by the
     * parent of the base port.
     */
    private LocationDTO primaryLocation;
    
    private LocationDTO secondaryLocation;
    
    /**
     * VesselSearchAction always passes the tertiary selection as the base port location, whatever
     * its level.
     */
    private LocationDTO terciaryLocation;
    
    /**
     * Candidate locations for each level's selector; their setters fire no event.
     */
    private List<LocationDTO> primaryLocationList;
    
    private List<LocationDTO> secondaryLocationList;
    
    private List<LocationDTO> terciaryLocationList;

    /** Vessel Code **/
    private String registrationCode;

    public static final String PROPERTY_REGISTRATION_CODE = "registrationCode";
    
    private String name;

    public static final String PROPERTY_NAME = "name";
    
    private String code;
    
    public static final String PROPERTY_CODE = "code";
    
    /** Vessel Type **/
    private List<VesselTypeDTO> vesselTypes;
    
    /**
     * Passed unchanged to both service searches in VesselSearchAction; null is forwarded as is.
     */
    private VesselTypeDTO vesselType;
    
    public static final String PROPERTY_VESSEL_TYPE = "vesselType";
    
    /** Selected vessel */
    private Set<VesselDTO> selectedVessels;

    
    /** Fields for predoc mode **/
    private Integer observedLocationIdForPredoc;
    
    /** Fields for select vessel for manual predoc mode **/
    private List<VesselDTO> observedVessels;
    
    /** Fields for select vessel by list **/
    private ListSeparator listSeparator;
    /**
     * Raw text of registration codes that VesselListSearchAction splits with the separator
     * pattern; null is treated there as empty text.
     */
    private String listPlainText; 
    private String listSearchErrorMessage;
    
    /** Fields to filter vessel use by predoc in a observedLocation (landing) */
    private List<ObsdebSurveyType> surveyTypes;
     
    
    /**
     * Passes the row class so the table wraps each VesselDTO in a VesselRowModel.
     */
    public SelectVesselUIModel() {
        super(VesselRowModel.class,
                /* propertyOnSelect= */ null, /* property OnModify= */ null);
    }

    /**
     * New DTOs come from the shared bean factory.
     */
    @Override
    protected VesselDTO newBean() {
        return ObsdebBeanFactory.newVesselDTO();
    }

    public LocationDTO getPrimaryLocation() {
		return primaryLocation;
	}
    
	public LocationLevelDTO getPrimaryLocationLevel() {
		return primaryLocationLevel;
	}

	public void setPrimaryLocationLevel(LocationLevelDTO primaryLocationLevel) {
		this.primaryLocationLevel = primaryLocationLevel;
	}

	public LocationLevelDTO getSecondaryLocationLevel() {
		return secondaryLocationLevel;
	}

	public void setSecondaryLocationLevel(LocationLevelDTO secondaryLocationLevel) {
		this.secondaryLocationLevel = secondaryLocationLevel;
	}

	public LocationLevelDTO getTerciaryLocationLevel() {
		return terciaryLocationLevel;
	}

	public void setTerciaryLocationLevel(LocationLevelDTO terciaryLocationLevel) {
		this.terciaryLocationLevel = terciaryLocationLevel;
	}

	/**
	 * The old value is read before assignment so the event carries both the previous and the new
	 * location.
	 */
	public void setPrimaryLocation(LocationDTO primaryLocation) {
        Object oldValue = getPrimaryLocation();
        this.primaryLocation = primaryLocation;
        firePropertyChange(PROPERTY_PRIMARY_LOCATION, oldValue, primaryLocation);
    }

    public LocationDTO getSecondaryLocation() {
		return secondaryLocation;
	}

	public void setSecondaryLocation(LocationDTO secondaryLocation) {
		Object oldValue = getSecondaryLocation();
        this.secondaryLocation = secondaryLocation;
        firePropertyChange(PROPERTY_SECONDARY_LOCATION, oldValue, secondaryLocation);
	}

	public LocationDTO getTerciaryLocation() {
		return terciaryLocation;
	}

	public void setTerciaryLocation(LocationDTO terciaryLocation) {
		Object oldValue = getTerciaryLocation();
        this.terciaryLocation = terciaryLocation;
        firePropertyChange(PROPERTY_TERCIARY_LOCATION, oldValue, terciaryLocation);
	}

	public List<LocationDTO> getPrimaryLocationList() {
		return primaryLocationList;
	}

	public void setPrimaryLocationList(List<LocationDTO> primaryLocationList) {
		this.primaryLocationList = primaryLocationList;
	}

	public List<LocationDTO> getSecondaryLocationList() {
		return secondaryLocationList;
	}

	public void setSecondaryLocationList(List<LocationDTO> secondaryLocationList) {
		this.secondaryLocationList = secondaryLocationList;
	}

	public List<LocationDTO> getTerciaryLocationList() {
		return terciaryLocationList;
	}

	public void setTerciaryLocationList(List<LocationDTO> terciaryLocationList) {
		this.terciaryLocationList = terciaryLocationList;
	}

	/**
	 * Reads the same field as getObservedLocationId below; both names read and write one value.
	 */
	public Integer getObservedLocationIdForPredoc() {
		return observedLocationIdForPredoc;
	}

	public void setObservedLocationIdForPredoc(Integer observedLocationIdForPredoc) {
		this.observedLocationIdForPredoc = observedLocationIdForPredoc;
	}

	public String getRegistrationCode() {
        return registrationCode;
    }
    
    public void setRegistrationCode(String registrationCode) {
        Object oldValue = getRegistrationCode();
        this.registrationCode = registrationCode;
        firePropertyChange(PROPERTY_REGISTRATION_CODE, oldValue, registrationCode);
    }

	public String getName() {
		return name;
	}

	public void setName(String name) {
		Object oldValue = getName();
        this.name = name;
        firePropertyChange(PROPERTY_NAME, oldValue, name);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		String oldValue = getCode();
        this.code = code;
        firePropertyChange(PROPERTY_CODE, oldValue, code);
	}

	public List<VesselTypeDTO> getVesselTypes() {
		return vesselTypes;
	}

	public void setVesselTypes(List<VesselTypeDTO> vesselTypes) {
		this.vesselTypes = vesselTypes;
	}

	public VesselTypeDTO getVesselType() {
        return vesselType;
    }
    
    public void setVesselType(VesselTypeDTO vesselType) {
        Object oldValue = getVesselType();
        this.vesselType = vesselType;
        firePropertyChange(PROPERTY_VESSEL_TYPE, oldValue, vesselType);
    }

	public Set<VesselDTO> getSelectedVessels() {
		return selectedVessels;
	}
	
	/**
	 * The set is stored as given, not copied, and validity follows it: null or an empty set makes
	 * the model invalid, and a set with one chosen vessel makes it valid.
	 */
	public void setSelectedVessels(Set<VesselDTO> selectedVessels) {
		this.selectedVessels = selectedVessels;
		 setValid(selectedVessels != null && !selectedVessels.isEmpty());
	}

	public List<VesselDTO> getObservedVessels() {
		return observedVessels;
	}

	public void setObservedVessels(List<VesselDTO> observedVessels) {
		this.observedVessels = observedVessels;
	}
	
	// select vessel from list
	
	public ListSeparator getListSeparator() {
		return listSeparator;
	}

	/**
	 * VesselListSearchAction dereferences this to get its split pattern, so it must be set before
	 * that action runs.
	 */
	public void setListSeparator(ListSeparator listSeparator) {
		this.listSeparator = listSeparator;
	}

	public String getListPlainText() {
		return listPlainText;
	}

	public void setListPlainText(String listPlainText) {
		this.listPlainText = listPlainText;
	}

	/**
	 * VesselPredocSearchAction reads this accessor; when it returns null, no predoc query is made.
	 */
	public Integer getObservedLocationId() {
		return observedLocationIdForPredoc;
	}

	public void setObservedLocationId(Integer observedLocationId) {
		this.observedLocationIdForPredoc = observedLocationId;
	}

	public String getListSearchErrorMessage() {
		return listSearchErrorMessage;
	}

	public void setListSearchErrorMessage(String listSearchErrorMessage) {
		this.listSearchErrorMessage = listSearchErrorMessage;
	}

	public List<ObsdebSurveyType> getSurveyTypes() {
		return surveyTypes;
	}

	/**
	 * When this is null or empty, both search actions fall back to the context's current survey
	 * type.
	 */
	public void setSurveyTypes(List<ObsdebSurveyType> surveyTypes) {
		this.surveyTypes = surveyTypes;
	}
	
	public boolean IsFPCVessels() {
		return FPCVessels;
	}

	/**
	 * Passed as the last argument to both service searches in VesselSearchAction; the primitive
	 * values are boxed for the event.
	 */
	public void setFPCVessels(boolean FPCVessels) {
		boolean oldValue = IsFPCVessels();
        this.FPCVessels = FPCVessels;
        firePropertyChange(PROPERTY_IS_FPC_VESSELS, oldValue, FPCVessels);
	}
	
}
