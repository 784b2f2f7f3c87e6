/*
 * Builds and wires a Swing panel for editing one fishing trip held in a FishingTripUIModel taken
 * from the JAXX context. Every constructor ends in $initialize, which calls handler.beforeInit,
 * creates the model, help broker, validator and widgets, and registers the model-to-widget
 * bindings. $completeSetup then lays the widgets out, applies the bindings, attaches the bean
 * editors to the model and installs help and validation, before handler.afterInit runs. Values
 * flow from the model to the widgets through property-change bindings, and back through event
 * methods that call handler setters or through editors given the model with setBean.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip;

import fr.lorlerex.allegro.obsdeb.dto.referential.GradientDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToPreviousScreenAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.component.ShrinkableLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.JAXXValidator;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.binding.SimpleJAXXObjectBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.Table;
import jaxx.runtime.swing.editor.NumberEditor;
import jaxx.runtime.swing.editor.SimpleTimeEditor;
import jaxx.runtime.swing.editor.bean.BeanDoubleList;
import jaxx.runtime.swing.editor.bean.BeanFilterableComboBox;
import jaxx.runtime.swing.help.JAXXHelpUI;
import jaxx.runtime.validator.swing.SwingValidator;
import jaxx.runtime.validator.swing.SwingValidatorUtil;
import jaxx.runtime.validator.swing.meta.Validator;
import jaxx.runtime.validator.swing.meta.ValidatorField;
import jaxx.runtime.validator.swing.ui.ImageValidationUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXDatePicker;
import org.nuiton.i18n.I18n;
import org.nuiton.validator.NuitonValidatorScope;

/**
 * Serves as the screen component and as its own binding host. JAXXObject supplies the binding and
 * object-map methods, JAXXValidator the validator lookup, and JAXXHelpUI the help hooks for
 * ObsdebHelpBroker. ObsdebUI ties the screen to one FishingTripUIModel and one
 * FishingTripUIHandler, both exposed through getModel and getHandler.
 */
