package fr.lorlerex.allegro.obsdeb.dto;

import com.google.common.base.Predicate;

import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.PacketCompositionDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.history.RecordedItemHistoryDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.VesselOnSiteDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.SalePacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Static helpers on the data objects: collections, bean properties, survey types and the
 * computations of weights, ratios and prices.
 */
public final class ObsdebEntities {

    /**
     * Number of decimals kept by {@link #roundDouble(Double)} (weights in kg, prices, volumes).
     */
    public static final int DECIMALS = 2;

    /**
     * Tolerance on the sum of composition ratios.
     */
    private static final double RATIO_EPSILON = 1e-6;

    private ObsdebEntities() {
        // static helpers only
    }

    // ------------------------------------------------------------------ collections

    /**
     * The elements that the predicate accepts, in order, in a new list (empty for a null
     * collection).
     */
    public static <T> List<T> filter(Collection<? extends T> collection, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<T>();
        if (collection != null) {
            for (T element : collection) {
                if (predicate.apply(element)) {
                    result.add(element);
                }
            }
        }
        return result;
    }

    /**
     * A new modifiable list with the elements of the collection (empty for null).
     */
    public static <T> List<T> getList(Collection<? extends T> collection) {
        return collection == null ? new ArrayList<T>() : new ArrayList<T>(collection);
    }

    /**
     * A new modifiable set with the elements of the collection, in their order (empty for null).
     */
    public static <T> Set<T> getSet(Collection<? extends T> collection) {
        return collection == null ? new LinkedHashSet<T>() : new LinkedHashSet<T>(collection);
    }

    /**
     * A new modifiable list of {@code size} times the same value.
     */
    public static <T> List<T> initListWith(int size, T value) {
        return new ArrayList<T>(Collections.nCopies(size, value));
    }

    /**
     * The ids of the entities, in order (null entities are skipped).
     */
    public static List<Integer> toIds(Collection<? extends ObsdebEntity> entities) {
        List<Integer> ids = new ArrayList<Integer>();
        if (entities != null) {
            for (ObsdebEntity entity : entities) {
                if (entity != null) {
                    ids.add(entity.getId());
                }
            }
        }
        return ids;
    }

