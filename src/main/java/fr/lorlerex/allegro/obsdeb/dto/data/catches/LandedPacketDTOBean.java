/*
 * Stores a landed packet as a mutable bean. Scalar setters save the old value, assign the field,
 * then call the inherited `firePropertyChange`. The element helpers of the two collections
 * tolerate a null field: reads treat it as empty, adds first create an `ArrayList`, and removes
 * return false. Each add, and each remove that changes something, fires a change on the
 * collection's property name with null as the old value; failed removes fire nothing.
 * `toStringProperties` lists the scalar fields through `ref` and the collections through `sizeOf`.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.catches;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Bean implementation of {@link LandedPacketDTO}: plain fields, each setter fires a property change.
 */
public class LandedPacketDTOBean extends AbstractObsdebBean implements LandedPacketDTO {

    private static final long serialVersionUID = 1L;

    protected Integer rankOrder;
    protected FishingOperationGroupDTO operationGroup;
    protected Integer number;
    protected Double weight;
    protected Double computedWeight;
    /**
     * Both collections start as empty `ArrayList`s; the setters may replace them with null or
     * another `Collection` type, and the helpers check for null to cope with that.
     */
    protected Collection<PacketCompositionDTO> composition = new ArrayList<PacketCompositionDTO>();
    protected Collection<Double> sampledWeights = new ArrayList<Double>();

    @Override
    public Integer getRankOrder() {
        return rankOrder;
    }

    @Override
    public void setRankOrder(Integer rankOrder) {
        Integer oldValue = this.rankOrder;
        this.rankOrder = rankOrder;
        firePropertyChange("rankOrder", oldValue, rankOrder);
    }

    @Override
    public FishingOperationGroupDTO getOperationGroup() {
        return operationGroup;
    }

    @Override
    public void setOperationGroup(FishingOperationGroupDTO operationGroup) {
        FishingOperationGroupDTO oldValue = this.operationGroup;
        this.operationGroup = operationGroup;
        firePropertyChange("operationGroup", oldValue, operationGroup);
    }

    @Override
    public Integer getNumber() {
        return number;
    }

    @Override
    public void setNumber(Integer number) {
        Integer oldValue = this.number;
        this.number = number;
        firePropertyChange("number", oldValue, number);
    }

    @Override
    public Double getWeight() {
        return weight;
    }

    @Override
    public void setWeight(Double weight) {
        Double oldValue = this.weight;
        this.weight = weight;
        firePropertyChange("weight", oldValue, weight);
    }

    @Override
    public Double getComputedWeight() {
        return computedWeight;
    }

    @Override
    public void setComputedWeight(Double computedWeight) {
        Double oldValue = this.computedWeight;
        this.computedWeight = computedWeight;
        firePropertyChange("computedWeight", oldValue, computedWeight);
    }

    @Override
    public Collection<PacketCompositionDTO> getComposition() {
        // Returns the live collection, so changes made through it bypass the helpers and fire no
        // event.
        return composition;
    }

    @Override
    public void setComposition(Collection<PacketCompositionDTO> composition) {
        Collection<PacketCompositionDTO> oldValue = this.composition;
        // Stores the given reference, not a copy, so later helper calls modify that same
        // collection.
        this.composition = composition;
        firePropertyChange("composition", oldValue, composition);
    }

    @Override
    public PacketCompositionDTO getComposition(int index) {
        // Delegates to the inherited `getChild` with the field, which can be null after
        // `setComposition(null)`.
        return getChild(composition, index);
    }

    @Override
    public boolean isCompositionEmpty() {
        // Null and empty both count as empty: null gives true, `[]` gives true, and `[c]` gives
        // false.
        return composition == null || composition.isEmpty();
    }

    @Override
    public int sizeComposition() {
        return composition == null ? 0 : composition.size();
    }

    @Override
    public void addComposition(PacketCompositionDTO composition) {
        // Creates the collection on demand, so adding after `setComposition(null)` works: null,
        // then `add(c)`, gives `[c]`.
        if (this.composition == null) {
            this.composition = new ArrayList<PacketCompositionDTO>();
        }
        this.composition.add(composition);
        // The old value is null because the collection changed in place, so the old and new
        // references would otherwise be the same instance.
        firePropertyChange("composition", null, this.composition);
    }

    @Override
    public void addAllComposition(Collection<PacketCompositionDTO> composition) {
        if (this.composition == null) {
            this.composition = new ArrayList<PacketCompositionDTO>();
        }
        // The argument must be non-null, since `addAll` throws `NullPointerException` on a null
        // collection; an empty argument still fires an event.
        this.composition.addAll(composition);
        firePropertyChange("composition", null, this.composition);
    }

