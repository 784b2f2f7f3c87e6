/*
 * Reads the referential tables of the local database through the ReferentialJdbc.list and
 * ReferentialJdbc.single helpers. Most list queries keep rows whose status differs from the
 * disabled code, so temporary rows come back with the enabled ones; lookups by id apply no status
 * filter. Location results pass through localize, which can swap each name for a local name of the
 * configured regionalization. The regionalization is read from the configuration at each call, and
 * a blank value counts as none. No method here writes to the database.
 */
package fr.lorlerex.allegro.obsdeb.service.referential;

import static fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.STATUS_DISABLE;
import static fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.STATUS_TEMPORARY;
import static fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.list;
import static fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc.single;

import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.referential.FuelTypeDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationLevelDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.apache.commons.lang3.StringUtils;

/**
 * Reads the referential tables of the local database (schema-referential.sql): locations and
 * their levels, persons, metiers, gears, taxon groups, fuel types, gradients, pmfms and
 * qualitative values. Disabled rows (status '0') are never returned; temporary rows are, with
 * the enabled ones, and are also listed apart by the getTemporaryXxx methods.
 */
public class ReferentialService {

    /** Location level codes (location_level.code). */
    public static final String LEVEL_PORT = "PORT";

    public static final String LEVEL_FISHING_AREA = "FISHING_AREA";

    /** Gradient types (gradient.gradient_type). */
    public static final String GRADIENT_DISTANCE_TO_COAST = "DISTANCE_TO_COAST";

    public static final String GRADIENT_DEPTH = "DEPTH";

    public static final String GRADIENT_PROXIMITY = "PROXIMITY";

    /** Parameter codes of the pmfms and qualitative values the screens list. */
    public static final String PARAMETER_VESSEL_SITUATION = "VESSEL_SITUATION";

    public static final String PARAMETER_SALE_DISPOSAL = "SALE_DISPOSAL";

    public static final String PARAMETER_ICE_QUANTITY = "ICE_QUANTITY";

    public static final String PARAMETER_BAIT_QUANTITY = "BAIT_QUANTITY";

    /**
     * Column list for ReferentialJdbc.location with an empty prefix, so every query that uses it
     * must alias the location table as l.
     */
    private static final String LOCATION_COLUMNS = "l.id, l.label, l.name";

    /**
     * Appended right after a status column, this gives a "<> '0'" test. Enabled and temporary rows
     * both pass it. The code is written into the SQL text rather than bound as a parameter.
     */
    private static final String ACTIVE = " <> '" + STATUS_DISABLE + "'";

    protected ObsdebConfiguration getConfig() {
        // The configuration is fetched at each call, not kept in a field. Subclasses can override
        // this method to supply another configuration.
        return ObsdebConfiguration.getInstance();
    }

    // ------------------------------------------------------------------ locations

    public LocationLevelDTO getLocationLevel(int levelId) {
        // Returns null when no level has this id. The level's status is not checked.
        return single("SELECT id, name FROM location_level WHERE id = ?", rs -> {
            LocationLevelDTO level = ObsdebBeanFactory.newLocationLevelDTO();
            level.setId(rs.getInt("id"));
            level.setName(rs.getString("name"));
            return level;
        }, levelId);
    }

    /** The enabled locations of a level, by label. */
    public List<LocationDTO> getLocationsByLevel(int levelId) {
        // Names are localized after the query, so the label order stays that of the stored labels.
        return localize(list("SELECT " + LOCATION_COLUMNS + " FROM location l"
                + " WHERE l.location_level_id = ? AND l.status_code" + ACTIVE
                + " ORDER BY l.label", ReferentialJdbc::location, levelId));
    }

    /** The locations of a level below a parent location (at any depth), by label. */
    public List<LocationDTO> getLocationsByLevelAndParent(Integer levelId, Integer parentId) {
        if (levelId == null || parentId == null) {
            // A new ArrayList is returned rather than a shared empty list, so callers such as
            // getRegionalizedLocationsByLevelAndParent can modify it.
            return new ArrayList<>();
        }
        // The recursive tree holds every descendant of the parent but not the parent itself. The
        // parameters bind parentId first, then levelId, in the order of their question marks. For
        // example, with a country whose regions hold ports, asking for the port level returns the
        // ports two steps down.
        return localize(list("WITH RECURSIVE tree (id) AS ("
                + " SELECT id FROM location WHERE parent_location_id = ?"
                + " UNION ALL SELECT c.id FROM location c JOIN tree t ON c.parent_location_id = t.id)"
                + " SELECT " + LOCATION_COLUMNS + " FROM location l"
                + " WHERE l.id IN (SELECT id FROM tree) AND l.location_level_id = ? AND l.status_code" + ACTIVE
                + " ORDER BY l.label", ReferentialJdbc::location, parentId, levelId));
    }

