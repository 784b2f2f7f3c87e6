/*
 * Builds and wires a Swing editing screen for one observation, whose root panel holds a
 * card-layout container with four cards: a main card (selector on top, two-tab pane below), a
 * vessel selection card, a temporary-vessel card and a fishing-trip selection card. Every
 * constructor ends in $initialize, which creates all components in a fixed order, registers the
 * data bindings and then calls $completeSetup. $completeSetup assembles the component tree,
 * applies the bindings, attaches the model to the bean editors, and installs icons, help ids and
 * validators. Model values reach the widgets through property-change bindings. User edits go back
 * through handler.setDate and handler.setText or through the editors' setBean.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PersonDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToPreviousScreenAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.list.SelectFishingTripUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.ObservedVesselsTableUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.select.SelectObservationUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel.AddTempVesselUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.SelectVesselUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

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
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.JAXXValidator;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.CardLayout2Ext;
import jaxx.runtime.swing.TabInfo;
import jaxx.runtime.swing.TabInfoPropertyChangeListener;
import jaxx.runtime.swing.Table;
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

/** Formulaire observation */
public class ObservationUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<ObservationUIModel,ObservationUIHandler>, JAXXObject, JAXXValidator {


    /**
     * Binding ids follow the pattern "component.property". Each id is the key under which
     * $registerDefaultBindings stores its binding in $bindings, and the same string must be passed
     * to applyDataBinding, processDataBinding or removeDataBinding to reach that binding.
     */
    public static final String BINDING_COMMENT_FIELD_TEXT = "commentField.text";

    public static final String BINDING_END_DATE_EDITOR_DATE = "endDateEditor.date";

    public static final String BINDING_END_TIME_EDITOR_DATE = "endTimeEditor.date";

    public static final String BINDING_FIRST_LEVEL_COMBOBOX_ENABLED = "firstLevelCombobox.enabled";

    public static final String BINDING_FIRST_LEVEL_COMBOBOX_SELECTED_ITEM = "firstLevelCombobox.selectedItem";

    public static final String BINDING_FIRST_LEVEL_LOCATION_LABEL_TEXT = "firstLevelLocationLabel.text";

    public static final String BINDING_RECORDER_PERSON_TEXT = "recorderPerson.text";

    public static final String BINDING_SAMPLING_STRATA_REF_EDITOR_TEXT = "samplingStrataRefEditor.text";

    public static final String BINDING_SAVE_DETAIL_BUTTON_ENABLED = "saveDetailButton.enabled";

    public static final String BINDING_SAVE_FISHING_TRIP_AND_CONTINUE_BUTTON_ENABLED = "saveFishingTripAndContinueButton.enabled";

    public static final String BINDING_SAVE_FISHING_TRIP_BUTTON_ENABLED = "saveFishingTripButton.enabled";

    public static final String BINDING_SAVE_GENERAL_AND_CONTINUE_BUTTON_ENABLED = "saveGeneralAndContinueButton.enabled";

    public static final String BINDING_SAVE_GENERAL_BUTTON_ENABLED = "saveGeneralButton.enabled";

    public static final String BINDING_SAVE_VESSEL_AND_CONTINUE_BUTTON_ENABLED = "saveVesselAndContinueButton.enabled";

    public static final String BINDING_SAVE_VESSEL_BUTTON_ENABLED = "saveVesselButton.enabled";

    public static final String BINDING_SECOND_LEVEL_COMBOBOX_ENABLED = "secondLevelCombobox.enabled";

    public static final String BINDING_SECOND_LEVEL_COMBOBOX_SELECTED_ITEM = "secondLevelCombobox.selectedItem";

    public static final String BINDING_SECOND_LEVEL_LOCATION_LABEL_TEXT = "secondLevelLocationLabel.text";

    public static final String BINDING_START_DATE_EDITOR_DATE = "startDateEditor.date";

    public static final String BINDING_START_TIME_EDITOR_DATE = "startTimeEditor.date";

    public static final String BINDING_TERMINATE_DETAIL_BUTTON_ENABLED = "terminateDetailButton.enabled";

    public static final String BINDING_THIRD_LEVEL_COMBOBOX_ENABLED = "thirdLevelCombobox.enabled";

    public static final String BINDING_THIRD_LEVEL_COMBOBOX_SELECTED_ITEM = "thirdLevelCombobox.selectedItem";

    public static final String BINDING_THIRD_LEVEL_LOCATION_LABEL_TEXT = "thirdLevelLocationLabel.text";
    /**
     * Compressed descriptor of this UI. It is read only by $getJAXXObjectDescriptor, which passes
     * it to JAXXUtil.decodeCompressedJAXXObjectDescriptor; nothing else in the class reads it.
     */
    private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAO1azXMcRxUfy/q2bMtSLCv+gLX8Jdt4ZMeBcmFILOsjkVhFinfjcqEC07vTK409OzPM9MorJqY4wAEOkHDkBBTFiaKgihsnigNnDlwo/gWK4sCV4nXPR0/P9OzMeBWnEpIqb+zu937v9XuvX/d7Pb/5pzLkOsr5J6jbVZ2OSfQ2VtcXHz3abDzBTbKM3aaj28RyFP+/QwPKwLZyRIvGXaJc2K5S9oWAfWHJatuWic0Y992qMu6SfQO7uxgTopwTOZquu1CLpu927Y4TokZKyVB//u9/DXygfe8XA4rStUG7N2AplTwuvpLBqjKga0SZAkl7aMFA5g6o4ejmDuh7lI4tGch130Ft/G3lu8pIVRm2kQNgRJkrvmSGwfi7NsiyGi529rBWtZqI6Jb53hpRlluOqrcc3MaOigwD7ziWCnQabqgdXXWfgUZq0zIJCFB9fsaqbvK/v7dm20zKMFGG2paGDaKsHQTsBsXi2MMNx3qKHaLcLgC+yf79NvDfZ1wcZmwPGbqGwE5EuS54LJoIMGr092E4yBFmYhpvIRMbVbRvdcA1Yiz7IEvI0fz511a6hINMJkHAQdTv3YBvnQ1S4rGIZ/SiP3qT/vs0/ZmN5qZdbMC2EQxIlHdf0A8+mFpLY1JxZyKpUzGmOmpQ7YhySlgHDDewRmdE1rGW5bSjRbLVVPhkG+mhWUS4WtOxDCOEuxBxTOxgEzvIAHEG6DArcQWbouSXIq5TLR3ySBXvgRODXVFFjbQz2CDlmedL56ywBxtWw+oS5YsSsVjTaUw1MDLV+/CzqhsENAVdGN99qysCz7oYXKKllaLzN0Ta6RhtqAWduimSnSK7ulMMcYqT9gCccglyyDIiuA4LzcI6HlGtMBsQpWI5O+oTyOFPiWX79umq648oyZbehH0qA6AiQoBr2Qau6W3bwJxYhJrEppan79GAhvN/NU0gCrgnEsy4CJQApSCZI4Ie4FaWrFMpynCJM+L2wV2yqmNDE9nDVHAr2jyxoHAgKBwNO1vYcZOerkZkx0QyCcXExfUahnOHpr+bScWimYTw4JRx3GWrAzFe1V3IjDcK7AtOLyIeaVrtNiSocM9fEacngmlmJKKcTFlv0cGI0j7iiA3I1kHajezHU8l0E5lNbLzlJ5T7jBZGBWB/lDJ8I+I766I9HHAtmtoScOlmB3NSJNKfiNFnEk1omCDdcLMy5Ux4qj/ELmRtlyU5mvrrL5j6fXnBSZyEpUJbqSB8LdKrJT0ZFpv0142onnIq39TLTGbCBu2I6iTky7Zuws7MIZykFs2hOeGfbf66RKvy0/RYnIha814Ja+4xruDwDCEocCdluduR7E48p3PGpOm+kzSdT5ZY7fsR1RlqkQAqMyTfFw2YAzmFNK2O23ZvCx4XqKgJN0qY0MEtTK+7OjJCcy6KeFTM92N5l9lsVXd3AaYO9+AsvaZTlFS3zRK6tXxWuK3bqgHZKnC0gEiF/TDl7dcjffjcbEqfpMt/zM8M3+Ux2oSTPohIK9SRcdBM53OekwmeTMJxftciymn5TWvNbFmxS7efVWCcDvwMJhzljMAIhZjKCzFeKR3aVoacDgyDqbbTtdsDmPKrttlE1UYB2ex/Z6b/9sd//GE1LNW+DLJPSkljlSaUULZj2VBu6FT0cb9O6xDdWNhA9t1tZcz3GytDz0oUqwXToBzIO0HZVcquvo3cXYAYGvn7n/48862/HlYGVpVxw0LaKqL0a8oY2XXACpahde037zGNJp6Nwu8k/DkM1m9FF0iiDBKnA/8bA/pnD7BLK9xgaJAerEQZ8VhJ9rwLJjorMVGkZ2PsL/+Zrv3+XmimQ6D2q5nk3FRDX1eGdRNuMpjVtNS/Ixk17BHbxR3N4mWprFBVoFSdkd+Tg3j6Jfv9dco2w3LbHKW2WaZ3Hb/oC4Zn6LC/nC3L7tgrJuXSepl0elff2TXgD/F1o7eLbHtTJX/LDEn/9ju6rmPiPSdnPQPA8Dgo68xVq9mBUBv2qLTnxcRNJq/EOQIPZQuU4k/Eb+4HjD3Ob775yEOPd6HSh6znzQVZO9nrUCnBnESUtC9i54scNoKif9aTtwOkslJVfwFJ4eIuZS+OltI9VshL7TxxEHKjBq0XVulOecVL17g09AiL++t+6Kk7mGw5ehs5+1FtSRnmr9IZuvvnr0q1yqq9y+l40pOUwFzJG1zJGqMrrWZmOV7WlunCmqv5Ba5mHTtNvbwxMyr8PCUHYRf7uxJrawS34TDLdCuIhiUFx+I+HIq2OA8jj6MeWtBGKRMkkM1wmIQ/751Px56quyttm+xn2EDSkSm//M/1CJikAU64SQqZCcqFYNwIFe+8JLhzrCBrCZU3w7nsgExaYZIkCGRGKBXgiUBIb5y8QEhzlNusJ7xE54rv1HNBDg7XrwqdMKk26V5ZAW0GwXr0lhILnhCGWSht4osemZ/rqd2c3FzJNl2edofztYuFx1jUw/sIlI5fbco4+LgntPq4e88kdYm1DaUHerKtWNy1r3DjrfggGY6dk9koJjfDQmI3s7hTM/SKuXQkaIMesLIv6sxXvYxeKnfr+VSIJTlkSmV0cwvc2QKx8cMkCZV1kGespbjQi8m1in1elRlOenJI+sbFxV7ga30g4Cy6/stmxoITbeg8gewhkNETZc27z/7mV877atPBLMoInBz+zDwPRtpujr1kqVGfeu5qMmNFU7IAv+IVwnzOL+7Xsi/uEUNwewdzdFy80TGI7pemgNJCBhShyhFiWUZdt+uCkzM1UIluS50s6c8XKXdCm98rY/MoBIMePTW1TKl4i794xMUS1ZLPnxFiwhNBHv4o0Ou37pgbJm5bpt7kZwJq+m+jaA+r7Wh26jGyYcM2Y51uen2qAdVmsgWuNmmjA7w87mOt0Z6iMkgRoZJJA30NQzi+6RVoTrLWkv/oDUyw4ayn2FVriw9XeBKclazD8IO6QI3JyMMoFYNxTgIcf1KAUIxf6d4N/Ka7G5amt+AWV7l8uRKOsQf3+BC4V3yEYN8FwIUxopU6Pf26kuf5kZTnb0oW1gzaqMIKc8JhPhUOvB3bMzLMoMPk17JFtUk4Vc1xaoQh9+71omI/Fjf3fHQr7/Fz4mL9hnuee9eL7NAA8S2rbm05eE+3Om4NkifumRqGfQWyk8PiiyeHpcV3llaqPD2cli49EUtXsmMpYJAH0VUpeAoj69CSvMh+lsc/7jz+xOtjMxeiDROHvJeafOwt0OUQ/DXyDOmEvuQla/tg/dGrc9K6PS50nCc0MbfXaW4vtt5a0HHJWJ/81fuzlPbpSGmSLx9eSkareIualvi44xOS1BayHYW0YC290tulzPQWWiKZ4S554ncgNFcVu5akPqQov29v59+7Ir1znH5d5vQXuYIWuBBHOiW8d6ew93Luo2oJHQ7Mn72+o3lJKbniLTG6WurzoE9Ior1VJAJ6ptwrPVMu93mPhFtmTx5Iwr3ArpCpb4T+T3LuvERE6oun5Da95kk+0iq+V+XfMZXfpV/qlWjSi8iJA5XFQSx5lAsJIQ33PBrSmn1UmfhWOTUO1su5X7i9pLR8SUjLBd35KczN16RipFEgfffI+LaxzKc4x76iIYIqDd3UAOONlJhD9Hc8FxGGBz6kPz+VI5ztG+Fi8Y57D5TLBVBG6Wdi9X0b98BZKLSeX/VAeL1vhDt9Izzs2yvf7Bthp2+E/Ae3PIT8HZOHsNc3gtc3wvO+EX7QN8KP+kb4Sd8IHwLC/wCaCi6lKjsAAA==";

