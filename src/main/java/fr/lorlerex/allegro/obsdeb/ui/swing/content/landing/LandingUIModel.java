/*
 * Holds the landing tab's state as five sub-models (fishing trip, effort, catches, sales,
 * expenses), which other code sets and reads through plain accessors. Through TabContentModel it
 * tells the tab framework that this tab is never empty and cannot be closed, and gives it a fixed
 * title key and icon name. It wraps no entity of its own: the constructor passes nulls to the
 * parent and newBean returns null.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.landing;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.catches.CatchesUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.EffortUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses.ExpensesUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.FishingTripUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.sales.SalesUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.tab.TabContentModel;

/**
 * Model pour le landing.
 */
public class LandingUIModel extends AbstractObsdebBeanUIModel<ObsdebEntity, LandingUIModel> implements TabContentModel {

    /**
     * The five sub-model fields are plain references: each setter stores its argument directly,
     * fires no property change event and keeps the previous value nowhere, so views bound to the
     * old sub-model are not told of a swap.
     */
    private FishingTripUIModel fishingTripUIModel;
    private EffortUIModel effortUIModel;
    private CatchesUIModel catchesUIModel;
    private SalesUIModel salesUIModel;
    private ExpensesUIModel expensesUIModel;

    public LandingUIModel() {
        super(null, null);
    }

    @Override
    protected ObsdebEntity newBean() {
        // No bean is ever created here; this model carries only its sub-models.
        return null;
    }

    public FishingTripUIModel getFishingTripUIModel() {
        return fishingTripUIModel;
    }

    public void setFishingTripUIModel(FishingTripUIModel fishingTripUIModel) {
        this.fishingTripUIModel = fishingTripUIModel;
    }

    public EffortUIModel getEffortUIModel() {
        return effortUIModel;
    }

    public void setEffortUIModel(EffortUIModel effortUIModel) {
        this.effortUIModel = effortUIModel;
    }

    public CatchesUIModel getCatchesUIModel() {
        return catchesUIModel;
    }

    public void setCatchesUIModel(CatchesUIModel catchesUIModel) {
        this.catchesUIModel = catchesUIModel;
    }

    public SalesUIModel getSalesUIModel() {
        return salesUIModel;
    }

    public void setSalesUIModel(SalesUIModel salesUIModel) {
        this.salesUIModel = salesUIModel;
    }

    public ExpensesUIModel getExpensesUIModel() {
        return expensesUIModel;
    }

    public void setExpensesUIModel(ExpensesUIModel expensesUIModel) {
        this.expensesUIModel = expensesUIModel;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so the tab framework treats the landing tab as having content even before
        // any sub-model is set.
        return false;
    }

    @Override
    public String getTitle() {
        // I18n.n marks the key for translation and returns the key rather than a translated text,
        // leaving translation to whoever displays the title.
        return I18n.n("obsdeb.tab.landing.title");
    }

    @Override
    public String getIcon() {
        return "fishingTrip";
    }

    @Override
    public boolean isCloseable() {
        // The landing tab stays open for the whole session.
        return false;
    }
}