    /**
     * As {@link #getLocationsByLevelAndParent}, restricted to the locations of the configured
     * regionalization when it names some at this level.
     */
    public List<LocationDTO> getRegionalizedLocationsByLevelAndParent(Integer levelId, Integer parentId) {
        List<LocationDTO> locations = getLocationsByLevelAndParent(levelId, parentId);
        String regionalization = getRegionalization();
        // With no regionalization, or nothing to filter, the full list is returned as it is.
        if (regionalization == null || locations.isEmpty()) {
            return locations;
        }
        // Only regionalization items at the requested level count. A regionalization that names
        // locations of other levels only therefore leaves this list unfiltered.
        List<Integer> regionIds = list("SELECT r.location_id FROM regionalization_item r"
                        + " JOIN location l ON l.id = r.location_id"
                        + " WHERE r.regionalization = ? AND l.location_level_id = ?",
                rs -> rs.getInt(1), regionalization, levelId);
        if (regionIds.isEmpty()) {
            return locations;
        }
        // The list comes from ReferentialJdbc.list, an ArrayList, so removeIf can change it in
        // place. The membership test is a linear contains on the id list.
        locations.removeIf(location -> !regionIds.contains(location.getId()));
        return locations;
    }

    /** The location itself or its ancestor at the given level, null when none. */
    public LocationDTO getParentLocationByLevel(Integer levelId, Integer locationId) {
        if (levelId == null || locationId == null) {
            return null;
        }
        // The ancestors walk starts at the location itself and climbs through parent_location_id,
        // so a location already at the level returns itself. No status filter applies, and single
        // keeps the first row returned.
        return localizeOne(single("WITH RECURSIVE ancestors (id, parent_id) AS ("
                + " SELECT id, parent_location_id FROM location WHERE id = ?"
                + " UNION ALL SELECT p.id, p.parent_location_id FROM location p JOIN ancestors a ON p.id = a.parent_id)"
                + " SELECT " + LOCATION_COLUMNS + " FROM location l"
                + " WHERE l.id IN (SELECT id FROM ancestors) AND l.location_level_id = ?",
                ReferentialJdbc::location, locationId, levelId));
    }

    /** The country of the configured label (option obsdeb.location.country.default), null when missing. */
    public LocationDTO getDefaultCountry() {
        // Binds the configured country level id and the configured default country label. Returns
        // null when no location matches both.
        return localizeOne(single("SELECT " + LOCATION_COLUMNS + " FROM location l"
                        + " WHERE l.location_level_id = ? AND l.label = ?",
                ReferentialJdbc::location, getConfig().getLocationLevelCountry(), getConfig().getDefaultCountry()));
    }

    /** Every port (landing, departure and return locations). */
    public List<LocationDTO> getAllLandingLocations() {
        return getLocationsByLevelCode(LEVEL_PORT);
    }

    public List<LocationDTO> getFishingAreaList() {
        return getLocationsByLevelCode(LEVEL_FISHING_AREA);
    }

    /** One location by id (whatever its status), null when unknown. */
    public LocationDTO getLocation(Integer id) {
        // There is no status filter, so a location that is now disabled but still referenced by
        // data can be displayed.
        return id == null ? null : localizeOne(single("SELECT " + LOCATION_COLUMNS + " FROM location l WHERE l.id = ?",
                ReferentialJdbc::location, id));
    }

    protected List<LocationDTO> getLocationsByLevelCode(String levelCode) {
        // Filters by the level code through a join with location_level, so callers need no level
        // id.
        return localize(list("SELECT " + LOCATION_COLUMNS + " FROM location l"
                + " JOIN location_level ll ON ll.id = l.location_level_id"
                + " WHERE ll.code = ? AND l.status_code" + ACTIVE
                + " ORDER BY l.label", ReferentialJdbc::location, levelCode));
    }

    /** The configured regionalization, null when none. */
    protected String getRegionalization() {
        // trimToNull makes a blank or whitespace-only setting count as no regionalization.
        return StringUtils.trimToNull(getConfig().getRegionalization());
    }