    /**
     * Logger
     */
    private static final Log log = LogFactory.getLog(ObservationUI.class);
    private static final long serialVersionUID = 1L;

    /**
     * Holds the binding ids whose processDataBinding is currently running. processDataBinding
     * checks this list so that a nested non-forced request for the same id returns at once instead
     * of recursing.
     */
    protected List<Object> $activeBindings = new ArrayList<Object>();

    protected Map<String, Object> $bindingSources = new HashMap<String, Object>();

    /**
     * A TreeMap, so getDataBindings and the key set handed to JAXXUtil.applyDataBinding in
     * $completeSetup are in ascending id order, for example "commentField.text" before
     * "endDateEditor.date". Registering a second binding under an existing id replaces the first.
     */
    protected final Map<String, JAXXBinding> $bindings = new TreeMap<String, JAXXBinding>();

    /**
     * Maps each component id to its instance. Every create method and the inline panel creations
     * in $initialize fill it, and getObjectById and getValidator read it. Unnamed panels are
     * stored under generated ids such as "$JPanel0", so those strings are the only lookup keys for
     * them.
     */
    protected Map<String, Object> $objectMap = new HashMap<String, Object>();

    protected Map<?, ?> $previousValues = new HashMap<Object, Object>();

    /**
     * Stays false while $initialize creates components and turns true as the first step of
     * $completeSetup. Before that, every addChildrenTo method returns without adding anything, and
     * applyDataBinding, processDataBinding and removeDataBinding skip the binding objects. A
     * second $initialize call on a built panel returns at once because the flag is already true.
     */
    private boolean allComponentsCreated;

    /** JAXXContext implementation for this JAXXObject. */
    protected final JAXXContext delegateContext = new DefaultJAXXContext();

    protected JPanel addTempVesselPanel;

    protected AddTempVesselUI addTempVesselUI;

    /**
     * Help broker created in createBroker with root help id "obsdeb.observedLocation.help".
     * showHelp and the help registrations at the end of $completeSetup go through it.
     */
    protected ObsdebHelpBroker broker  ;

    protected JPanel buttonPanel;

    protected JButton cancelDetailButton;

    protected JButton cancelFishingTripButton;

    protected JButton cancelGeneralButton;

    protected JButton cancelVesselButton;

    protected JTextArea commentField;

    protected JScrollPane commentPane;

    protected TabInfo detailTab;

    protected JPanel detailsPanel;

    @ValidatorField(validatorId="validator", propertyName="endDate", editorName="endDateEditor")
    protected JXDatePicker endDateEditor;

    protected JLabel endDateTimeLabel;

    protected SimpleTimeEditor endTimeEditor;

    @ValidatorField(validatorId="validator", propertyName="primaryLocation", editorName="firstLevelCombobox")
    protected BeanFilterableComboBox<LocationDTO> firstLevelCombobox;

    protected JLabel firstLevelLocationLabel;

    protected JPanel formPanel;

    protected TabInfo generalTab;

    protected Table generalTable;

    /**
     * Created at field initialisation, so it already exists when $initialize calls
     * handler.beforeInit(this) before any component is created. The same instance later receives
     * afterInit and the setDate and setText callbacks from the event methods.
     */
    protected final ObservationUIHandler handler = new ObservationUIHandler();

    protected JScrollPane mainPanel;

    /**
     * Filled in createModel from the delegate context; null if no ObservationUIModel was stored
     * there. Most bindings and the three location comboboxes read it.
     */
    protected ObservationUIModel model;

    protected JPanel observationActions;

    protected JPanel observationPanel;

    /**
     * Passed to observationPanel as its layout. The four card names used in
     * addChildrenToObservationPanel identify the cards this layout switches between.
     */
    protected CardLayout2Ext observationPanelLayout;

    protected JTabbedPane observationTabPane;

    /**
     * Alias of this panel. $initialize stores it in $objectMap under "observedLocationUI" and
     * gives it its help client property, and $completeSetup registers its help id through it.
     */
    protected ObservationUI observedLocationUI = this;

    @ValidatorField(validatorId="validator", propertyName="vesselsTableUIModel", editorName="observedVesselsTableUI")
    protected ObservedVesselsTableUI observedVesselsTableUI;

    @ValidatorField(validatorId="validator", propertyName="observers", editorName="observersDoubleList")
    protected BeanDoubleList<PersonDTO> observersDoubleList;

    protected JLabel recorderPerson;

    protected JLabel recorderPersonLabel;

    protected JTextField samplingStrataRefEditor;

    protected JLabel samplingStrataRefLabel;

    protected JButton saveDetailButton;

    protected JButton saveFishingTripAndContinueButton;

    protected JButton saveFishingTripButton;

    protected JButton saveGeneralAndContinueButton;

    protected JButton saveGeneralButton;

    protected JButton saveVesselAndContinueButton;

    protected JButton saveVesselButton;

    @ValidatorField(validatorId="validator", propertyName="secondaryLocation", editorName="secondLevelCombobox")
    protected BeanFilterableComboBox<LocationDTO> secondLevelCombobox;

    protected JLabel secondLevelLocationLabel;

    protected JPanel selectFishingTripActions;

    protected JPanel selectFishingTripPanel;

    protected SelectFishingTripUI selectFishingTripUI;

    protected SelectObservationUI selectObservationUI;

    protected JPanel selectVesselActions;

    protected JPanel selectVesselPanel;

    protected SelectVesselUI selectVesselUI;

    @ValidatorField(validatorId="validator", propertyName="startDate", editorName="startDateEditor")
    protected JXDatePicker startDateEditor;

    protected JLabel startDateTimeLabel;

    protected SimpleTimeEditor startTimeEditor;

    protected JButton terminateDetailButton;

    @ValidatorField(validatorId="validator", propertyName="terciaryLocation", editorName="thirdLevelCombobox")
    protected BeanFilterableComboBox<LocationDTO> thirdLevelCombobox;

    protected JLabel thirdLevelLocationLabel;

    /**
     * The single validator of this UI, registered under id "validator". It is created bean-less in
     * createValidator, gets the model and ImageValidationUI in addChildrenToValidator, and is
     * picked up by SwingValidatorUtil.detectValidators at the end of $completeSetup.
     */
    @Validator(validatorId="validator")
    protected SwingValidator<ObservationUIModel> validator;

    /**
     * Starts empty and is replaced at the end of $completeSetup with the ids returned by
     * SwingValidatorUtil.detectValidators. Until then getValidator returns null for every id.
     */
    protected List<String> validatorIds = new ArrayList<String>();

    /**
     * Main card, stored as "$JPanel0". $completeSetup puts selectObservationUI in its NORTH region
     * and observationTabPane in its CENTER region, and it is added to observationPanel under the
     * card name "main".
     */
    private JPanel mainCardPanel;

    /**
     * Created without setLayout, so it keeps the JPanel default FlowLayout and shows
     * recorderPersonLabel and recorderPerson side by side in column 2 of row 5 of generalTable.
     */
    private JPanel recorderPanel;

    private JPanel detailActionsPanel;

    private JPanel selectVesselButtonPanel;

    private JPanel selectFishingTripButtonPanel;

    private JSeparator generalSeparator;
    /**
     * Set only by the (ObsdebUI, int) constructor. Every other constructor leaves it at 0.
     */
    protected int tabIndex;

    /**
     * Links the parent UI and stores tabIndex before $initialize runs, so both are already in
     * place when handler.beforeInit(this) is called. No JAXXContext is passed here, so the model
     * read by createModel has to come from whatever context the panel already has.
     */
    public ObservationUI(ObsdebUI parentUI, int tabIndex) {
        ObsdebUIUtil.setParentUI(this,parentUI);
        this.tabIndex = tabIndex;
        $initialize();
    }

    /**
     * The constructors that take a JAXXContext call JAXXUtil.initContext before $initialize so
     * that createModel can find the ObservationUIModel. The ones without a context, like this one,
     * go straight to $initialize. In either case createFirstLevelCombobox dereferences the model,
     * so the model must be reachable by then.
     */
    public ObservationUI(LayoutManager arg0, boolean arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ObservationUI(JAXXContext arg0, LayoutManager arg1, boolean arg2) {
        super(arg1, arg2);
        JAXXUtil.initContext(this, arg0);
        $initialize();
    }

    public ObservationUI(LayoutManager arg0) {
        super(arg0);
        $initialize();
    }

    public ObservationUI(JAXXContext arg0, LayoutManager arg1) {
        super(arg1);
        JAXXUtil.initContext(this, arg0);
        $initialize();
    }

    public ObservationUI() {
        super();
        $initialize();
    }

    public ObservationUI(JAXXContext arg0) {
        super();
        JAXXUtil.initContext(this, arg0);
        $initialize();
    }

    public ObservationUI(boolean arg0) {
        super(arg0);
        $initialize();
    }

    public ObservationUI(JAXXContext arg0, boolean arg1) {
        super(arg1);
        JAXXUtil.initContext(this, arg0);
        $initialize();
    }

    /**
     * Decodes the compressed $jaxxObjectDescriptor on each call. The result is not cached.
     */
    public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
        return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
    }

    /**
     * Attaches the listeners of the named binding, but only once all components exist and the id
     * is registered, then processes it once, so the widget shows the current value right away. For
     * example, applyDataBinding("commentField.text") on a built panel listens to the model's
     * "comment" property and copies model.getComment() into commentField. An unknown id does
     * nothing.
     */
    public void applyDataBinding(String binding) {
        if (allComponentsCreated && $bindings.containsKey(binding)) {
            getDataBinding(binding).applyDataBinding();
        }
        processDataBinding(binding);
    }

