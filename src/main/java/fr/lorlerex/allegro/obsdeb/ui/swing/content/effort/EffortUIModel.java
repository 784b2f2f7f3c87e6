package fr.lorlerex.allegro.obsdeb.ui.swing.content.effort;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebEntity;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.form.EffortFormUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.effort.table.EffortTableUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;

import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.swing.tab.TabContentModel;

/**
 * Model of the effort tab of the landing: the table of the trip's effort lines and the form
 * editing one of them. The tab is editable while the form is ("editable" follows the form's).
 */
public class EffortUIModel extends AbstractObsdebBeanUIModel<ObsdebEntity, EffortUIModel> implements TabContentModel {

    public static final String PROPERTY_CONTINUE_ALLOWED = "continueAllowed";

    private EffortTableUIModel effortTableUIModel;

    private EffortFormUIModel effortFormUIModel;

    public EffortUIModel() {
        super(null, null);
    }

    @Override
    protected ObsdebEntity newBean() {
        return null;
    }

    public EffortTableUIModel getEffortTableUIModel() {
        return effortTableUIModel;
    }

    public void setEffortTableUIModel(EffortTableUIModel effortTableUIModel) {
        this.effortTableUIModel = effortTableUIModel;
        effortTableUIModel.addPropertyChangeListener(EffortTableUIModel.PROPERTY_VALID,
                evt -> firePropertyChange("effortTableUIModel", null, effortTableUIModel));
    }

    public EffortFormUIModel getEffortFormUIModel() {
        return effortFormUIModel;
    }

    public void setEffortFormUIModel(EffortFormUIModel effortFormUIModel) {
        this.effortFormUIModel = effortFormUIModel;
        effortFormUIModel.addPropertyChangeListener(EffortFormUIModel.PROPERTY_EDITABLE,
                evt -> firePropertyChange(PROPERTY_EDITABLE, evt.getOldValue(), evt.getNewValue()));
    }

    /** No effort line yet, and none being created in the form. */
    public boolean isEmpty() {
        boolean noRow = effortTableUIModel == null || effortTableUIModel.getRowCount() == 0;
        boolean creating = effortFormUIModel != null && effortFormUIModel.isEditable() && effortFormUIModel.isCreating();
        return noRow && !creating;
    }

    /** The tab is editable while an effort line is edited in the form. */
    @Override
    public boolean isEditable() {
        return effortFormUIModel != null && effortFormUIModel.isEditable();
    }

    /** Going on to the catches makes sense only when the trip caught something. */
    public boolean isContinueAllowed() {
        ObsdebUIContext context = ObsdebUIContext.getInstance();
        FishingTripDTO fishingTrip = context == null ? null : context.getFishingTrip();
        return fishingTrip != null && !fishingTrip.isNoCatch();
    }

    @Override
    public String getTitle() {
        return I18n.n("obsdeb.tab.effort.title");
    }

    @Override
    public String getIcon() {
        return "effort";
    }

    @Override
    public boolean isCloseable() {
        return false;
    }
}
