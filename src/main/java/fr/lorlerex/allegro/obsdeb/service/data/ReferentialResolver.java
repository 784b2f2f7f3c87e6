package fr.lorlerex.allegro.obsdeb.service.data;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.referential.FuelTypeDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GearDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.StatusDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialJdbc;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Turns the referential ids stored in the activity tables into beans, through the referential
 * service; each id is looked up once per resolver (a resolver lives for one load or one
 * service call, so the beans of one id are shared within it).
 */
class ReferentialResolver {

    private final ReferentialService referentialService = ObsdebServiceLocator.instance().getReferentialService();

    private final Map<String, Object> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    private <T> T get(String kind, Object id, Function<Object, T> loader) {
        if (id == null) {
            return null;
        }
        String key = kind + '#' + id;
        if (!cache.containsKey(key)) {
            cache.put(key, loader.apply(id));
        }
        return (T) cache.get(key);
    }

    MetierDTO metier(Integer id) {
        return get("metier", id, i -> referentialService.getMetier((Integer) i));
    }

    GearDTO gear(Integer id) {
        return get("gear", id, i -> referentialService.getGear((Integer) i));
    }

    LocationDTO location(Integer id) {
        return get("location", id, i -> referentialService.getLocation((Integer) i));
    }

    GradientDTO gradient(Integer id) {
        return get("gradient", id, i -> referentialService.getGradient((Integer) i));
    }

    PersonDTO person(Integer id) {
        return get("person", id, i -> referentialService.getPerson((Integer) i));
    }

    TaxonGroupDTO taxonGroup(Integer id) {
        return get("taxonGroup", id, i -> referentialService.getTaxonGroup((Integer) i));
    }

    QualitativeValueDTO qualitativeValue(Integer id) {
        return get("qualitativeValue", id, i -> referentialService.getQualitativeValue((Integer) i));
    }

    PmfmDTO pmfm(Integer id) {
        return get("pmfm", id, i -> referentialService.getPmfm((Integer) i));
    }

    FuelTypeDTO fuelType(Integer id) {
        return get("fuelType", id, i -> referentialService.getFuelType((Integer) i));
    }

    /** The vessel of the code (its main identification), a bean with the code only when unknown. */
    VesselDTO vessel(String code) {
        return get("vessel", code, c -> {
            VesselDTO vessel = ReferentialJdbc.single(
                    "SELECT id, code, name, registration_code, int_registration_code FROM vessel WHERE code = ?",
                    rs -> {
                        VesselDTO bean = ObsdebBeanFactory.newVesselDTO();
                        bean.setId(rs.getInt("id"));
                        bean.setCode(rs.getString("code"));
                        bean.setName(rs.getString("name"));
                        bean.setRegistrationCode(rs.getString("registration_code"));
                        bean.setIntRegistrationCode(rs.getString("int_registration_code"));
                        return bean;
                    }, c);
            if (vessel == null) {
                vessel = ObsdebBeanFactory.newVesselDTO();
                vessel.setCode((String) c);
            }
            return vessel;
        });
    }

    /** The location as stored (never the local name of the regionalization), null when unknown. */
    LocationDTO storedLocation(Integer id) {
        return get("storedLocation", id, i -> ReferentialJdbc.single("SELECT id, label, name FROM location WHERE id = ?",
                ReferentialJdbc::location, i));
    }

    VesselTypeDTO vesselType(Integer id) {
        return get("vesselType", id, i -> ReferentialJdbc.single("SELECT id, label, name FROM vessel_type WHERE id = ?",
                rs -> {
                    VesselTypeDTO type = ObsdebBeanFactory.newVesselTypeDTO();
                    type.setId(rs.getInt("id"));
                    type.setLabel(rs.getString("label"));
                    type.setName(rs.getString("name"));
                    return type;
                }, i));
    }

    /**
     * The vessel of the code with its type, stored locations and status (shared by the calls of
     * this resolver), null when unknown.
     */
    VesselDTO fullVessel(String code) {
        return get("fullVessel", code, c -> ReferentialJdbc.single("SELECT id, code, name, registration_code, "
                + "int_registration_code, registration_start_date, registration_end_date, vessel_type_id, "
                + "registration_location_id, flag_location_id, base_port_location_id, status_code FROM vessel WHERE code = ?",
                rs -> {
                    VesselDTO vessel = ObsdebBeanFactory.newVesselDTO();
                    vessel.setId(rs.getInt(1));
                    vessel.setCode(rs.getString(2));
                    vessel.setName(rs.getString(3));
                    vessel.setRegistrationCode(rs.getString(4));
                    vessel.setIntRegistrationCode(rs.getString(5));
                    vessel.setRegistrationStartDate(rs.getDate(6));
                    vessel.setRegistrationEndDate(rs.getDate(7));
                    vessel.setType(vesselType(ObservationService.getInteger(rs, 8)));
                    vessel.setRegistrationLocation(storedLocation(ObservationService.getInteger(rs, 9)));
                    vessel.setFlagLocation(storedLocation(ObservationService.getInteger(rs, 10)));
                    vessel.setBasePortLocation(storedLocation(ObservationService.getInteger(rs, 11)));
                    StatusDTO status = ObsdebBeanFactory.newStatusDTO();
                    status.setCode(rs.getString(12));
                    vessel.setStatus(status);
                    return vessel;
                }, c));
    }

    /**
     * A vessel bean of its own for the code (its type may be changed without touching the other
     * beans); a vessel missing from the referential gives a bean holding only the code.
     */
    VesselDTO vesselCopy(String code) {
        VesselDTO source = fullVessel(code);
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
}
