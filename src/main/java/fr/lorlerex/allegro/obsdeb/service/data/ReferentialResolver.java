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
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.service.ObsdebServiceLocator;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Turns the referential ids stored in the activity tables into beans, through the referential
 * service; each id is looked up once per resolver (a resolver lives for one load).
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
            VesselDTO vessel = ActivityJdbc.single(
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
}
