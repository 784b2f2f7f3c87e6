package fr.lorlerex.allegro.obsdeb.dto.data.expenses;

import fr.lorlerex.allegro.obsdeb.dto.CommentAware;
import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;

/**
 * The expenses of a fishing trip.
 */
public interface GenericOverallExpenseDTO extends ObsdebEntity, CommentAware {

    Double getOverallEstimatedCost();

    void setOverallEstimatedCost(Double overallEstimatedCost);

    Double getOverallDetailedCost();

    void setOverallDetailedCost(Double overallDetailedCost);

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
}