    /** Shows the local names of the regionalization when the configuration asks for them. */
    protected List<LocationDTO> localize(List<LocationDTO> locations) {
        String regionalization = getRegionalization();
        // Returns the list untouched unless a regionalization is set, local names are enabled in
        // the configuration, and there is at least one location to rename.
        if (regionalization == null || !getConfig().isRegionalizationShowLocalNames() || locations.isEmpty()) {
            return locations;
        }
        // Every local name of the regionalization is loaded once into a map keyed by location id.
        // The SQL skips rows lacking either value. If a location id appears twice, the row read
        // last wins.
        Map<Integer, String> localNames = new TreeMap<>();
        for (Object[] row : list("SELECT location_id, local_name FROM regionalization_item"
                        + " WHERE regionalization = ? AND location_id IS NOT NULL AND local_name IS NOT NULL",
                rs -> new Object[]{rs.getInt(1), rs.getString(2)}, regionalization)) {
            localNames.put((Integer) row[0], (String) row[1]);
        }
        // Beans are renamed in place, and the same list is returned. A location without a local
        // name keeps its stored name.
        for (LocationDTO location : locations) {
            String localName = localNames.get(location.getId());
            if (localName != null) {
                location.setName(localName);
            }
        }
        return locations;
    }

    protected LocationDTO localizeOne(LocationDTO location) {
        // A single location is wrapped in a list so that localize can be reused. A null location
        // passes through unchanged.
        if (location != null) {
            List<LocationDTO> one = new ArrayList<>();
            one.add(location);
            localize(one);
        }
        return location;
    }

    // ------------------------------------------------------------------ persons

    /**
     * The enabled and temporary persons, by name; only those of the configured department
     * (option obsdeb.person.observers.departmentCodeFilter) and the temporary ones when it is set.
     */
    public List<PersonDTO> getAllPersons() {
        // Only a null department code turns the filter off; an empty code is used as it is. With a
        // code set, the list keeps the persons of that department plus every temporary person, and
        // disabled persons are still excluded by ACTIVE.
        String department = getConfig().getFilterObserverDepartmentCode();
        String sql = "SELECT id, firstname, lastname FROM person WHERE status_code" + ACTIVE;
        if (department == null) {
            return list(sql + " ORDER BY lastname, firstname", ReferentialJdbc::person);
        }
        return list(sql + " AND (department_code = ? OR status_code = ?) ORDER BY lastname, firstname",
                ReferentialJdbc::person, department, STATUS_TEMPORARY);
    }

    public List<PersonDTO> getTemporaryPersons() {
        // Lists only the temporary rows, ordered like getAllPersons.
        return list("SELECT id, firstname, lastname FROM person WHERE status_code = ? ORDER BY lastname, firstname",
                ReferentialJdbc::person, STATUS_TEMPORARY);
    }

    public PersonDTO getPerson(Integer id) {
        // Looks a person up by id whatever its status.
        return id == null ? null : single("SELECT id, firstname, lastname FROM person WHERE id = ?",
                ReferentialJdbc::person, id);
    }

    // ------------------------------------------------------------------ metiers, gears, taxon groups

    /**
     * The enabled and temporary metiers, by label.
     *
     * @param regionalized true to keep only the metiers of the configured regionalization (when
     *                     it names some; temporary metiers are always kept)
     */
    public List<MetierDTO> getAllMetier(boolean regionalized) {
        String sql = "SELECT id, label, name FROM metier WHERE status_code" + ACTIVE;
        // Without the regionalized flag, the regionalization is ignored even when one is
        // configured.
        String regionalization = regionalized ? getRegionalization() : null;
        if (regionalization != null) {
            // The items of the regionalization are counted first to see whether it names any
            // metier. For example, a count of 0 falls through to the unfiltered list, while a
            // count of 3 restricts the result to those metiers plus the temporary ones.
            Integer count = single("SELECT COUNT(*) FROM regionalization_item WHERE regionalization = ? AND metier_id IS NOT NULL",
                    rs -> rs.getInt(1), regionalization);
            if (count != null && count > 0) {
                // The temporary status is bound as a parameter, and the OR keeps temporary metiers
                // that are absent from regionalization_item.
                return list(sql + " AND (status_code = ? OR id IN (SELECT metier_id FROM regionalization_item"
                                + " WHERE regionalization = ?)) ORDER BY label",
                        ReferentialJdbc::metier, STATUS_TEMPORARY, regionalization);
            }
        }
        return list(sql + " ORDER BY label", ReferentialJdbc::metier);
    }

