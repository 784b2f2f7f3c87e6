package fr.lorlerex.allegro.obsdeb.decorator;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.calendar.CalendarDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO;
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
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselOwnerDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselTypeDTO;
import fr.lorlerex.allegro.obsdeb.type.ListSeparator;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.nuiton.decorator.Decorator;
import org.nuiton.i18n.I18n;

/**
 * The decorators of the program, by decorated type and context name.
 * <p>
 * Each call gives a new decorator, so that a component may change its context index without
 * affecting the others. A type is found by its class or, failing that, by the most specific
 * registered type it extends or implements (a bean, or a UI model implementing a data
 * interface). A context the type does not know falls back to the type's default decorator.
 */
public class DecoratorService {

    /** Separator of the parts of a template. */
    public static final String SEPARATOR = " - ";

    /** Separator of the contexts (templates) of an expression. */
    public static final String CONTEXT_SEPARATOR = "#";

    /** Name of the default context. */
    private static final String DEFAULT = "";

    private static final String LABEL_NAME = "${label}$s - ${name}$s#${name}$s - ${label}$s";

    private final Map<Class<?>, Map<String, Supplier<? extends ObsdebDecorator<?>>>> decorators = new HashMap<>();

    /** Registered type found for a requested class (empty: none). */
    private final Map<Class<?>, Optional<Class<?>>> resolvedTypes = new ConcurrentHashMap<>();

    public DecoratorService() {
        // referential
        register(VesselDTO.class, DEFAULT, "${code}$s - ${registrationCode}$s - ${name}$s"
                + "#${registrationCode}$s - ${name}$s - ${code}$s"
                + "#${name}$s - ${code}$s - ${registrationCode}$s");
        register(VesselDTO.class, "onlyName", "${name}$s");
        register(VesselDTO.class, "vesselRegistrationCode", "${registrationCode}$s");
        register(VesselTypeDTO.class, DEFAULT, LABEL_NAME);
        register(VesselOwnerDTO.class, DEFAULT, "${lastname}$s ${firstname}$s#${firstname}$s ${lastname}$s");
        register(VesselOwnerDTO.class, "fullDescription", "${firstname}$s ${lastname}$s");
        register(PersonDTO.class, DEFAULT, "${lastname}$s ${firstname}$s#${firstname}$s ${lastname}$s");
        register(LocationDTO.class, DEFAULT, LABEL_NAME);
        register(MetierDTO.class, DEFAULT, LABEL_NAME);
        register(GearDTO.class, DEFAULT, LABEL_NAME);
        register(GradientDTO.class, DEFAULT, LABEL_NAME);
        register(TaxonGroupDTO.class, DEFAULT, LABEL_NAME);
        register(FuelTypeDTO.class, DEFAULT, LABEL_NAME);
        register(QualitativeValueDTO.class, DEFAULT, "${name}$s#${label}$s - ${name}$s");
        register(QualitativeValueDTO.class, "onlyLabel", "${label}$s");
        register(QualitativeValueDTO.class, "fullDescription", "${label}$s - ${name}$s");
        register(PmfmDTO.class, DEFAULT,
                "${parameterName}$s - ${matrixName}$s - ${fractionName}$s - ${methodName}$s - ${unit}$s");
        register(PmfmDTO.class, "unitOnly", "${unit}$s");

        // data
        String observation = "${landingLocation.name}$s - " + date("startDate");
        register(ObservationDTO.class, DEFAULT, observation);
        register(ObservationDTO.class, ObsdebSurveyType.OBSERVATION.name(), observation);
        register(ObservationDTO.class, ObsdebSurveyType.OPPORTUNISTIC_SURVEY.name(), observation);
        register(ObservationDTO.class, ObsdebSurveyType.NOT_DEFINED.name(), observation);
        register(ObservationDTO.class, ObsdebSurveyType.PHONE_SURVEY.name(),
                date("startDate") + " - " + date("endDate") + " - ${recorderPerson.lastname}$s");
        register(ObservationDTO.class, ObsdebSurveyType.WEEKLY_ACTIVITY.name(),
                "${landingLocation.name}$s - " + date("startDate") + " - " + date("endDate"));
        register(VesselOnSiteDTO.class, DEFAULT, "${vessel.code}$s - ${vessel.registrationCode}$s - ${vessel.name}$s");
        register(FishingTripDTO.class, DEFAULT, dateTime("startDateTime") + " - " + dateTime("endDateTime")
                + " - ${departureLocation.name}$s");
        register(FishingOperationGroupDTO.class, DEFAULT,
                "${metier.label}$s - ${gear.label}$s - ${fishingArea.label}$s - " + date("date")
                        + "#${gear.label}$s - ${metier.label}$s - ${fishingArea.label}$s - " + date("date")
                        + "#${fishingArea.label}$s - ${metier.label}$s - ${gear.label}$s - " + date("date"));
        register(CalendarDTO.class, DEFAULT, date("startDate") + " - " + date("endDate"));

        // survey types, through the messages
        register(ObsdebSurveyType.class, DEFAULT, () -> new SurveyTypeDecorator(""));
        register(ObsdebSurveyType.class, "the", () -> new SurveyTypeDecorator(".the"));
        register(ObsdebSurveyType.class, "many", () -> new SurveyTypeDecorator(".many"));
        register(ObsdebSurveyType.class, "one", () -> new SurveyTypeDecorator(".one"));
        register(ObsdebSurveyType.class, "capitalize", () -> new SurveyTypeDecorator(null));

        // the separators of a pasted list, by their translated name
        register(ListSeparator.class, DEFAULT, "${label}$s");

        // a number of minutes as hours and minutes
        register(Integer.class, "durationInMinutes", DurationDecorator::new);
    }

