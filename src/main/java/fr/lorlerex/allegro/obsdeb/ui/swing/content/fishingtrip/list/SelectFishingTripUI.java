/*
 * Builds a Swing panel that shows fishing trips in a table and, below it, a form for the
 * characteristics of a trip to create: duplicate-effort flag, departure and return locations, and
 * start and end date and time. Each constructor ends in $initialize. It lets the handler run
 * beforeInit, then reads the SelectFishingTripUIModel from this panel's JAXX context, builds the
 * help broker, the validator and every component, and registers each one in objectMap under its
 * id. It then registers the property bindings and calls $completeSetup, which lays the components
 * out, applies the bindings, hands the model to the editors and the validator, and installs help
 * and validation. Model property changes reach the components through the bindings. Date picker
 * and checkbox events go back to the model through the handler's setDate and setBoolean.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.fishingtrip.list;

import fr.lorlerex.allegro.obsdeb.dto.referential.LocationDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.JAXXValidator;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.Table;
import jaxx.runtime.swing.editor.SimpleTimeEditor;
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
import org.jdesktop.swingx.JXTable;
import org.nuiton.i18n.I18n;
import org.nuiton.validator.NuitonValidatorScope;

public class SelectFishingTripUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<SelectFishingTripUIModel, SelectFishingTripUIHandler>, JAXXObject , JAXXValidator {


    /**
     * Binding ids of the form "component.property", naming the component property each binding
     * writes. They match the ids passed to the DefaultJAXXBindings in registerDefaultBindings, so
     * getDataBinding, applyDataBinding and removeDataBinding can be called with these constants.
     */
    public static final String BINDING_DEPARTURE_LOCATION_COMBOBOX_ENABLED = "departureLocationCombobox.enabled";

    public static final String BINDING_DEPARTURE_LOCATION_COMBOBOX_SELECTED_ITEM = "departureLocationCombobox.selectedItem";

    public static final String BINDING_DUPLICATE_EFFORT_CHECKBOX_ENABLED = "duplicateEffortCheckbox.enabled";

    public static final String BINDING_DUPLICATE_EFFORT_CHECKBOX_SELECTED = "duplicateEffortCheckbox.selected";

    public static final String BINDING_END_DATE_EDITOR_DATE = "endDateEditor.date";

    public static final String BINDING_END_TIME_EDITOR_DATE = "endTimeEditor.date";

    public static final String BINDING_RETURN_LOCATION_COMBOBOX_ENABLED = "returnLocationCombobox.enabled";

    public static final String BINDING_RETURN_LOCATION_COMBOBOX_SELECTED_ITEM = "returnLocationCombobox.selectedItem";

    public static final String BINDING_START_DATE_EDITOR_DATE = "startDateEditor.date";

    public static final String BINDING_START_TIME_EDITOR_DATE = "startTimeEditor.date";

    /**
     * Compressed component descriptor; it is decoded only on demand by $getJAXXObjectDescriptor
     * and is not read during construction.
     */
    private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAL1XzW8bRRSfOLETp20+mzQloUrSUjmANpS2ElIKtPmwGuOSKjYoIoewH+N4kvXOMjvbbGQV8SfwJ8CdCxI3TogDB7hwKAfgX0CIA1fEm/F612uvvVupECmb7My83/u9N2/eb/arP1DWYWjlRPU8hbkWJw2slB4cHOxpJ1jn29jRGbE5Zaj1M5RBmUN0wQjGHY6uH5aF+bpvvr5FGza1sNVhvVFG4w4/N7FTx5hz9HLUQnec9UowveHZLmujBqTiUL/468/M58ZnX2YQ8mxgNw2hLCdZhZGMlFGGGBzNgKcn6rqpWsdAgxHrGPheEmNbpuo476sN/An6FI2WUc5WGYBxtJo+ZIkh7T2bo7Ebpceqhc03ONqrMYXUGG5gpqimiY8ZVajmGFhTXKI4Z8BD0anFAVapEacO70DOVkzicKWCTdifYmu4CsMf7Nq2dJPjKNugBjY5qr5gD48EbOgmpzF6ihlHt1P42ZPvD8F+U1qFMPknqkkMFXLG0WuR3QsmfIyKeH7YHgwR5mohy6qqmVimmKMrYg8937hU0Rk1TTElzPKB9VS3NUeLlB0rJ1Dlp5zaLXtPKR3IWWE1F2vse52JeJWDUYejNyQQlMBCJNyWReBkMTC4Yri2SXSV451aDdK0Vcf6qUY9iDziS45vUk+YXQusoeTKqiZLLkpNjkbXXjUwlDh3GS5T8EeoBaWtUenrbgxZbBCxPRpWLWUTHkVicsxEBNKuh8ukwwF+W0QiLTlajk+1WPKY6FAocQBVYNAGeLU/rQpp2CYOF8fn5ZZ4vxmdm2cYkmB1J0HMrkVXXsKWEcYjBl/vXRClsO4vYGgxwh3aoBK2wbBPDR2iLHNhGArmsLdz7sNUq2cudPVMAShn/5mfffbt798U243yMviei13a0eehgdmM2nDAiXA92eqSLifm+iPV3jhEeUe2CCkCSzHEKv40kAN/08JcEebKQ9WpA0R29Nfvvp//+OdhlCmicZOqRlEV63dRntcZZIGahme/e18yung2Bs8p+B3maLwW1BlHI5y58CcP68/2sSP0xR8aEXUJ560p++FTD1K0FJOigKeW/+Hv2crX99tpGgLaV/suD1OV/QjliGUSC0tF8cUiVkEu2A52DRqKQpxMIBCK+fjj5De9t+XzQU9uMhxNHLW2Zc8qUt2Frck1RTaexqRDYOzKOMV/7wm3U91nJsHhUH+HsfgXO4/2C8YeL1WxB4qFTSMZOXtUBy3iaKW56kuV0y14ilixGuOLo9mexUJ/E51OHgWSJlsPRxtNXmgT8E/budKhKT4rbHS4chRO7NW1WGLxUphEbQQ2pu1ol+MGR9daRaIcY7jTdElCYQ2KaazNlqPpHtGIi/StpEh7UPwwoWKxJUKBq9rN5kpfhVKIs9Ow+XkhPjP9pS0pO3CoRiASaCgvhVmptIVMHBWZkd6Q7yRubifIgF3tls0kxsPpGHfsYT7Q1f8hkM7u8ryFuRgGtB/R6O6IJqISHhfW3aSwohAx9Xi9uRJ/U0goxj73i/SVuBCmYad1ARlQh28mxYlDiAGbF73qpK/BAVw79mvUvyf9xwGkrz0RAAdBga+SgW0rejeHmNoFGxYrcbajqwrRMrocrBPUxGCfuun3JZCicHIaZYb4Wis1LXy2XCUcXG/KsUKY3c7IOFV0hsGXoqsMbmaYwXch0YX8gO3qmoihLaN3ms+F0F9Zez6oUshqzlTPqQupn7gHVaMua8QyAOKdHvwh8RxPRBTDP4rHT/EISyk4+aUzc691MVxWOXxaay7HfVi9kgJzTFzgquc2HsCtkCq6Z+LxSzzCrVQIvw3gcBsQ/gVcveNkWhIAAA==";

    private final static Log log = LogFactory.getLog(SelectFishingTripUI.class);

    private static final long serialVersionUID = 1L;

    /**
     * Ids of bindings whose processDataBinding is currently running; processDataBinding consults
     * this list so a binding that re-triggers itself is not processed again while still in
     * progress.
     */
    protected List<Object> activeBindings = new ArrayList<Object>();

    protected Map<String, Object> bindingSources = new HashMap<String, Object>();

    /**
     * A TreeMap keyed by binding id, so both getDataBindings and the applyDataBinding pass in
     * $completeSetup see the bindings in sorted id order rather than registration order.
     */
    protected final Map<String, JAXXBinding> bindings = new TreeMap<String, JAXXBinding>();

    /**
     * Every component and helper created in $initialize, stored under its id (for example "model",
     * "validator", "$Table0"); getObjectById and getValidator(String) look objects up here.
     */
    protected Map<String, Object> objectMap = new HashMap<String, Object>();

    protected Map<?, ?> previousValues = new HashMap<Object, Object>();

    /**
     * Stays false until the first line of $completeSetup. While false, the addChildrenTo methods
     * and the apply, process and remove binding calls do nothing. Once true, a second $initialize
     * call returns at once.
     */
    private boolean allComponentsCreated;

    /**
     * Per-panel context; createModel reads the model from it, and the context getters and setters
     * below all delegate to it.
     */
    protected final JAXXContext delegateContext = new DefaultJAXXContext();

    protected ObsdebHelpBroker broker;

    /**
     * The annotation ties the validator's "departureLocation" property to this combo box, so
     * errors on that property show on this editor; the same pattern applies to the other annotated
     * fields below.
     */
    @ValidatorField(validatorId = "validator", propertyName = "departureLocation", editorName = "departureLocationCombobox")
    protected BeanFilterableComboBox<LocationDTO> departureLocationCombobox;

    protected JCheckBox duplicateEffortCheckbox;

    @ValidatorField(validatorId = "validator", propertyName = "endDateTime", editorName = "endDateEditor")
    protected JXDatePicker endDateEditor;

    protected SimpleTimeEditor endTimeEditor;

    protected JPanel fishingTripPanel;

    protected JXTable fishingTripTable;

    /**
     * Validation errors on the model's "selectedFishingTrips" are shown on the scroll pane around
     * the trip table, not on the table itself.
     */
    @ValidatorField(validatorId = "validator", propertyName = "selectedFishingTrips", editorName = "fishingTripTablePanel")
    protected JScrollPane fishingTripTablePanel;

    /**
     * Created at field initialization, which runs before any constructor body, so the handler
     * already exists when $initialize calls beforeInit.
     */
    protected final SelectFishingTripUIHandler handler = new SelectFishingTripUIHandler();

    /**
     * Set once by createModel from the context; it may be null, and every model-based binding
     * checks for null before using it.
     */
    protected SelectFishingTripUIModel model;

    @ValidatorField(validatorId = "validator", propertyName = "returnLocation", editorName = "returnLocationCombobox")
    protected BeanFilterableComboBox<LocationDTO> returnLocationCombobox;

    @ValidatorField(validatorId = "validator", propertyName = "startDateTime", editorName = "startDateEditor")
    protected JXDatePicker startDateEditor;

    protected SimpleTimeEditor startTimeEditor;

    @Validator(validatorId = "validator")
    protected SwingValidator<SelectFishingTripUIModel> validator;

    /**
     * Empty until $completeSetup replaces it with the ids detected on this panel;
     * getValidator(String) returns null for any id not in it.
     */
    protected List<String> validatorIds = new ArrayList<String>();

    private JLabel startDateLabel;

    private JLabel endDateLabel;

    /**
     * Alias of this panel, registered in objectMap as "$JPanel0".
     */
    private SelectFishingTripUI rootPanel = this;

    /**
     * Grid-bag based container, as the GridBagConstraints used with it show; it holds the form
     * rows and is itself placed at the top of fishingTripPanel.
     */
    private Table table;

    /**
     * The flag is set first because the three addChildrenTo methods below return early while it is
     * false. Exactly the components annotated with ValidatorField are boxed with a JXLayer, which
     * the validation UI installed by installUI at the end draws on.
     */
    private void $completeSetup() {
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this );
        }
        add(SwingUtil.boxComponentWithJxLayer(fishingTripTablePanel), BorderLayout.CENTER);
        this.add(fishingTripPanel, BorderLayout.SOUTH);
        addChildrenToValidator();
        addChildrenToFishingTripTablePanel();
        addChildrenToFishingTripPanel();
        // Grid layout: row 0 holds only the checkbox. Rows 1 and 2 hold the label in column 0, the
        // location combo in column 1, the date picker across columns 2 and 3, and the time editor
        // in column 4. Only the combos have weightx 1, so they take any extra width.
        this.table.add(duplicateEffortCheckbox, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        this.table.add(startDateLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        this.table.add(SwingUtil.boxComponentWithJxLayer(departureLocationCombobox), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        this.table.add(SwingUtil.boxComponentWithJxLayer(startDateEditor), new GridBagConstraints(2, 1, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        this.table.add(startTimeEditor, new GridBagConstraints(4, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        this.table.add(endDateLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        this.table.add(SwingUtil.boxComponentWithJxLayer(returnLocationCombobox), new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        this.table.add(SwingUtil.boxComponentWithJxLayer(endDateEditor), new GridBagConstraints(2, 2, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        this.table.add(endTimeEditor, new GridBagConstraints(4, 2, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
        // Applies each binding by id: it attaches the binding's listeners and then processes it
        // once, so the components show the model's current values. This works only here, after
        // allComponentsCreated has been set.
        JAXXUtil.applyDataBinding(this, bindings.keySet());
        // The bean type is set before the model is handed over a few lines below.
        departureLocationCombobox.setBeanType(LocationDTO.class);
        returnLocationCombobox.setBeanType(LocationDTO.class);
        fishingTripPanel.setBorder(new TitledBorder(I18n.t("obsdeb.fishingTrip.to.create.caracteristics.title")));
        // Hands the model to the two location combos and the two time editors, whose property
        // names were set in their create methods.
        departureLocationCombobox.setBean(model );
        startTimeEditor.setBean(model );
        returnLocationCombobox.setBean(model );
        endTimeEditor.setBean(model );
        // The broker comes from createBroker in $initialize. The help id installed on
        // fishingTripPanel is the same one stored as its "help" client property in
        // createFishingTripPanel.
        ObsdebHelpBroker _broker = getBroker();
        registerHelpId(_broker, fishingTripPanel, "obsdeb.fishingTrip.to.create.caracteristics.help");
        _broker.prepareUI(this);
        // Validator ids are detected only now, after all fields are assigned, which is why
        // getValidator(String) returns null during construction.
        this.validatorIds = SwingValidatorUtil.detectValidators(this);
        SwingValidatorUtil.installUI(this);
    }

    /**
     * Returns at once if setup already ran. Creation order matters: the model and validator exist
     * before addChildrenToValidator uses them in $completeSetup. Every component exists before
     * registerDefaultBindings and $completeSetup refer to it. The BorderLayout set here replaces
     * any LayoutManager a constructor passed to super, so for example new SelectFishingTripUI(new
     * FlowLayout()) still ends up with BorderLayout.
     */
    private void $initialize() {
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled() ) {
            log.debug(this);
        }
        handler.beforeInit(this);
        objectMap.put("$JPanel0", this.rootPanel);
        createModel();
        createBroker();
        createValidator();
        createFishingTripTablePanel();
        createFishingTripTable();
        createFishingTripPanel();
        objectMap.put("$Table0", this.table = new Table());
        this.table.setName("$Table0");
        createDuplicateEffortCheckbox();
        objectMap.put("$JLabel0", this.startDateLabel = new JLabel());
        startDateLabel.setName("$JLabel0");
        startDateLabel.setText(I18n.t("obsdeb.property.fishingTrip.startDateTime"));
        createDepartureLocationCombobox();
        createStartDateEditor();
        createStartTimeEditor();
        objectMap.put("$JLabel1", this.endDateLabel = new JLabel());
        endDateLabel.setName("$JLabel1");
        endDateLabel.setText(I18n.t("obsdeb.property.fishingTrip.endDateTime"));
        createReturnLocationCombobox();
        createEndDateEditor();
        createEndTimeEditor();
        setName("$JPanel0");
        setLayout(new BorderLayout());
        registerDefaultBindings();
        $completeSetup();
        handler.afterInit(this);
    }

    /**
     * Registers ten bindings, two per form component. Each has the same three parts:
     * applyDataBinding adds a property listener, processDataBinding pushes the current value into
     * the component, and removeDataBinding detaches the listener. Nothing is attached here;
     * $completeSetup applies them.
     */
    private void registerDefaultBindings() {
        registerDataBinding(new DefaultJAXXBinding(SelectFishingTripUI.this, "duplicateEffortCheckbox.selected", true)
        {


            @Override
            public void applyDataBinding() {
                // The listener is added only for the "duplicateEffort" property, so other model
                // changes do not reprocess this binding.
                if (model != null) {
                    model.addPropertyChangeListener("duplicateEffort", this);
                }
            }


            @Override
            public void processDataBinding() {
                if (model != null) {
                    duplicateEffortCheckbox.setSelected(model.isDuplicateEffort());
                }
            }


            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("duplicateEffort", this);
                }
            }

        });
        registerDataBinding(new DefaultJAXXBinding(SelectFishingTripUI.this, "duplicateEffortCheckbox.enabled", true)
        {


            @Override
            public void applyDataBinding() {
                if (model != null) {
                    // The checkbox follows the model's "editable" flag, so it can be toggled only
                    // while the model reports itself editable.
                    model.addPropertyChangeListener("editable", this);
                }
            }


            @Override
            public void processDataBinding() {
                if (model != null) {
                    duplicateEffortCheckbox.setEnabled(model.isEditable());
                }
            }


            @Override
            public void removeDataBinding() {
                if (model != null) {
                    model.removePropertyChangeListener("editable", this);
                }
            }

        });
        registerDataBinding(new DefaultJAXXBinding(SelectFishingTripUI.this, "departureLocationCombobox.selectedItem", true)
        {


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
        registerDataBinding(new DefaultJAXXBinding(SelectFishingTripUI.this, "departureLocationCombobox.enabled", true)
        {


            @Override
            public void applyDataBinding() {
                // This binding listens to the combo box itself rather than to the model. Its
                // "empty" property drives enablement, so a combo with no items is disabled, and it
                // becomes enabled again when the combo fires "empty" as false.
                if (departureLocationCombobox != null) {
                    departureLocationCombobox.addPropertyChangeListener("empty", this);
                }
            }


            @Override
            public void processDataBinding() {
                if (departureLocationCombobox != null) {
                    departureLocationCombobox.setEnabled((!departureLocationCombobox.isEmpty()));
                }
            }


            @Override
            public void removeDataBinding() {
                if (departureLocationCombobox != null) {
                    departureLocationCombobox.removePropertyChangeListener("empty", this);
                }
            }

        });
        registerDataBinding(new DefaultJAXXBinding(SelectFishingTripUI.this, "startDateEditor.date", true)
        {


            @Override
            public void applyDataBinding() {
                if (model != null) {
                    // Both the start date picker and the start time editor listen to
                    // "startDateTime". A single change of that property therefore refreshes both
                    // and sets the same Date on each.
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
        registerDataBinding(new DefaultJAXXBinding(SelectFishingTripUI.this, "startTimeEditor.date", true)
        {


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
        registerDataBinding(new DefaultJAXXBinding(SelectFishingTripUI.this, "returnLocationCombobox.selectedItem", true)
        {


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
        registerDataBinding(new DefaultJAXXBinding(SelectFishingTripUI.this, "returnLocationCombobox.enabled", true)
        {


            @Override
            public void applyDataBinding() {
                if (returnLocationCombobox != null) {
                    returnLocationCombobox.addPropertyChangeListener("empty", this);
                }
            }


            @Override
            public void processDataBinding() {
                if (returnLocationCombobox != null) {
                    // Same rule as for the departure combo: the return combo is enabled only while
                    // it is not empty.
                    returnLocationCombobox.setEnabled((!returnLocationCombobox.isEmpty()));
                }
            }


            @Override
            public void removeDataBinding() {
                if (returnLocationCombobox != null) {
                    returnLocationCombobox.removePropertyChangeListener("empty", this);
                }
            }

        });
        registerDataBinding(new DefaultJAXXBinding(SelectFishingTripUI.this, "endDateEditor.date", true)
        {


            @Override
            public void applyDataBinding() {
                if (model != null) {
                    // The end date picker and the end time editor both listen to "endDateTime" and
                    // both receive the same Date value.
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
        registerDataBinding(new DefaultJAXXBinding(SelectFishingTripUI.this, "endTimeEditor.date", true)
        {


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
    }

    /**
     * Hands the parent UI to ObsdebUIUtil before $initialize, so whatever that call sets up is in
     * place when the model is read from the context.
     */
    public SelectFishingTripUI(ObsdebUI parentUI) {
        ObsdebUIUtil.setParentUI(this, parentUI);
        $initialize();
    }

    /**
     * The given layout is overwritten by BorderLayout in $initialize; only the double-buffering
     * flag has a lasting effect.
     */
    public SelectFishingTripUI(LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        $initialize();
    }

    /**
     * The parent context is attached before $initialize because createModel reads the model from
     * this panel's context during initialization.
     */
    public SelectFishingTripUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
        super(layout, isDoubleBuffered);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public SelectFishingTripUI(LayoutManager layout) {
        super(layout);
        $initialize();
    }

    public SelectFishingTripUI(JAXXContext parentContext, LayoutManager layout) {
        super(layout);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    /**
     * No parent context is attached, so createModel reads from the freshly created delegate
     * context as it stands.
     */
    public SelectFishingTripUI() {
        super();
        $initialize();
    }

    public SelectFishingTripUI(JAXXContext parentContext) {
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    public SelectFishingTripUI(boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        $initialize();
    }

    public SelectFishingTripUI(JAXXContext parentContext, boolean isDoubleBuffered) {
        super(isDoubleBuffered);
        JAXXUtil.initContext(this, parentContext);
        $initialize();
    }

    /**
     * Attaches the binding's listeners only once components exist and the id is registered, then
     * always asks processDataBinding to push the value; that call applies the same checks again.
     */
    @Override
    public void applyDataBinding(String binding) {
        if (allComponentsCreated && bindings.containsKey(binding)) {
             getDataBinding(binding).applyDataBinding();
        }
        processDataBinding(binding);
    }

    /**
     * Overridden as public so code outside the Component hierarchy can fire property changes on
     * this panel; it only forwards to the inherited method.
     */
    @Override
    public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
        super.firePropertyChange(propertyName, oldValue, newValue);
    }

    public Map<String, Object> get$objectMap() {
        return objectMap;
    }

    public JAXXBinding getDataBinding(String id) {
        return bindings.get(id);
    }

    /**
     * Returns a new array each call, in id order because bindings is a TreeMap.
     */
    public JAXXBinding[] getDataBindings() {
        return bindings.values().toArray(new JAXXBinding[bindings.size()]);
    }

    public Object getObjectById(String id) {
        return objectMap.get(id);
    }

    /**
     * With force false, an id already in activeBindings is skipped. For example, if pushing
     * "duplicateEffortCheckbox.selected" makes the model fire "duplicateEffort" again, the nested
     * call returns at once. The id is removed in finally even when the binding throws. List.remove
     * drops one occurrence, so a nested forced call leaves the outer entry in place.
     */
    public void processDataBinding(String binding, boolean force) {
        if (force || !activeBindings.contains(binding)) {
            activeBindings.add(binding);
            try {
                if (allComponentsCreated && bindings.containsKey(binding)) {
                     getDataBinding(binding).processDataBinding();
                }
            } finally {
                activeBindings.remove(binding);
            }
        }
    }

    public void processDataBinding(String id) {
        processDataBinding(id, false);
    }

    public void registerDataBinding(JAXXBinding binding) {
        bindings.put(binding.getId(), binding);
    }

    /**
     * Only detaches the binding's listeners; the binding stays in the bindings map and can be
     * applied again with applyDataBinding.
     */
    public void removeDataBinding(String binding) {
        if (allComponentsCreated && bindings.containsKey(binding)) {
             getDataBinding(binding).removeDataBinding();
        }
    }

    /**
     * The single-argument context methods use a null context name, which addresses the unnamed
     * slot for that class in delegateContext.
     */
    public <T> T getContextValue(Class<T>clazz) {
        return delegateContext.getContextValue(clazz, null);
    }

    public <T> T getContextValue(Class<T>clazz, String context) {
        return delegateContext.getContextValue(clazz, context);
    }

    public JAXXContext getDelegateContext() {
        return delegateContext;
    }

    public <O extends Container> O getParentContainer(Class<O>klazz) {
        return SwingUtil.getParentContainer(this, klazz);
    }

    public <O extends Container> O getParentContainer(Object source, Class<O>klazz) {
        return SwingUtil.getParentContainer(source, klazz);
    }

    public <T> void removeContextValue(Class<T>clazz) {
        delegateContext.removeContextValue(clazz, null);
    }

    public <T> void removeContextValue(Class<T>clazz, String context) {
        delegateContext.removeContextValue(clazz, context);
    }

    public <T> void setContextValue(T value) {
        delegateContext.setContextValue(value, null);
    }

    public <T> void setContextValue(T value, String context) {
        delegateContext.setContextValue(value, context);
    }

    /**
     * The id must first have been detected in $completeSetup; the object is then fetched from
     * objectMap and cast. For example, getValidator("validator") returns the validator field,
     * while any id before setup or an unknown id yields null.
     */
    public  SwingValidator<?> getValidator(String id) {
        return validatorIds.contains(id) ? (SwingValidator<?> )getObjectById(id) : null;
    }

    public  List<String> getValidatorIds() {
        return validatorIds;
    }

    /**
     * Repeats the detection of annotated editor fields on demand; $completeSetup itself relies on
     * installUI instead.
     */
    public  void registerValidatorFields() {
        SwingValidatorUtil.detectValidatorFields(this);
    }

    /**
     * Called through the action listener built in createEndDateEditor. It passes the event and the
     * model property name to the handler, which owns the update of "endDateTime".
     */
    public void doActionPerformed__on__endDateEditor(ActionEvent event) {
        if (log.isDebugEnabled() ) {
            log.debug( event);
        }
        handler.setDate(event, "endDateTime");
    }

    public void doActionPerformed__on__startDateEditor(ActionEvent event) {
        if (log.isDebugEnabled() ) {
            log.debug( event);
        }
        handler.setDate(event, "startDateTime");
    }

    /**
     * Forwards the checkbox state change to the handler under "duplicateEffort". The model's
     * change event then comes back through the checkbox binding, where activeBindings stops a
     * nested pass of the same binding.
     */
    public void doItemStateChanged__on__duplicateEffortCheckbox(ItemEvent event) {
        if (log.isDebugEnabled() ) {
            log.debug( event);
        }
        handler.setBoolean(event, "duplicateEffort");
    }

    public ObsdebHelpBroker getBroker() {
        return this.broker;
    }

    public BeanFilterableComboBox<LocationDTO> getDepartureLocationCombobox() {
        return this.departureLocationCombobox;
    }

    public JCheckBox getDuplicateEffortCheckbox() {
        return this.duplicateEffortCheckbox;
    }

    public JXDatePicker getEndDateEditor() {
        return this.endDateEditor;
    }

    public SimpleTimeEditor getEndTimeEditor() {
        return this.endTimeEditor;
    }

    public JPanel getFishingTripPanel() {
        return this.fishingTripPanel;
    }

    public JXTable getFishingTripTable() {
        return this.fishingTripTable;
    }

    public JScrollPane getFishingTripTablePanel() {
        return this.fishingTripTablePanel;
    }

    public SelectFishingTripUIHandler getHandler() {
        return this.handler;
    }

    public SelectFishingTripUIModel getModel() {
        return this.model;
    }

    public BeanFilterableComboBox<LocationDTO> getReturnLocationCombobox() {
        return this.returnLocationCombobox;
    }

    public JXDatePicker getStartDateEditor() {
        return this.startDateEditor;
    }

    public SimpleTimeEditor getStartTimeEditor() {
        return this.startTimeEditor;
    }

    public SwingValidator<SelectFishingTripUIModel> getValidator() {
        return this.validator;
    }

    /**
     * The broker argument is used rather than the field, so a caller can register help with a
     * different broker.
     */
    @Override
    public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
        broker.installUI(c, helpId);
    }

    /**
     * Relies on the broker created in $initialize, so it works only after construction has
     * finished.
     */
    public void showHelp(String helpId) {
        getBroker().showHelp(this, helpId);
    }

    protected JLabel getStartDateLabel() {
        return startDateLabel;
    }

    protected JLabel getEndDateLabel() {
        return endDateLabel;
    }

    protected Table getTable() {
        return table;
    }

    /**
     * Does nothing before $completeSetup sets the flag, so the form table is placed only once, at
     * the top of fishingTripPanel.
     */
    protected void addChildrenToFishingTripPanel() {
        if (!allComponentsCreated) {
            return;
        }
        fishingTripPanel.add(this.table, BorderLayout.NORTH);
    }

    protected void addChildrenToFishingTripTablePanel() {
        if (!allComponentsCreated) {
            return;
        }
        // Adds the table to the viewport so it becomes the scroll pane's view instead of a second
        // child of the scroll pane.
        fishingTripTablePanel.getViewport().add(fishingTripTable);
    }

    protected void addChildrenToValidator() {
        if (!allComponentsCreated) {
            return;
        }
        // The validator gets its UI class and then the model as the bean it checks; a null model
        // is passed on unchanged.
        validator.setUiClass(ImageValidationUI.class);
        validator.setBean(model);
    }

    protected void createBroker() {
        // The string given to the broker is the help id prefix for this screen; the broker is also
        // stored in objectMap under "broker".
        objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.selectFishingTrip.help"));
    }

    protected void createDepartureLocationCombobox() {
        objectMap.put("departureLocationCombobox", departureLocationCombobox = new BeanFilterableComboBox<LocationDTO>(this ));
        departureLocationCombobox.setName("departureLocationCombobox");
        // Each location combo is made filterable with a reset control, and told which model
        // property it edits. The translated text is stored under the "validatorLabel" client
        // property, the same key the date and time editors use.
        departureLocationCombobox.setFilterable(true);
        departureLocationCombobox.setProperty("departureLocation");
        departureLocationCombobox.setShowReset(true);
        departureLocationCombobox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.departureLocation.tip"));
    }

    protected void createDuplicateEffortCheckbox() {
        objectMap.put("duplicateEffortCheckbox", duplicateEffortCheckbox = new JCheckBox());
        duplicateEffortCheckbox.setName("duplicateEffortCheckbox");
        duplicateEffortCheckbox.setText(I18n.t("obsdeb.property.fishingTrip.duplicateEffort"));
        // The listener is built from the method name given as a string, so renaming
        // doItemStateChanged__on__duplicateEffortCheckbox without updating this string breaks the
        // wiring without a compile error; the same holds for the two date pickers.
        duplicateEffortCheckbox.addItemListener((ItemListener)JAXXUtil.getEventListener(ItemListener.class,"itemStateChanged",this, "doItemStateChanged__on__duplicateEffortCheckbox"));
    }

    protected void createEndDateEditor() {
        objectMap.put("endDateEditor", endDateEditor = new JXDatePicker());
        endDateEditor.setName("endDateEditor");
        endDateEditor.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class,"actionPerformed",this, "doActionPerformed__on__endDateEditor"));
        // Both date pickers and both time editors carry the "selectOnFocus" client property, each
        // set to true.
        endDateEditor.putClientProperty("selectOnFocus", true);
        endDateEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.endDateTime.tip"));
    }

    protected void createEndTimeEditor() {
        objectMap.put("endTimeEditor", endTimeEditor = new SimpleTimeEditor(this ));
        endTimeEditor.setName("endTimeEditor");
        // The time editors are given "endTime" and "startTime" as property names, while the date
        // pickers and bindings use "endDateTime" and "startDateTime".
        endTimeEditor.setProperty("endTime");
        endTimeEditor.putClientProperty("selectOnFocus", true);
        endTimeEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.endDateTime.tip"));
    }

    protected void createFishingTripPanel() {
        objectMap.put("fishingTripPanel", fishingTripPanel = new JPanel());
        fishingTripPanel.setName("fishingTripPanel");
        fishingTripPanel.setLayout(new BorderLayout());
        // The stored help id matches the one registered with the broker in $completeSetup.
        fishingTripPanel.putClientProperty("help", "obsdeb.fishingTrip.to.create.caracteristics.help");
    }

    protected void createFishingTripTable() {
        objectMap.put("fishingTripTable", fishingTripTable = new JXTable());
        // Created empty: no model or columns are set here.
        fishingTripTable.setName("fishingTripTable");
    }

    protected void createFishingTripTablePanel() {
        objectMap.put("fishingTripTablePanel", fishingTripTablePanel = new JScrollPane());
        fishingTripTablePanel.setName("fishingTripTablePanel");
        fishingTripTablePanel.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.selectedFishingTrips.tip"));
    }

    protected void createModel() {
        // Reads from delegateContext and returns whatever is stored there, possibly null; the
        // result is also put into objectMap under "model".
        objectMap.put("model", model = getContextValue(SelectFishingTripUIModel.class));
    }

    protected void createReturnLocationCombobox() {
        objectMap.put("returnLocationCombobox", returnLocationCombobox = new BeanFilterableComboBox<LocationDTO>(this ));
        returnLocationCombobox.setName("returnLocationCombobox");
        returnLocationCombobox.setFilterable(true);
        returnLocationCombobox.setProperty("returnLocation");
        returnLocationCombobox.setShowReset(true);
        returnLocationCombobox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.returnLocation.tip"));
    }

    protected void createStartDateEditor() {
        objectMap.put("startDateEditor", startDateEditor = new JXDatePicker());
        startDateEditor.setName("startDateEditor");
        startDateEditor.addActionListener((ActionListener)JAXXUtil.getEventListener(ActionListener.class,"actionPerformed",this, "doActionPerformed__on__startDateEditor"));
        startDateEditor.putClientProperty("selectOnFocus", true);
        startDateEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.startDateTime.tip"));
    }

    protected void createStartTimeEditor() {
        objectMap.put("startTimeEditor", startTimeEditor = new SimpleTimeEditor(this ));
        startTimeEditor.setName("startTimeEditor");
        startTimeEditor.setProperty("startTime");
        startTimeEditor.putClientProperty("selectOnFocus", true);
        startTimeEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.fishingTrip.startDateTime.tip"));
    }

    protected void createValidator() {
        // Validator for SelectFishingTripUIModel in the "edit" context, with an empty array of
        // scopes; it is attached to the model later in addChildrenToValidator.
        objectMap.put("validator", validator = SwingValidator.newValidator(SelectFishingTripUIModel.class, "edit", new NuitonValidatorScope[0]));
    }


    /**
     * Decodes the compressed descriptor on every call; nothing is cached.
     */
    public static JAXXObjectDescriptor $getJAXXObjectDescriptor() { return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);}
}
