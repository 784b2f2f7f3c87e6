/*
 * Declares costs as two overall figures, one nested expense object per cost item, and a comment.
 * Ice and bait quantities are also declared, each paired with its own Pmfm reference.
 */
package fr.lorlerex.allegro.obsdeb.dto.data.expenses;

import fr.lorlerex.allegro.obsdeb.dto.CommentAware;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmDTO;

/**
 * The expenses of a fishing trip.
 */
public interface GenericOverallExpenseDTO extends ObsdebEntity, CommentAware {

    /**
     * Both overall costs are separate nullable values; the interface defines no relation between
     * them and the prices of the nested items.
     */
    Double getOverallEstimatedCost();

    void setOverallEstimatedCost(Double overallEstimatedCost);

    Double getOverallDetailedCost();

    void setOverallDetailedCost(Double overallDetailedCost);

    /**
     * Only fuel is typed as a fuel expense, and only engine oil and hydraulic fluid as fluid
     * expenses, so only these three carry volume and price per liter; the other items hold just a
     * price.
     */
    FuelExpenseDTO getFuel();

    void setFuel(FuelExpenseDTO fuel);

    FluidExpenseDTO getEngineOil();

    void setEngineOil(FluidExpenseDTO engineOil);

    FluidExpenseDTO getHydraulicFluid();

    void setHydraulicFluid(FluidExpenseDTO hydraulicFluid);

    ExpenseDTO getLandingFees();

    void setLandingFees(ExpenseDTO landingFees);

    ExpenseDTO getIce();

    void setIce(ExpenseDTO ice);

    ExpenseDTO getBait();

    void setBait(ExpenseDTO bait);

    ExpenseDTO getSupplies();

    void setSupplies(ExpenseDTO supplies);

    ExpenseDTO getOther();

    void setOther(ExpenseDTO other);

    String getComment();

    void setComment(String comment);

    ExpenseDTO getLost();

    void setLost(ExpenseDTO lost);

    /** Quantity of ice bought, in the unit of {@link #getIcePmfm()}. */
    Double getIceQuantity();

    void setIceQuantity(Double iceQuantity);

    PmfmDTO getIcePmfm();

    void setIcePmfm(PmfmDTO icePmfm);

    /** Quantity of bait bought, in the unit of {@link #getBaitPmfm()}. */
    Double getBaitQuantity();

    void setBaitQuantity(Double baitQuantity);

    PmfmDTO getBaitPmfm();

    void setBaitPmfm(PmfmDTO baitPmfm);
}
