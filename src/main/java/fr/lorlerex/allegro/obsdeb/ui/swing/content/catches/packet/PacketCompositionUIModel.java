/*
 * Holds one landed packet for the packet composition screen. A LandedPacketDTO delegate supplies
 * rank order, number, operation group, composition and sampled weights, while weight and computed
 * weight live in a separate ComputableData. The shared binders copy bean properties in fromBean
 * and out in toBean, and both methods then copy the two weights by hand because the weight
 * accessors bypass the delegate. The ratio checks read the rows of a linked
 * PacketCompositionTableUIModel, so setCompositionTableUIModel must be called before
 * isRatioSumValid or getRatioSum.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntities;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.PacketCompositionDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableData;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.text.StrBuilder;
import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * Model of a packet.
 * 
 */
public class PacketCompositionUIModel extends AbstractObsdebBeanUIModel<LandedPacketDTO, PacketCompositionUIModel> implements LandedPacketDTO {

    /**
     * Both binders are handed to the superclass constructor, built once and shared by every
     * instance.
     */
    protected static final Binder<LandedPacketDTO, PacketCompositionUIModel> fromBeanBinder =
            BinderFactory.newBinder(LandedPacketDTO.class, PacketCompositionUIModel.class);

    protected static final Binder<PacketCompositionUIModel, LandedPacketDTO> toBeanBinder =
            BinderFactory.newBinder(PacketCompositionUIModel.class, LandedPacketDTO.class);

    /**
     * Source of the rows that isRatioSumValid and getRatioSum add up; they read its beans, not the
     * delegate's getComposition(), and throw NullPointerException if it was never set.
     */
    private PacketCompositionTableUIModel compositionTableUIModel;

    public static final String PROPERTY_WEIGHT_COMPUTABLE_DATA = "weightComputableData";

    /**
     * Holds the entered and computed weight; the four weight accessors read and write it instead
     * of the delegate.
     */
    protected ComputableData<Double> weightComputableData = new ComputableData<>();

    public PacketCompositionUIModel() {
        super(fromBeanBinder, toBeanBinder);
        // Registers this model under the property name "weight" with the computable data, tying
        // its changes to this model's weight property.
        weightComputableData.addPropagateListener("weight", this);
    }

    @Override
    protected LandedPacketDTO newBean() {
        return ObsdebBeanFactory.newLandedPacketDTO();
    }

    @Override
    public void fromBean(LandedPacketDTO bean) {
        super.fromBean(bean);
        // A null bean leaves the current weights untouched; otherwise both go through this model's
        // setters, which write into weightComputableData rather than the delegate.
        if (bean != null) {
            // weight
            setWeight(bean.getWeight());
            setComputedWeight(bean.getComputedWeight());
        }
    }

    @Override
    public LandedPacketDTO toBean() {
        // The bound packet is then completed with the two weights held in weightComputableData.
        LandedPacketDTO packet = super.toBean();
        // weight
        packet.setWeight(getWeight());
        packet.setComputedWeight(getComputedWeight());
        return packet;
    }

    public void setCompositionTableUIModel(PacketCompositionTableUIModel compositionTableUIModel) {
        this.compositionTableUIModel = compositionTableUIModel;
    }

    public PacketCompositionTableUIModel getCompositionTableUIModel() {
        return compositionTableUIModel;
    }

    /**
     * Returns false at the first null ratio. Otherwise the ratios must sum to 1 within 1e-6: 0.5 +
     * 0.3 + 0.2 passes, 0.5 + 0.3 (0.8) fails, and an empty table sums to 0, so it fails too.
     */
    public boolean isRatioSumValid() {
        List<PacketCompositionDTO> composition = compositionTableUIModel.getBeans();
        double ratioSum = 0;
        for (PacketCompositionDTO comp : composition) {
            if (comp.getRatio() != null) {
                ratioSum += comp.getRatio();
            } else {
                return false;
            }
        }
        return Math.abs(ratioSum - 1) < 1e-6; // decimal ratios do not add up exactly
    }

    /**
     * Unlike isRatioSumValid, null ratios are skipped rather than failing: 0.5, null and 0.3 give
     * 0.8. An empty table gives 0.0; the result is never null.
     */
    public Double getRatioSum() {
        List<PacketCompositionDTO> composition = compositionTableUIModel.getBeans();
        double ratioSum = 0;
        for (PacketCompositionDTO comp : composition) {
            if (comp.getRatio() != null) {
                ratioSum += comp.getRatio();
            }
        }
        return ratioSum;
    }

    /**
     * && binds tighter than ||, so this is true with no sampled weights, with a computed weight
     * present, or when the entered weight exactly equals computeWeightFromSampledWeights().
     * Double.equals compares exactly, and a null number makes the derived value null, so the last
     * test is then false.
     */
    public boolean isSampledWeightsConsistent() {
        return isSampledWeightsEmpty() ||
                getComputedWeight() != null||
                getWeight() != null && getWeight().equals(computeWeightFromSampledWeights());
    }

