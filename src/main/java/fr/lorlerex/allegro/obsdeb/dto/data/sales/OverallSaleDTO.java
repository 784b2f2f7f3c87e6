/*
 * Declares the accessors for the sales of one fishing trip: whether they went through auction, an
 * overall expected sales amount, and the individual SaleDTO lines.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.sales;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

import java.util.List;

/**
 * The sales of a fishing trip.
 */
public interface OverallSaleDTO extends ObsdebEntity {

    boolean isAuctionSales();

    void setAuctionSales(boolean auctionSales);

    Double getOverallExpectedSales();

    void setOverallExpectedSales(Double overallExpectedSales);

    List<? extends SaleDTO> getSales();

    void setSales(List<? extends SaleDTO> sales);
}
