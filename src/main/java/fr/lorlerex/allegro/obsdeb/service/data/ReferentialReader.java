package fr.lorlerex.allegro.obsdeb.service.data;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.StatusDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the referential values the observation data point to (tables of
 * {@code db/schema-referential.sql}), each once per reader: a reader lives for one service call.
 */
class ReferentialReader {

    private final Connection conn;

    private final Map<Integer, LocationDTO> locations = new HashMap<>();

    private final Map<Integer, PersonDTO> persons = new HashMap<>();

    private final Map<Integer, MetierDTO> metiers = new HashMap<>();

    private final Map<Integer, QualitativeValueDTO> qualitativeValues = new HashMap<>();

    private final Map<Integer, VesselTypeDTO> vesselTypes = new HashMap<>();

    private final Map<String, VesselDTO> vessels = new HashMap<>();

    ReferentialReader(Connection conn) {
        this.conn = conn;
    }

    LocationDTO location(Integer id) {
        return read(locations, id, "SELECT label, name FROM location WHERE id = ?", rs -> {
            LocationDTO location = ObsdebBeanFactory.newLocationDTO();
            location.setLabel(rs.getString(1));
            location.setName(rs.getString(2));
            return location;
        });
    }

    PersonDTO person(Integer id) {
        return read(persons, id, "SELECT firstname, lastname FROM person WHERE id = ?", rs -> {
            PersonDTO person = ObsdebBeanFactory.newPersonDTO();
            person.setFirstname(rs.getString(1));
            person.setLastname(rs.getString(2));
            return person;
        });
    }

    MetierDTO metier(Integer id) {
        return read(metiers, id, "SELECT label, name FROM metier WHERE id = ?", rs -> {
            MetierDTO metier = ObsdebBeanFactory.newMetierDTO();
            metier.setLabel(rs.getString(1));
            metier.setName(rs.getString(2));
            return metier;
        });
    }

    QualitativeValueDTO qualitativeValue(Integer id) {
        return read(qualitativeValues, id, "SELECT label, name FROM qualitative_value WHERE id = ?", rs -> {
            QualitativeValueDTO value = ObsdebBeanFactory.newQualitativeValueDTO();
            value.setLabel(rs.getString(1));
            value.setName(rs.getString(2));
            return value;
        });
    }

    VesselTypeDTO vesselType(Integer id) {
        return read(vesselTypes, id, "SELECT label, name FROM vessel_type WHERE id = ?", rs -> {
            VesselTypeDTO type = ObsdebBeanFactory.newVesselTypeDTO();
            type.setLabel(rs.getString(1));
            type.setName(rs.getString(2));
            return type;
        });
    }

    /** The vessel of the code (shared by the calls of this reader), null when unknown. */
    VesselDTO vessel(String code) {
        if (code == null) {
            return null;
        }
        if (vessels.containsKey(code)) {
            return vessels.get(code);
        }
        VesselDTO vessel = null;
        try (PreparedStatement ps = conn.prepareStatement("SELECT id, code, name, registration_code, int_registration_code, "
                + "registration_start_date, registration_end_date, vessel_type_id, registration_location_id, "
                + "flag_location_id, base_port_location_id, status_code FROM vessel WHERE code = ?")) {
            ps.setString(1, code);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    vessel = ObsdebBeanFactory.newVesselDTO();
                    vessel.setId(rs.getInt(1));
                    vessel.setCode(rs.getString(2));
                    vessel.setName(rs.getString(3));
                    vessel.setRegistrationCode(rs.getString(4));
                    vessel.setIntRegistrationCode(rs.getString(5));
                    vessel.setRegistrationStartDate(rs.getDate(6));
                    vessel.setRegistrationEndDate(rs.getDate(7));
                    vessel.setType(vesselType(ObservationService.getInteger(rs, 8)));
                    vessel.setRegistrationLocation(location(ObservationService.getInteger(rs, 9)));
                    vessel.setFlagLocation(location(ObservationService.getInteger(rs, 10)));
                    vessel.setBasePortLocation(location(ObservationService.getInteger(rs, 11)));
                    StatusDTO status = ObsdebBeanFactory.newStatusDTO();
                    status.setCode(rs.getString(12));
                    vessel.setStatus(status);
                }
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Could not read the vessel " + code, e);
        }
        vessels.put(code, vessel);
        return vessel;
    }

    /**
     * A vessel bean of its own for the code (its type may be changed without touching the other
     * beans); a vessel missing from the referential gives a bean holding only the code.
     */
    VesselDTO vesselCopy(String code) {
        VesselDTO source = vessel(code);
        VesselDTO copy = ObsdebBeanFactory.newVesselDTO();
        copy.setCode(code);
        if (source != null) {
            copy.setId(source.getId());
            copy.setName(source.getName());
            copy.setRegistrationCode(source.getRegistrationCode());
            copy.setIntRegistrationCode(source.getIntRegistrationCode());
            copy.setRegistrationStartDate(source.getRegistrationStartDate());
            copy.setRegistrationEndDate(source.getRegistrationEndDate());
            copy.setType(source.getType());
            copy.setRegistrationLocation(source.getRegistrationLocation());
            copy.setFlagLocation(source.getFlagLocation());
            copy.setBasePortLocation(source.getBasePortLocation());
            copy.setStatus(source.getStatus());
        }
        return copy;
    }

    private interface RowMapper<T> {
        T map(ResultSet rs) throws SQLException;
    }

    private <T extends fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity> T read(Map<Integer, T> cache, Integer id, String sql,
                                                                           RowMapper<T> mapper) {
        if (id == null) {
            return null;
        }
        if (cache.containsKey(id)) {
            return cache.get(id);
        }
        T result = null;
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            ps.setInt(1, id);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    result = mapper.map(rs);
                    result.setId(id);
                }
            }
        } catch (SQLException e) {
            throw new ObsdebTechnicalException("Could not read the referential value " + id + ": " + e.getMessage(), e);
        }
        cache.put(id, result);
        return result;
    }
}