    /**
     * Returns null without sampled weights or without a number. Otherwise the count times
     * ObsdebEntities.calculateAverageWeights of the samples goes through roundDouble; if the
     * samples average 1.3, a number of 10 gives roundDouble(13.0).
     */
    public Double computeWeightFromSampledWeights() {
        Double weight = null;
        if (!isSampledWeightsEmpty() && getNumber() != null) {
            weight = ObsdebEntities.roundDouble(getNumber().intValue() * ObsdebEntities.calculateAverageWeights(getSampledWeights()));
        }
        return weight;
    }

    /**
     * Joins the samples with single spaces, so 1.2 and 1.4 give "1.2 1.4"; no samples gives null,
     * not an empty string.
     */
    public String getSampledWeightsAsText() {
        String sampledWeights = null;
        if (!isSampledWeightsEmpty()) {
            StrBuilder sb = new StrBuilder();
            sb.appendWithSeparators(getSampledWeights(), " ");
            sampledWeights = sb.toString();
        }
        return sampledWeights;
    }

    public ComputableData<Double> getWeightComputableData() {
        return weightComputableData;
    }

    public void setWeightComputableData(ComputableData<Double> weightComputableData) {
        this.weightComputableData = weightComputableData;
    }

    @Override
    public boolean isCreate() {
        // A packet counts as new while it has no rank order.
        return getRankOrder() == null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getRankOrder() {
        // From here on the accessors forward to the delegate unchanged, except the four weight
        // methods, which use weightComputableData.
        return delegateObject.getRankOrder();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setRankOrder(Integer rankOrder) {
        delegateObject.setRankOrder(rankOrder);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getNumber() {
        return delegateObject.getNumber();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setNumber(Integer number) {
        delegateObject.setNumber(number);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Double getWeight() {
        return weightComputableData.getData();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setWeight(Double weight) {
        weightComputableData.setData(weight);
    }

    @Override
    public Double getComputedWeight() {
        return weightComputableData.getComputedData();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setComputedWeight(Double computedWeight) {
        weightComputableData.setComputedData(computedWeight);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public FishingOperationGroupDTO getOperationGroup() {
        return delegateObject.getOperationGroup();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setOperationGroup(FishingOperationGroupDTO operationGroup) {
        delegateObject.setOperationGroup(operationGroup);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PacketCompositionDTO getComposition(int index) {
        // These act on the delegate's collection; the ratio checks above read
        // compositionTableUIModel instead.
        return delegateObject.getComposition(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isCompositionEmpty() {
        return delegateObject.isCompositionEmpty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int sizeComposition() {
        return delegateObject.sizeComposition();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addComposition(PacketCompositionDTO composition) {
        delegateObject.addComposition(composition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addAllComposition(Collection<PacketCompositionDTO> composition) {
        delegateObject.addAllComposition(composition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeComposition(PacketCompositionDTO composition) {
        return delegateObject.removeComposition(composition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeAllComposition(Collection<PacketCompositionDTO> composition) {
        return delegateObject.removeAllComposition(composition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsComposition(PacketCompositionDTO composition) {
        return delegateObject.containsComposition(composition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsAllComposition(Collection<PacketCompositionDTO> composition) {
        return delegateObject.containsAllComposition(composition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<PacketCompositionDTO> getComposition() {
        return delegateObject.getComposition();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setComposition(Collection<PacketCompositionDTO> composition) {
        delegateObject.setComposition(composition);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Double getSampledWeights(int index) {
        // Sampled weights are stored in the delegate; the derived weight, the text form and the
        // consistency check read them through these methods.
        return delegateObject.getSampledWeights(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isSampledWeightsEmpty() {
        return delegateObject.isSampledWeightsEmpty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int sizeSampledWeights() {
        return delegateObject.sizeSampledWeights();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addSampledWeights(Double sampledWeights) {
        delegateObject.addSampledWeights(sampledWeights);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addAllSampledWeights(Collection<Double> sampledWeights) {
        delegateObject.addAllSampledWeights(sampledWeights);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeSampledWeights(Double sampledWeights) {
        return delegateObject.removeSampledWeights(sampledWeights);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeAllSampledWeights(Collection<Double> sampledWeights) {
        return delegateObject.removeAllSampledWeights(sampledWeights);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsSampledWeights(Double sampledWeights) {
        return delegateObject.containsSampledWeights(sampledWeights);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsAllSampledWeights(Collection<Double> sampledWeights) {
        return delegateObject.containsAllSampledWeights(sampledWeights);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<Double> getSampledWeights() {
        return delegateObject.getSampledWeights();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSampledWeights(Collection<Double> sampledWeights) {
        delegateObject.setSampledWeights(sampledWeights);
    }
}