    /**
     * The value of one property of each bean, in order (null beans give null).
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> collectProperties(Collection<?> beans, String propertyName) {
        List<T> result = new ArrayList<T>();
        if (beans != null) {
            for (Object bean : beans) {
                result.add(bean == null ? null : (T) getProperty(bean, propertyName));
            }
        }
        return result;
    }

    /**
     * The first bean whose property equals the value, or null.
     */
    public static <T> T findByProperty(Collection<? extends T> beans, String propertyName, Object value) {
        if (beans != null) {
            for (T bean : beans) {
                if (bean != null && Objects.equals(getProperty(bean, propertyName), value)) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * The value to select among candidates (e.g. the gear of a row after its metier changed):
     * the current value when it is still a candidate, else the default value (or the candidate
     * with the default id) when it is a candidate, else the only candidate, else null.
     * Candidates are matched by id when both have one, else by equality.
     */
    public static <T extends ObsdebEntity> T getDefaultValue(T value, T defaultValue, Integer defaultId,
                                                             Collection<? extends T> candidates) {
        if (candidates == null || candidates.isEmpty()) {
            return null;
        }
        T found = findCandidate(value, candidates);
        if (found == null) {
            found = findCandidate(defaultValue, candidates);
        }
        if (found == null && defaultId != null) {
            for (T candidate : candidates) {
                if (candidate != null && defaultId.equals(candidate.getId())) {
                    found = candidate;
                    break;
                }
            }
        }
        if (found == null && candidates.size() == 1) {
            found = candidates.iterator().next();
        }
        return found;
    }

    private static <T extends ObsdebEntity> T findCandidate(T value, Collection<? extends T> candidates) {
        if (value == null) {
            return null;
        }
        for (T candidate : candidates) {
            if (candidate == null) {
                continue;
            }
            boolean same = value.getId() != null && candidate.getId() != null
                    ? value.getId().equals(candidate.getId())
                    : value.equals(candidate);
            if (same) {
                return candidate;
            }
        }
        return null;
    }

    private static Object getProperty(Object bean, String propertyName) {
        try {
            BeanInfo beanInfo = Introspector.getBeanInfo(bean.getClass());
            for (PropertyDescriptor descriptor : beanInfo.getPropertyDescriptors()) {
                if (descriptor.getName().equals(propertyName) && descriptor.getReadMethod() != null) {
                    Method readMethod = descriptor.getReadMethod();
                    readMethod.setAccessible(true);
                    return readMethod.invoke(bean);
                }
            }
        } catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
            throw new IllegalStateException("Cannot read property '" + propertyName + "' of " + bean.getClass().getName(), e);
        }
        throw new IllegalArgumentException("No readable property '" + propertyName + "' on " + bean.getClass().getName());
    }

    // ------------------------------------------------------------------ observations

    /**
     * The fragment used in the i18n keys and icon names that depend on a survey type, e.g.
     * "phoneSurvey" in "obsdeb.tab.observed.vessels.phoneSurvey.title". Null gives the fragment of
     * {@link ObsdebSurveyType#NOT_DEFINED}.
     */
    public static String getSurveyTypeI18n(ObsdebSurveyType surveyType) {
        if (surveyType == null) {
            surveyType = ObsdebSurveyType.NOT_DEFINED;
        }
        switch (surveyType) {
            case OBSERVATION:
                return "observation";
            case PHONE_SURVEY:
                return "phoneSurvey";
            case OPPORTUNISTIC_SURVEY:
                return "opportunisticSurvey";
            case WEEKLY_ACTIVITY:
                return "weeklyActivity";
            default:
                return "notDefined";
        }
    }

    /**
     * The vessels of the observed vessels, each once, in order.
     */
    public static List<VesselDTO> getUniqueVesselListFromVesselOnSiteList(Collection<? extends VesselOnSiteDTO> vesselOnSiteList) {
        Set<VesselDTO> vessels = new LinkedHashSet<VesselDTO>();
        if (vesselOnSiteList != null) {
            for (VesselOnSiteDTO vesselOnSite : vesselOnSiteList) {
                if (vesselOnSite != null && vesselOnSite.getVessel() != null) {
                    vessels.add(vesselOnSite.getVessel());
                }
            }
        }
        return new ArrayList<VesselDTO>(vessels);
    }

    /**
     * The observed location a history entry stands for (its id is the entry's object id), or
     * null for a null entry.
     */
    public static ObservationDTO transformToObservedLocation(RecordedItemHistoryDTO history) {
        if (history == null) {
            return null;
        }
        ObservationDTO observation = ObsdebBeanFactory.newObservationDTO();
        observation.setId(history.getObjectId());
        observation.setSurveyType(history.getSurveyType());
        observation.setStartDate(history.getStartDate());
        observation.setEndDate(history.getEndDate());
        observation.setLandingLocation(history.getLocation());
        observation.setObservers(getList(history.getObservers()));
        observation.setRecorderPerson(history.getRecorderPerson());
        observation.setSamplingStrataRef(history.getSamplingStrataRef());
        observation.setSynchronizationStatus(history.getSynchronizationStatus());
        observation.setComment(history.getComment());
        return observation;
    }

    /**
     * The metiers of the fishing trips, each once, in order.
     */
    public static List<MetierDTO> getMetiersFromFishingTrips(Collection<? extends FishingTripDTO> fishingTrips) {
        Set<MetierDTO> metiers = new LinkedHashSet<MetierDTO>();
        if (fishingTrips != null) {
            for (FishingTripDTO fishingTrip : fishingTrips) {
                if (fishingTrip != null && fishingTrip.getMetier() != null) {
                    for (MetierDTO metier : fishingTrip.getMetier()) {
                        if (metier != null) {
                            metiers.add(metier);
                        }
                    }
                }
            }
        }
        return new ArrayList<MetierDTO>(metiers);
    }

    // ------------------------------------------------------------------ computations

    /**
     * The value rounded half up to {@link #DECIMALS} decimals; null, NaN and infinities are
     * returned as they are.
     */
    public static Double roundDouble(Double value) {
        if (value == null || value.isNaN() || value.isInfinite()) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(DECIMALS, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The weight of a part given as a ratio in percent of a total weight: ratio × total / 100,
     * rounded; null when either is null.
     */
    public static Double calculateWeight(Double ratio, Double totalWeight) {
        if (ratio == null || totalWeight == null) {
            return null;
        }
        return roundDouble(ratio * totalWeight / 100d);
    }

    /**
     * The ratio in percent of a weight in a total weight: weight × 100 / total, rounded; null
     * when either is null or the total is not positive.
     */
    public static Double calculateRatio(Double weight, Double totalWeight) {
        if (weight == null || totalWeight == null || !(totalWeight > 0d)) {
            return null;
        }
        return roundDouble(weight * 100d / totalWeight);
    }

    /**
     * A total price: unit price × quantity, rounded; null when either is null.
     */
    public static Double calculateTotalPrice(Double unitPrice, Double quantity) {
        if (unitPrice == null || quantity == null) {
            return null;
        }
        return roundDouble(unitPrice * quantity);
    }

    /**
     * An average (unit) price: total price / quantity, rounded; null when either is null or the
     * quantity is not positive.
     */
    public static Double calculateAveragePrice(Double totalPrice, Double quantity) {
        if (totalPrice == null || quantity == null || !(quantity > 0d)) {
            return null;
        }
        return roundDouble(totalPrice / quantity);
    }

    /**
     * The average of the weights (nulls are ignored); null when there is none.
     */
    public static Double calculateAverageWeights(Collection<Double> weights) {
        double sum = 0;
        int count = 0;
        if (weights != null) {
            for (Double weight : weights) {
                if (weight != null) {
                    sum += weight;
                    count++;
                }
            }
        }
        return count == 0 ? null : sum / count;
    }

    /**
     * The number of positive values (nulls and non-positive values are not counted).
     */
    public static int getNumberPositiveDoubleValues(Collection<Double> values) {
        int count = 0;
        if (values != null) {
            for (Double value : values) {
                if (value != null && value > 0d) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * The expected weight of a packet: its number × the average of its sampled weights, rounded;
     * null without number or sampled weight.
     */
    public static Double calculatePacketWeight(LandedPacketDTO packet) {
        if (packet == null || packet.getNumber() == null) {
            return null;
        }
        Double average = calculateAverageWeights(packet.getSampledWeights());
        return average == null ? null : roundDouble(packet.getNumber() * average);
    }

    /**
     * The ratio (0..1) of the composition line at {@code index}; 0 when there is no such line or
     * it has no ratio.
     */
    public static double getCompositionRatio(Collection<? extends PacketCompositionDTO> composition, int index) {
        if (composition == null || index < 0 || index >= composition.size()) {
            return 0d;
        }
        int i = 0;
        for (PacketCompositionDTO line : composition) {
            if (i++ == index) {
                return line == null || line.getRatio() == null ? 0d : line.getRatio();
            }
        }
        return 0d;
    }

    /**
     * True when every composition line has a ratio between 0 and 1 and the ratios add up to at
     * most 1.
     */
    public static boolean isCompositionRatiosValid(Collection<? extends PacketCompositionDTO> composition) {
        if (composition == null) {
            return true;
        }
        double sum = 0;
        for (PacketCompositionDTO line : composition) {
            if (line == null || line.getRatio() == null || line.getRatio() < 0d || line.getRatio() > 1d) {
                return false;
            }
            sum += line.getRatio();
        }
        return sum <= 1d + RATIO_EPSILON;
    }

    /**
     * True when the composition is valid and its ratios add up to 1.
     */
    public static boolean isCompositionRatiosComplete(Collection<? extends PacketCompositionDTO> composition) {
        if (composition == null || composition.isEmpty() || !isCompositionRatiosValid(composition)) {
            return false;
        }
        double sum = 0;
        for (PacketCompositionDTO line : composition) {
            sum += line.getRatio();
        }
        return Math.abs(sum - 1d) <= RATIO_EPSILON;
    }

    /**
     * Sorts sale packets by the rank order of their packet (sales without packet last), then by
     * their own rank order.
     */
    public static void sortSalesPacket(List<? extends SalePacketDTO> salePackets) {
        if (salePackets == null) {
            return;
        }
        Collections.sort(salePackets, new Comparator<SalePacketDTO>() {
            @Override
            public int compare(SalePacketDTO o1, SalePacketDTO o2) {
                Integer rank1 = o1.getPacket() == null ? null : o1.getPacket().getRankOrder();
                Integer rank2 = o2.getPacket() == null ? null : o2.getPacket().getRankOrder();
                if (!Objects.equals(rank1, rank2)) {
                    if (rank1 == null) {
                        return 1;
                    }
                    if (rank2 == null) {
                        return -1;
                    }
                    return rank1.compareTo(rank2);
                }
                return Integer.compare(o1.getRankOrder(), o2.getRankOrder());
            }
        });
    }
}