    /** The default decorator of the type, null when the type has none. */
    public <O> Decorator<O> getDecoratorByType(Class<O> type) {
        return getDecoratorByType(type, null);
    }

    /**
     * A new decorator of the type for the context (null: the default one); the default decorator
     * of the type when it does not know the context; null when the type has no decorator.
     */
    @SuppressWarnings("unchecked")
    public <O> Decorator<O> getDecoratorByType(Class<O> type, String context) {
        if (type == null) {
            return null;
        }
        Optional<Class<?>> registered = resolvedTypes.computeIfAbsent(type, this::resolve);
        if (!registered.isPresent()) {
            return null;
        }
        Map<String, Supplier<? extends ObsdebDecorator<?>>> byContext = decorators.get(registered.get());
        Supplier<? extends ObsdebDecorator<?>> supplier = byContext.get(context == null ? DEFAULT : context);
        if (supplier == null) {
            supplier = byContext.get(DEFAULT);
        }
        return supplier == null ? null : (Decorator<O>) supplier.get();
    }

    /** The registered type for the class: itself, else the most specific one it is a kind of. */
    private Optional<Class<?>> resolve(Class<?> type) {
        if (decorators.containsKey(type)) {
            return Optional.of(type);
        }
        Class<?> best = null;
        for (Class<?> candidate : decorators.keySet()) {
            if (candidate.isAssignableFrom(type) && (best == null || best.isAssignableFrom(candidate))) {
                best = candidate;
            }
        }
        return Optional.ofNullable(best);
    }

    private <O> void register(Class<O> type, String context, String expression) {
        register(type, context, () -> new ObsdebDecorator<>(type, expression, SEPARATOR, CONTEXT_SEPARATOR));
    }

    private void register(Class<?> type, String context, Supplier<? extends ObsdebDecorator<?>> supplier) {
        decorators.computeIfAbsent(type, k -> new HashMap<>()).put(context, supplier);
    }

    /** A date property as dd/MM/yyyy. */
    private static String date(String property) {
        String token = "${" + property + "}";
        return token + "$td/" + token + "$tm/" + token + "$tY";
    }

    /** A date property as dd/MM/yyyy HH:mm. */
    private static String dateTime(String property) {
        String token = "${" + property + "}";
        return date(property) + " " + token + "$tH:" + token + "$tM";
    }

    /**
     * A survey type through the messages {@code obsdeb.surveyType.<type>[suffix]} (type as
     * {@link ObsdebEntities#getSurveyTypeI18n}); a null suffix gives the default label
     * capitalized.
     */
    private static class SurveyTypeDecorator extends ObsdebDecorator<ObsdebSurveyType> {

        private static final long serialVersionUID = 1L;

        private final String suffix;

        SurveyTypeDecorator(String suffix) {
            super(ObsdebSurveyType.class, "", null, null);
            this.suffix = suffix;
        }

        @Override
        public String toString(Object bean) {
            if (bean == null) {
                return "";
            }
            String key = "obsdeb.surveyType." + ObsdebEntities.getSurveyTypeI18n((ObsdebSurveyType) bean);
            return suffix == null ? StringUtils.capitalize(I18n.t(key)) : I18n.t(key + suffix);
        }
    }

    /** A number of minutes as {@code 2h05}. */
    private static class DurationDecorator extends ObsdebDecorator<Integer> {

        private static final long serialVersionUID = 1L;

        DurationDecorator() {
            super(Integer.class, "", null, null);
        }

        @Override
        public String toString(Object bean) {
            if (!(bean instanceof Number)) {
                return "";
            }
            int minutes = ((Number) bean).intValue();
            String sign = minutes < 0 ? "-" : "";
            minutes = Math.abs(minutes);
            return String.format("%s%dh%02d", sign, minutes / 60, minutes % 60);
        }
    }
}
