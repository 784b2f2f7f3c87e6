/*
 * Holds the sale data of a landed packet: the packet itself, a rank, a disposal value, a count, a
 * weight, entered and computed average and total prices, and a dirty flag. Each setter saves the
 * old value, stores the new one and passes both to the inherited firePropertyChange under the
 * property's name, so bound views can follow edits. No setter reads or recomputes another field:
 * the computed prices and the dirty flag change only when a caller sets them. toStringProperties
 * appends every field after the base class's own entries.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.sales;

import com.google.common.base.MoreObjects;

import fr.lorlerex.allegro.obsdeb.dto.AbstractObsdebBean;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;

/**
 * Bean implementation of {@link SalePacketDTO}: plain fields, each setter fires a property change.
 */
public class SalePacketDTOBean extends AbstractObsdebBean implements SalePacketDTO {

    private static final long serialVersionUID = 1L;

    /**
     * Kept by reference as given; null until setPacket is called.
     */
    protected LandedPacketDTO packet;
    /**
     * Primitive, so a new bean starts at 0 and the value can never be null, unlike the boxed
     * numbers below.
     */
    protected int rankOrder;
    protected QualitativeValueDTO disposal;
    /**
     * Boxed, so a new bean starts with null here and in each Double field below until a setter
     * stores a value.
     */
    protected Integer number;
    protected Double weight;
    protected Double averagePrice;
    /**
     * Stored apart from averagePrice; nothing in this class derives one from the other, so the two
     * may differ.
     */
    protected Double computedAveragePrice;
    protected Double totalPrice;
    protected Double computedTotalPrice;
    /**
     * Starts false and changes only through setDirty; the other setters leave it untouched, so
     * code that edits fields must set it itself.
     */
    protected boolean dirty;

    @Override
    public LandedPacketDTO getPacket() {
        return packet;
    }

    @Override
    public void setPacket(LandedPacketDTO packet) {
        // The old value must be read before the assignment; reading it after would report the new
        // value as both old and new.
        LandedPacketDTO oldValue = this.packet;
        this.packet = packet;
        firePropertyChange("packet", oldValue, packet);
    }

    @Override
    public int getRankOrder() {
        return rankOrder;
    }

    @Override
    public void setRankOrder(int rankOrder) {
        int oldValue = this.rankOrder;
        this.rankOrder = rankOrder;
        // Both ints are boxed for the event: moving the rank from 0 to 3 reports 0 as old and 3 as
        // new.
        firePropertyChange("rankOrder", oldValue, rankOrder);
    }

    @Override
    public QualitativeValueDTO getDisposal() {
        return disposal;
    }

    @Override
    public void setDisposal(QualitativeValueDTO disposal) {
        QualitativeValueDTO oldValue = this.disposal;
        this.disposal = disposal;
        firePropertyChange("disposal", oldValue, disposal);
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
    public Double getAveragePrice() {
        return averagePrice;
    }

    @Override
    public void setAveragePrice(Double averagePrice) {
        Double oldValue = this.averagePrice;
        this.averagePrice = averagePrice;
        firePropertyChange("averagePrice", oldValue, averagePrice);
    }

    @Override
    public Double getComputedAveragePrice() {
        return computedAveragePrice;
    }

    @Override
    public void setComputedAveragePrice(Double computedAveragePrice) {
        Double oldValue = this.computedAveragePrice;
        this.computedAveragePrice = computedAveragePrice;
        firePropertyChange("computedAveragePrice", oldValue, computedAveragePrice);
    }

    @Override
    public Double getTotalPrice() {
        return totalPrice;
    }

    @Override
    public void setTotalPrice(Double totalPrice) {
        Double oldValue = this.totalPrice;
        this.totalPrice = totalPrice;
        firePropertyChange("totalPrice", oldValue, totalPrice);
    }

    @Override
    public Double getComputedTotalPrice() {
        return computedTotalPrice;
    }

    @Override
    public void setComputedTotalPrice(Double computedTotalPrice) {
        Double oldValue = this.computedTotalPrice;
        this.computedTotalPrice = computedTotalPrice;
        firePropertyChange("computedTotalPrice", oldValue, computedTotalPrice);
    }

    @Override
    public boolean isDirty() {
        return dirty;
    }

    @Override
    public void setDirty(boolean dirty) {
        boolean oldValue = this.dirty;
        this.dirty = dirty;
        firePropertyChange("dirty", oldValue, dirty);
    }

    @Override
    protected void toStringProperties(MoreObjects.ToStringHelper helper) {
        // Base entries come first, then this class's fields in declaration order.
        super.toStringProperties(helper);
        helper.add("packet", ref(packet));
        helper.add("rankOrder", ref(rankOrder));
        helper.add("disposal", ref(disposal));
        helper.add("number", ref(number));
        helper.add("weight", ref(weight));
        helper.add("averagePrice", ref(averagePrice));
        helper.add("computedAveragePrice", ref(computedAveragePrice));
        helper.add("totalPrice", ref(totalPrice));
        helper.add("computedTotalPrice", ref(computedTotalPrice));
        helper.add("dirty", ref(dirty));
    }
}
