/*
 * Declares the accessors for the sale of a landed packet: the packet and its rank order, the
 * disposal, a number and a weight, and an average and a total price, each price with a computed
 * counterpart, plus a dirty flag. Unlike SaleDTO it has no ratio, catch values or packaging price.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.sales;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.data.catches.LandedPacketDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.QualitativeValueDTO;

/**
 * The sale of (part of) a landed packet.
 */
public interface SalePacketDTO extends ObsdebEntity {

    LandedPacketDTO getPacket();

    void setPacket(LandedPacketDTO packet);

    int getRankOrder();

    void setRankOrder(int rankOrder);

    QualitativeValueDTO getDisposal();

    void setDisposal(QualitativeValueDTO disposal);

    Integer getNumber();

    void setNumber(Integer number);

    Double getWeight();

    void setWeight(Double weight);

    Double getAveragePrice();

    void setAveragePrice(Double averagePrice);

    Double getComputedAveragePrice();

    void setComputedAveragePrice(Double computedAveragePrice);

    Double getTotalPrice();

    void setTotalPrice(Double totalPrice);

    Double getComputedTotalPrice();

    void setComputedTotalPrice(Double computedTotalPrice);

    boolean isDirty();

    void setDirty(boolean dirty);
}
