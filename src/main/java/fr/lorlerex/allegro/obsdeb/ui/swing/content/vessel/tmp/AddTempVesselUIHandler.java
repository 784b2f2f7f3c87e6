/*
 * Builds the form model for adding or editing a temporary vessel and wires its combo boxes, its
 * validator and the save button. beforeInit creates the model, stores the configured registration
 * location level on it and sets it as the UI context value. afterInit then fills the type,
 * registration and flag combo boxes, links the validator's validity to the model, and marks the
 * model as unmodified. When the registration level differs from the country level, the
 * registration combo box follows the flag location: each flag change reloads it with that
 * country's registration locations and clears the current choice. isMainScreen lets the cancel
 * action choose where to go on leaving.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.tmp;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AddTempVesselUIHandler extends AbstractObsdebUIHandler<AddTempVesselUIModel, AddTempVesselUI> {

    /** Logger. */
    private static final Log log = LogFactory.getLog(AddTempVesselUIHandler.class);

    /** {@inheritDoc} */
    @Override
    public void onCloseUI() {
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }

    public SwingValidator<AddTempVesselUIModel> getValidator() {
        return ((AddTempVesselUI) ui).getValidator();
    }

    protected JComponent getComponentToFocus() {
        return ((AddTempVesselUI) ui).getNameEditor();
    }

    /** {@inheritDoc} */
    @Override
    public void beforeInit(AddTempVesselUI ui) {
        super.beforeInit(ui);
        // The model is created here rather than in afterInit, so it already carries the
        // registration level when initLocationComboBoxes reads it.
        AddTempVesselUIModel model = new AddTempVesselUIModel();
        ReferentialService refSvc = getContext().getReferentialService();
        int regLocationLevelId = getConfig().getLocationLevelRegistration();
        // Later steps call getId() on this level to load registration locations.
        model.setRegistrationLocationLevel(refSvc.getLocationLevel(regLocationLevelId));

        ui.setContextValue(model);
    }

    /** {@inheritDoc} */
    @Override
    public void afterInit(AddTempVesselUI ui) {
        initUI(ui);
        initLocationComboBoxes();

        // listen on validator and set the valid property on change
        listenValidatorValid(getValidator(), getModel());

        registerValidators(getValidator());

        // This reset comes after the combo boxes are filled and the validator is wired, so the
        // form starts as not modified.
        getModel().setModify(false);

        // This re-evaluates the enabled binding of the save button once the model is fully set up.
        ui.applyDataBinding("saveAddVesselButton.enabled");
    }

    private void initLocationComboBoxes() {
        // Init type
        initBeanFilterableComboBox(ui.getVesselTypeComboBox(), getContext().getVesselService().getAllVesselType(), null);

        // Init registration locations
        if (getConfig().getLocationLevelRegistration() == getConfig().getLocationLevelCountry()) {
            // in case of registration by country code, just hide <registration location> combo
            ui.getRegistrationLocationLabel().setVisible(false);
            // When registration is by country, the flag location alone identifies the registry, so
            // the registration location widgets stay hidden and no listener is registered.
            ui.getRegistrationLocationComboBox().setVisible(false);
        } else {
            // otherwise, load locations of the registration level and register a listener on the flag location to filter them
            initBeanFilterableComboBox(
                    ui.getRegistrationLocationComboBox(),
                    getContext().getReferentialService().getLocationsByLevel(getModel().getRegistrationLocationLevel().getId()), null);

            // This listener is registered only when registration locations sit below the country
            // level.
            getModel().addPropertyChangeListener("flagLocation",
                    new PropertyChangeListener() {
                        @Override
                        public void propertyChange(PropertyChangeEvent evt) {

                            LocationDTO newFlagLocation = (LocationDTO) evt.getNewValue();

                            // if no flag location, no locations must be displayed here
                            List<LocationDTO> registrationLocations;
                            // If no flag location is chosen, the combo box becomes empty, because
                            // registration locations are only listed under a country.
                            if (newFlagLocation == null) {
                                registrationLocations = Lists.newArrayList();
                            } else {
                                // This keeps only locations at the registration level whose parent
                                // is the new flag location. For example, switching the flag to
                                // country C limits the choices to C's registration locations.
                                registrationLocations = getContext().getReferentialService().getLocationsByLevelAndParent(
                                        getModel().getRegistrationLocationLevel().getId(),
                                        newFlagLocation.getId());
                            }

                            // The previous selection belongs to the old country, so it is cleared
                            // before the list is replaced.
                            getModel().setRegistrationLocation(null);
                            getUI().getRegistrationLocationComboBox().setData(registrationLocations);
                        }
                    });

        }

        // Init flag locations
        int countryLevelId = getConfig().getLocationLevelCountry();
        // The flag combo box lists every country-level location and preselects the referential's
        // default country.
        initBeanFilterableComboBox(ui.getFlagLocationComboBox(), getContext().getReferentialService().getLocationsByLevel(countryLevelId),
                getContext().getReferentialService().getDefaultCountry());
    }

    public boolean isMainScreen() {
        // The result is true only when the current screen is the standalone temporary-vessel
        // screen. Otherwise this form is embedded, for example inside an observation.
        return getContext().getScreen() == ObsdebScreen.TEMP_VESSEL;
    }
}