public class FishingTripUI
        extends JPanel
        implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<FishingTripUIModel, FishingTripUIHandler>,
        JAXXObject, JAXXValidator {

    /** Constant <code>BINDING_COMMENT_EDITOR_TEXT="commentEditor.text"</code> */
    public static final String BINDING_COMMENT_EDITOR_TEXT = "commentEditor.text";
    /** Constant <code>BINDING_DEPARTURE_LOCATION_COMBOBOX_ENABLED="departureLocationCombobox.enabled"</code> */
    public static final String BINDING_DEPARTURE_LOCATION_COMBOBOX_ENABLED = "departureLocationCombobox.enabled";
    /** Constant <code>BINDING_DEPARTURE_LOCATION_COMBOBOX_SELECTED_ITEM="departureLocationCombobox.selectedItem"</code> */
    public static final String BINDING_DEPARTURE_LOCATION_COMBOBOX_SELECTED_ITEM = "departureLocationCombobox.selectedItem";
    /** Constant <code>BINDING_DURATION_LABEL_TEXT="durationLabel.text"</code> */
    public static final String BINDING_DURATION_LABEL_TEXT = "durationLabel.text";
    /** Constant <code>BINDING_END_DATE_EDITOR_DATE="endDateEditor.date"</code> */
    public static final String BINDING_END_DATE_EDITOR_DATE = "endDateEditor.date";
    /** Constant <code>BINDING_END_TIME_EDITOR_DATE="endTimeEditor.date"</code> */
    public static final String BINDING_END_TIME_EDITOR_DATE = "endTimeEditor.date";
    /** Constant <code>BINDING_FILTER_METIER_CHECKBOX_SELECTED="filterMetierCheckbox.selected"</code> */
    public static final String BINDING_FILTER_METIER_CHECKBOX_SELECTED = "filterMetierCheckbox.selected";
    /** Constant <code>BINDING_FISHING_AREA_COMBOBOX_ENABLED="fishingAreaCombobox.enabled"</code> */
    public static final String BINDING_FISHING_AREA_COMBOBOX_ENABLED = "fishingAreaCombobox.enabled";
    /** Constant <code>BINDING_FISHING_AREA_COMBOBOX_SELECTED_ITEM="fishingAreaCombobox.selectedItem"</code> */
    public static final String BINDING_FISHING_AREA_COMBOBOX_SELECTED_ITEM = "fishingAreaCombobox.selectedItem";
    /** Constant <code>BINDING_GRADIENT_COMBOBOX_ENABLED="gradientCombobox.enabled"</code> */
    public static final String BINDING_GRADIENT_COMBOBOX_ENABLED = "gradientCombobox.enabled";
    /** Constant <code>BINDING_GRADIENT_COMBOBOX_SELECTED_ITEM="gradientCombobox.selectedItem"</code> */
    public static final String BINDING_GRADIENT_COMBOBOX_SELECTED_ITEM = "gradientCombobox.selectedItem";
    /** Constant <code>BINDING_NB_MEN_ONBOARD_EDITOR_MODEL="nbMenOnboardEditor.model"</code> */
    public static final String BINDING_NB_MEN_ONBOARD_EDITOR_MODEL = "nbMenOnboardEditor.model";
    /** Constant <code>BINDING_NB_MEN_ONBOARD_EDITOR_NUMBER_PATTERN="nbMenOnboardEditor.numberPattern"</code> */
    public static final String BINDING_NB_MEN_ONBOARD_EDITOR_NUMBER_PATTERN = "nbMenOnboardEditor.numberPattern";
    /** Constant <code>BINDING_NO_CATCH_CHECKBOX_ENABLED="noCatchCheckbox.enabled"</code> */
    public static final String BINDING_NO_CATCH_CHECKBOX_ENABLED = "noCatchCheckbox.enabled";
    /** Constant <code>BINDING_NO_CATCH_CHECKBOX_SELECTED="noCatchCheckbox.selected"</code> */
    public static final String BINDING_NO_CATCH_CHECKBOX_SELECTED = "noCatchCheckbox.selected";
    /** Constant <code>BINDING_NO_EFFORT_CHECKBOX_SELECTED="noEffortCheckbox.selected"</code> */
    public static final String BINDING_NO_EFFORT_CHECKBOX_SELECTED = "noEffortCheckbox.selected";
    /** Constant <code>BINDING_RETURN_LOCATION_COMBOBOX_ENABLED="returnLocationCombobox.enabled"</code> */
    public static final String BINDING_RETURN_LOCATION_COMBOBOX_ENABLED = "returnLocationCombobox.enabled";
    /** Constant <code>BINDING_RETURN_LOCATION_COMBOBOX_SELECTED_ITEM="returnLocationCombobox.selectedItem"</code> */
    public static final String BINDING_RETURN_LOCATION_COMBOBOX_SELECTED_ITEM = "returnLocationCombobox.selectedItem";
    /** Constant <code>BINDING_SAVE_AND_CONTINUE_BUTTON_ENABLED="saveAndContinueButton.enabled"</code> */
    public static final String BINDING_SAVE_AND_CONTINUE_BUTTON_ENABLED = "saveAndContinueButton.enabled";
    /** Constant <code>BINDING_SAVE_AND_NEXT_BUTTON_ENABLED="saveAndNextButton.enabled"</code> */
    public static final String BINDING_SAVE_AND_NEXT_BUTTON_ENABLED = "saveAndNextButton.enabled";
    /** Constant <code>BINDING_SAVE_BUTTON_ENABLED="saveButton.enabled"</code> */
    public static final String BINDING_SAVE_BUTTON_ENABLED = "saveButton.enabled";
    /** Constant <code>BINDING_START_DATE_EDITOR_DATE="startDateEditor.date"</code> */
    public static final String BINDING_START_DATE_EDITOR_DATE = "startDateEditor.date";
    /** Constant <code>BINDING_START_TIME_EDITOR_DATE="startTimeEditor.date"</code> */
    public static final String BINDING_START_TIME_EDITOR_DATE = "startTimeEditor.date";
    /** Constant <code>BINDING_TRANSFER_TO_OBSVENTE_CHECKBOX_SELECTED="transferToObsventeCheckbox.selected"</code> */
    public static final String BINDING_TRANSFER_TO_OBSVENTE_CHECKBOX_SELECTED = "transferToObsventeCheckbox.selected";
    /**
     * Compressed descriptor text. Only $getJAXXObjectDescriptor reads it, and it decodes the text
     * again on every call rather than keeping the result.
     */
    private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAL1azW8cSRVvO/5OnGTtjdfOl8aO19gbtp3EmyVLouz6MzvGX/LMhkCk9fZM13g66elquqsnY0ZB3DhwQULc4c4FiRsnxIEzBy6IfwEhDlwRr6r6q7qrpzuZQKSM7apX7+NX7716r2p++w9l2HWU+Rdap6M6nkWMFlJ31589O6y9QHWyhdy6Y9gEOwr/NzCoDD5XzuvhuEuUW8/36PJVf/nqJm7Z2EJWbPXDPWXCJWcmcpsIEaLcEFfUXXe1Ek4/7NieE3ANlZJx/fW//jn4C/2nvxlUlI4N2q2BKaW8VZElQ3vKoKETZQoktbVVU7NOQQ3HsE5B30k6tmlqrnugtdCPlJ8oo3vKiK05wIwoC8VNZjzY+o5NlMmG4TZBQhWovioTZavhqEbDQS3kqJppolMHq7jm6qimeobqvgJStY4tArxVfyloaKs7cTa2zQSMEGW4hXVkEqX8LtjuU14R75Gag18ihyhrBZgfsr+/hPUbbFXEZrytmYauAUREuS1sVjjh86jQz6fBYMThUgu30T4iBnIOrSoGVK/Qzer4y3b3keWVCWpR8vFw1eUY8keaRVGaEpaxQXHN6GJVq5noDlFmBU35CjZHKWcjIW3kusg8fGUhZ0+rpYWwQUp8LVxzPraGKOsFwPWIYcL2+T6nVprgsy+pMhLuFxZ3KwjclkIIdswI2oQz4pqxRa7nHfp3SZy77mot24TVECka0Y5RA0FI1CPRt7Ll36VjS+L8ZQtvNxrgDJtNVH9Zw53kbrLxDdzJZntPwjYw4a7EhDmdriSeg/ZwXSMGtiB+a5jJvi/ZZ6Qb1ClrSLPUDfjYMUyCHIo3W5fS7ZJLgP2WRtA2W0mUEnZO1ReQNV8SbHOuHXX3GSU5MuoQHjIGVdAgYPBRtloVA/YDRcQJVhbe1Ei9GaBLh1ezoVzrAeU9CZQzDgIcrSSOdPZTkXISWXoECR38LE0gWvFIrseaRI9J3XOYBqEbJhWNRf8WIpphhuF+VQzhOCVPMiLlfkj5foM5AidKAXwYuXiLUWxhj4ao4cL58XEBN4voRXZ+UmKefUPUKIDokxCBp+HclFWDxHho1bDm6IFfLWXrceC1asiJduNpSsp9iZRpH711B2kpb0iz+FTC4vKpo+kGJLYe66cgJSKnjRyX4iNuekQ1KVDRwa9EgquQwywXMlgVw4HVBpkotY9ppb8jEwVBVHewydwK8uwHYp4NpxKrIIm3QGqwHWLmq6IOoThS4lZcC+aQd0KPjM6rqZjvrtdpPLghlRsFfF2DhG1ueIRACaBMC0L5KKX0ohPKQS4i0cyZOP2eq7XRuqUfgL6ZRFd8ok0QaVgeyiScoITpWUe5Jvgq1IxqVDNGRd3Ac2XY8WAYzuzn6TLzGKZ4gTmbKDApQzb7n5npv/7h77/fCarKz0D2FSlprCiGas92sA0nuEFFX+IlJT2oV/c1++FzZRyOeKioWcV8XaJYxZ8G5UDee3Q5P+e/1NwmsBge/dsf/zTzzV/OKYM7yoSJNX1Ho/RlZZw0YX+a2NQ79udfMI0uvBqDz8vw/xwA2gjPK6IMEceDH+NA/+qY7mo4NEQTD2SXLishX3cAousSiEI9a+N//vd05XdfBDANgNpzmeQRVMM/VEYMCyoIxMpvur2jGeX2edtFno6jClpWUytQ/83Ij2W/ZPwZ+/x5CpthCECKwxaqY4cXpD4WM3SYq36Ebc/etihbvRd8003jtGnCf8L1oMGbjS1V6JcMNPrbr6gNF8Wcn6P7ICw44S51aO3gugduNdKl0l4XE3c5WTfkCBzIFijlfyFe3rxj3hMsNe4YyNTzt3hc8whmu0iU1W5Ts3QTSutTBMeL1TBOl1dUw10PSOKH3vLKa1qKwU6zqSBd3sngUQHC+HJOz5hk71SROJSBGxeUD+4YjbbvO5rdG9bR3WfsfMtnOHzSBDKiXOsu+L1J7OBR6dyCRESy+7XzfXy6iR3jxwC7Zq5DcFkt1n3PdVlrCOBDoWwRV60er5f3ygdPqO8TFng3JXrF+iyZcqneLU+/AdoTY0enbdtmd4P9xpPymVqHc5tAdBFIG3xmmSzLwKpDYQCusbCyIkXsgj/PjvwCCvnmz8WdtOJBDXRWPbPRslzIJTekKGq4L2czEQx0FKIB/jjkpZcetAZ8tJJsHjM06tll5qk3BLDxgEM6vQcAb+DBRDXYSvZ+LELH/MP7DKqZVHcIAJ2EdxN+V/+gG21nsFbY1xQXlRj2ApU1ioLTZKk7n9mKQkbZbtnkLAOg7B62QFQNgSWQaa5GqFSCjpWeBzzxpUz+JM9kN87EN1fubmJ/nKfxuWIax/ZwPGyg/w+GxI/QfOh53Cz2Eh/ciIBJgRtDs+mbbrgH/nSGZ6QuVN48XK5FMB8L/X0S54ti+y8D+34e2CILSZTc6s7LbxlyQiTjbqJ4fMxGMGzzy4se0XEvz04UsejhUuI1SfHI6KFrbL9G/TuW/7EBxSMiOkmuxFK0f5eTsa/iXU8RiLiEW71jjl2TCSE3HQs5NrssOuaV7nzBmEzewhVQerRtuAZr2R5nFJyxu/pq6hrD71iYxr79ai/70xchAhQ3QyjSojJs7nG3UiAEw8LqQddCr0oFCil+yQaeCZS0moqq1AVplerTZxerGReBxZP8192emvK2fOHbJdn2wu9HDtKhXaAlL3P3I+QYWN9D1ikBT2SRHW3QbLhBO7FLyYytkV5cFrBrQmN3SmX6cqSM+QkEpQJMYit9sWFvNdLoSLzn5GkyLL/TiOW5ES5WluaWem+K7z60afNctO+ZxOD3AOBODc2ERk05TzA2qxB0zOgbvXhJzU1dBxewd9JiDd+RRsBqAH+mWz6onqydbJWflKuVk6P1anX7+EBM9hfiF77R0+BclGgPYgQZx9pa3qkQFxIe3uNMBO0ngGe3DKF/CnjU6a2N1CEld9NvXrXEjsCd6BI6eQSej11Qv9UxGFsvKVZK3XnJDXhOpSK7NH9z+xdjJ6hBG+M6quJNrLnkiX+hnsTiA11OJ8NlNQ+X4NZeAsqN7nzyTj8HkdQbQPFC4rvdlJrhM4C6cFvaF5fvPsiqNiQvDXm6jCTyU5A44g1KyFWG9UpGjorsiNJUcMh9KD3kohX8nCuc1ko54qWZTXxvKXCgpE1X89zMfzEJvczf9fcj59/kFFnVo/DkkqfjKDjAiWbbpsGbCP6oQj26orVRrALjE36KS5yUQ/RFA8rFNKPvIfCFz7tFn/z5lypgUYXQL1W4amX96XaEway/iMtWqVTV5LAGXlKSegmjDBxE9IMFCU+hbjTseKR/GJYh7HsbyyulpaVSMLSPdaORFfGxZ58C8SXdlMXUpvA3qZ57Y/n39OzHisRaSiCYnIBUHnjRUjmu3yoi6Z2Bm36he1uMlyUYB096xXH+WGJ93efSC+uVbKzD5XK8bxeV+M4wlz94Fqj1pLjf7LJXgoIZZ9gJnhT4bbBoPJtMQjsvhZaTyiG9JeOagFIGTPw1+W3h2C2SM33FnuAqhl6qbWDPrdQdhKxe0I3wx/EQu6uilXw2CZ68w/Rp5eiVMvhaOlU9Azrh5b7I84SpnWEgVi4+gkNWK9UMxv5xivcA/ZzI5QjDgx/Rj9tyDnPFy7SpR/wRuAQtjWPUPIIytFoupBX9xsvgfTmHtQJajdFXN1oK9rDuft+abBTi8LiHDlt967Db9y4f9M3hqG8cqn3j8IO+OXzdtxXf9K1DrW8d9L45NPu2Iv/FMc+jcruNXA5t4PBfCzeRuw8vAAA=";
    /**
     * Shared by all instances. The event methods and both setup steps write to it only when debug
     * logging is on, so the isDebugEnabled checks skip the logging call entirely otherwise.
     */
    private static final Log log = LogFactory.getLog(FishingTripUI.class);
    private static final long serialVersionUID = 1L;
    /**
     * Ids of the bindings whose processDataBinding is running right now.
     * processDataBinding(String, boolean) checks and updates this list to stop a binding from
     * re-entering itself. Because it is a list, a forced nested call adds the same id a second
     * time, and each finally block removes one copy, so the list empties again as the calls
     * unwind.
     */
    protected List<Object> $activeBindings = new ArrayList<Object>();
    protected Map<String, Object> $bindingSources = new HashMap<String, Object>();
    /**
     * Holds every binding registered by $registerDefaultBindings, keyed by its id such as
     * saveButton.enabled. Because it is a TreeMap, keys and values come out in alphabetical id
     * order. That is the order getDataBindings returns and the order the key set is handed over in
     * $completeSetup. A second binding registered under an existing id replaces the first.
     */
    protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();
    /**
     * Registry of every created object by id. Each create method fills it, and $initialize adds
     * the unnamed pieces such as $Table0 and $JLabel0. getObjectById and getValidator read only
     * from here, so an object that is not recorded here cannot be found by id even if its field is
     * set.
     */
    protected Map<String, Object> $objectMap = new HashMap<String, Object>();
    protected Map<?, ?> $previousValues = new HashMap<Object, Object>();
    /**
     * Stays false while $initialize builds widgets and turns true at the very start of
     * $completeSetup. Until then the addChildrenTo methods and the apply, process and remove
     * binding methods do nothing. Once it is true, any further $initialize call returns at once.
     */
    private boolean allComponentsCreated;
    /**
     * This screen's own context. Every get, set and remove context method forwards here, and
     * createModel reads the FishingTripUIModel from it. The constructors that take a parent
     * context or a parent UI do that work before $initialize runs.
     */
    protected final JAXXContext delegateContext = new DefaultJAXXContext();
    /**
     * Help broker made in createBroker and null until then. showHelp and $completeSetup both reach
     * it through getBroker.
     */
    protected ObsdebHelpBroker broker;
    protected JButton cancelButton;
    protected JTextArea commentEditor;
    /**
     * Each ValidatorField annotation pairs a model property with the editor that edits it, for the
     * validator whose id is validator. registerValidatorFields passes this object to
     * SwingValidatorUtil.detectValidatorFields. The property names here must match those given to
     * each editor's setProperty and those the bindings listen to. For example, departureLocation
     * appears here, in createDepartureLocationCombobox and in the
     * departureLocationCombobox.selectedItem binding.
     */
    @ValidatorField(validatorId = "validator", propertyName = "departureLocation", editorName = "departureLocationCombobox")
    protected BeanFilterableComboBox<LocationDTO> departureLocationCombobox;
    protected JLabel durationLabel;
    @ValidatorField(validatorId = "validator", propertyName = "endDateTime", editorName = "endDateEditor")
    protected JXDatePicker endDateEditor;
    protected SimpleTimeEditor endTimeEditor;
    protected JCheckBox filterMetierCheckbox;
    @ValidatorField(validatorId = "validator", propertyName = "fishingArea", editorName = "fishingAreaCombobox")
    protected BeanFilterableComboBox<LocationDTO> fishingAreaCombobox;
    protected JPanel fishingTripActions;
    protected JPanel fishingTripDetailPanel;
    protected JPanel fishingTripMetierPanel;
    protected JPanel fishingTripPanel;
    /**
     * Self reference set by a field initializer, so it already holds this when a constructor body
     * calls $initialize. The create methods pass it as the owner of the bean editors and as the
     * target of the listeners that call the do... methods by name.
     */
    protected FishingTripUI fishingTripUI = this;
    @ValidatorField(validatorId = "validator", propertyName = "distanceToCoastGradient", editorName = "gradientCombobox")
    protected BeanFilterableComboBox<GradientDTO> gradientCombobox;
    /**
     * Created with the instance, before any constructor body runs, because $initialize calls
     * handler.beforeInit before creating anything else. The event methods route every user edit on
     * checkboxes, date pickers and the comment area through this handler.
     */
    protected final FishingTripUIHandler handler = new FishingTripUIHandler();
    @ValidatorField(validatorId = "validator", propertyName = "metier", editorName = "metierDoubleList")
    protected BeanDoubleList<MetierDTO> metierDoubleList;
    /**
     * Set once by createModel. Every model binding tests it for null, so with no model those
     * bindings leave their widgets untouched instead of failing.
     */
    protected FishingTripUIModel model;
    protected JMenuItem moveMetierOnTop;
    @ValidatorField(validatorId = "validator", propertyName = "nbMenOnboard", editorName = "nbMenOnboardEditor")
    protected NumberEditor nbMenOnboardEditor;
    protected JCheckBox noCatchCheckbox;
    protected JCheckBox noEffortCheckbox;
    @ValidatorField(validatorId = "validator", propertyName = "observers", editorName = "observersList")
    protected BeanDoubleList<PersonDTO> observersList;
    protected JLabel observersListLabel;
    protected JButton resetButton;
    @ValidatorField(validatorId = "validator", propertyName = "returnLocation", editorName = "returnLocationCombobox")
    protected BeanFilterableComboBox<LocationDTO> returnLocationCombobox;
    protected ShrinkableLabel samplingStrataReferenceLabel;
    protected JButton saveAndContinueButton;
    protected JButton saveAndNextButton;
    protected JButton saveButton;
    @ValidatorField(validatorId = "validator", propertyName = "startDateTime", editorName = "startDateEditor")
    protected JXDatePicker startDateEditor;
    protected SimpleTimeEditor startTimeEditor;
    protected JCheckBox transferToObsventeCheckbox;
    /**
     * Validator for FishingTripUIModel. Its annotation id, validator, is also its key in
     * $objectMap, which is how getValidator finds it once the id has been detected.
     */
    @Validator(validatorId = "validator")
    protected SwingValidator<FishingTripUIModel> validator;
    /**
     * Empty until $completeSetup replaces it with the ids found by
     * SwingValidatorUtil.detectValidators. getValidator returns null for any id not in this list,
     * so every lookup yields null before that point.
     */
    protected List<String> validatorIds = new ArrayList<String>();
    protected ShrinkableLabel vesselOwner;
    protected JLabel vesselOwnerLabel;
    /**
     * The private fields from here on hold layout pieces that have no create method of their own.
     * $initialize builds them inline and files them in $objectMap under ids such as $JLabel0 and
     * $Table0, which are also their component names.
     */
    private JLabel samplingStrataLabel;
    private JLabel startDateLabel;
    private JLabel endDateLabel;
    private JLabel durationTitleLabel;
    private JLabel nbMenOnboardLabel;
    private JLabel fishingAreaLabel;
    private JLabel gradientLabel;
    private JLabel commentLabel;
    private JPanel fishingTripActionsContainer;
    private JScrollPane commentScrollPane;
    private JSeparator vesselOwnerSeparator;
    private JSeparator topSeparator;
    private JSeparator startDateSeparator;
    private JSeparator endDateSeparator;
    private Table topTable;
    private Table detailTable;

    /**
     * <p>Constructor for FishingTripUI.</p>
     *
     * @param parentUI a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI} object.
     */
    public FishingTripUI(ObsdebUI parentUI) {
        // The parent UI is attached before $initialize, so it is in place when handler.beforeInit
        // and createModel run.
        ObsdebUIUtil.setParentUI(this, parentUI);
        $initialize();
    }

    /**
     * <p>Constructor for FishingTripUI.</p>
     *
     * @param layout            a {@link java.awt.LayoutManager} object.
     * @param isDoubleBuffered  a boolean.
     */
    public FishingTripUI(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        $initialize();
    }

    /**
     * <p>Constructor for FishingTripUI.</p>
     *
     * @param parentContext     a {@link jaxx.runtime.JAXXContext} object.
     * @param layout            a {@link java.awt.LayoutManager} object.
     * @param isDoubleBuffered  a boolean.
     */
    public FishingTripUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        // The parent context is linked before $initialize so that createModel can look up the
        // FishingTripUIModel through it. Every constructor that takes a parentContext keeps the
        // same order.
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    /**
     * <p>Constructor for FishingTripUI.</p>
     *
     * @param layout a {@link java.awt.LayoutManager} object.
     */
    public FishingTripUI(LayoutManager layout) {
        super(layout);
        $initialize();
    }

    /**
     * <p>Constructor for FishingTripUI.</p>
     *
     * @param parentContext a {@link jaxx.runtime.JAXXContext} object.
     * @param layout        a {@link java.awt.LayoutManager} object.
     */
    public FishingTripUI(JAXXContext parentContext, LayoutManager layout) {
        super(layout);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    /**
     * <p>Constructor for FishingTripUI.</p>
     */
    public FishingTripUI() {
        // Nothing is placed in the context before $initialize here, so createModel reads from the
        // fresh delegateContext alone.
        super();
        $initialize();
    }

    /**
     * <p>Constructor for FishingTripUI.</p>
     *
     * @param parentContext a {@link jaxx.runtime.JAXXContext} object.
     */
    public FishingTripUI(JAXXContext parentContext) {
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    /**
     * <p>Constructor for FishingTripUI.</p>
     *
     * @param isDoubleBuffered a boolean.
     */
    public FishingTripUI(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        $initialize();
    }

    /**
     * <p>Constructor for FishingTripUI.</p>
     *
     * @param parentContext    a {@link jaxx.runtime.JAXXContext} object.
     * @param isDoubleBuffered a boolean.
     */
    public FishingTripUI(JAXXContext parentContext, boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
        // Decodes the compressed $jaxxObjectDescriptor text on every call. Callers that want to
        // reuse the result have to keep it themselves.
        return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
    }

    @Override
    public void applyDataBinding(String binding) {
        // The binding's applyDataBinding runs only after setup and only for a known id; in this
        // class it adds the property-change listeners. processDataBinding is then always called
        // and repeats the same guards. An unknown id, or a call made before setup, therefore has
        // no effect at all.
        if (allComponentsCreated && $bindings.containsKey(binding)) {
            getDataBinding(binding).applyDataBinding();
        }
        processDataBinding(binding);
    }

    /** {@inheritDoc} */
    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        // Only forwards to the superclass. The override makes this Object-valued overload public,
        // since Component declares it protected.
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    /** {@inheritDoc} */
    @Override
    public Map<String, Object> get$objectMap() {
        return this.$objectMap;
    }

    /**
     * <p>getDataBinding.</p>
     *
     * @param bindingId a {@link java.lang.String} object.
     * @return a {@link jaxx.runtime.JAXXBinding} object.
     */
    public JAXXBinding getDataBinding(String bindingId) {
        return $bindings.get(bindingId);
    }

    /**
     * <p>Getter for the field <code>dataBindings</code>.</p>
     *
     * @return an array of {@link jaxx.runtime.JAXXBinding} object.
     */
    @Override
    public JAXXBinding[] getDataBindings() {
        // Returns a fresh array in alphabetical id order, so changing the array does not touch the
        // registry.
        return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
    }

    /**
     * <p>getObjectById.</p>
     *
     * @param id a {@link java.lang.String} object.
     * @return a {@link java.lang.Object} object.
     */
    public Object getObjectById(String id) {
        return $objectMap.get(id);
    }

    /**
     * <p>processDataBinding.</p>
     *
     * @param binding a {@link java.lang.String} object.
     * @param force   a boolean.
     */
    public void processDataBinding(String binding, boolean force) {
        // Re-entrancy guard: if the same id is already being processed further up the stack, a
        // call without force returns at once. For example, processing noCatchCheckbox.selected
        // calls setSelected, which can fire an item event. Any request for that same binding
        // during the call is then ignored unless force is true.
        if (!force && $activeBindings.contains(binding)) {
            return;
        }
        // The id is removed in the finally block so that an exception thrown by a binding cannot
        // leave it marked active. Otherwise every later update of that binding would be blocked.
        $activeBindings.add(binding);
        try {
            if (allComponentsCreated && $bindings.containsKey(binding)) {
                getDataBinding(binding).processDataBinding();
            }
        } finally {
            $activeBindings.remove(binding);
        }
    }

    /**
     * <p>processDataBinding.</p>
     *
     * @param binding a {@link java.lang.String} object.
     */
    public void processDataBinding(String binding) {
        // The plain form used by applyDataBinding, which never forces.
        processDataBinding(binding, false);
    }

    /**
     * <p>registerDataBinding.</p>
     *
     * @param binding a {@link jaxx.runtime.JAXXBinding} object.
     */
    public void registerDataBinding(JAXXBinding binding) {
        // Keys the binding by its own id. Registering twice under one id keeps only the later
        // binding.
        $bindings.put(binding.getId(), binding);
    }

    /**
     * <p>removeDataBinding.</p>
     *
     * @param binding a {@link java.lang.String} object.
     */
    public void removeDataBinding(String binding) {
        // Detaches the listeners but keeps the entry in $bindings. A later applyDataBinding with
        // the same id can therefore attach them again.
        if (allComponentsCreated && $bindings.containsKey(binding)) {
            getDataBinding(binding).removeDataBinding();
        }
    }

    /**
     * <p>getContextValue.</p>
     *
     * @param <T>   a T object.
     * @param clazz a {@link java.lang.Class} object.
     * @return a T object.
     */
    @SuppressWarnings({"unchecked"})
    public <T> T getContextValue(Class<T> clazz) {
        // Unnamed lookup, which passes a null name to the delegate context.
        return (T) delegateContext.getContextValue(clazz, null);
    }

    /**
     * <p>getContextValue.</p>
     *
     * @param <T>   a T object.
     * @param clazz a {@link java.lang.Class} object.
     * @param name  a {@link java.lang.String} object.
     * @return a T object.
     */
    @SuppressWarnings({"unchecked"})
    @Override
    public <T> T getContextValue(Class<T> clazz, String name) {
        return (T) delegateContext.getContextValue(clazz, name);
    }

    /**
     * <p>Getter for the field <code>delegateContext</code>.</p>
     *
     * @return a {@link jaxx.runtime.JAXXContext} object.
     */
    public JAXXContext getDelegateContext() {
        return delegateContext;
    }

    /**
     * <p>getParentContainer.</p>
     *
     * @param <O>   a O object.
     * @param clazz a {@link java.lang.Class} object.
     * @return a O object.
     */
    @SuppressWarnings({"unchecked"})
    public <O extends Container> O getParentContainer(Class<O> clazz) {
        // Walks up from this panel through SwingUtil.getParentContainer to a container of the
        // given class.
        return (O) SwingUtil.getParentContainer(this, clazz);
    }

    /**
     * <p>getParentContainer.</p>
     *
     * @param <O>    a O object.
     * @param source a {@link java.lang.Object} object.
     * @param clazz  a {@link java.lang.Class} object.
     * @return a O object.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <O extends Container> O getParentContainer(Object source, Class<O> clazz) {
        return (O) SwingUtil.getParentContainer(source, clazz);
    }

    /**
     * <p>removeContextValue.</p>
     *
     * @param clazz a {@link java.lang.Class} object.
     * @param <T>   a T object.
     */
    public <T> void removeContextValue(Class<T> clazz) {
        delegateContext.removeContextValue(clazz, null);
    }

    /**
     * <p>removeContextValue.</p>
     *
     * @param clazz a {@link java.lang.Class} object.
     * @param name  a {@link java.lang.String} object.
     * @param <T>   a T object.
     */
    @Override
    public <T> void removeContextValue(Class<T> clazz, String name) {
        delegateContext.removeContextValue(clazz, name);
    }

    /**
     * <p>setContextValue.</p>
     *
     * @param <T> a T object.
     * @param o   a T object.
     */
    public <T> void setContextValue(T o) {
        delegateContext.setContextValue(o, null);
    }

    /**
     * <p>setContextValue.</p>
     *
     * @param <T>  a T object.
     * @param o    a T object.
     * @param name a {@link java.lang.String} object.
     */
    @Override
    public <T> void setContextValue(T o, String name) {
        delegateContext.setContextValue(o, name);
    }

    /** {@inheritDoc} */
    @Override
    public SwingValidator<?> getValidator(String validatorId) {
        // Looks the id up in $objectMap only if it is a detected validator id, so another object
        // stored under the same key is never returned. For example, after setup the id validator
        // yields the validator field, while any other id yields null.
        return validatorIds.contains(validatorId)
            ? (SwingValidator<?>) getObjectById(validatorId) : null;
    }

    /** {@inheritDoc} */
    @Override
    public List<String> getValidatorIds() {
        return validatorIds;
    }

    /** {@inheritDoc} */
    @Override
    public void registerValidatorFields() {
        // Delegates field detection to SwingValidatorUtil for this object, whose editor fields
        // carry the ValidatorField annotations.
        SwingValidatorUtil.detectValidatorFields(this);
    }

    /**
     * <p>doActionPerformed__on__endDateEditor.</p>
     *
     * @param event a {@link java.awt.event.ActionEvent} object.
     */
    public void doActionPerformed__on__endDateEditor(ActionEvent event) {
        // Each do... method is attached by name, as a string, through JAXXUtil.getEventListener in
        // the create methods. Renaming one therefore breaks its listener without any compile
        // error. The end date picker gets no setBean call, so this method, which passes the event
        // and the property name endDateTime to handler.setDate, is how its value reaches the
        // model.
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.setDate(event, "endDateTime");
    }

    /**
     * <p>doActionPerformed__on__moveMetierOnTop.</p>
     *
     * @param event a {@link java.awt.event.ActionEvent} object.
     */
    public void doActionPerformed__on__moveMetierOnTop(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        // Called from the moveMetierOnTop menu item. The change to the metier list is done
        // entirely in the handler.
        handler.moveMetierOnTop();
    }

    /**
     * <p>doActionPerformed__on__startDateEditor.</p>
     *
     * @param event a {@link java.awt.event.ActionEvent} object.
     */
    public void doActionPerformed__on__startDateEditor(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        // Same as the end date case, but for startDateTime. The start time editor is tied to the
        // model separately, through setBean and its startTime property.
        handler.setDate(event, "startDateTime");
    }

    /**
     * <p>doFocusGained__on__$JScrollPane0.</p>
     *
     * @param event a {@link java.awt.event.FocusEvent} object.
     */
    public void doFocusGained__on__$JScrollPane0(FocusEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        // The scroll pane around the comment area has its own focus listener. Forwarding focus to
        // commentEditor puts the caret where the user can type whenever the pane itself receives
        // focus.
        commentEditor.requestFocus();
    }

    /**
     * <p>doItemStateChanged__on__filterMetierCheckbox.</p>
     *
     * @param event a {@link java.awt.event.ItemEvent} object.
     */
    public void doItemStateChanged__on__filterMetierCheckbox(ItemEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        // The handler receives the event and the model property name filterMetier. The
        // filterMetierCheckbox.selected binding calls setSelected from the model. Because
        // JCheckBox fires an item event when its state changes, a model change that flips the box
        // also comes back through here with the value just read.
        handler.setBoolean(event, "filterMetier");
    }

    /**
     * <p>doItemStateChanged__on__noCatchCheckbox.</p>
     *
     * @param event a {@link java.awt.event.ItemEvent} object.
     */
    public void doItemStateChanged__on__noCatchCheckbox(ItemEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        // Writes the noCatch flag. The noCatchCheckbox.enabled binding greys this box out whenever
        // the model's noEffort flag is set.
        handler.setBoolean(event, "noCatch");
    }

    /**
     * <p>doItemStateChanged__on__noEffortCheckbox.</p>
     *
     * @param event a {@link java.awt.event.ItemEvent} object.
     */
    public void doItemStateChanged__on__noEffortCheckbox(ItemEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        // Writes the noEffort flag, which also decides through a binding whether the no-catch box
        // is enabled.
        handler.setBoolean(event, "noEffort");
    }

    /**
     * <p>doItemStateChanged__on__transferToObsventeCheckbox.</p>
     *
     * @param event a {@link java.awt.event.ItemEvent} object.
     */
    public void doItemStateChanged__on__transferToObsventeCheckbox(ItemEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        // Writes transferToObsvente. The box itself is shown only when the configuration enables
        // it, which $completeSetup decides once.
        handler.setBoolean(event, "transferToObsvente");
    }

    /**
     * <p>doKeyReleased__on__commentEditor.</p>
     *
     * @param event a {@link java.awt.event.KeyEvent} object.
     */
    public void doKeyReleased__on__commentEditor(KeyEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        // Runs on every key release and passes the event and the property name comment, so the
        // model follows the text as it is typed. The opposite direction is handled by the
        // commentEditor.text binding.
        handler.setText(event, "comment");
    }

    /**
     * <p>Getter for the field <code>broker</code>.</p>
     *
     * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker} object.
     */
    @Override
    public ObsdebHelpBroker getBroker() {
        return this.broker;
    }

    /**
     * <p>Getter for the field <code>cancelButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getCancelButton() {
        return this.cancelButton;
    }

    /**
     * <p>Getter for the field <code>commentEditor</code>.</p>
     *
     * @return a {@link javax.swing.JTextArea} object.
     */
    public JTextArea getCommentEditor() {
        return this.commentEditor;
    }

    /**
     * <p>Getter for the field <code>departureLocationCombobox</code>.</p>
     *
     * @return a {@link jaxx.runtime.swing.editor.bean.BeanFilterableComboBox} object.
     */
    public BeanFilterableComboBox<LocationDTO> getDepartureLocationCombobox() {
        return this.departureLocationCombobox;
    }

    /**
     * <p>Getter for the field <code>durationLabel</code>.</p>
     *
     * @return a {@link javax.swing.JLabel} object.
     */
    public JLabel getDurationLabel() {
        return this.durationLabel;
    }

    /**
     * <p>Getter for the field <code>endDateEditor</code>.</p>
     *
     * @return a {@link org.jdesktop.swingx.JXDatePicker} object.
     */
    public JXDatePicker getEndDateEditor() {
        return this.endDateEditor;
    }

    /**
     * <p>Getter for the field <code>endTimeEditor</code>.</p>
     *
     * @return a {@link jaxx.runtime.swing.editor.SimpleTimeEditor} object.
     */
    public SimpleTimeEditor getEndTimeEditor() {
        return this.endTimeEditor;
    }

    /**
     * <p>Getter for the field <code>filterMetierCheckbox</code>.</p>
     *
     * @return a {@link javax.swing.JCheckBox} object.
     */
    public JCheckBox getFilterMetierCheckbox() {
        return this.filterMetierCheckbox;
    }

    /**
     * <p>Getter for the field <code>fishingAreaCombobox</code>.</p>
     *
     * @return a {@link jaxx.runtime.swing.editor.bean.BeanFilterableComboBox} object.
     */
    public BeanFilterableComboBox<LocationDTO> getFishingAreaCombobox() {
        return this.fishingAreaCombobox;
    }

    /**
     * <p>Getter for the field <code>fishingTripActions</code>.</p>
     *
     * @return a {@link javax.swing.JPanel} object.
     */
    public JPanel getFishingTripActions() {
        return this.fishingTripActions;
    }

    /**
     * <p>Getter for the field <code>fishingTripDetailPanel</code>.</p>
     *
     * @return a {@link javax.swing.JPanel} object.
     */
    public JPanel getFishingTripDetailPanel() {
        return this.fishingTripDetailPanel;
    }

    /**
     * <p>Getter for the field <code>fishingTripMetierPanel</code>.</p>
     *
     * @return a {@link javax.swing.JPanel} object.
     */
    public JPanel getFishingTripMetierPanel() {
        return this.fishingTripMetierPanel;
    }

    /**
     * <p>Getter for the field <code>fishingTripPanel</code>.</p>
     *
     * @return a {@link javax.swing.JPanel} object.
     */
    public JPanel getFishingTripPanel() {
        return this.fishingTripPanel;
    }

    /**
     * <p>Getter for the field <code>gradientCombobox</code>.</p>
     *
     * @return a {@link jaxx.runtime.swing.editor.bean.BeanFilterableComboBox} object.
     */
    public BeanFilterableComboBox<GradientDTO> getGradientCombobox() {
        return this.gradientCombobox;
    }

    /**
     * <p>Getter for the field <code>handler</code>.</p>
     *
     * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.FishingTripUIHandler} object.
     */
    @Override
    public FishingTripUIHandler getHandler() {
        return this.handler;
    }

    /**
     * <p>Getter for the field <code>metierDoubleList</code>.</p>
     *
     * @return a {@link jaxx.runtime.swing.editor.bean.BeanDoubleList} object.
     */
    public BeanDoubleList<MetierDTO> getMetierDoubleList() {
        return this.metierDoubleList;
    }

    /**
     * <p>Getter for the field <code>model</code>.</p>
     *
     * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.FishingTripUIModel} object.
     */
    @Override
    public FishingTripUIModel getModel() {
        return this.model;
    }

    /**
     * <p>Getter for the field <code>moveMetierOnTop</code>.</p>
     *
     * @return a {@link javax.swing.JMenuItem} object.
     */
    public JMenuItem getMoveMetierOnTop() {
        return this.moveMetierOnTop;
    }

    /**
     * <p>Getter for the field <code>nbMenOnboardEditor</code>.</p>
     *
     * @return a {@link jaxx.runtime.swing.editor.NumberEditor} object.
     */
    public NumberEditor getNbMenOnboardEditor() {
        return this.nbMenOnboardEditor;
    }

    /**
     * <p>Getter for the field <code>noCatchCheckbox</code>.</p>
     *
     * @return a {@link javax.swing.JCheckBox} object.
     */
    public JCheckBox getNoCatchCheckbox() {
        return this.noCatchCheckbox;
    }

    /**
     * <p>Getter for the field <code>noEffortCheckbox</code>.</p>
     *
     * @return a {@link javax.swing.JCheckBox} object.
     */
    public JCheckBox getNoEffortCheckbox() {
        return this.noEffortCheckbox;
    }

    /**
     * <p>Getter for the field <code>observersList</code>.</p>
     *
     * @return a {@link jaxx.runtime.swing.editor.bean.BeanDoubleList} object.
     */
    public BeanDoubleList<PersonDTO> getObserversList() {
        return this.observersList;
    }

    /**
     * <p>Getter for the field <code>observersListLabel</code>.</p>
     *
     * @return a {@link javax.swing.JLabel} object.
     */
    public JLabel getObserversListLabel() {
        return this.observersListLabel;
    }

    /**
     * <p>Getter for the field <code>resetButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getResetButton() {
        return this.resetButton;
    }

    /**
     * <p>Getter for the field <code>returnLocationCombobox</code>.</p>
     *
     * @return a {@link jaxx.runtime.swing.editor.bean.BeanFilterableComboBox} object.
     */
    public BeanFilterableComboBox<LocationDTO> getReturnLocationCombobox() {
        return this.returnLocationCombobox;
    }

    /**
     * <p>Getter for the field <code>samplingStrataReferenceLabel</code>.</p>
     *
     * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.component.ShrinkableLabel} object.
     */
    public ShrinkableLabel getSamplingStrataReferenceLabel() {
        return this.samplingStrataReferenceLabel;
    }

    /**
     * <p>Getter for the field <code>saveAndContinueButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getSaveAndContinueButton() {
        return this.saveAndContinueButton;
    }

    /**
     * <p>Getter for the field <code>saveAndNextButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getSaveAndNextButton() {
        return this.saveAndNextButton;
    }

    /**
     * <p>Getter for the field <code>saveButton</code>.</p>
     *
     * @return a {@link javax.swing.JButton} object.
     */
    public JButton getSaveButton() {
        return this.saveButton;
    }

    /**
     * <p>Getter for the field <code>startDateEditor</code>.</p>
     *
     * @return a {@link org.jdesktop.swingx.JXDatePicker} object.
     */
    public JXDatePicker getStartDateEditor() {
        return this.startDateEditor;
    }

    /**
     * <p>Getter for the field <code>startTimeEditor</code>.</p>
     *
     * @return a {@link jaxx.runtime.swing.editor.SimpleTimeEditor} object.
     */
    public SimpleTimeEditor getStartTimeEditor() {
        return this.startTimeEditor;
    }

    /**
     * <p>Getter for the field <code>transferToObsventeCheckbox</code>.</p>
     *
     * @return a {@link javax.swing.JCheckBox} object.
     */
    public JCheckBox getTransferToObsventeCheckbox() {
        return this.transferToObsventeCheckbox;
    }

    /**
     * <p>Getter for the field <code>validator</code>.</p>
     *
     * @return a {@link jaxx.runtime.validator.swing.SwingValidator} object.
     */
    public SwingValidator<FishingTripUIModel> getValidator() {
        return this.validator;
    }

    /**
     * <p>Getter for the field <code>vesselOwner</code>.</p>
     *
     * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.component.ShrinkableLabel} object.
     */
    public ShrinkableLabel getVesselOwner() {
        return this.vesselOwner;
    }

    /**
     * <p>Getter for the field <code>vesselOwnerLabel</code>.</p>
     *
     * @return a {@link javax.swing.JLabel} object.
     */
    public JLabel getVesselOwnerLabel() {
        return this.vesselOwnerLabel;
    }

    /** {@inheritDoc} */
    @Override
    public void registerHelpId(ObsdebHelpBroker broker, Component component, String helpId) {
        // Uses the broker given as argument rather than the field. This lets $completeSetup fetch
        // the broker once and reuse it for every component.
        broker.installUI(component, helpId);
    }

    /** {@inheritDoc} */
    public void showHelp(String helpId) {
        // Relies on the broker field, which stays null until createBroker has run.
        getBroker().showHelp(this, helpId);
    }

    /**
     * Protected accessors for the private layout pieces. They let subclasses reach the labels,
     * separators and both Tables, none of which has a public getter.
     */
    protected JLabel getSamplingStrataLabel() {
        return this.samplingStrataLabel;
    }

    protected JLabel getStartDateLabel() {
        return this.startDateLabel;
    }

    protected JLabel getEndDateLabel() {
        return this.endDateLabel;
    }

    protected JLabel getDurationTitleLabel() {
        return this.durationTitleLabel;
    }

    protected JLabel getNbMenOnboardLabel() {
        return this.nbMenOnboardLabel;
    }

    protected JLabel getFishingAreaLabel() {
        return this.fishingAreaLabel;
    }

    protected JLabel getGradientLabel() {
        return this.gradientLabel;
    }

    protected JLabel getCommentLabel() {
        return this.commentLabel;
    }

    protected JPanel getFishingTripActionsContainer() {
        return this.fishingTripActionsContainer;
    }

    protected JScrollPane getCommentScrollPane() {
        return this.commentScrollPane;
    }

    protected JSeparator getVesselOwnerSeparator() {
        return this.vesselOwnerSeparator;
    }

    protected JSeparator getTopSeparator() {
        return this.topSeparator;
    }

    protected JSeparator getStartDateSeparator() {
        return this.startDateSeparator;
    }

    protected JSeparator getEndDateSeparator() {
        return this.endDateSeparator;
    }

    protected Table getTopTable() {
        return this.topTable;
    }

    protected Table getDetailTable() {
        return this.detailTable;
    }

    protected void addChildrenToFishingTripActions() {
        // Like every addChildrenTo method, this does nothing until allComponentsCreated is true.
        // It only takes effect when $completeSetup calls it after all widgets exist.
        if (!allComponentsCreated) {
            return;
        }
        // GridLayout(1, 0) gives one row with one equal-width column per button. The buttons run
        // left to right in this order: cancel, reset, save and next, save and continue, save.
        fishingTripActions.add(cancelButton);
        fishingTripActions.add(resetButton);
        fishingTripActions.add(saveAndNextButton);
        fishingTripActions.add(saveAndContinueButton);
        fishingTripActions.add(saveButton);
    }

    protected void addChildrenToFishingTripDetailPanel() {
        if (!allComponentsCreated) {
            return;
        }
        // The panel uses GridLayout(1, 2, 10, 0). The metier panel takes the left half and
        // detailTable the right half, with a 10-pixel gap between them.
        fishingTripDetailPanel.add(fishingTripMetierPanel);
        fishingTripDetailPanel.add(detailTable);
    }

    protected void addChildrenToFishingTripMetierPanel() {
        if (!allComponentsCreated) {
            return;
        }
        // In this BorderLayout the filter checkbox sits on top, and the list, added with no
        // constraint, fills the centre.
        fishingTripMetierPanel.add(filterMetierCheckbox, BorderLayout.NORTH);
        // Every editor wrapped by SwingUtil.boxComponentWithJxLayer in this class is one of the
        // nine fields carrying a ValidatorField annotation, and each of those nine is wrapped. The
        // two time editors and the comment area are added unwrapped.
        fishingTripMetierPanel.add(SwingUtil.boxComponentWithJxLayer(metierDoubleList));
    }

    protected void addChildrenToFishingTripPanel() {
        if (!allComponentsCreated) {
            return;
        }
        // topTable goes to the north edge, and the detail panel, added with no constraint, fills
        // the remaining centre.
        fishingTripPanel.add(topTable, BorderLayout.NORTH);
        fishingTripPanel.add(fishingTripDetailPanel);
    }

    protected void addChildrenToFishingTripUI() {
        if (!allComponentsCreated) {
            return;
        }
        add(moveMetierOnTop);
        add(fishingTripPanel);
        // PAGE_END places the container holding the action buttons along the bottom of the screen.
        add(fishingTripActionsContainer, BorderLayout.PAGE_END);
    }

    protected void addChildrenToValidator() {
        if (!allComponentsCreated) {
            return;
        }
        // Configures the validator with ImageValidationUI as its display class and the screen's
        // model as the bean it checks.
        validator.setUiClass(ImageValidationUI.class);
        validator.setBean(model);
    }

    protected void createBroker() {
        // Stores the broker in $objectMap and in the field in one step. Its id,
        // obsdeb.fishingTrip.help, is also the help id registered later for the whole screen.
        $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.fishingTrip.help"));
    }

    protected void createCancelButton() {
        // Each create method follows one pattern. It builds the object, records it in $objectMap
        // and the field in one step, sets its name equal to that id, and then configures it.
        $objectMap.put("cancelButton", cancelButton = new JButton());
        cancelButton.setName("cancelButton");
        cancelButton.setText(I18n.t("obsdeb.action.cancel.label", new Object[0]));
        cancelButton.setToolTipText(I18n.t("obsdeb.action.cancel.landing.tip", new Object[0]));
        cancelButton.putClientProperty("help", "obsdeb.fishingTrip.cancel.help");
        // The button gets no listener here. Instead it carries the action class to run in its
        // applicationAction client property, as the reset and save buttons do with their own
        // action classes.
        cancelButton.putClientProperty("applicationAction", GoToPreviousScreenAction.class);
    }

    protected void createCommentEditor() {
        $objectMap.put("commentEditor", commentEditor = new JTextArea());
        commentEditor.setName("commentEditor");
        commentEditor.setColumns(15);
        commentEditor.setLineWrap(true);
        commentEditor.setWrapStyleWord(true);
        // The listener calls doKeyReleased__on__commentEditor by name on fishingTripUI, which is
        // this panel.
        commentEditor.addKeyListener((KeyListener) JAXXUtil.getEventListener(KeyListener.class, "keyReleased", fishingTripUI, "doKeyReleased__on__commentEditor"));
        commentEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.comment.tip", new Object[0]));
    }

    protected void createDepartureLocationCombobox() {
        // Created with this panel as its owner. The raw constructor is assigned to the typed
        // field, and the element type LocationDTO is only set later in $completeSetup.
        $objectMap.put("departureLocationCombobox", departureLocationCombobox = new BeanFilterableComboBox(fishingTripUI));
        departureLocationCombobox.setName("departureLocationCombobox");
        departureLocationCombobox.setFilterable(true);
        // This name must match the model property used by the
        // departureLocationCombobox.selectedItem binding and by the field's ValidatorField
        // annotation. The editor is attached to the model with setBean in $completeSetup.
        departureLocationCombobox.setProperty("departureLocation");
        departureLocationCombobox.setShowReset(true);
        departureLocationCombobox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.departureLocation.tip", new Object[0]));
    }

    protected void createDurationLabel() {
        $objectMap.put("durationLabel", durationLabel = new JLabel());
        durationLabel.setName("durationLabel");
    }

    protected void createEndDateEditor() {
        $objectMap.put("endDateEditor", endDateEditor = new JXDatePicker());
        endDateEditor.setName("endDateEditor");
        endDateEditor.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", fishingTripUI, "doActionPerformed__on__endDateEditor"));
        endDateEditor.putClientProperty("selectOnFocus", true);
        // The end date picker and the end time editor carry the same validatorLabel text, because
        // both show the single endDateTime property.
        endDateEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.endDateTime.tip", new Object[0]));
    }

    protected void createEndTimeEditor() {
        $objectMap.put("endTimeEditor", endTimeEditor = new SimpleTimeEditor(fishingTripUI));
        endTimeEditor.setName("endTimeEditor");
        // Once setBean is called in $completeSetup, edits go to the model property endTime, while
        // the endTimeEditor.date binding fills the editor from endDateTime. The property it writes
        // and the one it displays therefore have different names.
        endTimeEditor.setProperty("endTime");
        endTimeEditor.putClientProperty("selectOnFocus", true);
        endTimeEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.endDateTime.tip", new Object[0]));
    }

    protected void createFilterMetierCheckbox() {
        $objectMap.put("filterMetierCheckbox", filterMetierCheckbox = new JCheckBox());
        filterMetierCheckbox.setName("filterMetierCheckbox");
        filterMetierCheckbox.addItemListener((ItemListener) JAXXUtil.getEventListener(ItemListener.class, "itemStateChanged", fishingTripUI, "doItemStateChanged__on__filterMetierCheckbox"));
    }

    protected void createFishingAreaCombobox() {
        $objectMap.put("fishingAreaCombobox", fishingAreaCombobox = new BeanFilterableComboBox(fishingTripUI));
        fishingAreaCombobox.setName("fishingAreaCombobox");
        fishingAreaCombobox.setFilterable(true);
        fishingAreaCombobox.setProperty("fishingArea");
        fishingAreaCombobox.setShowReset(true);
        fishingAreaCombobox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.fishingArea.tip", new Object[0]));
    }

    protected void createFishingTripActions() {
        $objectMap.put("fishingTripActions", fishingTripActions = new JPanel());
        fishingTripActions.setName("fishingTripActions");
        fishingTripActions.setLayout(new GridLayout(1, 0));
    }

    protected void createFishingTripDetailPanel() {
        $objectMap.put("fishingTripDetailPanel", fishingTripDetailPanel = new JPanel());
        fishingTripDetailPanel.setName("fishingTripDetailPanel");
        fishingTripDetailPanel.setLayout(new GridLayout(1, 2, 10, 0));
    }

    protected void createFishingTripMetierPanel() {
        $objectMap.put("fishingTripMetierPanel", fishingTripMetierPanel = new JPanel());
        fishingTripMetierPanel.setName("fishingTripMetierPanel");
        fishingTripMetierPanel.setLayout(new BorderLayout());
        fishingTripMetierPanel.putClientProperty("help", "obsdeb.fishingTrip.metier.help");
    }

    protected void createFishingTripPanel() {
        $objectMap.put("fishingTripPanel", fishingTripPanel = new JPanel());
        fishingTripPanel.setName("fishingTripPanel");
        fishingTripPanel.setLayout(new BorderLayout());
    }

    protected void createGradientCombobox() {
        $objectMap.put("gradientCombobox", gradientCombobox = new BeanFilterableComboBox(fishingTripUI));
        gradientCombobox.setName("gradientCombobox");
        gradientCombobox.setFilterable(true);
        gradientCombobox.setProperty("distanceToCoastGradient");
        gradientCombobox.setShowReset(true);
        gradientCombobox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.gradient.tip", new Object[0]));
    }

    protected void createMetierDoubleList() {
        $objectMap.put("metierDoubleList", metierDoubleList = new BeanDoubleList());
        metierDoubleList.setName("metierDoubleList");
        metierDoubleList.setShowDecorator(true);
        // The metier list is filterable and highlights the filter text. setUseMultiSelect(false)
        // below keeps it single-select, and its edits go to the model's metier property once
        // setBean is called.
        metierDoubleList.setFilterable(true);
        metierDoubleList.setShowSelectPopupEnabled(true);
        metierDoubleList.setProperty("metier");
        metierDoubleList.setShowReset(true);
        metierDoubleList.setHighlightFilterText(true);
        metierDoubleList.setUseMultiSelect(false);
        metierDoubleList.setToolTipText(I18n.t("obsdeb.fishingTrip.metier.tip", new Object[0]));
        metierDoubleList.putClientProperty("validatorLabel", I18n.t("obsdeb.fishingTrip.metier.title", new Object[0]));
    }

    protected void createModel() {
        // Reads the model from the context by class. The result is cast and stored even when it is
        // null, which the model bindings guard against.
        $objectMap.put("model", model = (FishingTripUIModel) getContextValue(FishingTripUIModel.class));
    }

    protected void createMoveMetierOnTop() {
        $objectMap.put("moveMetierOnTop", moveMetierOnTop = new JMenuItem());
        moveMetierOnTop.setName("moveMetierOnTop");
        moveMetierOnTop.setText(I18n.t("obsdeb.fishingTrip.metier.moveOnTop", new Object[0]));
        moveMetierOnTop.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", fishingTripUI, "doActionPerformed__on__moveMetierOnTop"));
    }

    protected void createNbMenOnboardEditor() {
        // NumberEditor for the integer nbMenOnboard property. Its model type, popup options and
        // bean are set in $completeSetup, and its input pattern comes from the
        // nbMenOnboardEditor.numberPattern binding.
        $objectMap.put("nbMenOnboardEditor", nbMenOnboardEditor = new NumberEditor(fishingTripUI));
        nbMenOnboardEditor.setName("nbMenOnboardEditor");
        nbMenOnboardEditor.setProperty("nbMenOnboard");
        nbMenOnboardEditor.setShowReset(true);
        nbMenOnboardEditor.putClientProperty("selectOnFocus", true);
        nbMenOnboardEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.nbMenOnboard.tip", new Object[0]));
    }

    protected void createNoCatchCheckbox() {
        $objectMap.put("noCatchCheckbox", noCatchCheckbox = new JCheckBox());
        noCatchCheckbox.setName("noCatchCheckbox");
        noCatchCheckbox.setText(I18n.t("obsdeb.property.fishingTrip.noCatch", new Object[0]));
        noCatchCheckbox.addItemListener((ItemListener) JAXXUtil.getEventListener(ItemListener.class, "itemStateChanged", fishingTripUI, "doItemStateChanged__on__noCatchCheckbox"));
    }

    protected void createNoEffortCheckbox() {
        $objectMap.put("noEffortCheckbox", noEffortCheckbox = new JCheckBox());
        noEffortCheckbox.setName("noEffortCheckbox");
        noEffortCheckbox.setText(I18n.t("obsdeb.property.fishingTrip.noEffort", new Object[0]));
        noEffortCheckbox.addItemListener((ItemListener) JAXXUtil.getEventListener(ItemListener.class, "itemStateChanged", fishingTripUI, "doItemStateChanged__on__noEffortCheckbox"));
    }

    protected void createObserversList() {
        $objectMap.put("observersList", observersList = new BeanDoubleList());
        observersList.setName("observersList");
        observersList.setShowDecorator(true);
        // Unlike metierDoubleList, the observers list is not filterable. Both lists are
        // single-select, and both write through their setProperty name once setBean is called.
        observersList.setFilterable(false);
        observersList.setShowSelectPopupEnabled(true);
        observersList.setProperty("observers");
        observersList.setShowReset(true);
        observersList.setHighlightFilterText(true);
        observersList.setUseMultiSelect(false);
        observersList.setToolTipText(I18n.t("obsdeb.fishingTrip.observers.tip", new Object[0]));
        observersList.putClientProperty("help", "obsdeb.fishingTrip.observers.help");
        observersList.putClientProperty("validatorLabel", I18n.t("obsdeb.fishingTrip.observers.title", new Object[0]));
    }

    protected void createObserversListLabel() {
        $objectMap.put("observersListLabel", observersListLabel = new JLabel());
        observersListLabel.setName("observersListLabel");
    }

    protected void createResetButton() {
        $objectMap.put("resetButton", resetButton = new JButton());
        resetButton.setName("resetButton");
        resetButton.setText(I18n.t("obsdeb.action.reset.label", new Object[0]));
        resetButton.setToolTipText(I18n.t("obsdeb.action.reset.fishingTrip.tip", new Object[0]));
        resetButton.putClientProperty("help", "obsdeb.fishingTrip.reset.help");
        resetButton.putClientProperty("applicationAction", ResetFishingTripAction.class);
    }

    protected void createReturnLocationCombobox() {
        $objectMap.put("returnLocationCombobox", returnLocationCombobox = new BeanFilterableComboBox(fishingTripUI));
        returnLocationCombobox.setName("returnLocationCombobox");
        returnLocationCombobox.setFilterable(true);
        returnLocationCombobox.setProperty("returnLocation");
        returnLocationCombobox.setShowReset(true);
        returnLocationCombobox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.returnLocation.tip", new Object[0]));
    }

    protected void createSamplingStrataReferenceLabel() {
        $objectMap.put("samplingStrataReferenceLabel", samplingStrataReferenceLabel = new ShrinkableLabel());
        samplingStrataReferenceLabel.setName("samplingStrataReferenceLabel");
    }

    protected void createSaveAndContinueButton() {
        $objectMap.put("saveAndContinueButton", saveAndContinueButton = new JButton());
        saveAndContinueButton.setName("saveAndContinueButton");
        saveAndContinueButton.setText(I18n.t("obsdeb.action.save.continue.fishingTrip.label", new Object[0]));
        saveAndContinueButton.setToolTipText(I18n.t("obsdeb.action.save.continue.fishingTrip.tip", new Object[0]));
        saveAndContinueButton.putClientProperty("help", "obsdeb.fishingTrip.save.continue.help");
        saveAndContinueButton.putClientProperty("applicationAction", SaveFishingTripAndContinueAction.class);
    }

    protected void createSaveAndNextButton() {
        $objectMap.put("saveAndNextButton", saveAndNextButton = new JButton());
        saveAndNextButton.setName("saveAndNextButton");
        saveAndNextButton.setText(I18n.t("obsdeb.action.save.next.fishingTrip.label", new Object[0]));
        saveAndNextButton.setToolTipText(I18n.t("obsdeb.action.save.next.fishingTrip.tip", new Object[0]));
        saveAndNextButton.putClientProperty("help", "obsdeb.fishingTrip.save.next.help");
        saveAndNextButton.putClientProperty("applicationAction", SaveFishingTripAndNextAction.class);
    }

    protected void createSaveButton() {
        $objectMap.put("saveButton", saveButton = new JButton());
        saveButton.setName("saveButton");
        saveButton.setText(I18n.t("obsdeb.action.save.label", new Object[0]));
        saveButton.setToolTipText(I18n.t("obsdeb.action.save.fishingTrip.tip", new Object[0]));
        // applicationActionKey holds the keystroke text ctrl S for the save action. Of the five
        // action buttons, only this one has such a key.
        saveButton.putClientProperty("applicationActionKey", "ctrl S");
        saveButton.putClientProperty("help", "obsdeb.fishingTrip.save.help");
        saveButton.putClientProperty("applicationAction", SaveFishingTripAction.class);
    }

    protected void createStartDateEditor() {
        $objectMap.put("startDateEditor", startDateEditor = new JXDatePicker());
        startDateEditor.setName("startDateEditor");
        startDateEditor.addActionListener((ActionListener) JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", fishingTripUI, "doActionPerformed__on__startDateEditor"));
        startDateEditor.putClientProperty("selectOnFocus", true);
        startDateEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.startDateTime.tip", new Object[0]));
    }

    protected void createStartTimeEditor() {
        $objectMap.put("startTimeEditor", startTimeEditor = new SimpleTimeEditor(fishingTripUI));
        startTimeEditor.setName("startTimeEditor");
        startTimeEditor.setProperty("startTime");
        startTimeEditor.putClientProperty("selectOnFocus", true);
        startTimeEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.startDateTime.tip", new Object[0]));
    }

    protected void createTransferToObsventeCheckbox() {
        $objectMap.put("transferToObsventeCheckbox", transferToObsventeCheckbox = new JCheckBox());
        transferToObsventeCheckbox.setName("transferToObsventeCheckbox");
        transferToObsventeCheckbox.setText(I18n.t("obsdeb.property.fishingTrip.transferToObsvente", new Object[0]));
        transferToObsventeCheckbox.addItemListener((ItemListener) JAXXUtil.getEventListener(ItemListener.class, "itemStateChanged", fishingTripUI, "doItemStateChanged__on__transferToObsventeCheckbox"));
    }

    protected void createValidator() {
        // Builds a validator for FishingTripUIModel in the edit context with an empty scope array.
        // The bean to check is set in addChildrenToValidator.
        $objectMap.put("validator", validator = SwingValidator.newValidator(FishingTripUIModel.class, "edit", new NuitonValidatorScope[0]));
    }

    protected void createVesselOwner() {
        $objectMap.put("vesselOwner", vesselOwner = new ShrinkableLabel());
        vesselOwner.setName("vesselOwner");
    }

    protected void createVesselOwnerLabel() {
        $objectMap.put("vesselOwnerLabel", vesselOwnerLabel = new JLabel());
        vesselOwnerLabel.setName("vesselOwnerLabel");
        vesselOwnerLabel.setText(I18n.t("obsdeb.fishingTrip.vesselOwner", new Object[0]));
    }

    private void $completeSetup() {
        // Set first so that the guarded addChildrenTo methods and the binding calls that follow
        // actually run.
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // Attaches the panels from the outermost one inward. The two tables receive their cells in
        // the add calls that follow.
        addChildrenToFishingTripUI();
        addChildrenToValidator();
        addChildrenToFishingTripPanel();
        // Every GridBagConstraints below reads gridx, gridy, gridwidth, gridheight, weightx,
        // weighty, anchor, fill, insets, ipadx, ipady. Anchor 10 is CENTER, anchor 17 is WEST,
        // fill 1 is BOTH, and every cell has a 3-pixel inset on each side. Row 0 holds the vessel
        // owner across columns 1 to 3, a vertical separator and the sampling strata reference.
        topTable.add(vesselOwnerLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(vesselOwner, new GridBagConstraints(1, 0, 3, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(vesselOwnerSeparator, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(samplingStrataLabel, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(samplingStrataReferenceLabel, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        // The horizontal separator spans nine columns, 0 to 8. That is the full width used by row
        // 3, which ends with the duration label in column 8.
        topTable.add(topSeparator, new GridBagConstraints(0, 1, 9, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        // Rows 2 and 3 mirror each other. Each has a checkbox anchored WEST, a vertical separator,
        // a label, a location combobox, a date picker spanning columns 4 and 5, and a time editor
        // in column 6.
        topTable.add(noEffortCheckbox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 17, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(startDateSeparator, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(startDateLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        // Only the two location comboboxes have weightx 1.0, so all spare width in topTable goes
        // to column 3.
        topTable.add(SwingUtil.boxComponentWithJxLayer(departureLocationCombobox), new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(SwingUtil.boxComponentWithJxLayer(startDateEditor), new GridBagConstraints(4, 2, 2, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(startTimeEditor, new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(noCatchCheckbox, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 17, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(endDateSeparator, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(endDateLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(SwingUtil.boxComponentWithJxLayer(returnLocationCombobox), new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(SwingUtil.boxComponentWithJxLayer(endDateEditor), new GridBagConstraints(4, 3, 2, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(endTimeEditor, new GridBagConstraints(6, 3, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        // The duration title and value exist only in row 3, in columns 7 and 8 next to the end
        // date and time.
        topTable.add(durationTitleLabel, new GridBagConstraints(7, 3, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        topTable.add(durationLabel, new GridBagConstraints(8, 3, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        addChildrenToFishingTripDetailPanel();
        addChildrenToFishingTripMetierPanel();
        // detailTable puts labels in column 0 and editors in column 1. Only the editor cells in
        // rows 0 to 2 have weightx 1.0, so column 1 takes the spare width.
        detailTable.add(nbMenOnboardLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        detailTable.add(SwingUtil.boxComponentWithJxLayer(nbMenOnboardEditor), new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        detailTable.add(fishingAreaLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        detailTable.add(SwingUtil.boxComponentWithJxLayer(fishingAreaCombobox), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        detailTable.add(gradientLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        detailTable.add(SwingUtil.boxComponentWithJxLayer(gradientCombobox), new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        // The observers label, the observers list and the transfer checkbox span both columns, in
        // rows 3 to 5.
        detailTable.add(observersListLabel, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        // Rows 4 and 6 both have weighty 1.0, so the spare height of detailTable is shared between
        // the observers list and the comment area.
        detailTable.add(SwingUtil.boxComponentWithJxLayer(observersList), new GridBagConstraints(0, 4, 2, 1, 0.0, 1.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        detailTable.add(transferToObsventeCheckbox, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        detailTable.add(commentLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        detailTable.add(commentScrollPane, new GridBagConstraints(1, 6, 1, 1, 0.0, 1.0, 10, 1, new Insets(3, 3, 3, 3), 0, 0));
        // The text area becomes the scroll pane's view through its viewport.
        commentScrollPane.getViewport().add(commentEditor);
        // The actions panel fills the centre of the bottom container, and the buttons are added to
        // it in the next call.
        fishingTripActionsContainer.add(fishingTripActions, BorderLayout.CENTER);
        addChildrenToFishingTripActions();
        // Hands every registered binding id, 24 in all and in alphabetical order, to
        // JAXXUtil.applyDataBinding now that every widget exists and allComponentsCreated is true.
        // The per-id binding methods of this class ignore every id while that flag is false.
        JAXXUtil.applyDataBinding(fishingTripUI, $bindings.keySet());
        // Sets the element types for the bean editors, which were built raw in the create methods.
        // The three location comboboxes take LocationDTO, and the others take metier, gradient and
        // person types.
        departureLocationCombobox.setBeanType(LocationDTO.class);
        returnLocationCombobox.setBeanType(LocationDTO.class);
        metierDoubleList.setBeanType(MetierDTO.class);
        fishingAreaCombobox.setBeanType(LocationDTO.class);
        gradientCombobox.setBeanType(GradientDTO.class);
        observersList.setBeanType(PersonDTO.class);
        moveMetierOnTop.setIcon(SwingUtil.createActionIcon("validate"));
        // 11 is SwingConstants.TRAILING, which aligns the owner label's text toward the owner
        // value placed in the next column.
        vesselOwnerLabel.setHorizontalAlignment(11);
        // Set once from the handler's context. The observed location's sampling strata reference
        // is used as an I18n key, and no binding refreshes this text afterwards.
        samplingStrataReferenceLabel.setText(I18n.t(handler.getContext().getObservedLocation().getSamplingStrataRef(), new Object[0]));
        // setBean attaches each bean editor to the model, so it works on the model property named
        // by its setProperty call. The date pickers and checkboxes get no setBean and reach the
        // model through the do... event methods instead.
        departureLocationCombobox.setBean(model);
        startTimeEditor.setBean(model);
        returnLocationCombobox.setBean(model);
        endTimeEditor.setBean(model);
        fishingTripMetierPanel.setBorder(new TitledBorder(I18n.t("obsdeb.fishingTrip.metier.title", new Object[0])));
        // The label text takes one argument, the predocumentation period length read from the
        // handler's configuration.
        filterMetierCheckbox.setText(I18n.t("obsdeb.fishingTrip.metier.filter", new Object[]{ handler.getConfig().getPredocumentationPeriodLength() }));
        metierDoubleList.setBean(model);
        // The number editor's automatic popup and popup button come from the configuration.
        // setModelType(Integer.class) makes the editor work with Integer values for nbMenOnboard
        // before the model is attached.
        nbMenOnboardEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
        nbMenOnboardEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
        nbMenOnboardEditor.setModelType(Integer.class);
        nbMenOnboardEditor.setBean(model);
        fishingAreaCombobox.setBean(model);
        gradientCombobox.setBean(model);
        // The label key is built at run time by appending the handler's survey type suffix. For a
        // suffix S the key becomes obsdeb.property.observers.S.
        observersListLabel.setText(I18n.t("obsdeb.property.observers." + handler.getSurveyTypeI18n(), new Object[0]));
        observersList.setBean(model);
        // Visibility is decided once here from the configuration, not by a binding.
        transferToObsventeCheckbox.setVisible(handler.getConfig().isFishingTripTransferToObsventeEnabled());
        cancelButton.setIcon(SwingUtil.createActionIcon("cancel"));
        resetButton.setIcon(SwingUtil.createActionIcon("reset"));
        saveAndNextButton.setIcon(SwingUtil.createActionIcon("next"));
        saveAndContinueButton.setIcon(SwingUtil.createActionIcon("next"));
        saveButton.setIcon(SwingUtil.createActionIcon("save"));
        // Each help id registered below equals the help client property put on the same component
        // when it was created. prepareUI then runs on the whole screen once all eight components
        // are registered.
        ObsdebHelpBroker _broker = getBroker();
        registerHelpId(_broker, fishingTripUI, "obsdeb.fishingTrip.help");
        registerHelpId(_broker, fishingTripMetierPanel, "obsdeb.fishingTrip.metier.help");
        registerHelpId(_broker, observersList, "obsdeb.fishingTrip.observers.help");
        registerHelpId(_broker, cancelButton, "obsdeb.fishingTrip.cancel.help");
        registerHelpId(_broker, resetButton, "obsdeb.fishingTrip.reset.help");
        registerHelpId(_broker, saveAndNextButton, "obsdeb.fishingTrip.save.next.help");
        registerHelpId(_broker, saveAndContinueButton, "obsdeb.fishingTrip.save.continue.help");
        registerHelpId(_broker, saveButton, "obsdeb.fishingTrip.save.help");
        _broker.prepareUI(fishingTripUI);
        // Validator ids are detected only after everything is built. Until this point getValidator
        // returns null for every id.
        validatorIds = SwingValidatorUtil.detectValidators(this);
        // Installs the validation display last, after the validators are known.
        SwingValidatorUtil.installUI(this);
    }

    private void $initialize() {
        // allComponentsCreated is set only inside $completeSetup, so this guard turns any repeated
        // call into a no-op.
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // The handler receives the screen before the model or any widget exists. afterInit, at the
        // end, receives it fully built.
        handler.beforeInit(fishingTripUI);
        this.$objectMap.put("fishingTripUI", fishingTripUI);
        // The model comes first because the validator bean, the bindings and every setBean call in
        // $completeSetup use it. The broker must exist before $completeSetup reads it through
        // getBroker.
        createModel();
        createBroker();
        createValidator();
        createMoveMetierOnTop();
        createFishingTripPanel();
        // Widgets are created here roughly in reading order, but where each one appears is decided
        // only by the add calls in $completeSetup.
        $objectMap.put("$Table0", topTable = new Table());
        topTable.setName("$Table0");
        createVesselOwnerLabel();
        createVesselOwner();
        $objectMap.put("$JSeparator0", vesselOwnerSeparator = new JSeparator(SwingConstants.VERTICAL));
        vesselOwnerSeparator.setName("$JSeparator0");
        $objectMap.put("$JLabel0", samplingStrataLabel = new JLabel());
        samplingStrataLabel.setName("$JLabel0");
        samplingStrataLabel.setText(I18n.t("obsdeb.fishingTrip.samplingStrataRef", new Object[0]));
        createSamplingStrataReferenceLabel();
        $objectMap.put("$JSeparator1", topSeparator = new JSeparator());
        topSeparator.setName("$JSeparator1");
        createNoEffortCheckbox();
        $objectMap.put("$JSeparator2", startDateSeparator = new JSeparator(SwingConstants.VERTICAL));
        startDateSeparator.setName("$JSeparator2");
        $objectMap.put("$JLabel1", startDateLabel = new JLabel());
        startDateLabel.setName("$JLabel1");
        startDateLabel.setText(I18n.t("obsdeb.property.fishingTrip.startDateTime", new Object[0]));
        createDepartureLocationCombobox();
        createStartDateEditor();
        createStartTimeEditor();
        createNoCatchCheckbox();
        $objectMap.put("$JSeparator3", endDateSeparator = new JSeparator(SwingConstants.VERTICAL));
        endDateSeparator.setName("$JSeparator3");
        $objectMap.put("$JLabel2", endDateLabel = new JLabel());
        endDateLabel.setName("$JLabel2");
        endDateLabel.setText(I18n.t("obsdeb.property.fishingTrip.endDateTime", new Object[0]));
        createReturnLocationCombobox();
        createEndDateEditor();
        createEndTimeEditor();
        $objectMap.put("$JLabel3", durationTitleLabel = new JLabel());
        durationTitleLabel.setName("$JLabel3");
        durationTitleLabel.setText(I18n.t("obsdeb.property.fishingTrip.duration", new Object[0]));
        createDurationLabel();
        createFishingTripDetailPanel();
        createFishingTripMetierPanel();
        createFilterMetierCheckbox();
        createMetierDoubleList();
        $objectMap.put("$Table1", detailTable = new Table());
        detailTable.setName("$Table1");
        $objectMap.put("$JLabel4", nbMenOnboardLabel = new JLabel());
        nbMenOnboardLabel.setName("$JLabel4");
        nbMenOnboardLabel.setText(I18n.t("obsdeb.property.fishingTrip.nbMenOnboard", new Object[0]));
        createNbMenOnboardEditor();
        $objectMap.put("$JLabel5", fishingAreaLabel = new JLabel());
        fishingAreaLabel.setName("$JLabel5");
        fishingAreaLabel.setText(I18n.t("obsdeb.property.fishingTrip.fishingArea", new Object[0]));
        createFishingAreaCombobox();
        $objectMap.put("$JLabel6", gradientLabel = new JLabel());
        gradientLabel.setName("$JLabel6");
        gradientLabel.setText(I18n.t("obsdeb.property.fishingTrip.gradient", new Object[0]));
        createGradientCombobox();
        createObserversListLabel();
        createObserversList();
        createTransferToObsventeCheckbox();
        $objectMap.put("$JLabel7", commentLabel = new JLabel());
        commentLabel.setName("$JLabel7");
        commentLabel.setText(I18n.t("obsdeb.property.comment", new Object[0]));
        $objectMap.put("$JScrollPane0", commentScrollPane = new JScrollPane());
        commentScrollPane.setName("$JScrollPane0");
        // Registered before the comment area exists. The listener method only touches
        // commentEditor when focus actually arrives, which is after setup.
        commentScrollPane.addFocusListener((FocusListener) JAXXUtil.getEventListener(FocusListener.class, "focusGained", fishingTripUI, "doFocusGained__on__$JScrollPane0"));
        createCommentEditor();
        $objectMap.put("$JPanel0", fishingTripActionsContainer = new JPanel());
        fishingTripActionsContainer.setName("$JPanel0");
        fishingTripActionsContainer.setLayout(new BorderLayout());
        createFishingTripActions();
        createCancelButton();
        createResetButton();
        createSaveAndNextButton();
        createSaveAndContinueButton();
        createSaveButton();
        // The screen's own name matches its fishingTripUI key in $objectMap. Its help client
        // property matches the help id registered for it in $completeSetup.
        this.setName("fishingTripUI");
        this.setLayout(new BorderLayout());
        fishingTripUI.putClientProperty("help", "obsdeb.fishingTrip.help");
        // Bindings must be registered before $completeSetup, which passes the full key set of
        // $bindings to JAXXUtil.applyDataBinding.
        $registerDefaultBindings();
        $completeSetup();
        handler.afterInit(fishingTripUI);
    }

    private void $registerDefaultBindings() {
        // Every DefaultJAXXBinding below has the same shape. applyDataBinding adds a listener for
        // one or more properties, processDataBinding copies the current value into the widget, and
        // removeDataBinding takes the listener off again. These bindings run only from model to
        // widget; user edits go back through the handler methods or the bean editors.
        registerDataBinding(new DefaultJAXXBinding(this, "noEffortCheckbox.selected", true) {

            @Override
            public void applyDataBinding() {
                // Listens only to noEffort on the model. The null check makes the binding inert
                // when no model was found.
                if (model != null) {
                    model.addPropertyChangeListener("noEffort", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    noEffortCheckbox.setSelected(model.isNoEffort());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("noEffort", this);
                }
            }
        });
        // Shows the model's departureLocation as the selected item. The combobox itself writes the
        // same property after setBean.
        registerDataBinding(new DefaultJAXXBinding(this, "departureLocationCombobox.selectedItem", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("departureLocation", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    departureLocationCombobox.setSelectedItem(model.getDepartureLocation());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("departureLocation", this);
                }
            }
        });
        // Watches the combobox's own empty property rather than the model, and disables the box
        // while isEmpty() reports true. The return location, fishing area and gradient comboboxes
        // follow the same pattern.
        registerDataBinding(new DefaultJAXXBinding(this, "departureLocationCombobox.enabled", true) {

            @Override
            public void applyDataBinding() {
                if (departureLocationCombobox != null) {
                    departureLocationCombobox.addPropertyChangeListener("empty", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (departureLocationCombobox != null) {
                    departureLocationCombobox.setEnabled(!departureLocationCombobox.isEmpty());
                }
            }

            @Override
            public void removeDataBinding() {
                if (departureLocationCombobox != null) {
                    departureLocationCombobox.removePropertyChangeListener("empty", this);
                }
            }
        });
        // The start date picker and the start time editor both display startDateTime and both
        // listen to it, so one change of that property refreshes both widgets.
        registerDataBinding(new DefaultJAXXBinding(this, "startDateEditor.date", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("startDateTime", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    startDateEditor.setDate(model.getStartDateTime());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("startDateTime", this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, "startTimeEditor.date", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("startDateTime", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    startTimeEditor.setDate(model.getStartDateTime());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("startDateTime", this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, "noCatchCheckbox.selected", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("noCatch", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    noCatchCheckbox.setSelected(model.isNoCatch());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("noCatch", this);
                }
            }
        });
        // Ties the no-catch box to the noEffort flag. With noEffort true the box is disabled, and
        // with it false the box is enabled, whatever the box's own value.
        registerDataBinding(new DefaultJAXXBinding(this, "noCatchCheckbox.enabled", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("noEffort", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    noCatchCheckbox.setEnabled(!model.isNoEffort());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("noEffort", this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, "returnLocationCombobox.selectedItem", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("returnLocation", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    returnLocationCombobox.setSelectedItem(model.getReturnLocation());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("returnLocation", this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, "returnLocationCombobox.enabled", true) {

            @Override
            public void applyDataBinding() {
                if (returnLocationCombobox != null) {
                    returnLocationCombobox.addPropertyChangeListener("empty", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (returnLocationCombobox != null) {
                    returnLocationCombobox.setEnabled(!returnLocationCombobox.isEmpty());
                }
            }

            @Override
            public void removeDataBinding() {
                if (returnLocationCombobox != null) {
                    returnLocationCombobox.removePropertyChangeListener("empty", this);
                }
            }
        });
        // The end date picker and end time editor share endDateTime in the same way as the start
        // pair.
        registerDataBinding(new DefaultJAXXBinding(this, "endDateEditor.date", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("endDateTime", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    endDateEditor.setDate(model.getEndDateTime());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("endDateTime", this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, "endTimeEditor.date", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("endDateTime", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    endTimeEditor.setDate(model.getEndDateTime());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("endDateTime", this);
                }
            }
        });
        // The model's duration value is passed to I18n.t as a key, and its translation becomes the
        // label text.
        registerDataBinding(new DefaultJAXXBinding(this, "durationLabel.text", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("duration", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    durationLabel.setText(I18n.t(model.getDuration(), new Object[0]));
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("duration", this);
                }
            }
        });
        // Copies the model's filterMetier into the checkbox. The checkbox's item events write it
        // back through doItemStateChanged__on__filterMetierCheckbox.
        registerDataBinding(new DefaultJAXXBinding(this, "filterMetierCheckbox.selected", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("filterMetier", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    filterMetierCheckbox.setSelected(model.isFilterMetier());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("filterMetier", this);
                }
            }
        });
        // Adds no model listener. processDataBinding always sets the same pattern, so running it
        // again changes nothing.
        registerDataBinding(new SimpleJAXXObjectBinding(this, "nbMenOnboardEditor.numberPattern", true, new String[] {
            "INT_3_DIGITS_PATTERN"
        }) {

            @Override
            public void processDataBinding() {
                // Regular expression for zero to three digits: "", "7" and "120" match, while
                // "1200" does not.
                nbMenOnboardEditor.setNumberPattern("\\d{0,3}");
            }
        });
        // Pushes nbMenOnboard into the editor through setModel whenever the model fires that
        // property.
        registerDataBinding(new DefaultJAXXBinding(this, "nbMenOnboardEditor.model", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("nbMenOnboard", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    nbMenOnboardEditor.setModel(model.getNbMenOnboard());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("nbMenOnboard", this);
                }
            }
        });
        // Same two-binding pattern as the location comboboxes: the model value drives the selected
        // item, and the box's own empty state drives whether it is enabled.
        registerDataBinding(new DefaultJAXXBinding(this, "fishingAreaCombobox.selectedItem", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("fishingArea", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    fishingAreaCombobox.setSelectedItem(model.getFishingArea());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("fishingArea", this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, "fishingAreaCombobox.enabled", true) {

            @Override
            public void applyDataBinding() {
                if (fishingAreaCombobox != null) {
                    fishingAreaCombobox.addPropertyChangeListener("empty", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (fishingAreaCombobox != null) {
                    fishingAreaCombobox.setEnabled(!fishingAreaCombobox.isEmpty());
                }
            }

            @Override
            public void removeDataBinding() {
                if (fishingAreaCombobox != null) {
                    fishingAreaCombobox.removePropertyChangeListener("empty", this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, "gradientCombobox.selectedItem", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("distanceToCoastGradient", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    gradientCombobox.setSelectedItem(model.getDistanceToCoastGradient());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("distanceToCoastGradient", this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, "gradientCombobox.enabled", true) {

            @Override
            public void applyDataBinding() {
                if (gradientCombobox != null) {
                    gradientCombobox.addPropertyChangeListener("empty", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (gradientCombobox != null) {
                    gradientCombobox.setEnabled(!gradientCombobox.isEmpty());
                }
            }

            @Override
            public void removeDataBinding() {
                if (gradientCombobox != null) {
                    gradientCombobox.removePropertyChangeListener("empty", this);
                }
            }
        });
        registerDataBinding(new DefaultJAXXBinding(this, "transferToObsventeCheckbox.selected", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("transferToObsvente", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    transferToObsventeCheckbox.setSelected(model.isTransferToObsvente());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("transferToObsvente", this);
                }
            }
        });
        // SwingUtil.setText fills the comment area from the model's comment. Typing goes the other
        // way, through doKeyReleased__on__commentEditor.
        registerDataBinding(new DefaultJAXXBinding(this, "commentEditor.text", true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("comment", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    SwingUtil.setText(commentEditor, model.getComment());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("comment", this);
                }
            }
        });
        // Listens to both valid and modify, since a change in either can change the result.
        registerDataBinding(new DefaultJAXXBinding(this, "saveAndNextButton.enabled", true, true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("valid", this);
                }
                if (model != null) {
                    model.addPropertyChangeListener("modify", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    // Enabled only when the model is both valid and modified. For example, valid
                    // true with modify false disables the button, and so do unsaved edits that are
                    // invalid.
                    saveAndNextButton.setEnabled(model.isValid() && model.isModify());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("valid", this);
                }
                if (model != null) {
                    model.removePropertyChangeListener("modify", this);
                }
            }
        });
        // Same rule and the same two listened properties as saveAndNextButton.
        registerDataBinding(new DefaultJAXXBinding(this, "saveAndContinueButton.enabled", true, true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("valid", this);
                }
                if (model != null) {
                    model.addPropertyChangeListener("modify", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    saveAndContinueButton.setEnabled(model.isValid() && model.isModify());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("valid", this);
                }
                if (model != null) {
                    model.removePropertyChangeListener("modify", this);
                }
            }
        });
        // Same rule again, so all three save buttons enable and disable together.
        registerDataBinding(new DefaultJAXXBinding(this, "saveButton.enabled", true, true) {

            @Override
            public void applyDataBinding() {
                if (model != null) {
                    model.addPropertyChangeListener("valid", this);
                }
                if (model != null) {
                    model.addPropertyChangeListener("modify", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null) {
                    saveButton.setEnabled(model.isValid() && model.isModify());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("valid", this);
                }
                if (model != null) {
                    model.removePropertyChangeListener("modify", this);
                }
            }
        });
    }
}
