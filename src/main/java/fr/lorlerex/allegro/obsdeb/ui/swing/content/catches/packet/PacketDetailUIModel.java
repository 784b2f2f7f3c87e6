/*
 * Swing model for one landed packet: it wraps a LandedPacketDTO held in delegateObject and
 * forwards every interface accessor to it. It adds validation checks on the composition ratios and
 * the sampled weights. Ten properties, sampledWeight0 to sampledWeight9, each expose one slot of
 * the sampled-weight list so a field can bind to it. Their setters write through setSampledWeight,
 * which grows the list only one slot at a time, and then fire an indexed change on
 * "sampledWeights". A PacketCompositionUIModel child is attached and given this model as its
 * parent, and the two static binders copy state between the DTO and this model.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.PacketCompositionDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;
import org.nuiton.util.beans.BinderModelBuilder;

public class PacketDetailUIModel extends AbstractObsdebBeanUIModel<LandedPacketDTO, PacketDetailUIModel>
        implements LandedPacketDTO {
    /**
     * Properties added
     */
    public static final String EVENT_LOAD = "load";
    public static final String EVENT_UPDATE_UI = "updateUI";

    /**
     * DTO-to-model binder built with the default builder; only "sampledWeights" gets the duplicate
     * collection strategy, while the reverse binder below is a plain BinderFactory binder with no
     * per-property strategy.
     */
    protected static final Binder<LandedPacketDTO, PacketDetailUIModel> fromBeanBinder = BinderModelBuilder
            .newDefaultBuilder(LandedPacketDTO.class, PacketDetailUIModel.class)
                .addCollectionStrategy(Binder.CollectionStrategy.duplicate, "sampledWeights")
            .toBinder();


    /* Binder from UI to bean */
    protected static final Binder<PacketDetailUIModel, LandedPacketDTO> toBeanBinder = BinderFactory
            .newBinder(PacketDetailUIModel.class, LandedPacketDTO.class);

    /**
     * Child model for the composition table; it is linked back to this model only through
     * setCompositionUIModel.
     */
    private PacketCompositionUIModel compositionUIModel;

    public PacketDetailUIModel() {
        super(fromBeanBinder, toBeanBinder);
    }

    /**
     * Both ratio checks delegate to ObsdebEntities on the live composition collection, so they
     * reflect edits made through the delegating add and remove methods.
     */
    public boolean isRatioSumValid() {
        return ObsdebEntities.isCompositionRatiosValid(getComposition());
    }

    public boolean isRatioSumComplete() {
        return ObsdebEntities.isCompositionRatiosComplete(getComposition());
    }


    /**
     * True when ObsdebEntities.getNumberPositiveDoubleValues reports zero for the sampled weights;
     * the getter never passes null here because it creates an empty list first.
     */
    public boolean isSampledWeightsEmpty() {
        return ObsdebEntities.getNumberPositiveDoubleValues(getSampledWeights()) == 0;
    }

    /**
     * Compares that same count with the packet number, e.g. number 3 with a count of 2 is valid
     * and a count of 4 is not.
     */
    public boolean isSampledWeightsValid() {
        return ObsdebEntities.getNumberPositiveDoubleValues(getSampledWeights()) <= getNumber();
    }

    @Override
    protected LandedPacketDTO newBean() {
        // Creates the empty bean through ObsdebBeanFactory rather than by direct construction.
        return ObsdebBeanFactory.newLandedPacketDTO();
    }

    /**
     * From here on, each LandedPacketDTO accessor reads or writes the wrapped bean directly, so
     * these setters fire no property change of their own.
     */
    @Override
    public Integer getRankOrder() {
        return delegateObject.getRankOrder();
    }

    @Override
    public void setRankOrder(Integer rankOrder) {
        delegateObject.setRankOrder(rankOrder);
    }


    @Override
    public Integer getNumber() {
        return delegateObject.getNumber();
    }

    @Override
    public void setNumber(Integer number) {
        delegateObject.setNumber(number);
    }

    @Override
    public Double getWeight() {
        return delegateObject.getWeight();
    }

    @Override
    public void setWeight(Double weight) {
        delegateObject.setWeight(weight);
    }


    @Override
    public FishingOperationGroupDTO getOperationGroup() {
        return delegateObject.getOperationGroup();
    }

    @Override
    public void setOperationGroup(FishingOperationGroupDTO operationGroup) {
        delegateObject.setOperationGroup(operationGroup);
    }

    @Override
    public PacketCompositionDTO getComposition(int index) {
        return delegateObject.getComposition(index);
    }

    @Override
    public boolean isCompositionEmpty() {
        return delegateObject.isCompositionEmpty();
    }

    @Override
    public int sizeComposition() {
        return delegateObject.sizeComposition();
    }

    @Override
    public void addComposition(PacketCompositionDTO composition) {
        delegateObject.addComposition(composition);
    }

    @Override
    public void addAllComposition(Collection<PacketCompositionDTO> composition) {
        delegateObject.addAllComposition(composition);
    }

    @Override
    public boolean removeComposition(PacketCompositionDTO composition) {
        return delegateObject.removeComposition(composition);
    }

    @Override
    public boolean removeAllComposition(Collection<PacketCompositionDTO> composition) {
        return delegateObject.removeAllComposition(composition);
    }

    @Override
    public boolean containsComposition(PacketCompositionDTO composition) {
        return delegateObject.containsComposition(composition);
    }

    @Override
    public boolean containsAllComposition(Collection<PacketCompositionDTO> composition) {
        return delegateObject.containsAllComposition(composition);
    }

    @Override
    public Collection<PacketCompositionDTO> getComposition() {
        return delegateObject.getComposition();
    }

    @Override
    public void setComposition(Collection<PacketCompositionDTO> composition) {
        delegateObject.setComposition(composition);
    }


    @Override
    public List<Double> getSampledWeights() {
        // Lazily installs an empty list on the bean, so callers and the indexed accessors below
        // can add to the result without a null check.
        if (delegateObject.getSampledWeights() == null) {
            delegateObject.setSampledWeights(Lists.newArrayList());
        }
        return delegateObject.getSampledWeights();
    }

    @Override
    public void setSampledWeights(List<Double> sampledWeights) {
        delegateObject.setSampledWeights(sampledWeights);
    }

    public PacketCompositionUIModel getCompositionUIModel() {
        return compositionUIModel;
    }

    /**
     * Besides storing the child, points its parent back at this model, and returns this so calls
     * can be chained.
     */
    public PacketDetailUIModel setCompositionUIModel(PacketCompositionUIModel compositionUIModel) {
        this.compositionUIModel = compositionUIModel;
        this.compositionUIModel.setParentModel(this);
        return this;
    }

    public void load() {
        // The old value is null, so the change is always delivered to listeners, even when load is
        // called again.
        firePropertyChange(EVENT_LOAD, null, true);
    }

    // Sampled weight 0

    public Double getSampledWeight0() {
        return getChild(getSampledWeights(), 0);
    }

    /**
     * The old value is read before the write; reading it afterwards would return the new value and
     * the indexed event would carry no change.
     */
    public void setSampledWeight0(Double value) {
        Double oldValue = getSampledWeight0();
        setSampledWeight(0, value);
        fireIndexedPropertyChange("sampledWeights", 0, oldValue, value);
    }

    // Sampled weight 1

    public Double getSampledWeight1() {
        return getChild(getSampledWeights(), 1);
    }

    public void setSampledWeight1(Double value) {
        Double oldValue = getSampledWeight1();
        setSampledWeight(1, value);
        fireIndexedPropertyChange("sampledWeights", 1, oldValue, value);
    }

    // Sampled weight 2

    public Double getSampledWeight2() {
        return getChild(getSampledWeights(), 2);
    }

    public void setSampledWeight2(Double value) {
        Double oldValue = getSampledWeight2();
        setSampledWeight(2, value);
        fireIndexedPropertyChange("sampledWeights", 2, oldValue, value);
    }

    // Sampled weight 3

    public Double getSampledWeight3() {
        return getChild(getSampledWeights(), 3);
    }

    public void setSampledWeight3(Double value) {
        Double oldValue = getSampledWeight3();
        setSampledWeight(3, value);
        fireIndexedPropertyChange("sampledWeights", 3, oldValue, value);
    }

    // Sampled weight 4

    public Double getSampledWeight4() {
        return getChild(getSampledWeights(), 4);
    }

    public void setSampledWeight4(Double value) {
        Double oldValue = getSampledWeight4();
        setSampledWeight(4, value);
        fireIndexedPropertyChange("sampledWeights", 4, oldValue, value);
    }

    // Sampled weight 5

    public Double getSampledWeight5() {
        return getChild(getSampledWeights(), 5);
    }

    public void setSampledWeight5(Double value) {
        Double oldValue = getSampledWeight5();
        setSampledWeight(5, value);
        fireIndexedPropertyChange("sampledWeights", 5, oldValue, value);
    }

    // Sampled weight 6

    public Double getSampledWeight6() {
        return getChild(getSampledWeights(), 6);
    }

    public void setSampledWeight6(Double value) {
        Double oldValue = getSampledWeight6();
        setSampledWeight(6, value);
        fireIndexedPropertyChange("sampledWeights", 6, oldValue, value);
    }

    // Sampled weight 7

    public Double getSampledWeight7() {
        return getChild(getSampledWeights(), 7);
    }

    public void setSampledWeight7(Double value) {
        Double oldValue = getSampledWeight7();
        setSampledWeight(7, value);
        fireIndexedPropertyChange("sampledWeights", 7, oldValue, value);
    }

    // Sampled weight 8

    public Double getSampledWeight8() {
        return getChild(getSampledWeights(), 8);
    }

    public void setSampledWeight8(Double value) {
        Double oldValue = getSampledWeight8();
        setSampledWeight(8, value);
        fireIndexedPropertyChange("sampledWeights", 8, oldValue, value);
    }

    // Sampled weight 9

    public Double getSampledWeight9() {
        return getChild(getSampledWeights(), 9);
    }

    public void setSampledWeight9(Double value) {
        Double oldValue = getSampledWeight9();
        setSampledWeight(9, value);
        fireIndexedPropertyChange("sampledWeights", 9, oldValue, value);
    }

    /**
     * Keeps the list contiguous: an index equal to the size appends, a smaller index replaces, and
     * a larger one throws. With two weights stored, writing index 2 appends a third, while writing
     * index 3 throws IndexOutOfBoundsException.
     */
    private void setSampledWeight(int forIndex, Double value) {
        int size = CollectionUtils.size(getSampledWeights());
        if (size < forIndex) {
            throw new IndexOutOfBoundsException("sampledWeights list a too small !");
        } else if (size == forIndex) {
            getSampledWeights().add(value);
        } else {
            getSampledWeights().set(forIndex, value);
        }
    }
}
