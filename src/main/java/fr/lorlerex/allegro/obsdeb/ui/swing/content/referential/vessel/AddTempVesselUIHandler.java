/*
 * Sets up the Swing form for adding or editing a temporary vessel. beforeInit builds the
 * AddTempVesselUIModel and stores the configured registration location level in it. afterInit then
 * fills the combo boxes, attaches the validator and clears the modified flag. beforeInit must
 * therefore run first, because initComboBoxes reads that level from the model. When the
 * registration level differs from the country level, a listener on the model's flagLocation
 * property reloads the registration location combo whenever the chosen country changes.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import com.google.common.collect.Lists;

import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.service.referential.ReferentialService;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebBeanUIModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.AbstractObsdebUIHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JComponent;

import jaxx.runtime.validator.swing.SwingValidator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Controleur de l'ecran d'ajout d'un bateau temporaire.
 */
public class AddTempVesselUIHandler extends AbstractObsdebUIHandler<AddTempVesselUIModel, AddTempVesselUI> {

    private static final Log log = LogFactory.getLog(AddTempVesselUIHandler.class);

    /**
     * Fermeture de l'onglet.
     */
    @Override
    public void onCloseUI() {
        // Validators are cleared when the tab closes, so they do not keep reacting to the model
        // after the form is gone.
        clearValidators();
        if (log.isDebugEnabled()) {
            log.debug("closing: " + ui);
        }
    }

    public SwingValidator<AddTempVesselUIModel> getValidator() {
        return ui.getValidator();
    }

    /**
     * The vessel name editor is the component that receives focus.
     */
    protected JComponent getComponentToFocus() {
        return ui.getNameEditor();
    }

    @Override
    public void beforeInit(AddTempVesselUI ui) {
        super.beforeInit(ui);

        // creation du modele
        AddTempVesselUIModel model = new AddTempVesselUIModel();
        // The registration level id comes from configuration and is resolved into a
        // LocationLevelDTO through the referential service. initComboBoxes and the flagLocation
        // listener later use its id to query locations.
        ReferentialService refSvc = getContext().getReferentialService();
        int regLocationLevelId = getConfig().getLocationLevelRegistration();
        model.setRegistrationLocationLevel(refSvc.getLocationLevel(regLocationLevelId));
        // The model is registered as the UI's context value, so it is in place before afterInit
        // runs.
        ui.setContextValue(model);
    }

    @Override
    public void afterInit(AddTempVesselUI ui) {

        initUI(ui);

        initComboBoxes();

        // The validator's validity is tied to the model; the cast is needed because
        // listenValidatorValid takes the base bean model type.
        listenValidatorValid(getValidator(), (AbstractObsdebBeanUIModel) getModel());

        registerValidators();

        // pas modifie au debut
        getModel().setModify(false);
        // The binding for the save button's enabled state is re-applied after the modified flag is
        // reset, so the button reflects the untouched form.
        ui.applyDataBinding("saveAddVesselButton.enabled");

    }

    public void registerValidators() {
        registerValidators(getValidator());
    }

    private void initComboBoxes() {
        // init des combobox

        // combobox des types
        initBeanFilterableComboBox(
                ui.getVesselTypeComboBox(),
                getContext().getVesselService().getAllVesselType(),
                getModel().getType()
        );

        // si l'on ne saisit que les pays, pas besoin de la combo des lieux
        if (getConfig().getLocationLevelRegistration() == getConfig().getLocationLevelCountry()) {
            // pas besoin de combo et de label
            ui.getRegistrationLocationLabel().setVisible(false);
            // When registration is entered at country level, the flag combo already holds that
            // choice. The location label and combo are hidden, and no flagLocation listener is
            // attached.
            ui.getRegistrationLocationComboBox().setVisible(false);
        } else {
            // At first, the combo lists every location at the registration level, with the model's
            // current registration location selected.
            initBeanFilterableComboBox(
                    ui.getRegistrationLocationComboBox(),
                    getContext().getReferentialService().getLocationsByLevel(
                            getModel().getRegistrationLocationLevel().getId()),
                    getModel().getRegistrationLocation()
            );

            // on attache la combobox à la combo des pays
            getModel().addPropertyChangeListener("flagLocation", new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // The new value may be null when the country selection is cleared.
                    LocationDTO newFlagLocation = (LocationDTO) evt.getNewValue();

                    // recharger la combo des port en fonction du pays
                    List<LocationDTO> registrationLocations;
                    // With no country there is no parent to filter by, so the combo gets an empty
                    // list instead of every location.
                    if (newFlagLocation == null) {
                        registrationLocations = Lists.newArrayList();
                    } else {
                        // on recharge les localisations d'immatriculation en fonction du nouveau lien d'affiliation
                        registrationLocations = getContext().getReferentialService().getRegionalizedLocationsByLevelAndParent(
                                getModel().getRegistrationLocationLevel().getId(),
                                newFlagLocation.getId()
                        );
                    }

                    // alimenter la combo des ports
                    getModel().setRegistrationLocation(null);
                    // The model's registration location is cleared before the list is replaced. A
                    // port chosen under the previous country therefore never stays selected under
                    // the new one.
                    getUI().getRegistrationLocationComboBox().setData(registrationLocations);
                }
            });

        }

        // combobox des pays
        int countryLevelId = getConfig().getLocationLevelCountry();
        // The country combo starts on the referential's default country and is set up after the
        // flagLocation listener has been attached.
        initBeanFilterableComboBox(
                ui.getFlagLocationComboBox(),
                getContext().getReferentialService().getLocationsByLevel(countryLevelId),
                getContext().getReferentialService().getDefaultCountry()
        );

    }

    /**
     * Returns true only when the current screen is TEMP_VESSEL. CancelEditTempVesselAction uses
     * this to choose between the previous screen and the observation's vessel selection.
     */
    public boolean isMainScreen() {
        return getContext().getScreen() == ObsdebScreen.TEMP_VESSEL;
    }

}