    @Override
    public boolean removeComposition(PacketCompositionDTO composition) {
        // A null field short-circuits to false with no event; otherwise `remove` drops only the
        // first equal element, so `[a, a]` minus `a` leaves `[a]`.
        boolean removed = this.composition != null && this.composition.remove(composition);
        if (removed) {
            // Fires only when something was removed, so an element that is not present produces no
            // notification.
            firePropertyChange("composition", null, this.composition);
        }
        return removed;
    }

    @Override
    public boolean removeAllComposition(Collection<PacketCompositionDTO> composition) {
        // `removeAll` drops every element equal to one in the argument, so `[a, b, a]` minus `[a]`
        // gives `[b]`; a null field returns false before the argument is read.
        boolean removed = this.composition != null && this.composition.removeAll(composition);
        if (removed) {
            firePropertyChange("composition", null, this.composition);
        }
        return removed;
    }

    @Override
    public boolean containsComposition(PacketCompositionDTO composition) {
        return this.composition != null && this.composition.contains(composition);
    }

    @Override
    public boolean containsAllComposition(Collection<PacketCompositionDTO> composition) {
        // A null field yields false even for an empty argument, whereas an empty field yields true
        // for an empty argument.
        return this.composition != null && this.composition.containsAll(composition);
    }

    @Override
    public Collection<Double> getSampledWeights() {
        return sampledWeights;
    }

    @Override
    public void setSampledWeights(Collection<Double> sampledWeights) {
        Collection<Double> oldValue = this.sampledWeights;
        this.sampledWeights = sampledWeights;
        firePropertyChange("sampledWeights", oldValue, sampledWeights);
    }

    @Override
    public Double getSampledWeights(int index) {
        return getChild(sampledWeights, index);
    }

    @Override
    public boolean isSampledWeightsEmpty() {
        return sampledWeights == null || sampledWeights.isEmpty();
    }

    @Override
    public int sizeSampledWeights() {
        return sampledWeights == null ? 0 : sampledWeights.size();
    }

    @Override
    public void addSampledWeights(Double sampledWeights) {
        // Created on demand, as for composition, so adding after `setSampledWeights(null)` works.
        if (this.sampledWeights == null) {
            this.sampledWeights = new ArrayList<Double>();
        }
        this.sampledWeights.add(sampledWeights);
        firePropertyChange("sampledWeights", null, this.sampledWeights);
    }

    @Override
    public void addAllSampledWeights(Collection<Double> sampledWeights) {
        if (this.sampledWeights == null) {
            this.sampledWeights = new ArrayList<Double>();
        }
        // Appends in the argument's iteration order and fires even when the argument is empty.
        this.sampledWeights.addAll(sampledWeights);
        firePropertyChange("sampledWeights", null, this.sampledWeights);
    }

    @Override
    public boolean removeSampledWeights(Double sampledWeights) {
        // Matching uses `Double.equals`, so 0.0 and -0.0 are different values while NaN matches
        // NaN; only the first match goes, so `[2.0, 2.0]` minus 2.0 leaves `[2.0]`.
        boolean removed = this.sampledWeights != null && this.sampledWeights.remove(sampledWeights);
        if (removed) {
            firePropertyChange("sampledWeights", null, this.sampledWeights);
        }
        return removed;
    }

    @Override
    public boolean removeAllSampledWeights(Collection<Double> sampledWeights) {
        // Removes every occurrence, so `[2.0, 3.0, 2.0]` minus `[2.0]` gives `[3.0]`; nothing
        // matching means no event.
        boolean removed = this.sampledWeights != null && this.sampledWeights.removeAll(sampledWeights);
        if (removed) {
            firePropertyChange("sampledWeights", null, this.sampledWeights);
        }
        return removed;
    }

    @Override
    public boolean containsSampledWeights(Double sampledWeights) {
        return this.sampledWeights != null && this.sampledWeights.contains(sampledWeights);
    }

    @Override
    public boolean containsAllSampledWeights(Collection<Double> sampledWeights) {
        return this.sampledWeights != null && this.sampledWeights.containsAll(sampledWeights);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        // The collections go through `sizeOf` while the scalar fields go through `ref`, after the
        // inherited properties from `super`.
        super.toStringProperties(helper);
        helper.add("rankOrder", ref(rankOrder));
        helper.add("operationGroup", ref(operationGroup));
        helper.add("number", ref(number));
        helper.add("weight", ref(weight));
        helper.add("computedWeight", ref(computedWeight));
        helper.add("composition", sizeOf(composition));
        helper.add("sampledWeights", sizeOf(sampledWeights));
    }
}