    /**
     * Re-declared public, since Component declares this Object overload protected. Code that holds
     * the panel can then fire property changes on it; the body only delegates to super.
     */
    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName,oldValue, newValue);
    }

    public Map<String, Object> get$objectMap() {
        return $objectMap;
    }

    public JAXXBinding getDataBinding(String id) {
        return $bindings.get(id);
    }

    /**
     * Copies the bindings into a new array in ascending id order, because $bindings is a TreeMap.
     * Changing the returned array does not affect the registered bindings.
     */
    public JAXXBinding[] getDataBindings() {
        return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
    }

    /**
     * Returns null for any id never stored in $objectMap, including ids of components whose create
     * method has not run yet.
     */
    public Object getObjectById(String id) {
        return $objectMap.get(id);
    }

    /**
     * Re-entrancy guard. Unless force is true, a request for an id already in $activeBindings
     * returns immediately, so a widget update that triggers the same binding again does not loop.
     * The id is removed in finally, so an exception thrown by the binding cannot leave it blocked.
     * With force true a second entry for the same id is added, and each finally removes one entry.
     */
    public void processDataBinding(String id, boolean force) {
        if (!force && $activeBindings.contains(id)) {
            return;
        }
        $activeBindings.add(id);
        try {
            if (allComponentsCreated && $bindings.containsKey(id)) {
                getDataBinding(id).processDataBinding();
            }
        } finally {
            $activeBindings.remove(id);
        }
    }

    /**
     * Non-forced form: it is skipped while the same id is already being processed.
     */
    public void processDataBinding(String binding) {
        processDataBinding(binding, false);
    }

    /**
     * Stores the binding under its own id. It does not attach listeners; that happens when the
     * binding is applied.
     */
    public void registerDataBinding(JAXXBinding binding) {
        $bindings.put(binding.getId(), binding);
    }

    /**
     * Detaches the listeners only. The binding stays in $bindings, so a later applyDataBinding
     * with the same id reattaches it. Before all components exist the call does nothing.
     */
    public void removeDataBinding(String id) {
        if (allComponentsCreated && $bindings.containsKey(id)) {
            getDataBinding(id).removeDataBinding();
        }
    }

    /**
     * The context lookups below pass null as the name to address the unnamed slot for a type,
     * while the two-argument forms address a named slot; all of them go to delegateContext.
     */
    public <T> T getContextValue(Class<T> type) {
        return (T) delegateContext.getContextValue(type, null);
    }

    public <T> T getContextValue(Class<T> type, String name) {
        return (T) delegateContext.getContextValue(type, name);
    }

    public JAXXContext getDelegateContext() {
        return this.delegateContext;
    }

    /**
     * Delegates to SwingUtil.getParentContainer to find an enclosing container of the given class,
     * starting from this panel or from the object given.
     */
    public <O extends Container> O getParentContainer(Class<O> klazz) {
        return (O) SwingUtil.getParentContainer(this, klazz);
    }

    public <O extends Container> O getParentContainer(Object object, Class<O> klazz) {
        return (O) SwingUtil.getParentContainer(object, klazz);
    }

    public <T> void removeContextValue(Class<T> clazz) {
        delegateContext.removeContextValue(clazz, null);
    }

    public <T> void removeContextValue(Class<T> type, String name) {
        delegateContext.removeContextValue(type, name);
    }

    public <T> void setContextValue(T context) {
        delegateContext.setContextValue(context, null);
    }

    public <T> void setContextValue(T context, String name) {
        delegateContext.setContextValue(context, name);
    }

    /**
     * Returns a validator only when its id appears in validatorIds, so before detectValidators has
     * run at the end of $completeSetup even "validator" yields null. For a listed id the
     * $objectMap entry is cast to SwingValidator.
     */
    public SwingValidator<?> getValidator(String id) {
        return (SwingValidator) (validatorIds.contains(id) ? getObjectById(id) : null);
    }

    public List<String> getValidatorIds() {
        return validatorIds;
    }

    public void registerValidatorFields() {
        SwingValidatorUtil.detectValidatorFields(this);
    }

    /**
     * Registered by name in createEndDateEditor, so renaming this method requires changing the
     * string there too. It hands the event and the model property name "endDate" to
     * handler.setDate.
     */
    public void doActionPerformed__on__endDateEditor(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.setDate(event, "endDate");
    }

    /**
     * Same as the end-date handler but for the "startDate" property. It is reached only through
     * the name string given in createStartDateEditor.
     */
    public void doActionPerformed__on__startDateEditor(ActionEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.setDate(event, "startDate");
    }

    /**
     * When focus lands on the scroll pane around the comment, it is passed on to commentField, so
     * the text area and not its container receives the keystrokes.
     */
    public void doFocusGained__on__commentPane(FocusEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        commentField.requestFocus();
    }

    /**
     * Every key release in the comment area passes the event and property "comment" to
     * handler.setText. The commentField.text binding copies model.getComment() back into the field
     * whenever the model fires "comment".
     */
    public void doKeyReleased__on__commentField(KeyEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.setText(event, "comment");
    }

    /**
     * Same key-release path as the comment field, for the "samplingStrataRef" property. The method
     * name is referenced as a string in createSamplingStrataRefEditor.
     */
    public void doKeyReleased__on__samplingStrataRefEditor(KeyEvent event) {
        if (log.isDebugEnabled()) {
            log.debug(event);
        }
        handler.setText(event, "samplingStrataRef");
    }

    /**
     * The public accessors below only return the fields filled by the create methods. They return
     * null if called before the matching create method has run during $initialize.
     */
    public JPanel getAddTempVesselPanel() {
        return addTempVesselPanel;
    }

    public AddTempVesselUI getAddTempVesselUI() {
        return addTempVesselUI;
    }

    public ObsdebHelpBroker getBroker() {
        return broker;
    }

    public JPanel getButtonPanel() {
        return buttonPanel;
    }

    public JButton getCancelDetailButton() {
        return cancelDetailButton;
    }

    public JButton getCancelFishingTripButton() {
        return cancelFishingTripButton;
    }

    public JButton getCancelGeneralButton() {
        return cancelGeneralButton;
    }

    public JButton getCancelVesselButton() {
        return cancelVesselButton;
    }

    public JTextArea getCommentField() {
        return commentField;
    }

    public JScrollPane getCommentPane() {
        return commentPane;
    }

    public TabInfo getDetailTab() {
        return detailTab;
    }

    public JPanel getDetailsPanel() {
        return detailsPanel;
    }

    public JXDatePicker getEndDateEditor() {
        return endDateEditor;
    }

    public JLabel getEndDateTimeLabel() {
        return endDateTimeLabel;
    }

    public SimpleTimeEditor getEndTimeEditor() {
        return endTimeEditor;
    }

    public BeanFilterableComboBox<LocationDTO> getFirstLevelCombobox() {
        return firstLevelCombobox;
    }

    public JLabel getFirstLevelLocationLabel() {
        return firstLevelLocationLabel;
    }

    public JPanel getFormPanel() {
        return formPanel;
    }

    public TabInfo getGeneralTab() {
        return generalTab;
    }

    public Table getGeneralTable() {
        return generalTable;
    }

    public ObservationUIHandler getHandler() {
        return handler;
    }

    public JScrollPane getMainPanel() {
        return mainPanel;
    }

    public ObservationUIModel getModel() {
        return model;
    }

    public JPanel getObservationActions() {
        return observationActions;
    }

    public JPanel getObservationPanel() {
        return observationPanel;
    }

    public CardLayout2Ext getObservationPanelLayout() {
        return observationPanelLayout;
    }

    public JTabbedPane getObservationTabPane() {
        return observationTabPane;
    }

    public ObservedVesselsTableUI getObservedVesselsTableUI() {
        return observedVesselsTableUI;
    }

    public BeanDoubleList<PersonDTO> getObserversDoubleList() {
        return observersDoubleList;
    }

    public JLabel getRecorderPerson() {
        return recorderPerson;
    }

    public JLabel getRecorderPersonLabel() {
        return recorderPersonLabel;
    }

    public JTextField getSamplingStrataRefEditor() {
        return samplingStrataRefEditor;
    }

    public JLabel getSamplingStrataRefLabel() {
        return samplingStrataRefLabel;
    }

    public JButton getSaveDetailButton() {
        return saveDetailButton;
    }

    public JButton getSaveFishingTripAndContinueButton() {
        return saveFishingTripAndContinueButton;
    }

    public JButton getSaveFishingTripButton() {
        return saveFishingTripButton;
    }

    public JButton getSaveGeneralAndContinueButton() {
        return saveGeneralAndContinueButton;
    }

    public JButton getSaveGeneralButton() {
        return saveGeneralButton;
    }

    public JButton getSaveVesselAndContinueButton() {
        return saveVesselAndContinueButton;
    }

    public JButton getSaveVesselButton() {
        return saveVesselButton;
    }

    public BeanFilterableComboBox<LocationDTO> getSecondLevelCombobox() {
        return secondLevelCombobox;
    }

    public JLabel getSecondLevelLocationLabel() {
        return secondLevelLocationLabel;
    }

    public JPanel getSelectFishingTripActions() {
        return selectFishingTripActions;
    }

    public JPanel getSelectFishingTripPanel() {
        return selectFishingTripPanel;
    }

    public SelectFishingTripUI getSelectFishingTripUI() {
        return selectFishingTripUI;
    }

    public SelectObservationUI getSelectObservationUI() {
        return selectObservationUI;
    }

    public JPanel getSelectVesselActions() {
        return selectVesselActions;
    }

    public JPanel getSelectVesselPanel() {
        return selectVesselPanel;
    }

    public SelectVesselUI getSelectVesselUI() {
        return selectVesselUI;
    }

    public JXDatePicker getStartDateEditor() {
        return startDateEditor;
    }

    public JLabel getStartDateTimeLabel() {
        return startDateTimeLabel;
    }

    public SimpleTimeEditor getStartTimeEditor() {
        return startTimeEditor;
    }

    public JButton getTerminateDetailButton() {
        return terminateDetailButton;
    }

    public BeanFilterableComboBox<LocationDTO> getThirdLevelCombobox() {
        return thirdLevelCombobox;
    }

    public JLabel getThirdLevelLocationLabel() {
        return thirdLevelLocationLabel;
    }

    public SwingValidator<ObservationUIModel> getValidator() {
        return validator;
    }

    /**
     * Uses the broker passed as argument, not the field. $completeSetup passes the result of
     * getBroker(), so both end up the same here.
     */
    public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
        broker.installUI(c, helpId);
    }

    /**
     * Shows help anchored on this panel through the broker field, which createBroker fills during
     * $initialize.
     */
    public void showHelp(String helpId) {
        getBroker().showHelp(ObservationUI.this, helpId);
    }

    /**
     * Protected accessors for the panels and separator created inline in $initialize under
     * generated ids; they have no create method of their own.
     */
    protected JPanel getMainCardPanel() {
        return mainCardPanel;
    }

    protected JPanel getRecorderPanel() {
        return recorderPanel;
    }

    protected JPanel getDetailActionsPanel() {
        return detailActionsPanel;
    }

    protected JPanel getSelectVesselButtonPanel() {
        return selectVesselButtonPanel;
    }

    protected JPanel getSelectFishingTripButtonPanel() {
        return selectFishingTripButtonPanel;
    }

    protected JSeparator getGeneralSeparator() {
        return generalSeparator;
    }

    /**
     * Every addChildrenTo method starts with the same guard. Called before $completeSetup sets
     * allComponentsCreated, it adds nothing, because some children might not exist yet.
     * $completeSetup calls each of them once, after the flag is set.
     */
    protected void addChildrenToAddTempVesselPanel() {
        if (!allComponentsCreated) {
            return;
        }
        addTempVesselPanel.add(addTempVesselUI, BorderLayout.CENTER);
    }

    protected void addChildrenToButtonPanel() {
        if (!allComponentsCreated) {
            return;
        }
        buttonPanel.add(cancelGeneralButton);
        buttonPanel.add(saveGeneralAndContinueButton);
        buttonPanel.add(saveGeneralButton);
    }

    protected void addChildrenToCommentPane() {
        if (!allComponentsCreated) {
            return;
        }
        // Adding to the viewport makes the text area the scrolled view of commentPane.
        commentPane.getViewport().add(commentField);
    }

    /**
     * The table UI is wrapped in a JXLayer box like the other validated editors. Added without a
     * constraint to a BorderLayout panel, it takes the CENTER region, with the action panel below
     * it in SOUTH.
     */
    protected void addChildrenToDetailsPanel() {
        if (!allComponentsCreated) {
            return;
        }
        detailsPanel.add(SwingUtil.boxComponentWithJxLayer(observedVesselsTableUI));
        detailsPanel.add(detailActionsPanel, BorderLayout.SOUTH);
    }

    /**
     * The scrolling form body takes CENTER and the general button row sits at PAGE_END, so the
     * buttons stay visible while the form scrolls.
     */
    protected void addChildrenToFormPanel() {
        if (!allComponentsCreated) {
            return;
        }
        formPanel.add(mainPanel, BorderLayout.CENTER);
        formPanel.add(buttonPanel, BorderLayout.PAGE_END);
    }

    /**
     * Lays generalTable out as a three-column grid with 3-pixel insets. Column 0 holds labels with
     * weight 0, so they keep their preferred width. Rows 0 to 2 put each location combobox across
     * columns 1 and 2. In rows 3 and 4 the date picker and time editor each have weightx 0.5, so
     * extra width is split evenly between columns 1 and 2. Row 6 is a full-width separator. Rows 7
     * and 8 have weighty 0.2 and 0.3, so spare height goes roughly 40% to the observers list and
     * 60% to the comment pane.
     */
    protected void addChildrenToGeneralTable() {
        if (!allComponentsCreated) {
            return;
        }
        generalTable.add(firstLevelLocationLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(SwingUtil.boxComponentWithJxLayer(firstLevelCombobox), new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(secondLevelLocationLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(SwingUtil.boxComponentWithJxLayer(secondLevelCombobox), new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(thirdLevelLocationLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(SwingUtil.boxComponentWithJxLayer(thirdLevelCombobox), new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(startDateTimeLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(SwingUtil.boxComponentWithJxLayer(startDateEditor), new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(startTimeEditor, new GridBagConstraints(2, 3, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(endDateTimeLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(SwingUtil.boxComponentWithJxLayer(endDateEditor), new GridBagConstraints(1, 4, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(endTimeEditor, new GridBagConstraints(2, 4, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(samplingStrataRefLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(samplingStrataRefEditor, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(recorderPanel, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(generalSeparator, new GridBagConstraints(0, 6, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(SwingUtil.boxComponentWithJxLayer(observersDoubleList), new GridBagConstraints(0, 7, 3, 1, 0.0, 0.2, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        generalTable.add(commentPane, new GridBagConstraints(0, 8, 3, 1, 0.0, 0.3, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    }

    protected void addChildrenToMainPanel() {
        if (!allComponentsCreated) {
            return;
        }
        // Makes generalTable the view of the mainPanel scroll pane; $completeSetup later removes
        // the scroll pane border.
        mainPanel.getViewport().add(generalTable);
    }

    protected void addChildrenToObservationActions() {
        if (!allComponentsCreated) {
            return;
        }
        // The GridLayout(1, 0) set in createObservationActions gives these three buttons equal
        // widths in a single row, in the order they are added: cancel, terminate, save.
        observationActions.add(cancelDetailButton);
        observationActions.add(terminateDetailButton);
        observationActions.add(saveDetailButton);
    }

    /**
     * The card names "main", "selectVessel", "addTempVessel" and "selectFishingTrip" are the keys
     * for switching cards through observationPanelLayout. Any code that shows a card must use
     * these exact strings.
     */
    protected void addChildrenToObservationPanel() {
        if (!allComponentsCreated) {
            return;
        }
        observationPanel.add(mainCardPanel, "main");
        observationPanel.add(selectVesselPanel, "selectVessel");
        observationPanel.add(addTempVesselPanel, "addTempVessel");
        observationPanel.add(selectFishingTripPanel, "selectFishingTrip");
    }

    /**
     * formPanel becomes tab 0 and detailsPanel tab 1, and each TabInfo listener is built with that
     * same index. If the add order changes, the indices 0 and 1 must change with it, or a TabInfo
     * change will update the wrong tab.
     */
    protected void addChildrenToObservationTabPane() {
        if (!allComponentsCreated) {
            return;
        }
        observationTabPane.add(formPanel);
        observationTabPane.add(detailsPanel);
        generalTab.addPropertyChangeListener(new TabInfoPropertyChangeListener(observationTabPane, 0));
        detailTab.addPropertyChangeListener(new TabInfoPropertyChangeListener(observationTabPane, 1));
    }

    /**
     * The root layout is set to BorderLayout in $initialize before $completeSetup runs, so
     * observationPanel, added without a constraint, fills the CENTER region.
     */
    protected void addChildrenToObservedLocationUI() {
        if (!allComponentsCreated) {
            return;
        }
        add(observationPanel);
    }

    protected void addChildrenToSelectFishingTripActions() {
        if (!allComponentsCreated) {
            return;
        }
        selectFishingTripActions.add(cancelFishingTripButton);
        selectFishingTripActions.add(saveFishingTripAndContinueButton);
        selectFishingTripActions.add(saveFishingTripButton);
    }

    protected void addChildrenToSelectFishingTripPanel() {
        if (!allComponentsCreated) {
            return;
        }
        selectFishingTripPanel.add(selectFishingTripUI, BorderLayout.CENTER);
        selectFishingTripPanel.add(selectFishingTripButtonPanel, BorderLayout.SOUTH);
    }

    protected void addChildrenToSelectVesselActions() {
        if (!allComponentsCreated) {
            return;
        }
        selectVesselActions.add(cancelVesselButton);
        selectVesselActions.add(saveVesselAndContinueButton);
        selectVesselActions.add(saveVesselButton);
    }

    protected void addChildrenToSelectVesselPanel() {
        if (!allComponentsCreated) {
            return;
        }
        selectVesselPanel.add(selectVesselUI, BorderLayout.CENTER);
        selectVesselPanel.add(selectVesselButtonPanel, BorderLayout.SOUTH);
    }

    /**
     * The validator draws its decorations with ImageValidationUI and validates the model. If the
     * context held no model, setBean receives null here.
     */
    protected void addChildrenToValidator() {
        if (!allComponentsCreated) {
            return;
        }
        validator.setUiClass(ImageValidationUI.class);
        validator.setBean(model);
    }

    /**
     * Each create method follows the same pattern: build the component, store it in $objectMap
     * under its id, and set its Swing name to the same id, so getObjectById and getName agree.
     */
    protected void createAddTempVesselPanel() {
        $objectMap.put("addTempVesselPanel", addTempVesselPanel = new JPanel());
        addTempVesselPanel.setName("addTempVesselPanel");
        addTempVesselPanel.setLayout(new BorderLayout());
    }

    /**
     * The sub-UI receives this panel as its constructor argument; the same holds for the other
     * embedded sub-UIs created below.
     */
    protected void createAddTempVesselUI() {
        $objectMap.put("addTempVesselUI", addTempVesselUI = new AddTempVesselUI(ObservationUI.this));
        addTempVesselUI.setName("addTempVesselUI");
    }

    protected void createBroker() {
        $objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.observedLocation.help"));
    }

    /**
     * GridLayout(1, 0) means one row with as many equal-width columns as components, so the three
     * general buttons each get a third of the width.
     */
    protected void createButtonPanel() {
        $objectMap.put("buttonPanel", buttonPanel = new JPanel());
        buttonPanel.setName("buttonPanel");
        buttonPanel.setLayout(new GridLayout(1, 0));
    }

    /**
     * The "applicationActionKey", "applicationAction" and "help" entries are stored only as client
     * properties. Nothing in this class reads them back; help ids are installed separately through
     * registerHelpId in $completeSetup. This button shares its action class, shortcut and help id
     * with cancelGeneralButton.
     */
    protected void createCancelDetailButton() {
        $objectMap.put("cancelDetailButton", cancelDetailButton = new JButton());
        cancelDetailButton.setName("cancelDetailButton");
        cancelDetailButton.setText(I18n.t("obsdeb.action.cancel.label"));
        cancelDetailButton.setToolTipText(I18n.t("obsdeb.action.cancel.observedLocation.tip"));
        cancelDetailButton.putClientProperty("applicationActionKey", "ctrl W");
        cancelDetailButton.putClientProperty("help", "obsdeb.observedLocation.cancel.help");
        cancelDetailButton.putClientProperty("applicationAction", GoToPreviousScreenAction.class);
    }

    /**
     * The fishing-trip cancel button reuses the vessel-cancel help id and "ctrl W" key, but names
     * CancelSelectFishingTripAction as its action.
     */
    protected void createCancelFishingTripButton() {
        $objectMap.put("cancelFishingTripButton", cancelFishingTripButton = new JButton());
        cancelFishingTripButton.setName("cancelFishingTripButton");
        cancelFishingTripButton.setText(I18n.t("obsdeb.action.cancel.label"));
        cancelFishingTripButton.setToolTipText(I18n.t("obsdeb.action.cancel.selectFishingTrip.tip"));
        cancelFishingTripButton.putClientProperty("applicationActionKey", "ctrl W");
        cancelFishingTripButton.putClientProperty("help", "obsdeb.observedLocation.addVessel.cancel.help");
        cancelFishingTripButton.putClientProperty("applicationAction", CancelSelectFishingTripAction.class);
    }

    protected void createCancelGeneralButton() {
        $objectMap.put("cancelGeneralButton", cancelGeneralButton = new JButton());
        cancelGeneralButton.setName("cancelGeneralButton");
        cancelGeneralButton.setText(I18n.t("obsdeb.action.cancel.label"));
        cancelGeneralButton.setToolTipText(I18n.t("obsdeb.action.cancel.observedLocation.tip"));
        cancelGeneralButton.putClientProperty("applicationActionKey", "ctrl W");
        cancelGeneralButton.putClientProperty("help", "obsdeb.observedLocation.cancel.help");
        cancelGeneralButton.putClientProperty("applicationAction", GoToPreviousScreenAction.class);
    }

    protected void createCancelVesselButton() {
        $objectMap.put("cancelVesselButton", cancelVesselButton = new JButton());
        cancelVesselButton.setName("cancelVesselButton");
        cancelVesselButton.setText(I18n.t("obsdeb.action.cancel.label"));
        cancelVesselButton.setToolTipText(I18n.t("obsdeb.action.cancel.observedVessel.tip"));
        cancelVesselButton.putClientProperty("applicationActionKey", "ctrl W");
        cancelVesselButton.putClientProperty("help", "obsdeb.observedLocation.addVessel.cancel.help");
        cancelVesselButton.putClientProperty("applicationAction", CancelSelectVesselAction.class);
    }

    /**
     * setColumns(15) only sets the preferred width. Word wrapping means long comments break at
     * word boundaries instead of scrolling sideways. The key listener is a proxy that calls
     * doKeyReleased__on__commentField by name.
     */
    protected void createCommentField() {
        $objectMap.put("commentField", commentField = new JTextArea());
        commentField.setName("commentField");
        commentField.setColumns(15);
        commentField.setLineWrap(true);
        commentField.setWrapStyleWord(true);
        commentField.addKeyListener((KeyListener)JAXXUtil.getEventListener(KeyListener.class,"keyReleased",this,"doKeyReleased__on__commentField"));
    }

    /**
     * Focus reaching the scroll pane is forwarded to the text area by
     * doFocusGained__on__commentPane.
     */
    protected void createCommentPane() {
        $objectMap.put("commentPane", commentPane = new JScrollPane());
        commentPane.setName("commentPane");
        commentPane.addFocusListener((FocusListener)JAXXUtil.getEventListener(FocusListener.class,"focusGained",this,"doFocusGained__on__commentPane"));
    }

    /**
     * A bare TabInfo; addChildrenToObservationTabPane ties it to tab index 1 through a
     * TabInfoPropertyChangeListener.
     */
    protected void createDetailTab() {
        $objectMap.put("detailTab", detailTab = new TabInfo());
    }

    protected void createDetailsPanel() {
        $objectMap.put("detailsPanel", detailsPanel = new JPanel());
        detailsPanel.setName("detailsPanel");
        detailsPanel.setLayout(new BorderLayout());
    }

    /**
     * The listener is built by JAXXUtil.getEventListener from the method name string, so the
     * target method is found by name when the listener is invoked. The validator label uses the
     * same translation key as endDateTimeLabel and endTimeEditor, so errors on the date and the
     * time show one label.
     */
    protected void createEndDateEditor() {
        $objectMap.put("endDateEditor", endDateEditor = new JXDatePicker());
        endDateEditor.setName("endDateEditor");
        endDateEditor.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class,"actionPerformed",this,"doActionPerformed__on__endDateEditor"));
        endDateEditor.putClientProperty("selectOnFocus", true);
        endDateEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.endDateTime"));
    }

    protected void createEndDateTimeLabel() {
        $objectMap.put("endDateTimeLabel", endDateTimeLabel = new JLabel());
        endDateTimeLabel.setName("endDateTimeLabel");
        endDateTimeLabel.setText(I18n.t("obsdeb.property.endDateTime"));
    }

    /**
     * The editor is bound to the bean property "endTime", while the endTimeEditor.date binding
     * feeds it model.getEndDate(). It shows the time part of the model's end date, and its bean is
     * set to the model in $completeSetup.
     */
    protected void createEndTimeEditor() {
        $objectMap.put("endTimeEditor", endTimeEditor = new SimpleTimeEditor(this));
        endTimeEditor.setName("endTimeEditor");
        endTimeEditor.setProperty("endTime");
        endTimeEditor.putClientProperty("selectOnFocus", true);
        endTimeEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.endDateTime"));
    }

    /**
     * The validator label is read from model.getPrimaryLocationLevel().getName() at creation time
     * and is not passed through I18n, unlike the label text binding. The model and its primary
     * location level must be non-null when this runs, or it throws NullPointerException.
     */
    protected void createFirstLevelCombobox() {
        $objectMap.put("firstLevelCombobox", firstLevelCombobox = new BeanFilterableComboBox(this));
        firstLevelCombobox.setName("firstLevelCombobox");
        firstLevelCombobox.setFilterable(true);
        firstLevelCombobox.setProperty("primaryLocation");
        firstLevelCombobox.setShowReset(true);
        firstLevelCombobox.putClientProperty("validatorLabel", model.getPrimaryLocationLevel().getName());
    }

    /**
     * No text is set here; the firstLevelLocationLabel.text binding fills it from the primary
     * location level's name.
     */
    protected void createFirstLevelLocationLabel() {
        $objectMap.put("firstLevelLocationLabel", firstLevelLocationLabel = new JLabel());
        firstLevelLocationLabel.setName("firstLevelLocationLabel");
    }

    /**
     * The "help" client property repeats the help id that $completeSetup registers for formPanel
     * through registerHelpId.
     */
    protected void createFormPanel() {
        $objectMap.put("formPanel", formPanel = new JPanel());
        formPanel.setName("formPanel");
        formPanel.setLayout(new BorderLayout());
        formPanel.putClientProperty("help", "obsdeb.observedLocation.form.help");
    }

    protected void createGeneralTab() {
        $objectMap.put("generalTab", generalTab = new TabInfo());
    }

    protected void createGeneralTable() {
        $objectMap.put("generalTable", generalTable = new Table());
        generalTable.setName("generalTable");
    }

    protected void createMainPanel() {
        $objectMap.put("mainPanel", mainPanel = new JScrollPane());
        mainPanel.setName("mainPanel");
    }

    /**
     * Reads the model from the delegate context with a null name. It must run before any create
     * method that dereferences model, which $initialize ensures by calling it first.
     */
    protected void createModel() {
        $objectMap.put("model", model = getContextValue(ObservationUIModel.class));
    }

    protected void createObservationActions() {
        $objectMap.put("observationActions", observationActions = new JPanel());
        observationActions.setName("observationActions");
        observationActions.setLayout(new GridLayout(1, 0));
    }

    protected void createObservationPanel() {
        $objectMap.put("observationPanel", observationPanel = new JPanel());
        observationPanel.setName("observationPanel");
        observationPanel.setLayout(observationPanelLayout);
    }

    /**
     * The layout is given this panel and the name of the panel it will manage. It has to exist
     * before createObservationPanel, which sets it as that panel's layout.
     */
    protected void createObservationPanelLayout() {
        $objectMap.put("observationPanelLayout", observationPanelLayout = new CardLayout2Ext(this, "observationPanel"));
    }

    /**
     * Holds the general form and the details panel as tabs 0 and 1, added in
     * addChildrenToObservationTabPane.
     */
    protected void createObservationTabPane() {
        $objectMap.put("observationTabPane", observationTabPane = new JTabbedPane());
        observationTabPane.setName("observationTabPane");
    }

    /**
     * The validator label is translated once at creation time, so a later change of locale does
     * not relabel it.
     */
    protected void createObservedVesselsTableUI() {
        $objectMap.put("observedVesselsTableUI", observedVesselsTableUI = new ObservedVesselsTableUI(ObservationUI.this));
        observedVesselsTableUI.setName("observedVesselsTableUI");
        observedVesselsTableUI.putClientProperty("validatorLabel", I18n.t("obsdeb.observation.observedVessel.panel.title"));
    }

    /**
     * Configured for single selection (setUseMultiSelect(false)) with a filter that highlights
     * matching text, a decorator, a select popup and a reset button. It edits the bean property
     * "observers"; the bean type and the model are attached in $completeSetup.
     */
    protected void createObserversDoubleList() {
        $objectMap.put("observersDoubleList", observersDoubleList = new BeanDoubleList());
        observersDoubleList.setName("observersDoubleList");
        observersDoubleList.setFilterable(true);
        observersDoubleList.setShowDecorator(true);
        observersDoubleList.setShowSelectPopupEnabled(true);
        observersDoubleList.setHighlightFilterText(true);
        observersDoubleList.setUseMultiSelect(false);
        observersDoubleList.setProperty("observers");
        observersDoubleList.setShowReset(true);
        observersDoubleList.setToolTipText(I18n.t("obsdeb.editObservation.observers.tip"));
        observersDoubleList.putClientProperty("help", "obsdeb.observedLocation.observers.help");
        observersDoubleList.putClientProperty("validatorLabel", I18n.t("obsdeb.editObservation.observers"));
    }

    /**
     * The text comes only from the recorderPerson.text binding, which translates
     * model.getRecorderPersonAsString().
     */
    protected void createRecorderPerson() {
        $objectMap.put("recorderPerson", recorderPerson = new JLabel());
        recorderPerson.setName("recorderPerson");
    }

    protected void createRecorderPersonLabel() {
        $objectMap.put("recorderPersonLabel", recorderPersonLabel = new JLabel());
        recorderPersonLabel.setName("recorderPersonLabel");
        recorderPersonLabel.setText(I18n.t("obsdeb.property.recorderPerson.label"));
    }

    /**
     * Edits go to the model on each key release through
     * doKeyReleased__on__samplingStrataRefEditor. The samplingStrataRefEditor.text binding writes
     * the model value back.
     */
    protected void createSamplingStrataRefEditor() {
        $objectMap.put("samplingStrataRefEditor", samplingStrataRefEditor = new JTextField());
        samplingStrataRefEditor.setName("samplingStrataRefEditor");
        samplingStrataRefEditor.setColumns(15);
        samplingStrataRefEditor.addKeyListener((KeyListener)JAXXUtil.getEventListener(KeyListener.class,"keyReleased",this,"doKeyReleased__on__samplingStrataRefEditor"));
        samplingStrataRefEditor.putClientProperty("selectOnFocus", true);
    }

    protected void createSamplingStrataRefLabel() {
        $objectMap.put("samplingStrataRefLabel", samplingStrataRefLabel = new JLabel());
        samplingStrataRefLabel.setName("samplingStrataRefLabel");
        samplingStrataRefLabel.setText(I18n.t("obsdeb.property.samplingStrataRef"));
    }

    /**
     * Shares its label, tooltip, "ctrl S" key, help id and SaveObservationAction with
     * saveGeneralButton. Its enabled rule, in the saveDetailButton.enabled binding, differs from
     * the general one.
     */
    protected void createSaveDetailButton() {
        $objectMap.put("saveDetailButton", saveDetailButton = new JButton());
        saveDetailButton.setName("saveDetailButton");
        saveDetailButton.setText(I18n.t("obsdeb.action.save.label"));
        saveDetailButton.setToolTipText(I18n.t("obsdeb.action.save.observation.tip"));
        saveDetailButton.putClientProperty("applicationActionKey", "ctrl S");
        saveDetailButton.putClientProperty("help", "obsdeb.observedLocation.save.help");
        saveDetailButton.putClientProperty("applicationAction", SaveObservationAction.class);
    }

    /**
     * The save-and-continue buttons carry no "applicationActionKey" client property, unlike the
     * plain save and cancel buttons.
     */
    protected void createSaveFishingTripAndContinueButton() {
        $objectMap.put("saveFishingTripAndContinueButton", saveFishingTripAndContinueButton = new JButton());
        saveFishingTripAndContinueButton.setName("saveFishingTripAndContinueButton");
        saveFishingTripAndContinueButton.setText(I18n.t("obsdeb.action.save.continue.selectFishingTrip.label"));
        saveFishingTripAndContinueButton.setToolTipText(I18n.t("obsdeb.action.save.continue.selectFishingTrip.tip"));
        saveFishingTripAndContinueButton.putClientProperty("help", "obsdeb.observedLocation.addVessel.save.continue.help");
        saveFishingTripAndContinueButton.putClientProperty("applicationAction", SaveAndContinueSelectFishingTripAction.class);
    }

    protected void createSaveFishingTripButton() {
        $objectMap.put("saveFishingTripButton", saveFishingTripButton = new JButton());
        saveFishingTripButton.setName("saveFishingTripButton");
        saveFishingTripButton.setText(I18n.t("obsdeb.action.save.label"));
        saveFishingTripButton.setToolTipText(I18n.t("obsdeb.action.save.selectFishingTrip.tip"));
        saveFishingTripButton.putClientProperty("applicationActionKey", "ctrl S");
        saveFishingTripButton.putClientProperty("help", "obsdeb.observedLocation.addVessel.save.help");
        saveFishingTripButton.putClientProperty("applicationAction", SaveSelectFishingTripAction.class);
    }

    protected void createSaveGeneralAndContinueButton() {
        $objectMap.put("saveGeneralAndContinueButton", saveGeneralAndContinueButton = new JButton());
        saveGeneralAndContinueButton.setName("saveGeneralAndContinueButton");
        saveGeneralAndContinueButton.setText(I18n.t("obsdeb.action.save.continue.observation.label"));
        saveGeneralAndContinueButton.setToolTipText(I18n.t("obsdeb.action.save.continue.observation.tip"));
        saveGeneralAndContinueButton.putClientProperty("help", "obsdeb.observedLocation.save.continue.help");
        saveGeneralAndContinueButton.putClientProperty("applicationAction", SaveObservationAndContinueAction.class);
    }

    protected void createSaveGeneralButton() {
        $objectMap.put("saveGeneralButton", saveGeneralButton = new JButton());
        saveGeneralButton.setName("saveGeneralButton");
        saveGeneralButton.setText(I18n.t("obsdeb.action.save.label"));
        saveGeneralButton.setToolTipText(I18n.t("obsdeb.action.save.observation.tip"));
        saveGeneralButton.putClientProperty("applicationActionKey", "ctrl S");
        saveGeneralButton.putClientProperty("help", "obsdeb.observedLocation.save.help");
        saveGeneralButton.putClientProperty("applicationAction", SaveObservationAction.class);
    }

    /**
     * Enabled only while the vessel selection sub-UI's model is valid; see the
     * saveVesselAndContinueButton.enabled binding.
     */
    protected void createSaveVesselAndContinueButton() {
        $objectMap.put("saveVesselAndContinueButton", saveVesselAndContinueButton = new JButton());
        saveVesselAndContinueButton.setName("saveVesselAndContinueButton");
        saveVesselAndContinueButton.setText(I18n.t("obsdeb.action.save.continue.observedVessel.label"));
        saveVesselAndContinueButton.setToolTipText(I18n.t("obsdeb.action.save.continue.observedVessel.tip"));
        saveVesselAndContinueButton.putClientProperty("help", "obsdeb.observedLocation.addVessel.save.continue.help");
        saveVesselAndContinueButton.putClientProperty("applicationAction", AddObservedVesselsAndContinueAction.class);
    }

    protected void createSaveVesselButton() {
        $objectMap.put("saveVesselButton", saveVesselButton = new JButton());
        saveVesselButton.setName("saveVesselButton");
        saveVesselButton.setText(I18n.t("obsdeb.action.save.label"));
        saveVesselButton.setToolTipText(I18n.t("obsdeb.action.save.observedVessel.tip"));
        saveVesselButton.putClientProperty("applicationActionKey", "ctrl S");
        saveVesselButton.putClientProperty("help", "obsdeb.observedLocation.addVessel.save.help");
        saveVesselButton.putClientProperty("applicationAction", AddObservedVesselsAction.class);
    }

    /**
     * Same setup as the first-level box, for "secondaryLocation". The model's secondary location
     * level must be non-null here, because its name is read immediately for the validator label.
     */
    protected void createSecondLevelCombobox() {
        $objectMap.put("secondLevelCombobox", secondLevelCombobox = new BeanFilterableComboBox(this));
        secondLevelCombobox.setName("secondLevelCombobox");
        secondLevelCombobox.setFilterable(true);
        secondLevelCombobox.setProperty("secondaryLocation");
        secondLevelCombobox.setShowReset(true);
        secondLevelCombobox.putClientProperty("validatorLabel", model.getSecondaryLocationLevel().getName());
    }

    protected void createSecondLevelLocationLabel() {
        $objectMap.put("secondLevelLocationLabel", secondLevelLocationLabel = new JLabel());
        secondLevelLocationLabel.setName("secondLevelLocationLabel");
    }

    protected void createSelectFishingTripActions() {
        $objectMap.put("selectFishingTripActions", selectFishingTripActions = new JPanel());
        selectFishingTripActions.setName("selectFishingTripActions");
        selectFishingTripActions.setLayout(new GridLayout(1, 0));
    }

    protected void createSelectFishingTripPanel() {
        $objectMap.put("selectFishingTripPanel", selectFishingTripPanel = new JPanel());
        selectFishingTripPanel.setName("selectFishingTripPanel");
        selectFishingTripPanel.setLayout(new BorderLayout());
    }

    protected void createSelectFishingTripUI() {
        $objectMap.put("selectFishingTripUI", selectFishingTripUI = new SelectFishingTripUI(ObservationUI.this));
        selectFishingTripUI.setName("selectFishingTripUI");
    }

    protected void createSelectObservationUI() {
        $objectMap.put("selectObservationUI", selectObservationUI = new SelectObservationUI(ObservationUI.this));
        selectObservationUI.setName("selectObservationUI");
    }

    protected void createSelectVesselActions() {
        $objectMap.put("selectVesselActions", selectVesselActions = new JPanel());
        selectVesselActions.setName("selectVesselActions");
        selectVesselActions.setLayout(new GridLayout(1, 0));
    }

    /**
     * In $completeSetup selectVesselUI fills CENTER and the button panel "$JPanel3" goes to SOUTH.
     */
    protected void createSelectVesselPanel() {
        $objectMap.put("selectVesselPanel", selectVesselPanel = new JPanel());
        selectVesselPanel.setName("selectVesselPanel");
        selectVesselPanel.setLayout(new BorderLayout());
    }

    protected void createSelectVesselUI() {
        $objectMap.put("selectVesselUI", selectVesselUI = new SelectVesselUI(ObservationUI.this));
        selectVesselUI.setName("selectVesselUI");
    }

    protected void createStartDateEditor() {
        $objectMap.put("startDateEditor", startDateEditor = new JXDatePicker());
        startDateEditor.setName("startDateEditor");
        startDateEditor.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class,"actionPerformed",this,"doActionPerformed__on__startDateEditor"));
        startDateEditor.putClientProperty("selectOnFocus", true);
        startDateEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.startDateTime"));
    }

    protected void createStartDateTimeLabel() {
        $objectMap.put("startDateTimeLabel", startDateTimeLabel = new JLabel());
        startDateTimeLabel.setName("startDateTimeLabel");
        startDateTimeLabel.setText(I18n.t("obsdeb.property.startDateTime"));
    }

    protected void createStartTimeEditor() {
        $objectMap.put("startTimeEditor", startTimeEditor = new SimpleTimeEditor(this));
        startTimeEditor.setName("startTimeEditor");
        startTimeEditor.setProperty("startTime");
        startTimeEditor.putClientProperty("selectOnFocus", true);
        startTimeEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.startDateTime"));
    }

    /**
     * Has no tooltip, action client property or mnemonic. $completeSetup only gives it an icon,
     * and the terminateDetailButton.enabled binding turns it on while the model reports a vessel
     * selected.
     */
    protected void createTerminateDetailButton() {
        $objectMap.put("terminateDetailButton", terminateDetailButton = new JButton());
        terminateDetailButton.setName("terminateDetailButton");
        terminateDetailButton.setText(I18n.t("obsdeb.action.terminate.label"));
        terminateDetailButton.putClientProperty("help", "obsdeb.observedLocation.terminate.help");
    }

    protected void createThirdLevelCombobox() {
        $objectMap.put("thirdLevelCombobox", thirdLevelCombobox = new BeanFilterableComboBox(this));
        thirdLevelCombobox.setName("thirdLevelCombobox");
        thirdLevelCombobox.setFilterable(true);
        thirdLevelCombobox.setProperty("terciaryLocation");
        thirdLevelCombobox.setShowReset(true);
        thirdLevelCombobox.putClientProperty("validatorLabel", model.getTerciaryLocationLevel().getName());
    }

    protected void createThirdLevelLocationLabel() {
        $objectMap.put("thirdLevelLocationLabel", thirdLevelLocationLabel = new JLabel());
        thirdLevelLocationLabel.setName("thirdLevelLocationLabel");
    }

    /**
     * Creates the validator for ObservationUIModel without a bean; addChildrenToValidator attaches
     * the model after all components exist.
     */
    protected void createValidator() {
        $objectMap.put("validator", validator = SwingValidator.newValidator(ObservationUIModel.class, null));
    }

    /**
     * Runs once, at the end of $initialize. The flag is set first so that the addChildrenTo calls
     * below actually add. Containers are filled from the root down. Bindings are applied once the
     * tree exists, then bean types and beans go to the editors, then mnemonics, icons and help
     * ids, and validators are detected last, when every annotated editor exists.
     */
    private void $completeSetup() {
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        addChildrenToObservedLocationUI();
        addChildrenToValidator();
        addChildrenToObservationPanel();
        // mainCardPanel uses BorderLayout: the observation selector sits in NORTH, and the tab
        // pane, added without a constraint, takes CENTER.
        mainCardPanel.add(selectObservationUI, BorderLayout.NORTH);
        mainCardPanel.add(observationTabPane);
        addChildrenToObservationTabPane();
        addChildrenToFormPanel();
        addChildrenToMainPanel();
        addChildrenToGeneralTable();
        recorderPanel.add(recorderPersonLabel);
        recorderPanel.add(recorderPerson);
        addChildrenToCommentPane();
        addChildrenToButtonPanel();
        addChildrenToDetailsPanel();
        detailActionsPanel.add(observationActions, BorderLayout.CENTER);
        addChildrenToObservationActions();
        addChildrenToSelectVesselPanel();
        selectVesselButtonPanel.add(selectVesselActions, BorderLayout.CENTER);
        addChildrenToSelectVesselActions();
        addChildrenToAddTempVesselPanel();
        addChildrenToSelectFishingTripPanel();
        selectFishingTripButtonPanel.add(selectFishingTripActions, BorderLayout.CENTER);
        addChildrenToSelectFishingTripActions();
        // Applies every registered binding id. It runs before setBeanType and setBean below, so
        // the first selectedItem push to each location combobox happens before the box has a bean
        // type or bean.
        JAXXUtil.applyDataBinding(ObservationUI.this, $bindings.keySet());
        mainPanel.setBorder(null);
        // Each bean type is set before the matching setBean call; the three location boxes hold
        // LocationDTO values and the observers list holds PersonDTO.
        firstLevelCombobox.setBeanType(LocationDTO.class);
        secondLevelCombobox.setBeanType(LocationDTO.class);
        thirdLevelCombobox.setBeanType(LocationDTO.class);
        observersDoubleList.setBeanType(PersonDTO.class);
        firstLevelLocationLabel.setLabelFor(firstLevelCombobox);
        firstLevelCombobox.setBean(model);
        secondLevelLocationLabel.setLabelFor(secondLevelCombobox);
        secondLevelCombobox.setBean(model);
        thirdLevelLocationLabel.setLabelFor(thirdLevelCombobox);
        thirdLevelCombobox.setBean(model);
        startDateTimeLabel.setLabelFor(startDateEditor);
        startTimeEditor.setBean(model);
        endDateTimeLabel.setLabelFor(endDateEditor);
        endTimeEditor.setBean(model);
        samplingStrataRefLabel.setLabelFor(samplingStrataRefEditor);
        observersDoubleList.setBorder(BorderFactory.createTitledBorder(I18n.t("obsdeb.editObservation.observers")));
        observersDoubleList.setBean(model);
        commentPane.setBorder(BorderFactory.createTitledBorder(I18n.t("obsdeb.property.comment")));
        // The mnemonic is the first character of the translated mnemonic text, with 'Z' passed as
        // the default character. The cancel buttons share one key and the plain save buttons share
        // another, so they get the same mnemonic on each card.
        cancelGeneralButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.cancel.mnemonic"), 'Z'));
        cancelGeneralButton.setIcon(SwingUtil.createActionIcon("cancel"));
        saveGeneralAndContinueButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.save.continue.observation.mnemonic"), 'Z'));
        saveGeneralAndContinueButton.setIcon(SwingUtil.createActionIcon("next"));
        saveGeneralButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.save.mnemonic"), 'Z'));
        saveGeneralButton.setIcon(SwingUtil.createActionIcon("save"));
        cancelDetailButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.cancel.mnemonic"), 'Z'));
        cancelDetailButton.setIcon(SwingUtil.createActionIcon("cancel"));
        // The terminate button gets only an icon; no mnemonic is set for it.
        terminateDetailButton.setIcon(SwingUtil.createActionIcon("waiting"));
        saveDetailButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.save.mnemonic"), 'Z'));
        saveDetailButton.setIcon(SwingUtil.createActionIcon("save"));
        cancelVesselButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.cancel.mnemonic"), 'Z'));
        cancelVesselButton.setIcon(SwingUtil.createActionIcon("cancel"));
        saveVesselAndContinueButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.save.continue.observedVessel.mnemonic"), 'Z'));
        saveVesselAndContinueButton.setIcon(SwingUtil.createActionIcon("next"));
        saveVesselButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.save.mnemonic"), 'Z'));
        saveVesselButton.setIcon(SwingUtil.createActionIcon("save"));
        cancelFishingTripButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.cancel.mnemonic"), 'Z'));
        cancelFishingTripButton.setIcon(SwingUtil.createActionIcon("cancel"));
        saveFishingTripAndContinueButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.save.continue.selectFishingTrip.mnemonic"), 'Z'));
        saveFishingTripAndContinueButton.setIcon(SwingUtil.createActionIcon("next"));
        saveFishingTripButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.save.mnemonic"), 'Z'));
        saveFishingTripButton.setIcon(SwingUtil.createActionIcon("save"));
        // Pairs each component with the help id already stored in its "help" client property, then
        // prepareUI runs once after all registrations.
        ObsdebHelpBroker helpBroker = getBroker();
        registerHelpId(helpBroker, observedLocationUI, "obsdeb.observedLocation.help");
        registerHelpId(helpBroker, formPanel, "obsdeb.observedLocation.form.help");
        registerHelpId(helpBroker, observersDoubleList, "obsdeb.observedLocation.observers.help");
        registerHelpId(helpBroker, cancelGeneralButton, "obsdeb.observedLocation.cancel.help");
        registerHelpId(helpBroker, saveGeneralAndContinueButton, "obsdeb.observedLocation.save.continue.help");
        registerHelpId(helpBroker, saveGeneralButton, "obsdeb.observedLocation.save.help");
        registerHelpId(helpBroker, cancelDetailButton, "obsdeb.observedLocation.cancel.help");
        registerHelpId(helpBroker, terminateDetailButton, "obsdeb.observedLocation.terminate.help");
        registerHelpId(helpBroker, saveDetailButton, "obsdeb.observedLocation.save.help");
        registerHelpId(helpBroker, cancelVesselButton, "obsdeb.observedLocation.addVessel.cancel.help");
        registerHelpId(helpBroker, saveVesselAndContinueButton, "obsdeb.observedLocation.addVessel.save.continue.help");
        registerHelpId(helpBroker, saveVesselButton, "obsdeb.observedLocation.addVessel.save.help");
        registerHelpId(helpBroker, cancelFishingTripButton, "obsdeb.observedLocation.addVessel.cancel.help");
        registerHelpId(helpBroker, saveFishingTripAndContinueButton, "obsdeb.observedLocation.addVessel.save.continue.help");
        registerHelpId(helpBroker, saveFishingTripButton, "obsdeb.observedLocation.addVessel.save.help");
        helpBroker.prepareUI(this);
        // Detects validators only after the components carrying @ValidatorField exist and the
        // validator has its bean. installUI then sets up the validation display for the annotated
        // editors.
        validatorIds = SwingValidatorUtil.detectValidators(this);
        SwingValidatorUtil.installUI(this);
    }

    /**
     * Builds the whole UI. It returns at once if already built. handler.beforeInit runs before any
     * component exists. Creation order matters: model, broker and validator come first because
     * later steps read them; the layout is created before the panel that uses it; the model must
     * exist before the location comboboxes. Bindings are registered before $completeSetup so that
     * its apply pass finds them, and handler.afterInit runs last, on the finished panel.
     */
    private void $initialize() {
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        this.handler.beforeInit(this);
        // The root itself is registered in $objectMap, so getObjectById("observedLocationUI")
        // returns this panel.
        $objectMap.put("observedLocationUI", this.observedLocationUI);
        this.createModel();
        this.createBroker();
        this.createValidator();
        this.createObservationPanelLayout();
        this.createObservationPanel();
        // Panels without a create method get generated ids: "$JPanel0" to "$JPanel4" and
        // "$JSeparator0". These are their names in $objectMap and in getName.
        $objectMap.put("$JPanel0", this.mainCardPanel = new JPanel());
        this.mainCardPanel.setName("$JPanel0");
        this.mainCardPanel.setLayout(new BorderLayout());
        this.createSelectObservationUI();
        this.createObservationTabPane();
        this.createFormPanel();
        this.createMainPanel();
        this.createGeneralTable();
        this.createFirstLevelLocationLabel();
        this.createFirstLevelCombobox();
        this.createSecondLevelLocationLabel();
        this.createSecondLevelCombobox();
        this.createThirdLevelLocationLabel();
        this.createThirdLevelCombobox();
        this.createStartDateTimeLabel();
        this.createStartDateEditor();
        this.createStartTimeEditor();
        this.createEndDateTimeLabel();
        this.createEndDateEditor();
        this.createEndTimeEditor();
        this.createSamplingStrataRefLabel();
        this.createSamplingStrataRefEditor();
        $objectMap.put("$JPanel1", this.recorderPanel = new JPanel());
        this.recorderPanel.setName("$JPanel1");
        this.createRecorderPersonLabel();
        this.createRecorderPerson();
        // The constructor argument 0 is SwingConstants.HORIZONTAL, so the separator draws a
        // horizontal line across the three columns of row 6.
        $objectMap.put("$JSeparator0", this.generalSeparator = new JSeparator(0));
        this.generalSeparator.setName("$JSeparator0");
        this.createObserversDoubleList();
        this.createCommentPane();
        this.createCommentField();
        this.createButtonPanel();
        this.createCancelGeneralButton();
        this.createSaveGeneralAndContinueButton();
        this.createSaveGeneralButton();
        this.createDetailsPanel();
        this.createObservedVesselsTableUI();
        $objectMap.put("$JPanel2", this.detailActionsPanel = new JPanel());
        this.detailActionsPanel.setName("$JPanel2");
        this.detailActionsPanel.setLayout(new BorderLayout());
        this.createObservationActions();
        this.createCancelDetailButton();
        this.createTerminateDetailButton();
        this.createSaveDetailButton();
        this.createSelectVesselPanel();
        this.createSelectVesselUI();
        $objectMap.put("$JPanel3", this.selectVesselButtonPanel = new JPanel());
        this.selectVesselButtonPanel.setName("$JPanel3");
        this.selectVesselButtonPanel.setLayout(new BorderLayout());
        this.createSelectVesselActions();
        this.createCancelVesselButton();
        this.createSaveVesselAndContinueButton();
        this.createSaveVesselButton();
        this.createAddTempVesselPanel();
        this.createAddTempVesselUI();
        this.createSelectFishingTripPanel();
        this.createSelectFishingTripUI();
        $objectMap.put("$JPanel4", this.selectFishingTripButtonPanel = new JPanel());
        this.selectFishingTripButtonPanel.setName("$JPanel4");
        this.selectFishingTripButtonPanel.setLayout(new BorderLayout());
        this.createSelectFishingTripActions();
        this.createCancelFishingTripButton();
        this.createSaveFishingTripAndContinueButton();
        this.createSaveFishingTripButton();
        this.createGeneralTab();
        this.createDetailTab();
        // The root's Swing name matches its $objectMap key "observedLocationUI". BorderLayout must
        // be in place before addChildrenToObservedLocationUI adds observationPanel.
        this.setName("observedLocationUI");
        this.setLayout(new BorderLayout());
        this.observedLocationUI.putClientProperty("help", "obsdeb.observedLocation.help");
        // Only registers the bindings; their listeners are attached later, when $completeSetup
        // applies every id.
        $registerDefaultBindings();
        $completeSetup();
        // Called after bindings, beans, help and validators are installed, so the handler sees a
        // complete, wired panel.
        this.handler.afterInit(this);
    }

    /**
     * Each binding below is an anonymous DefaultJAXXBinding. applyDataBinding adds it as a
     * listener to its source properties, processDataBinding copies the current value into the
     * widget, and removeDataBinding detaches it. Every method checks its source for null, so a
     * missing model makes the binding a no-op. The three save bindings that watch several
     * properties pass an extra true argument to the constructor.
     */
    private void $registerDefaultBindings() {
        DefaultJAXXBinding binding;
        // Sets the label to the translated name of the primary location level whenever the model
        // fires "primaryLocationLevel". If the level is null, the label keeps its previous text
        // instead of being cleared.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_FIRST_LEVEL_LOCATION_LABEL_TEXT, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("primaryLocationLevel", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null  && model.getPrimaryLocationLevel() != null ) {
                    firstLevelLocationLabel.setText(I18n.t(model.getPrimaryLocationLevel().getName()));
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("primaryLocationLevel", this);
                }
            }
        };
        registerDataBinding(binding);
        // Pushes model.getPrimaryLocation() into the combobox on every "primaryLocation" event
        // from the model. A null location is passed through to setSelectedItem unchanged.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_FIRST_LEVEL_COMBOBOX_SELECTED_ITEM, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("primaryLocation", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null ) {
                    firstLevelCombobox.setSelectedItem(model.getPrimaryLocation());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("primaryLocation", this);
                }
            }
        };
        registerDataBinding(binding);
        // The source is the combobox itself: it listens to the box's "empty" property and sets
        // enabled = !isEmpty(). For example, a box with no candidate locations is disabled, and it
        // becomes enabled again when the box reports it is no longer empty.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_FIRST_LEVEL_COMBOBOX_ENABLED, true) {

            @Override
            public void applyDataBinding() {
                if (firstLevelCombobox != null ) {
                    firstLevelCombobox.addPropertyChangeListener("empty", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (firstLevelCombobox != null ) {
                    firstLevelCombobox.setEnabled(!firstLevelCombobox.isEmpty());
                }
            }

            @Override
            public void removeDataBinding() {
                if (firstLevelCombobox != null ) {
                    firstLevelCombobox.removePropertyChangeListener("empty", this);
                }
            }
        };
        registerDataBinding(binding);
        // Same rule as the first-level label, driven by the model's "secondaryLocationLevel"
        // event; a null level leaves the text unchanged.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_SECOND_LEVEL_LOCATION_LABEL_TEXT, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("secondaryLocationLevel", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null  && model.getSecondaryLocationLevel() != null ) {
                    secondLevelLocationLabel.setText(I18n.t(model.getSecondaryLocationLevel().getName()));
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("secondaryLocationLevel", this);
                }
            }
        };
        registerDataBinding(binding);
        // Copies model.getSecondaryLocation() into the second-level box on each
        // "secondaryLocation" event.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_SECOND_LEVEL_COMBOBOX_SELECTED_ITEM, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("secondaryLocation", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null ) {
                    secondLevelCombobox.setSelectedItem(model.getSecondaryLocation());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("secondaryLocation", this);
                }
            }
        };
        registerDataBinding(binding);
        // Enables the second-level box only while it holds candidates, tracked through its own
        // "empty" property.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_SECOND_LEVEL_COMBOBOX_ENABLED, true) {

            @Override
            public void applyDataBinding() {
                if (secondLevelCombobox != null ) {
                    secondLevelCombobox.addPropertyChangeListener("empty", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (secondLevelCombobox != null ) {
                    secondLevelCombobox.setEnabled(!secondLevelCombobox.isEmpty());
                }
            }

            @Override
            public void removeDataBinding() {
                if (secondLevelCombobox != null ) {
                    secondLevelCombobox.removePropertyChangeListener("empty", this);
                }
            }
        };
        registerDataBinding(binding);
        // Translates the tertiary level name into the third-level label; the model property is
        // spelled "terciaryLocationLevel".
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_THIRD_LEVEL_LOCATION_LABEL_TEXT, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("terciaryLocationLevel", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null  && model.getTerciaryLocationLevel() != null ) {
                    thirdLevelLocationLabel.setText(I18n.t(model.getTerciaryLocationLevel().getName()));
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("terciaryLocationLevel", this);
                }
            }
        };
        registerDataBinding(binding);
        // Copies model.getTerciaryLocation() into the third-level box on each "terciaryLocation"
        // event.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_THIRD_LEVEL_COMBOBOX_SELECTED_ITEM, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("terciaryLocation", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null ) {
                    thirdLevelCombobox.setSelectedItem(model.getTerciaryLocation());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("terciaryLocation", this);
                }
            }
        };
        registerDataBinding(binding);
        // Enables the third-level box only while it is not empty, tracked through its own "empty"
        // property.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_THIRD_LEVEL_COMBOBOX_ENABLED, true) {

            @Override
            public void applyDataBinding() {
                if (thirdLevelCombobox != null ) {
                    thirdLevelCombobox.addPropertyChangeListener("empty", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (thirdLevelCombobox != null ) {
                    thirdLevelCombobox.setEnabled(!thirdLevelCombobox.isEmpty());
                }
            }

            @Override
            public void removeDataBinding() {
                if (thirdLevelCombobox != null ) {
                    thirdLevelCombobox.removePropertyChangeListener("empty", this);
                }
            }
        };
        registerDataBinding(binding);
        // This binding and the next both listen to the model's "startDate", so one model change
        // updates the date picker and the time editor together with the same Date value.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_START_DATE_EDITOR_DATE, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("startDate", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null ) {
                    startDateEditor.setDate(model.getStartDate());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("startDate", this);
                }
            }
        };
        registerDataBinding(binding);
        // Feeds the full start Date to the time editor, which displays its time part; edits from
        // that editor go to the bean property "startTime".
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_START_TIME_EDITOR_DATE, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("startDate", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null ) {
                    startTimeEditor.setDate(model.getStartDate());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("startDate", this);
                }
            }
        };
        registerDataBinding(binding);
        // Pushes model.getEndDate() into the end date picker on each "endDate" event; picker
        // actions go back through doActionPerformed__on__endDateEditor.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_END_DATE_EDITOR_DATE, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("endDate", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null ) {
                    endDateEditor.setDate(model.getEndDate());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("endDate", this);
                }
            }
        };
        registerDataBinding(binding);
        // Shares the "endDate" trigger with the previous binding, so the end time editor always
        // shows the same Date as the end date picker.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_END_TIME_EDITOR_DATE, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("endDate", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null ) {
                    endTimeEditor.setDate(model.getEndDate());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("endDate", this);
                }
            }
        };
        registerDataBinding(binding);
        // Writes the model's sampling strata reference into the text field through
        // SwingUtil.setText on each "samplingStrataRef" event.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_SAMPLING_STRATA_REF_EDITOR_TEXT, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("samplingStrataRef", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null ) {
                    SwingUtil.setText(samplingStrataRefEditor, model.getSamplingStrataRef());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("samplingStrataRef", this);
                }
            }
        };
        registerDataBinding(binding);
        // The model's recorder string is passed through I18n.t before display, so a value matching
        // a translation key is shown translated.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_RECORDER_PERSON_TEXT, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("recorderPersonAsString", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null ) {
                    recorderPerson.setText(I18n.t(model.getRecorderPersonAsString()));
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("recorderPersonAsString", this);
                }
            }
        };
        registerDataBinding(binding);
        // Copies model.getComment() into the text area through SwingUtil.setText whenever the
        // model fires "comment"; typing sends the text back via doKeyReleased__on__commentField.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_COMMENT_FIELD_TEXT, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("comment", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null ) {
                    SwingUtil.setText(commentField, model.getComment());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("comment", this);
                }
            }
        };
        registerDataBinding(binding);
        // Enabled = model.isModify() && model.isValid() && the table model's isValid(). For
        // example, a modified and valid observation with an invalid vessel table leaves the button
        // disabled. It is re-evaluated only on the model events "modify", "valid" and
        // "vesselsTableUIModel". While the table model is null the button's state is left
        // untouched.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_SAVE_GENERAL_AND_CONTINUE_BUTTON_ENABLED, true, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("modify", this);
                }
                if (model != null ) {
                    model.addPropertyChangeListener("valid", this);
                }
                if (model != null ) {
                    model.addPropertyChangeListener("vesselsTableUIModel", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null  && model.getVesselsTableUIModel() != null ) {
                    saveGeneralAndContinueButton.setEnabled(model.isModify() && model.isValid() && model.getVesselsTableUIModel().isValid());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("modify", this);
                }
                if (model != null ) {
                    model.removePropertyChangeListener("valid", this);
                }
                if (model != null ) {
                    model.removePropertyChangeListener("vesselsTableUIModel", this);
                }
            }
        };
        registerDataBinding(binding);
        // Same three-way rule and triggers as the save-and-continue binding, applied to
        // saveGeneralButton, so the two general save buttons are always enabled together.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_SAVE_GENERAL_BUTTON_ENABLED, true, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("modify", this);
                }
                if (model != null ) {
                    model.addPropertyChangeListener("valid", this);
                }
                if (model != null ) {
                    model.addPropertyChangeListener("vesselsTableUIModel", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null  && model.getVesselsTableUIModel() != null ) {
                    saveGeneralButton.setEnabled(model.isModify() && model.isValid() && model.getVesselsTableUIModel().isValid());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("modify", this);
                }
                if (model != null ) {
                    model.removePropertyChangeListener("valid", this);
                }
                if (model != null ) {
                    model.removePropertyChangeListener("vesselsTableUIModel", this);
                }
            }
        };
        registerDataBinding(binding);
        // Mirrors model.isVesselSelected() on every "vesselSelected" event: the terminate button
        // is usable only while a vessel is selected.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_TERMINATE_DETAIL_BUTTON_ENABLED, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("vesselSelected", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null ) {
                    terminateDetailButton.setEnabled(model.isVesselSelected());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("vesselSelected", this);
                }
            }
        };
        registerDataBinding(binding);
        // Enabled = model.isValid() && table isValid() && table isModify(). Here the modification
        // flag comes from the vessel table model, not from the observation model. For example, a
        // valid observation whose table is valid but unchanged leaves the button disabled. Its
        // triggers are the model's "valid" and "vesselsTableUIModel" events.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_SAVE_DETAIL_BUTTON_ENABLED, true, true) {

            @Override
            public void applyDataBinding() {
                if (model != null ) {
                    model.addPropertyChangeListener("valid", this);
                }
                if (model != null ) {
                    model.addPropertyChangeListener("vesselsTableUIModel", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (model != null  && model.getVesselsTableUIModel() != null ) {
                    saveDetailButton.setEnabled(model.isValid() && model.getVesselsTableUIModel().isValid() && model.getVesselsTableUIModel().isModify());
                }
            }

            @Override
            public void removeDataBinding() {
                if (model != null ) {
                    model.removePropertyChangeListener("valid", this);
                }
                if (model != null ) {
                    model.removePropertyChangeListener("vesselsTableUIModel", this);
                }
            }
        };
        registerDataBinding(binding);
        // The source is selectVesselUI: the binding listens to its "model" property and enables
        // the button from selectVesselUI.getModel().isValid(). It is re-evaluated when that sub-UI
        // fires a "model" change, and left unchanged while the sub-UI model is null.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_SAVE_VESSEL_AND_CONTINUE_BUTTON_ENABLED, true) {

            @Override
            public void applyDataBinding() {
                if (selectVesselUI != null ) {
                    selectVesselUI.addPropertyChangeListener("model", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (selectVesselUI != null  && selectVesselUI.getModel() != null ) {
                    saveVesselAndContinueButton.setEnabled(selectVesselUI.getModel().isValid());
                }
            }

            @Override
            public void removeDataBinding() {
                if (selectVesselUI != null ) {
                    selectVesselUI.removePropertyChangeListener("model", this);
                }
            }
        };
        registerDataBinding(binding);
        // Same trigger and rule as the save-and-continue vessel binding, so both vessel save
        // buttons follow the validity of the selection sub-UI's model.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_SAVE_VESSEL_BUTTON_ENABLED, true) {

            @Override
            public void applyDataBinding() {
                if (selectVesselUI != null ) {
                    selectVesselUI.addPropertyChangeListener("model", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (selectVesselUI != null  && selectVesselUI.getModel() != null ) {
                    saveVesselButton.setEnabled(selectVesselUI.getModel().isValid());
                }
            }

            @Override
            public void removeDataBinding() {
                if (selectVesselUI != null ) {
                    selectVesselUI.removePropertyChangeListener("model", this);
                }
            }
        };
        registerDataBinding(binding);
        // Listens to selectFishingTripUI's "model" property and enables the button from that
        // sub-UI model's isValid(). The state is left as is while the sub-UI model is null.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_SAVE_FISHING_TRIP_AND_CONTINUE_BUTTON_ENABLED, true) {

            @Override
            public void applyDataBinding() {
                if (selectFishingTripUI != null ) {
                    selectFishingTripUI.addPropertyChangeListener("model", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (selectFishingTripUI != null  && selectFishingTripUI.getModel() != null ) {
                    saveFishingTripAndContinueButton.setEnabled(selectFishingTripUI.getModel().isValid());
                }
            }

            @Override
            public void removeDataBinding() {
                if (selectFishingTripUI != null ) {
                    selectFishingTripUI.removePropertyChangeListener("model", this);
                }
            }
        };
        registerDataBinding(binding);
        // Same rule as the previous binding for the plain fishing-trip save button, so both
        // fishing-trip save buttons switch on and off together.
        binding = new DefaultJAXXBinding(ObservationUI.this, BINDING_SAVE_FISHING_TRIP_BUTTON_ENABLED, true) {

            @Override
            public void applyDataBinding() {
                if (selectFishingTripUI != null ) {
                    selectFishingTripUI.addPropertyChangeListener("model", this);
                }
            }

            @Override
            public void processDataBinding() {
                if (selectFishingTripUI != null  && selectFishingTripUI.getModel() != null ) {
                    saveFishingTripButton.setEnabled(selectFishingTripUI.getModel().isValid());
                }
            }

            @Override
            public void removeDataBinding() {
                if (selectFishingTripUI != null ) {
                    selectFishingTripUI.removePropertyChangeListener("model", this);
                }
            }
        };
        registerDataBinding(binding);
    }

}
