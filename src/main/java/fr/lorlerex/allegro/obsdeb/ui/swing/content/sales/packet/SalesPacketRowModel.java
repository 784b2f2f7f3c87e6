/*
 * Table row for one sale of a landed packet, wrapping a SalePacketDTO delegate that binders copy
 * in and out. Number, weight, dirty flag, rank order, packet and disposal are read and written
 * straight on the delegate. Average price and total price are each kept in a ComputableData holder
 * with an entered value and a computed value. fromBean and toBean therefore copy the four price
 * values by hand. Packet rank order, composition and composition text are read-only values derived
 * from the packet.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.packet;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.PacketCompositionDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.sales.SalePacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableData;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.treetable.AbstractObsdebNodeUIModel;

import java.util.Collection;

import org.nuiton.util.CollectionUtil;
import org.nuiton.util.beans.Binder;
import org.nuiton.util.beans.BinderFactory;

import static org.nuiton.i18n.I18n.t;

public class SalesPacketRowModel extends AbstractObsdebNodeUIModel<SalePacketDTO, SalesPacketRowModel> implements SalePacketDTO {

    /**
     * Static binders are shared by all rows; they copy the bean properties between the DTO and
     * this row.
     */
    protected static final Binder<SalePacketDTO, SalesPacketRowModel> fromBeanBinder = BinderFactory.newBinder(SalePacketDTO.class, SalesPacketRowModel.class);

    protected static final Binder<SalesPacketRowModel, SalePacketDTO> toBeanBinder = BinderFactory.newBinder(SalesPacketRowModel.class, SalePacketDTO.class);

    /**
     * Holds the entered average price as data and the calculated one as computed data.
     */
    protected ComputableData<Double> averagePriceComputableData;

    public static final String PROPERTY_AVERAGE_PRICE_COMPUTABLE_DATA = "averagePriceComputableData";

    protected ComputableData<Double> totalPriceComputableData;

    public static final String PROPERTY_TOTAL_PRICE_COMPUTABLE_DATA = "totalPriceComputableData";

    public static final String PROPERTY_PACKET_RANK_ORDER = "packetRankOrder";

    public static final String PROPERTY_PACKET_COMPOSITION = "packetComposition";

    public static final String PROPERTY_COMPOSITION_DETAIL = "compositionDetail";


    public SalesPacketRowModel() {
        super(fromBeanBinder, toBeanBinder);
        averagePriceComputableData = new ComputableData<>();
        // Each holder is registered with this row under the name of its price property.
        averagePriceComputableData.addPropagateListener("averagePrice", this);
        totalPriceComputableData = new ComputableData<>();
        totalPriceComputableData.addPropagateListener("totalPrice", this);
    }

    @Override
    protected SalePacketDTO newBean() {
        return ObsdebBeanFactory.newSalePacketDTO();
    }

    /**
     * Gives the taxon group names of the packet composition, one per line, skipping entries with
     * no taxon group. With no packet or an empty composition it gives the localized "none" text.
     * Example: a composition with groups A then B gives "A", a line separator, then "B".
     */
    public String getCompositionDetail() {

        if (isCompositionEmpty()) {
            return t("obsdeb.property.packet.composition.none");
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < getPacketComposition().size(); i++) {
            TaxonGroupDTO taxonGroup = getTaxonGroupInComposition(i);
            if (taxonGroup != null) {
                sb.append(taxonGroup.getName());
                if (i < getPacketComposition().size() - 1) {
                    sb.append(System.lineSeparator());
                }
            }
        }

        return sb.toString();
    }

    /**
     * Both getters dereference the packet without a null check, so they require a packet to be
     * set.
     */
    public Integer getPacketRankOrder() {
        return getPacket().getRankOrder();
    }

    public Collection<PacketCompositionDTO> getPacketComposition() {
        return getPacket().getComposition();
    }

    private TaxonGroupDTO getTaxonGroupInComposition(final int index) {
        // Looks up the composition entry by its position in the collection's iteration order. A
        // missing entry or a missing taxon group both give null.
        PacketCompositionDTO composition = CollectionUtil.getOrNull(getPacketComposition(), index);
        return composition != null ? composition.getTaxonGroup() : null;
    }

    private boolean isCompositionEmpty() {
        return getPacket() == null || getPacket().isCompositionEmpty();
    }

    public ComputableData<Double> getAveragePriceComputableData() {
        return averagePriceComputableData;
    }

    /**
     * The setter replaces the holder. The listener the constructor registered stays on the old
     * holder.
     */
    public void setAveragePriceComputableData(ComputableData<Double> averagePriceComputableData) {
        this.averagePriceComputableData = averagePriceComputableData;
    }

    public ComputableData<Double> getTotalPriceComputableData() {
        return totalPriceComputableData;
    }

    public void setTotalPriceComputableData(ComputableData<Double> totalPriceComputableData) {
        this.totalPriceComputableData = totalPriceComputableData;
    }

    @Override
    public void fromBean(SalePacketDTO bean) {
        // The binder copies the plain properties first. The prices live in the holders rather than
        // the delegate, so they are set explicitly afterwards.
        super.fromBean(bean);

        // With a null bean, the current prices are left unchanged.
        if (bean != null) {
            setAveragePrice(bean.getAveragePrice());
            setComputedAveragePrice(bean.getComputedAveragePrice());
            setTotalPrice(bean.getTotalPrice());
            setComputedTotalPrice(bean.getComputedTotalPrice());
        }

    }

    @Override
    public SalePacketDTO toBean() {
        // The bean built by the parent is completed with the entered and computed prices from the
        // two holders.
        SalePacketDTO bean = super.toBean();
        bean.setAveragePrice(getAveragePrice());
        bean.setComputedAveragePrice(getComputedAveragePrice());
        bean.setTotalPrice(getTotalPrice());
        bean.setComputedTotalPrice(getComputedTotalPrice());

        return bean;
    }

    @Override
    public Double getAveragePrice() {
        // The price getters return the entered value. The getComputed variants return the
        // calculated value of the same holder.
        return averagePriceComputableData.getData();
    }

    @Override
    public void setAveragePrice(Double averagePrice) {
        averagePriceComputableData.setData(averagePrice);
    }

    @Override
    public Double getComputedAveragePrice() {
        return averagePriceComputableData.getComputedData();
    }

    @Override
    public void setComputedAveragePrice(Double computedAveragePrice) {
        averagePriceComputableData.setComputedData(computedAveragePrice);
    }

    @Override
    public Double getTotalPrice() {
        return totalPriceComputableData.getData();
    }

    @Override
    public void setTotalPrice(Double totalPrice) {
        totalPriceComputableData.setData(totalPrice);
    }

    @Override
    public Double getComputedTotalPrice() {
        return totalPriceComputableData.getComputedData();
    }

    @Override
    public void setComputedTotalPrice(Double computedTotalPrice) {
        totalPriceComputableData.setComputedData(computedTotalPrice);
    }

    @Override
    public Integer getNumber() {
        // These accessors read and write the delegate DTO directly, with no local copy.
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
    public boolean isDirty() {
        return delegateObject.isDirty();
    }

    @Override
    public void setDirty(boolean dirty) {
        delegateObject.setDirty(dirty);
    }

    @Override
    public int getRankOrder() {
        return delegateObject.getRankOrder();
    }

    @Override
    public void setRankOrder(int rankOrder) {
        delegateObject.setRankOrder(rankOrder);
    }

    @Override
    public LandedPacketDTO getPacket() {
        return delegateObject.getPacket();
    }

    @Override
    public void setPacket(LandedPacketDTO packet) {
        delegateObject.setPacket(packet);
    }

    @Override
    public QualitativeValueDTO getDisposal() {
        return delegateObject.getDisposal();
    }

    @Override
    public void setDisposal(QualitativeValueDTO disposal) {
        delegateObject.setDisposal(disposal);
    }
}
