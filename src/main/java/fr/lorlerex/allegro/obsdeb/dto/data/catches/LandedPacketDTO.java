/*
 * Declares a landed packet: its rank, the operation group it belongs to, a box count, an entered
 * weight and a computed weight, and two collections, one of composition entries and one of sampled
 * weights. Each collection has a whole-value getter and setter plus element helpers for indexed
 * read, emptiness, size, add, remove and contains. `LandedPacketDTOBean` implements these helpers
 * so that they also accept a null collection.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.catches;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;

import java.util.Collection;

/**
 * A landed packet: a number of boxes of a given weight, their taxon composition and sampled weights.
 */
public interface LandedPacketDTO extends ObsdebEntity {

    Integer getRankOrder();

    void setRankOrder(Integer rankOrder);

    FishingOperationGroupDTO getOperationGroup();

    void setOperationGroup(FishingOperationGroupDTO operationGroup);

    Integer getNumber();

    void setNumber(Integer number);

    Double getWeight();

    void setWeight(Double weight);

    Double getComputedWeight();

    void setComputedWeight(Double computedWeight);

    /**
     * `getComposition()` and `getComposition(int)` are overloads: the first returns the whole
     * collection, the second a single element.
     */
    Collection<PacketCompositionDTO> getComposition();

    void setComposition(Collection<PacketCompositionDTO> composition);

    PacketCompositionDTO getComposition(int index);

    boolean isCompositionEmpty();

    int sizeComposition();

    void addComposition(PacketCompositionDTO composition);

    void addAllComposition(Collection<PacketCompositionDTO> composition);

    boolean removeComposition(PacketCompositionDTO composition);

    boolean removeAllComposition(Collection<PacketCompositionDTO> composition);

    boolean containsComposition(PacketCompositionDTO composition);

    boolean containsAllComposition(Collection<PacketCompositionDTO> composition);

    /**
     * Mirrors the composition helpers with `Double` elements; the remove and contains helpers
     * compare those elements with `Double.equals`.
     */
    Collection<Double> getSampledWeights();

    void setSampledWeights(Collection<Double> sampledWeights);

    Double getSampledWeights(int index);

    boolean isSampledWeightsEmpty();

    int sizeSampledWeights();

    void addSampledWeights(Double sampledWeights);

    void addAllSampledWeights(Collection<Double> sampledWeights);

    boolean removeSampledWeights(Double sampledWeights);

    boolean removeAllSampledWeights(Collection<Double> sampledWeights);

    boolean containsSampledWeights(Double sampledWeights);

    boolean containsAllSampledWeights(Collection<Double> sampledWeights);
}