    public List<MetierDTO> getTemporaryMetiers() {
        return list("SELECT id, label, name FROM metier WHERE status_code = ? ORDER BY label",
                ReferentialJdbc::metier, STATUS_TEMPORARY);
    }

    public MetierDTO getMetier(Integer id) {
        return id == null ? null : single("SELECT id, label, name FROM metier WHERE id = ?", ReferentialJdbc::metier, id);
    }

    public List<GearDTO> getAllGear() {
        return list("SELECT id, label, name FROM gear WHERE status_code" + ACTIVE + " ORDER BY label",
                ReferentialJdbc::gear);
    }

    /** The gear of the metier (empty when the metier has none). */
    public List<GearDTO> findGearsByMetier(Integer metierId) {
        if (metierId == null) {
            return new ArrayList<>();
        }
        // Goes through metier.gear_id and drops the gear if it is disabled, even when the metier
        // itself is found.
        return list("SELECT g.id, g.label, g.name FROM gear g JOIN metier m ON m.gear_id = g.id"
                + " WHERE m.id = ? AND g.status_code" + ACTIVE + " ORDER BY g.label", ReferentialJdbc::gear, metierId);
    }

    public List<GearDTO> getTemporaryGears() {
        return list("SELECT id, label, name FROM gear WHERE status_code = ? ORDER BY label",
                ReferentialJdbc::gear, STATUS_TEMPORARY);
    }

    public GearDTO getGear(Integer id) {
        return id == null ? null : single("SELECT id, label, name FROM gear WHERE id = ?", ReferentialJdbc::gear, id);
    }

    public List<TaxonGroupDTO> getAllTaxonGroup() {
        // Like the other referential lists, this keeps enabled and temporary taxon groups, ordered
        // by label.
        return list("SELECT id, label, name FROM taxon_group WHERE status_code" + ACTIVE + " ORDER BY label",
                ReferentialService::taxonGroup);
    }

    public List<TaxonGroupDTO> getTemporaryTaxonGroups() {
        return list("SELECT id, label, name FROM taxon_group WHERE status_code = ? ORDER BY label",
                ReferentialService::taxonGroup, STATUS_TEMPORARY);
    }

    public TaxonGroupDTO getTaxonGroup(Integer id) {
        return id == null ? null : single("SELECT id, label, name FROM taxon_group WHERE id = ?",
                ReferentialService::taxonGroup, id);
    }

    // ------------------------------------------------------------------ fuel types, gradients

    public List<FuelTypeDTO> getAllFuelType() {
        // Keeps enabled and temporary fuel types, ordered by label.
        return list("SELECT id, label, name FROM fuel_type WHERE status_code" + ACTIVE + " ORDER BY label",
                ReferentialService::fuelType);
    }

    public FuelTypeDTO getFuelType(Integer id) {
        return id == null ? null : single("SELECT id, label, name FROM fuel_type WHERE id = ?",
                ReferentialService::fuelType, id);
    }

    /**
     * The distance-to-coast gradients offered for a fishing area: those of the area and those of
     * no area (all of them when the area is null).
     */
    public List<GradientDTO> getDistanceToCoastGradientList(Integer fishingAreaId) {
        // Gradients are ordered by rank_order first, with label breaking ties.
        String sql = "SELECT id, label, name FROM gradient WHERE gradient_type = ? AND status_code" + ACTIVE;
        if (fishingAreaId == null) {
            return list(sql + " ORDER BY rank_order, label", ReferentialJdbc::gradient, GRADIENT_DISTANCE_TO_COAST);
        }
        // Gradients with no area are offered for every area. For example, an area with id 7 gets
        // the gradients of area 7 plus those with a null fishing_area_id.
        return list(sql + " AND (fishing_area_id IS NULL OR fishing_area_id = ?) ORDER BY rank_order, label",
                ReferentialJdbc::gradient, GRADIENT_DISTANCE_TO_COAST, fishingAreaId);
    }

    public List<GradientDTO> getDepthGradientList() {
        return getGradients(GRADIENT_DEPTH);
    }

    public List<GradientDTO> getProximityGradientList() {
        return getGradients(GRADIENT_PROXIMITY);
    }

    public GradientDTO getGradient(Integer id) {
        return id == null ? null : single("SELECT id, label, name FROM gradient WHERE id = ?", ReferentialJdbc::gradient, id);
    }

