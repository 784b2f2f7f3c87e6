/*
 * Backs one row of the packet table. A LandedPacketDTO delegate holds rank order, number,
 * operation group, composition and sampled weights, and a ComputableData holds the entered and
 * computed weight. fromBean and toBean use the shared binders and then copy the two weights by
 * hand, since the weight accessors bypass the delegate. The row also derives two read-only values
 * from the delegate's composition, an edit status and a list of taxon group names, which
 * PacketTableModel shows as its COMPOSITION and DETAIL columns through the property names declared
 * here.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.packet;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.EditStatus;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.PacketCompositionDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingOperationGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableData;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.AbstractObsdebRowUIModel;

import java.util.Collection;

import org.nuiton.i18n.I18n;
import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

/**
 * Model of a packet.
 * 
 */
public class PacketRowModel extends AbstractObsdebRowUIModel<LandedPacketDTO, PacketRowModel> implements LandedPacketDTO {

    protected static final Binder<LandedPacketDTO, PacketRowModel> fromBeanBinder =
        BinderFactory.newBinder(LandedPacketDTO.class, PacketRowModel.class);

    protected static final Binder<PacketRowModel, LandedPacketDTO> toBeanBinder =
        BinderFactory.newBinder(PacketRowModel.class, LandedPacketDTO.class);

    /**
     * These names match getCompositionEditStatus and getCompositionDetail and serve as the
     * property names of PacketTableModel's COMPOSITION and DETAIL columns; renaming either side
     * alone leaves the column without a matching getter.
     */
    public static final String PROPERTY_COMPOSITION_EDIT_STATUS = "compositionEditStatus";
    public static final String PROPERTY_COMPOSITION_DETAIL = "compositionDetail";

    /**
     * Holds entered and computed weight instead of the delegate; PacketTableModel's WEIGHT column
     * names PROPERTY_WEIGHT_COMPUTABLE_DATA, so it binds to this object through
     * getWeightComputableData rather than to getWeight.
     */
    protected ComputableData<Double> weightComputableData = new ComputableData<>();

    public static final String PROPERTY_WEIGHT_COMPUTABLE_DATA = "weightComputableData";

    public PacketRowModel() {
        super(fromBeanBinder, toBeanBinder);
        // Registers the row under the name "weight" with the computable data, tying its changes to
        // the row's weight property.
        weightComputableData.addPropagateListener("weight", this);
    }

    @Override
    protected LandedPacketDTO newBean() {
        return ObsdebBeanFactory.newLandedPacketDTO();
    }

    @Override
    public void fromBean(LandedPacketDTO entity) {
        super.fromBean(entity);
        // A null entity leaves the weights unchanged; otherwise they are copied through setWeight
        // and setComputedWeight, which write into weightComputableData rather than the delegate.
        if (entity != null) {
            // weight
            setWeight(entity.getWeight());
            setComputedWeight(entity.getComputedWeight());
        }
    }

    @Override
    public LandedPacketDTO toBean() {
        // The bound packet then receives the two weights held in weightComputableData.
        LandedPacketDTO packet = super.toBean();
        // weight
        packet.setWeight(getWeight());
        packet.setComputedWeight(getComputedWeight());
        return packet;
    }

    /**
     * Derived on each call, never stored. An empty composition gives NONE. Any null ratio gives
     * INCOMPLETE. COMPLETE needs the ratios to add up to 1 (within a millionth, e.g. 0.1 + 0.2 +
     * 0.7); any other sum is INCOMPLETE.
     */
    public EditStatus getCompositionEditStatus() {
        if (isCompositionEmpty()) {
            return EditStatus.NONE;
        }

        double ratioSum = 0;
        // Ratios 0.6 and 0.3 add up to 0.9 and fall through to INCOMPLETE; 0.6 and 0.4 give
        // COMPLETE.
        for (PacketCompositionDTO comp : getComposition()) {
            if (comp.getRatio() != null) {
                ratioSum += comp.getRatio();
            } else {
                return EditStatus.INCOMPLETE;
            }
        }
        if (Math.abs(ratioSum - 1) < 1e-6) { // decimal ratios do not add up exactly
            return EditStatus.COMPLETE;
        }
        return EditStatus.INCOMPLETE;
    }

    /**
     * Takes no argument and changes nothing; the status is recomputed by getCompositionEditStatus
     * on every read.
     */
    public void setCompositionEditStatus() {
    }

    /**
     * An empty composition returns the translated "none" text. Otherwise each entry's taxon group
     * name is appended in index order with a newline between entries and none after the last, so
     * three groups give three lines. Every entry needs a taxon group, or getTaxonGroup().getName()
     * throws NullPointerException.
     */
    public String getCompositionDetail() {
        if (isCompositionEmpty()) {
            return I18n.t("obsdeb.property.catches.packet.composition.none");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getComposition().size(); i++) {

            sb.append(getComposition(i).getTaxonGroup().getName());

            if (i < getComposition().size() - 1) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

    public ComputableData<Double> getWeightComputableData() {
        return weightComputableData;
    }

    public void setWeightComputableData(ComputableData<Double> weightComputableData) {
        this.weightComputableData = weightComputableData;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Integer getRankOrder() {
        // The remaining accessors forward to the delegate unchanged, except the four weight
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
        // Composition reads and writes go to the delegate's collection, from which
        // getCompositionEditStatus and getCompositionDetail recompute on every call.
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
        // Sampled weights are kept in the delegate; this row derives nothing from them.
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