    protected List<GradientDTO> getGradients(String type) {
        // Shared by the depth and proximity lists, which differ only in the gradient_type they
        // bind.
        return list("SELECT id, label, name FROM gradient WHERE gradient_type = ? AND status_code" + ACTIVE
                + " ORDER BY rank_order, label", ReferentialJdbc::gradient, type);
    }

    // ------------------------------------------------------------------ pmfms, qualitative values

    public List<QualitativeValueDTO> getAllVesselSituations() {
        return getQualitativeValues(PARAMETER_VESSEL_SITUATION);
    }

    /** The sale disposals (criée, direct sale...). */
    public List<QualitativeValueDTO> getAllDisposal() {
        return getQualitativeValues(PARAMETER_SALE_DISPOSAL);
    }

    /** The enabled values of a qualitative parameter, in their rank order. */
    public List<QualitativeValueDTO> getQualitativeValues(String parameterCode) {
        // Values are ordered by rank_order, then by label.
        return list("SELECT id, label, name FROM qualitative_value WHERE parameter_code = ? AND status_code" + ACTIVE
                + " ORDER BY rank_order, label", ReferentialService::qualitativeValue, parameterCode);
    }

    public QualitativeValueDTO getQualitativeValue(Integer id) {
        return id == null ? null : single("SELECT id, label, name FROM qualitative_value WHERE id = ?",
                ReferentialService::qualitativeValue, id);
    }

    /** The pmfms measuring the ice bought (one per unit). */
    public List<PmfmDTO> getAllIceQuantificationPmfm() {
        return getPmfmsByParameter(PARAMETER_ICE_QUANTITY);
    }

    /** The pmfms measuring the bait bought (one per unit). */
    public List<PmfmDTO> getAllBaitQuantificationPmfm() {
        return getPmfmsByParameter(PARAMETER_BAIT_QUANTITY);
    }

    public List<PmfmDTO> getPmfmsByParameter(String parameterCode) {
        // SELECT * supplies the parameter, matrix, fraction, method and unit columns that the pmfm
        // mapper reads by name. Rows are ordered by unit, then by id.
        return list("SELECT * FROM pmfm WHERE parameter_code = ? AND status_code" + ACTIVE + " ORDER BY unit, id",
                ReferentialService::pmfm, parameterCode);
    }

    public PmfmDTO getPmfm(Integer id) {
        return id == null ? null : single("SELECT * FROM pmfm WHERE id = ?", ReferentialService::pmfm, id);
    }

    // ------------------------------------------------------------------ row mappers

    private static TaxonGroupDTO taxonGroup(ResultSet rs) throws SQLException {
        // Reads the columns by name, so each query using it must select id, label and name.
        TaxonGroupDTO bean = ObsdebBeanFactory.newTaxonGroupDTO();
        bean.setId(rs.getInt("id"));
        bean.setLabel(rs.getString("label"));
        bean.setName(rs.getString("name"));
        return bean;
    }

    private static FuelTypeDTO fuelType(ResultSet rs) throws SQLException {
        FuelTypeDTO bean = ObsdebBeanFactory.newFuelTypeDTO();
        bean.setId(rs.getInt("id"));
        bean.setLabel(rs.getString("label"));
        bean.setName(rs.getString("name"));
        return bean;
    }

    private static QualitativeValueDTO qualitativeValue(ResultSet rs) throws SQLException {
        QualitativeValueDTO bean = ObsdebBeanFactory.newQualitativeValueDTO();
        bean.setId(rs.getInt("id"));
        bean.setLabel(rs.getString("label"));
        bean.setName(rs.getString("name"));
        return bean;
    }

    private static PmfmDTO pmfm(ResultSet rs) throws SQLException {
        // The parameter_name, matrix_name, fraction_name and method_name columns are read from the
        // pmfm row itself, which is why its queries select every column.
        PmfmDTO bean = ObsdebBeanFactory.newPmfmDTO();
        bean.setId(rs.getInt("id"));
        bean.setParameterCode(rs.getString("parameter_code"));
        bean.setParameterName(rs.getString("parameter_name"));
        bean.setMatrixName(rs.getString("matrix_name"));
        bean.setFractionName(rs.getString("fraction_name"));
        bean.setMethodName(rs.getString("method_name"));
        bean.setUnit(rs.getString("unit"));
        return bean;
    }
}
