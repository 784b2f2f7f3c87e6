/*
 * Builds a Swing panel that pairs a grid of search filters with a selectable table of records, and
 * keeps the panel in step with a model read from the JAXX context. Every constructor funnels into
 * $initialize, which creates each component, registers eight model bindings, then calls
 * completeSetup to assemble the component tree, apply the bindings and install help ids, with the
 * handler's beforeInit and afterInit around the whole sequence. User input flows out through the
 * doXxx__on__yyy methods, each of which forwards the event and a model property name to the
 * handler. Model changes flow back in through the bindings, which set the dates, the vessel
 * checkbox and the enabled state of the select, delete and terminate controls. The
 * allComponentsCreated flag fixes the order: the layout and binding methods do nothing until
 * completeSetup sets it.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToNewObservationAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToNewOpportunisticSurveyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToNewPhoneSurveyAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToPreviousScreenAction;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jaxx.runtime.JAXXBinding;
import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObject;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;
import jaxx.runtime.SwingUtil;
import jaxx.runtime.binding.DefaultJAXXBinding;
import jaxx.runtime.context.DefaultJAXXContext;
import jaxx.runtime.swing.Table;
import jaxx.runtime.swing.help.JAXXHelpUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdesktop.swingx.JXDatePicker;
import org.jdesktop.swingx.JXTable;
import org.nuiton.i18n.I18n;

/**
 * Acts as its own JAXX object: each component is kept both in a field and in objectMap under a
 * string id, and bindings are kept by ids of the form component.property, as spelled out by the
 * BINDING_ constants.
 */
public class ObservationHistoryTableUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<ObservationHistoryTableUIModel, ObservationHistoryTableUIHandler>, JAXXObject
{

  /** Constant <code>BINDING_DELETE_BUTTON_ENABLED="deleteButton.enabled"</code> */
  public static final String BINDING_DELETE_BUTTON_ENABLED = "deleteButton.enabled";
  /** Constant <code>BINDING_DELETE_MENU_ITEM_ENABLED="deleteMenuItem.enabled"</code> */
  public static final String BINDING_DELETE_MENU_ITEM_ENABLED = "deleteMenuItem.enabled";
  /** Constant <code>BINDING_END_DATE_EDITOR_DATE="endDateEditor.date"</code> */
  public static final String BINDING_END_DATE_EDITOR_DATE = "endDateEditor.date";
  /** Constant <code>BINDING_SELECT_BUTTON_ENABLED="selectButton.enabled"</code> */
  public static final String BINDING_SELECT_BUTTON_ENABLED = "selectButton.enabled";
  /** Constant <code>BINDING_SELECT_MENU_ITEM_ENABLED="selectMenuItem.enabled"</code> */
  public static final String BINDING_SELECT_MENU_ITEM_ENABLED = "selectMenuItem.enabled";
  /** Constant <code>BINDING_SHOW_VESSELS_CHECK_BOX_SELECTED="showVesselsCheckBox.selected"</code> */
  public static final String BINDING_SHOW_VESSELS_CHECK_BOX_SELECTED = "showVesselsCheckBox.selected";
  /** Constant <code>BINDING_START_DATE_EDITOR_DATE="startDateEditor.date"</code> */
  public static final String BINDING_START_DATE_EDITOR_DATE = "startDateEditor.date";
  /** Constant <code>BINDING_TERMINATE_BUTTON_ENABLED="terminateButton.enabled"</code> */
  public static final String BINDING_TERMINATE_BUTTON_ENABLED = "terminateButton.enabled";
  /**
   * Compressed text form of the panel's JAXX object descriptor; $getJAXXObjectDescriptor hands an
   * identical literal to JAXXUtil for decoding.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAM1aSW8cxxUujrhIJLWRIrXRCbWGlITmZjs2ZCfmapEeLuGMBSpEwPR0Fzkt9XS3u2vIoQcK8gOy+GRkuSTIJdslQHIIcjJ8yDmHXIL8hSDIIdcgr6q6u3qpnmlpRCcWPJCqXr3le6/qvVfVv/0H6vFcdOOp2mgobt0iRg0ra/M7O5uVp1gjS9jTXMMhtov4f10FVNhFA3o47hF0a7dIl0/5y6cW7ZpjW9iKrH5YRP0eOTaxV8WYEPRafIXmeVOlcPphw6m7AddQKRnXn/3rn4VP9O/+vIBQwwHtPgBTxtutEpZ0F1HB0AkaAkmH6pSpWgeghmtYB6DvWTq2aKqet6HW8EfoO6iviHod1QVmBN3MbzLjwdY3HIKu2hUPu4dYL9qaSgzbemR4QH384SpBO/uuYuy7uIZdRTVNfODaCpDruKLUDcU7AsUUzbYIyFE4G8ZBqXIWyqYY87mW1YqJP1x1HKZAL0E9NVvHJkHfOilR65S/kNdbce1n2CVoLofATfbvR7B+ga0SbPoJ5b5lO3WAcJR6puGvWWOD69iqC+pzHjYheOngKsE1gkZiK4JxSj0kFoHemODo5OU4xRlV1xfqhAAsaDjGkY9SsjMh9SWgjqAkSMbSdFtVCJ5SHcLiOJNujPJzHNsldQsQN7Q29KeJ7WypFnX2UBwwOhinHfaq9tFj7AFu3mIVa88W7EYStWCcLrklMPEc0yCUZdIvpWAiLuqcaR94Jc21TZOvuhxfFc5Q+klhzW2u9zT99x3680AEx75hEux6EIEEXYltf86VhSYlnhJrSkQluKhW0viwQUo2E1IP3l4rYdj6KgT6dMrQYCa+ZkBImKVDb8anL3l0unRsaVXXjmI7kS16ho69HZ8/T44dDHGWk8WshMU5UMUlS4G2EmXPhxTLugFcCBq33QPlKaSBZxBmHImGsrZDSbYMDfZutgpzEhUGDlnwZcrn02XcICsGNvWkC8KJbKmvS6Se9dgWwm6W3IsBQUzAZraUNyRSRpint1/M1W9KGA1TVy9bH5XhoMrJ5qsSNoPY0ls5+6w/z11NBx9lC3hLIuCiiw/ghHLZuZclZSRKlBfet2VOdLFmu3oLJwYEraScjW6zaZlRzIsUkxbQx7jIduuQ70I4yPOyke3YS0XV0iHygxoiy/QrZpwuNwKyPdqPaw451lQPz0hEiVnZaRdjLtuKgy7e3wJtsyy54M/ntkC2E4MkMhMmEZEQhlSNIsTmV3g+Cam+Jw4iP9VsYw8TSCt0mGH1A2GJh1VXqyby8ifiqHPp2szp86zSiadBhf6kc+FsqOCngnuFMQ5zPJv+kZiGIgJq1YotS/D+OCX9SdQcWksl9I3M87Ipc546JTRmOrRGqNTDDCboujyjhLn7Fyn756QGCjeG078U2mqqpWEzoe2vI+hjt2ZYasogIHHR9VhtAU2LIpoW0VV07aIetw7DsP92033ONkzxDudKosOhDNnsf0aH//qnv/9+JWhrZkH2iJQ00pVBu+G4tgO1tkFFn+c9TZ0Y5tS66jzchVKNeZK1bGMSxUr+NCgH8i7S5QpdrjxSvSqw6On722efj377L6dQYQX1m7aqr6iUfhWdIVUI6qpt6g3n6+8xjQaPTsPvBfj/VFigcT93E7eOaeEIJSfbRuFQdwWrUFr3NVmP8rwBEI1JIAr1rJz587+HS797L4CpC9S+mkkuoOr5Juo1LNOwMOv/qHv7Mvq9AcfDdd0WLZysqUO0J1kA3VdCM4O95Pckf2C/f0xh0wXF1x53y6a1Ymt1cE1vk6IB1tMlnzGz6N8+p1L6RaXzijkPRmu3NrwL2bwlTpQIu1Ayao6Jy+AiXmS0N6ZnrwptIUFfad70u8aMPlqhdDclclu13k57BfoODc8QASzjP+pjIpo+dgy1Y94Np5btGtBpszUA7uPl7fLq4nxxr7RVXC1DboLusGzXtepyw4GEHttHwxCIZMk4NGgF5NtF0KmZuVk4A3TZuEx10ca10/YU7elZOUXQveYC+xs/B44VzcW0RqKFAJ+YeOMB+zNJA4NA6BJ0P+a++KWC6EIVk3dmpzmkGCr+yzyiFMMriWZ1YlLqaVk/m8MNI3CAEpuWaEsGAKIeP1ZNivFAM+z8wZB+1TQOrBr4a4ega83w6kcpLq+U9+aLq+9vrC9vlJ+Ly5Z6swpuM7GrWPhoniWo4IBg1yUTIfsH47JbAzaauiPgtFk3AhTyYNPcb7tpgFOLjROtGtrBWKAAMRNXNRZxsBY4ENs2y4ZTZjEw4mvD6ZhwYjjSuAyRyeG+oT3VgTDmlnGYCVpr5rh48hV53y7bG/gogj/nomj0tH8utcwP69fSJkUiPAnAjZbUWWBIb5S+QFwiEdgJLo5gkwOXCHUrXFK742Vx2X6JeEnvwdz43JFEQppdEqfJXKuy8Gp5k9gOt94XOQClCN9tLrGWIX2F3Aq1Xt5niENNaXuo8RX+uZaE8Ha43AcxoPYXA3Z0UR+2aLrV6YIbPAEdYFLys9K2fQQpCFISy3kZySjWIbWDt+dkQPOj7ZrUZD/X/q/wSVy850AofwDG0OjGUGyKAHrQNoAofUb4XEvCw2hToKw2BSZwcEBjL5CZmLzxrlU3zfG7d8ezkPOMj/HE5DvvzsgjK9qb5zjwZGgEkdHKnv9D0xNPPC9qfN+RahDQKitPhdcAweYIgmambdCIpUHkvII9kryXyHFKv5Ksv+XiQ8Ou0wcbjFtWQ738ZgWKu7TcD2gGm88jmt038GdAWFQi9BnQUxbnNxaXi8+zjjEuOemp9vnBXyff4NNSGZlOl2fa2HXTy1Ykd5rsmsQXlbM47XGDqxVmzdW4NWxSfu5nU0o7g8hlZo4mOvDNWOgbvo39pi+7A7kYpcvVVXdF+tTXm9B3jZcNApvQb0zJRKBBkND4HRV4EqhuTsq34QC/282lQKHDRvmer59/qQfdMX9AsoyPmffp82LdU0pPNhalRbHsffGkdZ7Lp/P28vzSk73y5l6W8vIns5PW/n4+7ZdWt8tP5EGafCI6aY2vJzWOdJHyNBJ/LP7C9Yt0c9J7G8kL50nreCuFYbo1kukqecrLcSb5QkdTocZiSyYn8qVCfv5fSvFndpRB5axcFf1e4WW7lHvNdJYqwkiJHZuJfDVozLxlrVu4BhtMS1Vg/KRVauF8vHjdNyw9qx7wl0rTWwvSjApbPOblh//LSfgT77DSA1v2pptf5LWkSP7JRKa3Ix9c5BcynhQSfcRfhMpWeiymPgfIL/Cq/IDDrnSrxL/n6GC3BF8MbIEgubfiXx10tPEBGFUae9En8Q4gC7/dkfdRsW9/8ojRVXqjMBpp7wIWWc1L4uuh/LZcTtrif5oihSv6WUt+Oy4JO5Y5gwwr4p/F5Ck/TfXYhoMDnXsHRKnjFYPt76+lmHfR3/62HGG4sEV/viHncLtjDtMdc/h+xxx+2DGHH3fM4acdc/hVxxx+Axz+C8SFoaOdLQAA";
  /** Constant <code>log</code> */
  private static final Log log = LogFactory.getLog(ObservationHistoryTableUI.class);
  private static final long serialVersionUID = 1L;
  /**
   * Ids of bindings whose processDataBinding is running right now; processDataBinding checks this
   * list to stop a binding from re-entering itself further down the same call stack.
   */
  protected List<Object> activeBindings;
  protected Map<String, Object> bindingSources;
  /**
   * Binding objects keyed by id; as a TreeMap it yields keys in string order, so getDataBindings
   * and the applyDataBinding pass in completeSetup handle "deleteButton.enabled" before
   * "selectButton.enabled" whatever the registration order.
   */
  protected final Map<String, JAXXBinding> bindings;
  /**
   * Maps each component id to its object; filled by every create step, including the unnamed
   * containers stored under keys such as "$JPanel0", and read by getObjectById.
   */
  protected Map<String, Object> objectMap;
  protected Map<?, ?> previousValues;
  /**
   * Stays false until completeSetup begins; while false, every addChildrenTo step and the binding
   * methods return without acting, and once true a second call to $initialize returns at once.
   */
  private boolean allComponentsCreated;
  /**
   * Context owned by this panel; createModel reads the model from it, which is why the
   * constructors taking a parent context call JAXXUtil.initContext before $initialize.
   */
  protected final JAXXContext delegateContext;
  protected JLabel LandingLocationLabel;
  protected JLabel StateLabel;
  protected JLabel StateLabel2;
  protected JPanel actionPanel;
  protected JPanel actionPanelFilters;
  protected JButton addButton;
  protected JComboBox addComboBox;
  protected JButton addObservationButton;
  protected JButton addOpportunisticSurveyButton;
  protected JButton addPhoneSurveyButton;
  /**
   * Built by createBroker during $initialize; getBroker, showHelp and the help block at the end of
   * completeSetup all go through this one broker.
   */
  protected ObsdebHelpBroker broker;
  protected JPanel buttonPanel;
  protected JButton cancelButton;
  protected JButton deleteButton;
  protected JMenuItem deleteMenuItem;
  protected JLabel emptycase1;
  protected JLabel emptycase2;
  protected JXDatePicker endDateEditor;
  protected JLabel endDateLabel;
  protected Table filtersResetTab;
  protected Table filtersTab;
  /**
   * Created in the instance initializer, so it already exists when a constructor body calls
   * $initialize and handler.beforeInit runs; every event method forwards to it.
   */
  protected final ObservationHistoryTableUIHandler handler;
  protected JTextField landingLocationTextField;
  protected JScrollPane logsScrollPane;
  /**
   * Taken from the context by createModel and may be null; each binding checks for null before
   * adding listeners, reading values or removing listeners.
   */
  protected ObservationHistoryTableUIModel model;
  /**
   * Always this panel; used as the root's id in objectMap and as the component that receives the
   * panel-wide help id.
   */
  protected ObservationHistoryTableUI observedLocationHistoryUI;
  protected JLabel recorderLabel;
  protected JTextField recorderTextField;
  protected JLabel refPlanLabel;
  protected JTextField refPlanTextField;
  protected JLabel registrationLabel;
  protected JTextField registrationTextField;
  protected JButton resetButton;
  protected JButton searchButton;
  protected JButton selectButton;
  protected JMenuItem selectMenuItem;
  protected JCheckBox showVesselsCheckBox;
  protected JSplitPane splitPane;
  protected JXDatePicker startDateEditor;
  protected JLabel startDateLabel;
  protected JCheckBox stateEditCheckBox;
  protected JCheckBox stateRSynchroCheckBox;
  protected JCheckBox stateSynchroCheckBox;
  protected JLabel surveyerLabel;
  protected JTextField surveyerTextField;
  protected JXTable table;
  protected JPopupMenu tablePopup;
  protected JScrollPane tableScrollPane;
  protected JButton terminateButton;
  protected JPanel topPanel;
  protected JCheckBox typeEnqOppCheckBox;
  protected JCheckBox typeEnqTeleCheckBox;
  protected JCheckBox typeObsCheckBox;
  protected JLabel vesselLabel;
  protected JTextField vesselTextField;
  /**
   * Holds filtersTab in its center and filtersSidePanel on its east side; it becomes the view of
   * logsScrollPane.
   */
  private JPanel filtersPanel;
  /**
   * East column of filtersPanel; its south slot holds actionPanelFilters, which carries the search
   * and reset buttons.
   */
  private JPanel filtersSidePanel;
  /**
   * View of tableScrollPane: buttonPanel to the west, the scroll pane with the table in the
   * center, actionContainerPanel to the south.
   */
  private JPanel tablePanel;
  /**
   * Holds actionPanel, with the cancel and terminate buttons, in its center.
   */
  private JPanel actionContainerPanel;
  /**
   * Inner scroll pane whose viewport shows the table itself, nested inside the panel that
   * tableScrollPane shows.
   */
  private JScrollPane tableContentScrollPane;
  /**
   * The sixteen vertical separators sit in columns 1, 3, 6, 9 and 12 of filtersTab; they are built
   * inline in $initialize rather than by create methods, and are stored under "$JSeparatorN" ids.
   */
  private JSeparator separator0;
  private JSeparator separator1;
  private JSeparator separator10;
  private JSeparator separator11;
  private JSeparator separator12;
  private JSeparator separator13;
  private JSeparator separator14;
  private JSeparator separator15;
  private JSeparator separator2;
  private JSeparator separator3;
  private JSeparator separator4;
  private JSeparator separator5;
  private JSeparator separator6;
  private JSeparator separator7;
  private JSeparator separator8;
  private JSeparator separator9;

  /**
   * <p>Constructor for ObservationHistoryTableUI.</p>
   *
   * @param parentUI a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI} object.
   */
  public ObservationHistoryTableUI(ObsdebUI parentUI) {
    // The parent UI is attached before $initialize, so the link already exists when the handler's
    // beforeInit and afterInit run.
    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();
  }

  /**
   * <p>Constructor for ObservationHistoryTableUI.</p>
   *
   * @param layout           a {@link java.awt.LayoutManager} object.
   * @param doubleBuffered   a boolean.
   */
  public ObservationHistoryTableUI(LayoutManager layout, boolean doubleBuffered) {
    // Whatever layout is passed here is replaced, since $initialize sets a BorderLayout on the
    // panel before completeSetup adds children with NORTH and CENTER constraints.
    super(layout, doubleBuffered);
    $initialize();
  }

  /**
   * <p>Constructor for ObservationHistoryTableUI.</p>
   *
   * @param parentContext    a {@link jaxx.runtime.JAXXContext} object.
   * @param layout           a {@link java.awt.LayoutManager} object.
   * @param doubleBuffered   a boolean.
   */
  public ObservationHistoryTableUI(JAXXContext parentContext, LayoutManager layout, boolean doubleBuffered) {
    super(layout, doubleBuffered);
    // The context is set up before $initialize so that createModel's context lookup comes after
    // it.
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /**
   * <p>Constructor for ObservationHistoryTableUI.</p>
   *
   * @param layout           a {@link java.awt.LayoutManager} object.
   */
  public ObservationHistoryTableUI(LayoutManager layout) {
    super(layout);
    $initialize();
  }

  /**
   * <p>Constructor for ObservationHistoryTableUI.</p>
   *
   * @param parentContext    a {@link jaxx.runtime.JAXXContext} object.
   * @param layout           a {@link java.awt.LayoutManager} object.
   */
  public ObservationHistoryTableUI(JAXXContext parentContext, LayoutManager layout) {
    super(layout);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /**
   * <p>Constructor for ObservationHistoryTableUI.</p>
   */
  public ObservationHistoryTableUI() {
    super();
    $initialize();
  }

  /**
   * <p>Constructor for ObservationHistoryTableUI.</p>
   *
   * @param parentContext    a {@link jaxx.runtime.JAXXContext} object.
   */
  public ObservationHistoryTableUI(JAXXContext parentContext) {
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /**
   * <p>Constructor for ObservationHistoryTableUI.</p>
   *
   * @param doubleBuffered   a boolean.
   */
  public ObservationHistoryTableUI(boolean doubleBuffered) {
    super(doubleBuffered);
    $initialize();
  }

  /**
   * <p>Constructor for ObservationHistoryTableUI.</p>
   *
   * @param parentContext    a {@link jaxx.runtime.JAXXContext} object.
   * @param doubleBuffered   a boolean.
   */
  public ObservationHistoryTableUI(JAXXContext parentContext, boolean doubleBuffered) {
    super(doubleBuffered);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  {
    // Java runs this block after the super constructor and before each constructor body, so the
    // maps, context and handler exist before any constructor reaches $initialize; it is also what
    // lets bindings, delegateContext and handler be final.
    activeBindings = new ArrayList<Object>();
    bindingSources = new HashMap<String, Object>();
    bindings = new TreeMap<String, JAXXBinding>();
    objectMap = new HashMap<String, Object>();
    previousValues = new HashMap<String, String>();
    delegateContext = new DefaultJAXXContext();
    handler = new ObservationHistoryTableUIHandler();
    observedLocationHistoryUI = this;
  }

  /**
   * <p>$getJAXXObjectDescriptor.</p>
   *
   * @return a {@link jaxx.runtime.JAXXObjectDescriptor} object.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    // Decodes the compressed descriptor text through JAXXUtil on every call; nothing is cached in
    // this class.
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor("H4sIAAAAAAAAAM1aSW8cxxUujrhIJLWRIrXRCbWGlITmZjs2ZCfmapEeLuGMBSpEwPR0Fzkt9XS3u2vIoQcK8gOy+GRkuSTIJdslQHIIcjJ8yDmHXIL8hSDIIdcgr6q6u3qpnmlpRCcWPJCqXr3le6/qvVfVv/0H6vFcdOOp2mgobt0iRg0ra/M7O5uVp1gjS9jTXMMhtov4f10FVNhFA3o47hF0a7dIl0/5y6cW7ZpjW9iKrH5YRP0eOTaxV8WYEPRafIXmeVOlcPphw6m7AddQKRnXn/3rn4VP9O/+vIBQwwHtPgBTxtutEpZ0F1HB0AkaAkmH6pSpWgeghmtYB6DvWTq2aKqet6HW8EfoO6iviHod1QVmBN3MbzLjwdY3HIKu2hUPu4dYL9qaSgzbemR4QH384SpBO/uuYuy7uIZdRTVNfODaCpDruKLUDcU7AsUUzbYIyFE4G8ZBqXIWyqYY87mW1YqJP1x1HKZAL0E9NVvHJkHfOilR65S/kNdbce1n2CVoLofATfbvR7B+ga0SbPoJ5b5lO3WAcJR6puGvWWOD69iqC+pzHjYheOngKsE1gkZiK4JxSj0kFoHemODo5OU4xRlV1xfqhAAsaDjGkY9SsjMh9SWgjqAkSMbSdFtVCJ5SHcLiOJNujPJzHNsldQsQN7Q29KeJ7WypFnX2UBwwOhinHfaq9tFj7AFu3mIVa88W7EYStWCcLrklMPEc0yCUZdIvpWAiLuqcaR94Jc21TZOvuhxfFc5Q+klhzW2u9zT99x3680AEx75hEux6EIEEXYltf86VhSYlnhJrSkQluKhW0viwQUo2E1IP3l4rYdj6KgT6dMrQYCa+ZkBImKVDb8anL3l0unRsaVXXjmI7kS16ho69HZ8/T44dDHGWk8WshMU5UMUlS4G2EmXPhxTLugFcCBq33QPlKaSBZxBmHImGsrZDSbYMDfZutgpzEhUGDlnwZcrn02XcICsGNvWkC8KJbKmvS6Se9dgWwm6W3IsBQUzAZraUNyRSRpint1/M1W9KGA1TVy9bH5XhoMrJ5qsSNoPY0ls5+6w/z11NBx9lC3hLIuCiiw/ghHLZuZclZSRKlBfet2VOdLFmu3oLJwYEraScjW6zaZlRzIsUkxbQx7jIduuQ70I4yPOyke3YS0XV0iHygxoiy/QrZpwuNwKyPdqPaw451lQPz0hEiVnZaRdjLtuKgy7e3wJtsyy54M/ntkC2E4MkMhMmEZEQhlSNIsTmV3g+Cam+Jw4iP9VsYw8TSCt0mGH1A2GJh1VXqyby8ifiqHPp2szp86zSiadBhf6kc+FsqOCngnuFMQ5zPJv+kZiGIgJq1YotS/D+OCX9SdQcWksl9I3M87Ipc546JTRmOrRGqNTDDCboujyjhLn7Fyn756QGCjeG078U2mqqpWEzoe2vI+hjt2ZYasogIHHR9VhtAU2LIpoW0VV07aIetw7DsP92033ONkzxDudKosOhDNnsf0aH//qnv/9+JWhrZkH2iJQ00pVBu+G4tgO1tkFFn+c9TZ0Y5tS66jzchVKNeZK1bGMSxUr+NCgH8i7S5QpdrjxSvSqw6On722efj377L6dQYQX1m7aqr6iUfhWdIVUI6qpt6g3n6+8xjQaPTsPvBfj/VFigcT93E7eOaeEIJSfbRuFQdwWrUFr3NVmP8rwBEI1JIAr1rJz587+HS797L4CpC9S+mkkuoOr5Juo1LNOwMOv/qHv7Mvq9AcfDdd0WLZysqUO0J1kA3VdCM4O95Pckf2C/f0xh0wXF1x53y6a1Ymt1cE1vk6IB1tMlnzGz6N8+p1L6RaXzijkPRmu3NrwL2bwlTpQIu1Ayao6Jy+AiXmS0N6ZnrwptIUFfad70u8aMPlqhdDclclu13k57BfoODc8QASzjP+pjIpo+dgy1Y94Np5btGtBpszUA7uPl7fLq4nxxr7RVXC1DboLusGzXtepyw4GEHttHwxCIZMk4NGgF5NtF0KmZuVk4A3TZuEx10ca10/YU7elZOUXQveYC+xs/B44VzcW0RqKFAJ+YeOMB+zNJA4NA6BJ0P+a++KWC6EIVk3dmpzmkGCr+yzyiFMMriWZ1YlLqaVk/m8MNI3CAEpuWaEsGAKIeP1ZNivFAM+z8wZB+1TQOrBr4a4ega83w6kcpLq+U9+aLq+9vrC9vlJ+Ly5Z6swpuM7GrWPhoniWo4IBg1yUTIfsH47JbAzaauiPgtFk3AhTyYNPcb7tpgFOLjROtGtrBWKAAMRNXNRZxsBY4ENs2y4ZTZjEw4mvD6ZhwYjjSuAyRyeG+oT3VgTDmlnGYCVpr5rh48hV53y7bG/gogj/nomj0tH8utcwP69fSJkUiPAnAjZbUWWBIb5S+QFwiEdgJLo5gkwOXCHUrXFK742Vx2X6JeEnvwdz43JFEQppdEqfJXKuy8Gp5k9gOt94XOQClCN9tLrGWIX2F3Aq1Xt5niENNaXuo8RX+uZaE8Ha43AcxoPYXA3Z0UR+2aLrV6YIbPAEdYFLys9K2fQQpCFISy3kZySjWIbWDt+dkQPOj7ZrUZD/X/q/wSVy850AofwDG0OjGUGyKAHrQNoAofUb4XEvCw2hToKw2BSZwcEBjL5CZmLzxrlU3zfG7d8ezkPOMj/HE5DvvzsgjK9qb5zjwZGgEkdHKnv9D0xNPPC9qfN+RahDQKitPhdcAweYIgmambdCIpUHkvII9kryXyHFKv5Ksv+XiQ8Ou0wcbjFtWQ738ZgWKu7TcD2gGm88jmt038GdAWFQi9BnQUxbnNxaXi8+zjjEuOemp9vnBXyff4NNSGZlOl2fa2HXTy1Ykd5rsmsQXlbM47XGDqxVmzdW4NWxSfu5nU0o7g8hlZo4mOvDNWOgbvo39pi+7A7kYpcvVVXdF+tTXm9B3jZcNApvQb0zJRKBBkND4HRV4EqhuTsq34QC/282lQKHDRvmer59/qQfdMX9AsoyPmffp82LdU0pPNhalRbHsffGkdZ7Lp/P28vzSk73y5l6W8vIns5PW/n4+7ZdWt8tP5EGafCI6aY2vJzWOdJHyNBJ/LP7C9Yt0c9J7G8kL50nreCuFYbo1kukqecrLcSb5QkdTocZiSyYn8qVCfv5fSvFndpRB5axcFf1e4WW7lHvNdJYqwkiJHZuJfDVozLxlrVu4BhtMS1Vg/KRVauF8vHjdNyw9qx7wl0rTWwvSjApbPOblh//LSfgT77DSA1v2pptf5LWkSP7JRKa3Ix9c5BcynhQSfcRfhMpWeiymPgfIL/Cq/IDDrnSrxL/n6GC3BF8MbIEgubfiXx10tPEBGFUae9En8Q4gC7/dkfdRsW9/8ojRVXqjMBpp7wIWWc1L4uuh/LZcTtrif5oihSv6WUt+Oy4JO5Y5gwwr4p/F5Ck/TfXYhoMDnXsHRKnjFYPt76+lmHfR3/62HGG4sEV/viHncLtjDtMdc/h+xxx+2DGHH3fM4acdc/hVxxx+Axz+C8SFoaOdLQAA");
  }

  /** {@inheritDoc} */
  public void applyDataBinding(String binding) {
    // A registered binding is applied only once the tree exists, which attaches its model
    // listeners; processDataBinding then runs in every case, and it does nothing itself before
    // completeSetup, so early calls are harmless.
    if (allComponentsCreated && bindings.containsKey(binding)) {
      getDataBinding(binding).applyDataBinding();
    }
    this.processDataBinding(binding);
  }

  /** {@inheritDoc} */
  @Override
  public void firePropertyChange(String propertyName, Object oldValue,
      Object newValue) {
    // Overrides the protected Component method as public, so code outside the class can fire
    // property changes on this panel.
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  /** {@inheritDoc} */
  public Map<String, Object> get$objectMap() {
    // Returns the live map rather than a copy, so entries a caller adds show up in later
    // getObjectById lookups.
    return objectMap;
  }

  /** {@inheritDoc} */
  public JAXXBinding getDataBinding(String id) {
    // Null for an unknown id; applyDataBinding, processDataBinding and removeDataBinding check
    // containsKey before calling it.
    return bindings.get(id);
  }

  /** {@inheritDoc} */
  public JAXXBinding[] getDataBindings() {
    // Builds a new array on each call, in the TreeMap's id order.
    return bindings.values().toArray(new JAXXBinding[bindings.size()]);
  }

  /** {@inheritDoc} */
  public Object getObjectById(String id) {
    // Looks up by the ids used in the create methods, such as "table" or "$JScrollPane0"; null
    // when no such id was stored.
    return objectMap.get(id);
  }

  /** {@inheritDoc} */
  public void processDataBinding(String id, boolean reverse) {
    // A forward call for an id already in activeBindings returns at once, which breaks loops where
    // a binding's update raises the same model event again; a reverse call skips this check.
    if (!reverse && activeBindings.contains(id)) {
      // binding seems to be already called upper in call stack, just stop it
      return;
    }
    // A list rather than a set: a reverse call can add an id that is already present, and each
    // remove in finally drops one occurrence, so nested calls unwind one by one.
    activeBindings.add(id);
    try {
      // code de databinding ajouté seulement dans le cas ou on enregistre le binding
      if (allComponentsCreated && bindings.containsKey(id)) {
        getDataBinding(id).processDataBinding();
      }
    } finally {
      // In finally so that an exception from the binding still clears the id; without it every
      // later forward call for that id would return early.
      activeBindings.remove(id);
    }
  }

  /** {@inheritDoc} */
  public void processDataBinding(String id) {
    // Forward direction, so the reentrancy check applies.
    processDataBinding(id, false);
  }

  /** {@inheritDoc} */
  public void registerDataBinding(JAXXBinding dataBinding) {
    // A binding with an id already present replaces the earlier one; nothing is applied here, so a
    // binding registered after completeSetup stays inactive until applyDataBinding is called for
    // its id.
    bindings.put(dataBinding.getId(), dataBinding);
  }

  /** {@inheritDoc} */
  public void removeDataBinding(String id) {
    // Only detaches the binding's model listeners; the entry stays in bindings, so
    // applyDataBinding can attach it again later.
    if (allComponentsCreated && bindings.containsKey(id)) {
      getDataBinding(id).removeDataBinding();
    }
  }

  /** {@inheritDoc} */
  public <T> T getContextValue(Class<T> type) {
    // Unnamed lookup: passes null as the name to the delegate context, the same slot
    // setContextValue(value) writes.
    return delegateContext.getContextValue(type, null);
  }

  /** {@inheritDoc} */
  @Override
  public <T> T getContextValue(Class<T> type, String name) {
    return delegateContext.getContextValue(type, name);
  }

  /** {@inheritDoc} */
  public JAXXContext getDelegateContext() {
    return delegateContext;
  }

  /** {@inheritDoc} */
  public <O extends Container> O getParentContainer(Class<O> klass) {
    return SwingUtil.getParentContainer(this, klass);
  }

  /** {@inheritDoc} */
  public <O extends Container> O getParentContainer(Object o, Class<O> klass) {
    return SwingUtil.getParentContainer(o, klass);
  }

  /** {@inheritDoc} */
  public <T> void removeContextValue(Class<T> type) {
    delegateContext.removeContextValue(type, null);
  }

  /** {@inheritDoc} */
  @Override
  public <T> void removeContextValue(Class<T> type, String name) {
    delegateContext.removeContextValue(type, name);
  }

  /** {@inheritDoc} */
  public <T> void setContextValue(T value) {
    delegateContext.setContextValue(value, null);
  }

  /** {@inheritDoc} */
  @Override
  public <T> void setContextValue(T value, String name) {
    delegateContext.setContextValue(value, name);
  }

  /**
   * Bound to endDateEditor by method name through JAXXUtil.getEventListener in
   * createEndDateEditor; the same holds for every doXxx method below, so the link is a string and
   * a rename is not caught by the compiler.
   */
  public void doActionPerformed__on__endDateEditor(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    // "endDate" names the model property; the start date editor uses "startDate" with the same
    // handler method.
    handler.setDate(event, "endDate");
  }

  public void doActionPerformed__on__selectButton(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    // The button passes false and the popup's selectMenuItem passes true; that flag is the only
    // difference between the two paths into onSelectButtonClicked.
    handler.onSelectButtonClicked(false);
  }

  public void doActionPerformed__on__selectMenuItem(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.onSelectButtonClicked(true);
  }

  public void doActionPerformed__on__startDateEditor(ActionEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setDate(event, "startDate");
  }

  /**
   * The showVessels property is also written back into this checkbox by the showVessels binding,
   * so a change on either side reaches the other.
   */
  public void doItemStateChanged__on__showVesselsCheckBox(ItemEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setBoolean(event, "showVessels");
  }

  /**
   * Property names differ from widget names: stateEditCheckBox feeds "stateEdited",
   * stateRSynchroCheckBox "stateRSynchronized" and stateSynchroCheckBox "stateSynchronized".
   */
  public void doItemStateChanged__on__stateEditCheckBox(ItemEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setBoolean(event, "stateEdited");
  }

  public void doItemStateChanged__on__stateRSynchroCheckBox(ItemEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setBoolean(event, "stateRSynchronized");
  }

  public void doItemStateChanged__on__stateSynchroCheckBox(ItemEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setBoolean(event, "stateSynchronized");
  }

  /**
   * Survey-type filters: typeEnqOppCheckBox feeds "dataTypeOpportunisticSurvey",
   * typeEnqTeleCheckBox "dataTypePhoneSurvey" and typeObsCheckBox "dataTypeObservation".
   */
  public void doItemStateChanged__on__typeEnqOppCheckBox(ItemEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setBoolean(event, "dataTypeOpportunisticSurvey");
  }

  public void doItemStateChanged__on__typeEnqTeleCheckBox(ItemEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setBoolean(event, "dataTypePhoneSurvey");
  }

  public void doItemStateChanged__on__typeObsCheckBox(ItemEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setBoolean(event, "dataTypeObservation");
  }

  /**
   * Registered for keyPressed on the table; it passes tablePopup to handler.openRowMenu so the row
   * menu has a keyboard route as well as a mouse one.
   */
  public void doKeyPressed__on__table(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.openRowMenu(event, tablePopup);
  }

  /**
   * Text filters listen on keyReleased; by then the typed character is already in the field's
   * document, which is not yet the case at keyPressed.
   */
  public void doKeyReleased__on__landingLocationTextField(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setText(event, "landingLocation");
  }

  public void doKeyReleased__on__recorderTextField(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setText(event, "recorder");
  }

  /**
   * refPlanTextField feeds "planRef" and registrationTextField feeds "registrationId"; these
   * property names do not follow the field names.
   */
  public void doKeyReleased__on__refPlanTextField(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setText(event, "planRef");
  }

  public void doKeyReleased__on__registrationTextField(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setText(event, "registrationId");
  }

  public void doKeyReleased__on__surveyerTextField(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.setText(event, "surveyer");
  }

  public void doKeyReleased__on__vesselTextField(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    // vesselTextField feeds "vesselCode", while the label beside it uses the vessel tip text.
    handler.setText(event, "vesselCode");
  }

  /**
   * Mouse clicks on the table also pass tablePopup, here to autoSelectRowInTable, so both table
   * listeners share the same popup.
   */
  public void doMouseClicked__on__table(MouseEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    handler.autoSelectRowInTable(event, tablePopup);
  }

  /**
   * <p>Getter for the field <code>actionPanel</code>.</p>
   *
   * @return a {@link javax.swing.JPanel} object.
   */
  public JPanel getActionPanel() {
    return actionPanel;
  }

  /**
   * <p>Getter for the field <code>actionPanelFilters</code>.</p>
   *
   * @return a {@link javax.swing.JPanel} object.
   */
  public JPanel getActionPanelFilters() {
    return actionPanelFilters;
  }

  /**
   * <p>Getter for the field <code>addButton</code>.</p>
   *
   * @return a {@link javax.swing.JButton} object.
   */
  public JButton getAddButton() {
    return addButton;
  }

  /**
   * <p>Getter for the field <code>addComboBox</code>.</p>
   *
   * @return a {@link javax.swing.JComboBox} object.
   */
  public JComboBox getAddComboBox() {
    // Its model is set only in completeSetup, from the four add buttons through the handler.
    return addComboBox;
  }

  /**
   * <p>Getter for the field <code>addObservationButton</code>.</p>
   *
   * @return a {@link javax.swing.JButton} object.
   */
  public JButton getAddObservationButton() {
    return addObservationButton;
  }

  /**
   * <p>Getter for the field <code>addOpportunisticSurveyButton</code>.</p>
   *
   * @return a {@link javax.swing.JButton} object.
   */
  public JButton getAddOpportunisticSurveyButton() {
    return addOpportunisticSurveyButton;
  }

  /**
   * <p>Getter for the field <code>addPhoneSurveyButton</code>.</p>
   *
   * @return a {@link javax.swing.JButton} object.
   */
  public JButton getAddPhoneSurveyButton() {
    return addPhoneSurveyButton;
  }

  /** {@inheritDoc} */
  @Override
  public ObsdebHelpBroker getBroker() {
    // Null until createBroker runs inside $initialize.
    return broker;
  }

  /**
   * <p>Getter for the field <code>buttonPanel</code>.</p>
   *
   * @return a {@link javax.swing.JPanel} object.
   */
  public JPanel getButtonPanel() {
    return buttonPanel;
  }

  /**
   * <p>Getter for the field <code>cancelButton</code>.</p>
   *
   * @return a {@link javax.swing.JButton} object.
   */
  public JButton getCancelButton() {
    return cancelButton;
  }

  /**
   * <p>Getter for the field <code>deleteButton</code>.</p>
   *
   * @return a {@link javax.swing.JButton} object.
   */
  public JButton getDeleteButton() {
    return deleteButton;
  }

  /**
   * <p>Getter for the field <code>deleteMenuItem</code>.</p>
   *
   * @return a {@link javax.swing.JMenuItem} object.
   */
  public JMenuItem getDeleteMenuItem() {
    return deleteMenuItem;
  }

  /**
   * <p>Getter for the field <code>emptycase1</code>.</p>
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getEmptycase1() {
    return emptycase1;
  }

  /**
   * <p>Getter for the field <code>emptycase2</code>.</p>
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getEmptycase2() {
    return emptycase2;
  }

  /**
   * <p>Getter for the field <code>endDateEditor</code>.</p>
   *
   * @return a {@link org.jdesktop.swingx.JXDatePicker} object.
   */
  public JXDatePicker getEndDateEditor() {
    return endDateEditor;
  }

  /**
   * <p>Getter for the field <code>endDateLabel</code>.</p>
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getEndDateLabel() {
    return endDateLabel;
  }

  /**
   * <p>Getter for the field <code>filtersResetTab</code>.</p>
   *
   * @return a {@link jaxx.runtime.swing.Table} object.
   */
  public Table getFiltersResetTab() {
    return filtersResetTab;
  }

  /**
   * <p>Getter for the field <code>filtersTab</code>.</p>
   *
   * @return a {@link jaxx.runtime.swing.Table} object.
   */
  public Table getFiltersTab() {
    return filtersTab;
  }

  /** {@inheritDoc} */
  @Override
  public ObservationHistoryTableUIHandler getHandler() {
    // Final and non-null from construction onward.
    return handler;
  }

  /**
   * <p>Getter for the field <code>LandingLocationLabel</code>.</p>
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getLandingLocationLabel() {
    return LandingLocationLabel;
  }

  /**
   * <p>Getter for the field <code>landingLocationTextField</code>.</p>
   *
   * @return a {@link javax.swing.JTextField} object.
   */
  public JTextField getLandingLocationTextField() {
    return landingLocationTextField;
  }

  /**
   * <p>Getter for the field <code>logsScrollPane</code>.</p>
   *
   * @return a {@link javax.swing.JScrollPane} object.
   */
  public JScrollPane getLogsScrollPane() {
    return logsScrollPane;
  }

  /** {@inheritDoc} */
  @Override
  public ObservationHistoryTableUIModel getModel() {
    // Null when the context held no model at the time createModel ran.
    return model;
  }

  /**
   * <p>Getter for the field <code>recorderLabel</code>.</p>
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getRecorderLabel() {
    return recorderLabel;
  }

  /**
   * <p>Getter for the field <code>recorderTextField</code>.</p>
   *
   * @return a {@link javax.swing.JTextField} object.
   */
  public JTextField getRecorderTextField() {
    return recorderTextField;
  }

  /**
   * <p>Getter for the field <code>refPlanLabel</code>.</p>
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getRefPlanLabel() {
    return refPlanLabel;
  }

  /**
   * <p>Getter for the field <code>refPlanTextField</code>.</p>
   *
   * @return a {@link javax.swing.JTextField} object.
   */
  public JTextField getRefPlanTextField() {
    return refPlanTextField;
  }

  /**
   * <p>Getter for the field <code>registrationLabel</code>.</p>
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getRegistrationLabel() {
    return registrationLabel;
  }

  /**
   * <p>Getter for the field <code>registrationTextField</code>.</p>
   *
   * @return a {@link javax.swing.JTextField} object.
   */
  public JTextField getRegistrationTextField() {
    return registrationTextField;
  }

  /**
   * <p>Getter for the field <code>resetButton</code>.</p>
   *
   * @return a {@link javax.swing.JButton} object.
   */
  public JButton getResetButton() {
    return resetButton;
  }

  /**
   * <p>Getter for the field <code>searchButton</code>.</p>
   *
   * @return a {@link javax.swing.JButton} object.
   */
  public JButton getSearchButton() {
    return searchButton;
  }

  /**
   * <p>Getter for the field <code>selectButton</code>.</p>
   *
   * @return a {@link javax.swing.JButton} object.
   */
  public JButton getSelectButton() {
    return selectButton;
  }

  /**
   * <p>Getter for the field <code>selectMenuItem</code>.</p>
   *
   * @return a {@link javax.swing.JMenuItem} object.
   */
  public JMenuItem getSelectMenuItem() {
    return selectMenuItem;
  }

  /**
   * <p>Getter for the field <code>showVesselsCheckBox</code>.</p>
   *
   * @return a {@link javax.swing.JCheckBox} object.
   */
  public JCheckBox getShowVesselsCheckBox() {
    return showVesselsCheckBox;
  }

  /**
   * <p>Getter for the field <code>splitPane</code>.</p>
   *
   * @return a {@link javax.swing.JSplitPane} object.
   */
  public JSplitPane getSplitPane() {
    return splitPane;
  }

  /**
   * <p>Getter for the field <code>startDateEditor</code>.</p>
   *
   * @return a {@link org.jdesktop.swingx.JXDatePicker} object.
   */
  public JXDatePicker getStartDateEditor() {
    return startDateEditor;
  }

  /**
   * <p>Getter for the field <code>startDateLabel</code>.</p>
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getStartDateLabel() {
    return startDateLabel;
  }

  /**
   * <p>Getter for the field <code>stateEditCheckBox</code>.</p>
   *
   * @return a {@link javax.swing.JCheckBox} object.
   */
  public JCheckBox getStateEditCheckBox() {
    return stateEditCheckBox;
  }

  /**
   * <p>Getter for the field <code>StateLabel</code>.</p>
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getStateLabel() {
    return StateLabel;
  }

  /**
   * <p>Getter for the field <code>StateLabel2</code>.</p>
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getStateLabel2() {
    return StateLabel2;
  }

  /**
   * <p>Getter for the field <code>stateRSynchroCheckBox</code>.</p>
   *
   * @return a {@link javax.swing.JCheckBox} object.
   */
  public JCheckBox getStateRSynchroCheckBox() {
    return stateRSynchroCheckBox;
  }

  /**
   * <p>Getter for the field <code>stateSynchroCheckBox</code>.</p>
   *
   * @return a {@link javax.swing.JCheckBox} object.
   */
  public JCheckBox getStateSynchroCheckBox() {
    return stateSynchroCheckBox;
  }

  /**
   * <p>Getter for the field <code>surveyerLabel</code>.</p>
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getSurveyerLabel() {
    return surveyerLabel;
  }

  /**
   * <p>Getter for the field <code>surveyerTextField</code>.</p>
   *
   * @return a {@link javax.swing.JTextField} object.
   */
  public JTextField getSurveyerTextField() {
    return surveyerTextField;
  }

  /**
   * <p>Getter for the field <code>table</code>.</p>
   *
   * @return a {@link org.jdesktop.swingx.JXTable} object.
   */
  public JXTable getTable() {
    // The table sits inside tableContentScrollPane, not directly in tableScrollPane.
    return table;
  }

  /**
   * <p>Getter for the field <code>tablePopup</code>.</p>
   *
   * @return a {@link javax.swing.JPopupMenu} object.
   */
  public JPopupMenu getTablePopup() {
    // The same popup is handed to the handler by both table listeners; it holds the select item
    // above the delete item.
    return tablePopup;
  }

  /**
   * <p>Getter for the field <code>tableScrollPane</code>.</p>
   *
   * @return a {@link javax.swing.JScrollPane} object.
   */
  public JScrollPane getTableScrollPane() {
    return tableScrollPane;
  }

  /**
   * <p>Getter for the field <code>terminateButton</code>.</p>
   *
   * @return a {@link javax.swing.JButton} object.
   */
  public JButton getTerminateButton() {
    return terminateButton;
  }

  /**
   * <p>Getter for the field <code>topPanel</code>.</p>
   *
   * @return a {@link javax.swing.JPanel} object.
   */
  public JPanel getTopPanel() {
    return topPanel;
  }

  /**
   * <p>Getter for the field <code>typeEnqOppCheckBox</code>.</p>
   *
   * @return a {@link javax.swing.JCheckBox} object.
   */
  public JCheckBox getTypeEnqOppCheckBox() {
    return typeEnqOppCheckBox;
  }

  /**
   * <p>Getter for the field <code>typeEnqTeleCheckBox</code>.</p>
   *
   * @return a {@link javax.swing.JCheckBox} object.
   */
  public JCheckBox getTypeEnqTeleCheckBox() {
    return typeEnqTeleCheckBox;
  }

  /**
   * <p>Getter for the field <code>typeObsCheckBox</code>.</p>
   *
   * @return a {@link javax.swing.JCheckBox} object.
   */
  public JCheckBox getTypeObsCheckBox() {
    return typeObsCheckBox;
  }

  /**
   * <p>Getter for the field <code>vesselLabel</code>.</p>
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getVesselLabel() {
    return vesselLabel;
  }

  /**
   * <p>Getter for the field <code>vesselTextField</code>.</p>
   *
   * @return a {@link javax.swing.JTextField} object.
   */
  public JTextField getVesselTextField() {
    return vesselTextField;
  }

  /** {@inheritDoc} */
  @Override
  public void registerHelpId(ObsdebHelpBroker broker, Component c, String helpId) {
    // Uses the broker passed in, not the field; completeSetup passes getBroker() for each
    // component it registers.
    broker.installUI(c, helpId);
  }

  /**
   * <p>showHelp.</p>
   *
   * @param helpId a {@link java.lang.String} object.
   */
  public void showHelp(String helpId) {
    // Needs createBroker to have run; help is shown relative to this panel.
    getBroker().showHelp(this, helpId);
  }

  protected JPanel getFiltersPanel() {
    return this.filtersPanel;
  }

  protected JPanel getFiltersSidePanel() {
    return this.filtersSidePanel;
  }

  protected JPanel getTablePanel() {
    return this.tablePanel;
  }

  protected JPanel getActionContainerPanel() {
    return this.actionContainerPanel;
  }

  protected JScrollPane getTableContentScrollPane() {
    return this.tableContentScrollPane;
  }

  protected JSeparator getSeparator0() {
    return this.separator0;
  }

  protected JSeparator getSeparator1() {
    return this.separator1;
  }

  protected JSeparator getSeparator10() {
    return this.separator10;
  }

  protected JSeparator getSeparator11() {
    return this.separator11;
  }

  protected JSeparator getSeparator12() {
    return this.separator12;
  }

  protected JSeparator getSeparator13() {
    return this.separator13;
  }

  protected JSeparator getSeparator14() {
    return this.separator14;
  }

  protected JSeparator getSeparator15() {
    return this.separator15;
  }

  protected JSeparator getSeparator2() {
    return this.separator2;
  }

  protected JSeparator getSeparator3() {
    return this.separator3;
  }

  protected JSeparator getSeparator4() {
    return this.separator4;
  }

  protected JSeparator getSeparator5() {
    return this.separator5;
  }

  protected JSeparator getSeparator6() {
    return this.separator6;
  }

  protected JSeparator getSeparator7() {
    return this.separator7;
  }

  protected JSeparator getSeparator8() {
    return this.separator8;
  }

  protected JSeparator getSeparator9() {
    return this.separator9;
  }

  /**
   * Like every addChildrenTo step, returns early until completeSetup sets allComponentsCreated, so
   * children are attached only after all components exist.
   */
  protected void addChildrenToActionPanel() {
    if (!allComponentsCreated) {
      return;
    }
    actionPanel.add(cancelButton);
    // Added left to right in a one-row GridLayout, so cancel sits left of terminate and both get
    // equal widths.
    actionPanel.add(terminateButton);
  }

  protected void addChildrenToActionPanelFilters() {
    if (!allComponentsCreated) {
      return;
    }
    // Only filtersResetTab goes in this one-row grid, so it fills the whole south strip of
    // filtersSidePanel.
    actionPanelFilters.add(filtersResetTab);
  }

  protected void addChildrenToButtonPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // Stacked top to bottom by the PAGE_AXIS BoxLayout; the zero alignmentX each one gets in
    // completeSetup lines them up on the left edge.
    buttonPanel.add(addComboBox);
    buttonPanel.add(selectButton);
    buttonPanel.add(deleteButton);
  }

  protected void addChildrenToFiltersResetTab() {
    if (!allComponentsCreated) {
      return;
    }
    // Search in grid row 0 and reset in row 1 of the same column, both filling their cell with
    // 3-pixel insets on all sides.
    filtersResetTab.add(searchButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersResetTab.add(resetButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
  }

  protected void addChildrenToFiltersTab() {
    if (!allComponentsCreated) {
      return;
    }
    // filtersTab is a grid of four rows and thirteen columns: row 0 holds only the two headings at
    // columns 0 and 2; rows 1 to 3 hold a status checkbox at 0, a type checkbox at 2 and
    // label/field pairs at 4-5, 7-8 and 10-11, with separators between. Content cells weigh 0.5
    // and separators 0, so extra width is shared by the eight content columns only: 800 spare
    // pixels give each 100.
    filtersTab.add(StateLabel, new GridBagConstraints(0, 0, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator0, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(StateLabel2, new GridBagConstraints(2, 0, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(stateSynchroCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(typeObsCheckBox, new GridBagConstraints(2, 1, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator2, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(startDateLabel, new GridBagConstraints(4, 1, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(startDateEditor, new GridBagConstraints(5, 1, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator3, new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(vesselLabel, new GridBagConstraints(7, 1, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(vesselTextField, new GridBagConstraints(8, 1, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator4, new GridBagConstraints(9, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(surveyerLabel, new GridBagConstraints(10, 1, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(surveyerTextField, new GridBagConstraints(11, 1, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator5, new GridBagConstraints(12, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(stateRSynchroCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator6, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(typeEnqTeleCheckBox, new GridBagConstraints(2, 2, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator7, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(endDateLabel, new GridBagConstraints(4, 2, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(endDateEditor, new GridBagConstraints(5, 2, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator8, new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(registrationLabel, new GridBagConstraints(7, 2, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(registrationTextField, new GridBagConstraints(8, 2, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator9, new GridBagConstraints(9, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(recorderLabel, new GridBagConstraints(10, 2, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(recorderTextField, new GridBagConstraints(11, 2, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator10, new GridBagConstraints(12, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(stateEditCheckBox, new GridBagConstraints(0, 3, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator11, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(typeEnqOppCheckBox, new GridBagConstraints(2, 3, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator12, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(LandingLocationLabel, new GridBagConstraints(4, 3, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(landingLocationTextField, new GridBagConstraints(5, 3, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator13, new GridBagConstraints(6, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // The two blank labels fill columns 7 and 8 of row 3, where rows 1 and 2 carry the vessel and
    // registration label/field pairs.
    filtersTab.add(emptycase1, new GridBagConstraints(7, 3, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(emptycase2, new GridBagConstraints(8, 3, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator14, new GridBagConstraints(9, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(refPlanLabel, new GridBagConstraints(10, 3, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(refPlanTextField, new GridBagConstraints(11, 3, 1, 1, 0.5D, 0.0D, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    filtersTab.add(separator15, new GridBagConstraints(12, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
  }

  protected void addChildrenToLogsScrollPane() {
    if (!allComponentsCreated) {
      return;
    }
    // The whole filters area becomes the view of logsScrollPane, so it scrolls when the split
    // pane's top part is shorter than the filters.
    logsScrollPane.getViewport().add(filtersPanel);
  }

  protected void addChildrenToObservedLocationHistoryUI() {
    if (!allComponentsCreated) {
      return;
    }
    // The four add buttons go in with no constraint, which BorderLayout treats as CENTER; each
    // later CENTER add, ending with splitPane, takes that slot in the layout, while the buttons
    // remain children of the panel and are also passed to the handler for addComboBox's model.
    add(addButton);
    add(addObservationButton);
    add(addPhoneSurveyButton);
    add(addOpportunisticSurveyButton);
    add(topPanel, BorderLayout.NORTH);
    add(splitPane, BorderLayout.CENTER);
  }

  protected void addChildrenToSplitPane() {
    if (!allComponentsCreated) {
      return;
    }
    // "left" and "right" are JSplitPane's LEFT and RIGHT keys; with the vertical orientation set
    // in createSplitPane they mean top and bottom, so the filters sit above the table.
    splitPane.add(logsScrollPane, "left");
    splitPane.add(tableScrollPane, "right");
  }

  protected void addChildrenToTablePopup() {
    if (!allComponentsCreated) {
      return;
    }
    // Order of adding is the order shown in the popup: select first, then delete.
    tablePopup.add(selectMenuItem);
    tablePopup.add(deleteMenuItem);
  }

  protected void addChildrenToTableScrollPane() {
    if (!allComponentsCreated) {
      return;
    }
    // The table panel sits in this outer scroll pane while the table has its own inner one,
    // tableContentScrollPane, assembled in completeSetup.
    tableScrollPane.getViewport().add(tablePanel);
  }

  protected void addChildrenToTopPanel() {
    if (!allComponentsCreated) {
      return;
    }
    // The only child of topPanel, placed on its east side, so the checkbox hugs the right edge
    // above the split pane.
    topPanel.add(showVesselsCheckBox, BorderLayout.EAST);
  }

  protected void createActionPanel() {
    // The assignment inside put stores the new panel in the field and registers it under its id in
    // one step; every create method follows this pattern.
    objectMap.put("actionPanel", actionPanel = new JPanel());
    actionPanel.setName("actionPanel");
    // GridLayout(1, 0) means a single row with as many equal-width columns as there are children.
    actionPanel.setLayout(new GridLayout(1, 0));
  }

  protected void createActionPanelFilters() {
    objectMap.put("actionPanelFilters", actionPanelFilters = new JPanel());
    actionPanelFilters.setName("actionPanelFilters");
    actionPanelFilters.setLayout(new GridLayout(1, 0));
  }

  /**
   * This button gets an icon and tooltip but no text or action class; it is the combo's prototype
   * value and is passed first to handler.newActionComboBoxModel.
   */
  protected void createAddButton() {
    objectMap.put("addButton", addButton = new JButton());
    addButton.setName("addButton");
    addButton.setToolTipText(I18n.t("obsdeb.action.add.tip"));
  }

  protected void createAddComboBox() {
    objectMap.put("addComboBox", addComboBox = new JComboBox());
    addComboBox.setName("addComboBox");
    // The help id is kept as a client property; completeSetup also registers the same id with the
    // broker through registerHelpId.
    addComboBox.putClientProperty("help", "obsdeb.observedLocationHistory.add.help");
  }

  protected void createAddObservationButton() {
    objectMap.put("addObservationButton", addObservationButton = new JButton());
    addObservationButton.setName("addObservationButton");
    addObservationButton.setText(I18n.t("obsdeb.action.add.observation"));
    addObservationButton.setToolTipText(I18n.t("obsdeb.action.add.observation.tip"));
    // The action class is only stored on the button as a client property; this class never invokes
    // it.
    addObservationButton.putClientProperty("applicationAction", GoToNewObservationAction.class);
  }

  protected void createAddOpportunisticSurveyButton() {
    objectMap.put("addOpportunisticSurveyButton", addOpportunisticSurveyButton = new JButton());
    addOpportunisticSurveyButton.setName("addOpportunisticSurveyButton");
    addOpportunisticSurveyButton.setText(I18n.t("obsdeb.action.add.opportunisticSurvey"));
    addOpportunisticSurveyButton.setToolTipText(I18n.t("obsdeb.action.add.opportunisticSurvey.tip"));
    addOpportunisticSurveyButton.putClientProperty("applicationAction", GoToNewOpportunisticSurveyAction.class);
  }

  protected void createAddPhoneSurveyButton() {
    objectMap.put("addPhoneSurveyButton", addPhoneSurveyButton = new JButton());
    addPhoneSurveyButton.setName("addPhoneSurveyButton");
    addPhoneSurveyButton.setText(I18n.t("obsdeb.action.add.phoneSurvey"));
    addPhoneSurveyButton.setToolTipText(I18n.t("obsdeb.action.add.phoneSurvey.tip"));
    addPhoneSurveyButton.putClientProperty("applicationAction", GoToNewPhoneSurveyAction.class);
  }

  protected void createBroker() {
    // The broker is built with the panel-wide help id, the same id registered for the root
    // component in completeSetup.
    objectMap.put("broker", broker = new ObsdebHelpBroker("obsdeb.observedLocationHistory.help"));
  }

  protected void createButtonPanel() {
    objectMap.put("buttonPanel", buttonPanel = new JPanel());
    buttonPanel.setName("buttonPanel");
    // BoxLayout takes its target container at construction, which is why buttonPanel is passed to
    // its own layout.
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
  }

  protected void createCancelButton() {
    objectMap.put("cancelButton", cancelButton = new JButton());
    cancelButton.setName("cancelButton");
    cancelButton.setText(I18n.t("obsdeb.action.cancel.label"));
    cancelButton.setToolTipText(I18n.t("obsdeb.action.cancel.observedLocationHistory.tip"));
    // The key stroke text is kept as a client property next to the action class; nothing in this
    // class reads it.
    cancelButton.putClientProperty("applicationActionKey", "ctrl W");
    cancelButton.putClientProperty("help", "obsdeb.observedLocationHistory.cancel.help");
    cancelButton.putClientProperty("applicationAction", GoToPreviousScreenAction.class);
  }

  /**
   * No text is set here; the icon and tooltip arrive in completeSetup, and the enabled state comes
   * from the deleteButton binding.
   */
  protected void createDeleteButton() {
    objectMap.put("deleteButton", deleteButton = new JButton());
    deleteButton.setName("deleteButton");
    deleteButton.putClientProperty("help", "obsdeb.observedLocationHistory.delete.help");
    // The delete button and the delete menu item carry the same action class, and their enabled
    // states follow the same non-empty selectedRows rule.
    deleteButton.putClientProperty("applicationAction", DeleteObservationHistoryAction.class);
  }

  protected void createDeleteMenuItem() {
    objectMap.put("deleteMenuItem", deleteMenuItem = new JMenuItem());
    deleteMenuItem.setName("deleteMenuItem");
    deleteMenuItem.setText(I18n.t("obsdeb.action.delete.label"));
    deleteMenuItem.putClientProperty("applicationAction", DeleteObservationHistoryAction.class);
  }

  /**
   * Both blank labels have no text; they only occupy grid cells in filtersTab.
   */
  protected void createEmptycase1() {
    objectMap.put("emptycase1", emptycase1 = new JLabel());
    emptycase1.setName("emptycase1");
  }

  protected void createEmptycase2() {
    objectMap.put("emptycase2", emptycase2 = new JLabel());
    emptycase2.setName("emptycase2");
  }

  protected void createEndDateEditor() {
    objectMap.put("endDateEditor", endDateEditor = new JXDatePicker());
    endDateEditor.setName("endDateEditor");
    endDateEditor.addActionListener(JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__endDateEditor"));
    // selectOnFocus is set as a client property on the date pickers and text fields; this class
    // never reads it back.
    endDateEditor.putClientProperty("selectOnFocus", true);
  }

  protected void createEndDateLabel() {
    objectMap.put("endDateLabel", endDateLabel = new JLabel());
    endDateLabel.setName("endDateLabel");
    endDateLabel.setText(I18n.t("obsdeb.property.endDate"));
  }

  /**
   * Children are placed with GridBagConstraints by addChildrenToFiltersResetTab, as filtersTab's
   * are by addChildrenToFiltersTab.
   */
  protected void createFiltersResetTab() {
    objectMap.put("filtersResetTab", filtersResetTab = new Table());
    filtersResetTab.setName("filtersResetTab");
  }

  protected void createFiltersTab() {
    objectMap.put("filtersTab", filtersTab = new Table());
    filtersTab.setName("filtersTab");
  }

  protected void createLandingLocationLabel() {
    objectMap.put("LandingLocationLabel", LandingLocationLabel = new JLabel());
    LandingLocationLabel.setName("LandingLocationLabel");
    LandingLocationLabel.setText(I18n.t("obsdeb.property.landingLocation"));
  }

  protected void createLandingLocationTextField() {
    objectMap.put("landingLocationTextField", landingLocationTextField = new JTextField());
    landingLocationTextField.setName("landingLocationTextField");
    // Fifteen columns set the field's preferred width in average character widths; every text
    // filter uses the same value, so the field cells match.
    landingLocationTextField.setColumns(15);
    landingLocationTextField.addKeyListener(JAXXUtil.getEventListener(KeyListener.class, "keyReleased", this, "doKeyReleased__on__landingLocationTextField"));
    landingLocationTextField.putClientProperty("selectOnFocus", true);
  }

  protected void createLogsScrollPane() {
    objectMap.put("logsScrollPane", logsScrollPane = new JScrollPane());
    logsScrollPane.setName("logsScrollPane");
  }

  protected void createModel() {
    // Reads the model from the delegate context rather than creating one; it runs first among the
    // create steps, so the field is set before any binding is applied.
    objectMap.put("model", model = getContextValue(ObservationHistoryTableUIModel.class));
  }

  protected void createRecorderLabel() {
    objectMap.put("recorderLabel", recorderLabel = new JLabel());
    recorderLabel.setName("recorderLabel");
    recorderLabel.setText(I18n.t("obsdeb.property.recorderPerson"));
  }

  protected void createRecorderTextField() {
    objectMap.put("recorderTextField", recorderTextField = new JTextField());
    recorderTextField.setName("recorderTextField");
    recorderTextField.setColumns(15);
    recorderTextField.addKeyListener(JAXXUtil.getEventListener(KeyListener.class, "keyReleased", this, "doKeyReleased__on__recorderTextField"));
    recorderTextField.putClientProperty("selectOnFocus", true);
  }

  protected void createRefPlanLabel() {
    objectMap.put("refPlanLabel", refPlanLabel = new JLabel());
    refPlanLabel.setName("refPlanLabel");
    refPlanLabel.setText(I18n.t("obsdeb.property.strata"));
  }

  protected void createRefPlanTextField() {
    objectMap.put("refPlanTextField", refPlanTextField = new JTextField());
    refPlanTextField.setName("refPlanTextField");
    refPlanTextField.setColumns(15);
    refPlanTextField.addKeyListener(JAXXUtil.getEventListener(KeyListener.class, "keyReleased", this, "doKeyReleased__on__refPlanTextField"));
    refPlanTextField.putClientProperty("selectOnFocus", true);
  }

  protected void createRegistrationLabel() {
    objectMap.put("registrationLabel", registrationLabel = new JLabel());
    registrationLabel.setName("registrationLabel");
    registrationLabel.setText(I18n.t("obsdeb.property.registrationCode"));
  }

  protected void createRegistrationTextField() {
    objectMap.put("registrationTextField", registrationTextField = new JTextField());
    registrationTextField.setName("registrationTextField");
    registrationTextField.setColumns(15);
    registrationTextField.addKeyListener(JAXXUtil.getEventListener(KeyListener.class, "keyReleased", this, "doKeyReleased__on__registrationTextField"));
    registrationTextField.putClientProperty("selectOnFocus", true);
  }

  protected void createResetButton() {
    objectMap.put("resetButton", resetButton = new JButton());
    resetButton.setName("resetButton");
    resetButton.setText(I18n.t("obsdeb.action.reset.label"));
    resetButton.setToolTipText(I18n.t("obsdeb.action.reset.label"));
    // Search and reset carry their own action classes as client properties, unlike selectButton,
    // which calls the handler directly.
    resetButton.putClientProperty("applicationAction", ResetHistoryObservationAction.class);
  }

  protected void createSearchButton() {
    objectMap.put("searchButton", searchButton = new JButton());
    searchButton.setName("searchButton");
    searchButton.setText(I18n.t("obsdeb.action.search.label"));
    searchButton.setToolTipText(I18n.t("obsdeb.action.search.label"));
    searchButton.putClientProperty("applicationAction", HistoryObservationListSearchAction.class);
  }

  protected void createSelectButton() {
    objectMap.put("selectButton", selectButton = new JButton());
    selectButton.setName("selectButton");
    // Select is wired to a local listener that calls handler.onSelectButtonClicked, not to an
    // action class as delete is.
    selectButton.addActionListener(JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__selectButton"));
    selectButton.putClientProperty("help", "obsdeb.observedLocationHistory.edit.help");
  }

  protected void createSelectMenuItem() {
    objectMap.put("selectMenuItem", selectMenuItem = new JMenuItem());
    selectMenuItem.setName("selectMenuItem");
    // Text, icon and tooltip for this item are set in completeSetup, after the bindings are
    // applied.
    selectMenuItem.addActionListener(JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__selectMenuItem"));
  }

  protected void createShowVesselsCheckBox() {
    objectMap.put("showVesselsCheckBox", showVesselsCheckBox = new JCheckBox());
    showVesselsCheckBox.setName("showVesselsCheckBox");
    showVesselsCheckBox.setText(I18n.t("obsdeb.observation.history.showVessel.label"));
    showVesselsCheckBox.addItemListener(JAXXUtil.getEventListener(ItemListener.class, "itemStateChanged", this, "doItemStateChanged__on__showVesselsCheckBox"));
  }

  protected void createSplitPane() {
    objectMap.put("splitPane", splitPane = new JSplitPane());
    splitPane.setName("splitPane");
    // Orientation 0 is JSplitPane.VERTICAL_SPLIT: one part above the other.
    splitPane.setOrientation(0);
    splitPane.setOneTouchExpandable(true);
    // Setting both the last and the current divider location to 132 pixels gives the top part 132
    // pixels at start and makes the one-touch arrows return there.
    splitPane.setLastDividerLocation(132);
    splitPane.setDividerLocation(132);
  }

  protected void createStartDateEditor() {
    objectMap.put("startDateEditor", startDateEditor = new JXDatePicker());
    startDateEditor.setName("startDateEditor");
    startDateEditor.addActionListener(JAXXUtil.getEventListener(ActionListener.class, "actionPerformed", this, "doActionPerformed__on__startDateEditor"));
    startDateEditor.putClientProperty("selectOnFocus", true);
  }

  protected void createStartDateLabel() {
    objectMap.put("startDateLabel", startDateLabel = new JLabel());
    startDateLabel.setName("startDateLabel");
    startDateLabel.setText(I18n.t("obsdeb.property.startDate"));
  }

  protected void createStateEditCheckBox() {
    objectMap.put("stateEditCheckBox", stateEditCheckBox = new JCheckBox());
    stateEditCheckBox.setName("stateEditCheckBox");
    // The checkbox labelled with the DIRTY status text feeds the "stateEdited" property.
    stateEditCheckBox.setText(I18n.t("obsdeb.property.synchronizationStatus.DIRTY"));
    stateEditCheckBox.addItemListener(JAXXUtil.getEventListener(ItemListener.class, "itemStateChanged", this, "doItemStateChanged__on__stateEditCheckBox"));
  }

  protected void createStateLabel() {
    objectMap.put("StateLabel", StateLabel = new JLabel());
    StateLabel.setName("StateLabel");
    StateLabel.setText(I18n.t("obsdeb.property.status"));
  }

  protected void createStateLabel2() {
    objectMap.put("StateLabel2", StateLabel2 = new JLabel());
    StateLabel2.setName("StateLabel2");
    // Heading over the type column uses the survey-type tip text, while StateLabel heads the
    // status column.
    StateLabel2.setText(I18n.t("obsdeb.property.surveyType.tip"));
  }

  protected void createStateRSynchroCheckBox() {
    objectMap.put("stateRSynchroCheckBox", stateRSynchroCheckBox = new JCheckBox());
    stateRSynchroCheckBox.setName("stateRSynchroCheckBox");
    stateRSynchroCheckBox.setText(I18n.t("obsdeb.property.synchronizationStatus.READY_TO_SYNC"));
    stateRSynchroCheckBox.addItemListener(JAXXUtil.getEventListener(ItemListener.class, "itemStateChanged", this, "doItemStateChanged__on__stateRSynchroCheckBox"));
  }

  protected void createStateSynchroCheckBox() {
    objectMap.put("stateSynchroCheckBox", stateSynchroCheckBox = new JCheckBox());
    stateSynchroCheckBox.setName("stateSynchroCheckBox");
    stateSynchroCheckBox.setText(I18n.t("obsdeb.property.synchronizationStatus.SYNC"));
    stateSynchroCheckBox.addItemListener(JAXXUtil.getEventListener(ItemListener.class, "itemStateChanged", this, "doItemStateChanged__on__stateSynchroCheckBox"));
  }

  protected void createSurveyerLabel() {
    objectMap.put("surveyerLabel", surveyerLabel = new JLabel());
    surveyerLabel.setName("surveyerLabel");
    surveyerLabel.setText(I18n.t("obsdeb.property.observers"));
  }

  protected void createSurveyerTextField() {
    objectMap.put("surveyerTextField", surveyerTextField = new JTextField());
    surveyerTextField.setName("surveyerTextField");
    surveyerTextField.setColumns(15);
    surveyerTextField.addKeyListener(JAXXUtil.getEventListener(KeyListener.class, "keyReleased", this, "doKeyReleased__on__surveyerTextField"));
    surveyerTextField.putClientProperty("selectOnFocus", true);
  }

  protected void createTable() {
    objectMap.put("table", table = new JXTable());
    table.setName("table");
    // The table listens for keyPressed and mouseClicked only; both routes hand tablePopup to the
    // handler.
    table.addKeyListener(JAXXUtil.getEventListener(KeyListener.class, "keyPressed", this, "doKeyPressed__on__table"));
    table.addMouseListener(JAXXUtil.getEventListener(MouseListener.class, "mouseClicked", this, "doMouseClicked__on__table"));
  }

  protected void createTablePopup() {
    objectMap.put("tablePopup", tablePopup = new JPopupMenu());
    tablePopup.setName("tablePopup");
  }

  protected void createTableScrollPane() {
    objectMap.put("tableScrollPane", tableScrollPane = new JScrollPane());
    tableScrollPane.setName("tableScrollPane");
  }

  /**
   * No listener or action class is attached; the button carries only text, a help id and, from
   * completeSetup, an icon, and its enabled state comes from the terminate binding.
   */
  protected void createTerminateButton() {
    objectMap.put("terminateButton", terminateButton = new JButton());
    terminateButton.setName("terminateButton");
    terminateButton.setText(I18n.t("obsdeb.action.terminate.label"));
    terminateButton.putClientProperty("help", "obsdeb.observedLocationHistory.terminate.help");
  }

  protected void createTopPanel() {
    objectMap.put("topPanel", topPanel = new JPanel());
    topPanel.setName("topPanel");
    topPanel.setLayout(new BorderLayout());
  }

  protected void createTypeEnqOppCheckBox() {
    objectMap.put("typeEnqOppCheckBox", typeEnqOppCheckBox = new JCheckBox());
    typeEnqOppCheckBox.setName("typeEnqOppCheckBox");
    typeEnqOppCheckBox.setText(I18n.t("obsdeb.property.opportunisticSurvey"));
    typeEnqOppCheckBox.addItemListener(JAXXUtil.getEventListener(ItemListener.class, "itemStateChanged", this, "doItemStateChanged__on__typeEnqOppCheckBox"));
  }

  protected void createTypeEnqTeleCheckBox() {
    objectMap.put("typeEnqTeleCheckBox", typeEnqTeleCheckBox = new JCheckBox());
    typeEnqTeleCheckBox.setName("typeEnqTeleCheckBox");
    typeEnqTeleCheckBox.setText(I18n.t("obsdeb.property.phoneSurvey"));
    typeEnqTeleCheckBox.addItemListener(JAXXUtil.getEventListener(ItemListener.class, "itemStateChanged", this, "doItemStateChanged__on__typeEnqTeleCheckBox"));
  }

  protected void createTypeObsCheckBox() {
    objectMap.put("typeObsCheckBox", typeObsCheckBox = new JCheckBox());
    typeObsCheckBox.setName("typeObsCheckBox");
    typeObsCheckBox.setText(I18n.t("obsdeb.property.observation"));
    typeObsCheckBox.addItemListener(JAXXUtil.getEventListener(ItemListener.class, "itemStateChanged", this, "doItemStateChanged__on__typeObsCheckBox"));
  }

  protected void createVesselLabel() {
    objectMap.put("vesselLabel", vesselLabel = new JLabel());
    vesselLabel.setName("vesselLabel");
    vesselLabel.setText(I18n.t("obsdeb.property.vessel.tip"));
  }

  protected void createVesselTextField() {
    objectMap.put("vesselTextField", vesselTextField = new JTextField());
    vesselTextField.setName("vesselTextField");
    vesselTextField.setColumns(15);
    vesselTextField.addKeyListener(JAXXUtil.getEventListener(KeyListener.class, "keyReleased", this, "doKeyReleased__on__vesselTextField"));
    vesselTextField.putClientProperty("selectOnFocus", true);
  }

  /**
   * Sets the flag first, since each addChildrenTo step returns while it is false; then assembles
   * the tree, applies bindings, sets icons, borders and texts, and installs help last.
   */
  private void completeSetup() {
    allComponentsCreated = true;
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    addChildrenToObservedLocationHistoryUI();
    addChildrenToTablePopup();
    addChildrenToTopPanel();
    addChildrenToSplitPane();
    addChildrenToLogsScrollPane();
    // The unnamed containers have no addChildrenTo method, so their children are added inline in
    // this sequence, after their parents are attached.
    filtersPanel.add(filtersTab);
    filtersPanel.add(filtersSidePanel, BorderLayout.EAST);
    addChildrenToFiltersTab();
    filtersSidePanel.add(actionPanelFilters, BorderLayout.SOUTH);
    addChildrenToActionPanelFilters();
    addChildrenToFiltersResetTab();
    addChildrenToTableScrollPane();
    tablePanel.add(buttonPanel, BorderLayout.WEST);
    tablePanel.add(tableContentScrollPane, BorderLayout.CENTER);
    tablePanel.add(actionContainerPanel, BorderLayout.SOUTH);
    addChildrenToButtonPanel();
    // The table goes into the inner scroll pane's viewport, not into tablePanel directly.
    tableContentScrollPane.getViewport().add(table);
    actionContainerPanel.add(actionPanel, BorderLayout.CENTER);
    addChildrenToActionPanel();
    // Applies every registered binding in id order: each attaches its model listeners and pushes
    // the model's current values into the widgets, so for example deleteButton starts disabled
    // when selectedRows is empty.
    JAXXUtil.applyDataBinding(this, bindings.keySet());
    // The menu item's text is set here rather than in createSelectMenuItem, reusing the edit
    // tooltip key as its label.
    selectMenuItem.setIcon(SwingUtil.createActionIcon("edit"));
    selectMenuItem.setText(I18n.t("obsdeb.action.edit.tip"));
    selectMenuItem.setToolTipText(I18n.t("obsdeb.action.edit.tip"));
    deleteMenuItem.setIcon(SwingUtil.createActionIcon("delete"));
    deleteMenuItem.setToolTipText(I18n.t("obsdeb.action.delete.history.tip"));
    addButton.setIcon(SwingUtil.createActionIcon("add"));
    addObservationButton.setIcon(SwingUtil.createActionIcon("add"));
    addPhoneSurveyButton.setIcon(SwingUtil.createActionIcon("add"));
    addOpportunisticSurveyButton.setIcon(SwingUtil.createActionIcon("add"));
    // A 5-pixel empty border on every checkbox gives them the same spacing inside their grid
    // cells.
    showVesselsCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    stateSynchroCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    typeObsCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    stateRSynchroCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    typeEnqTeleCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    stateEditCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    typeEnqOppCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    // The mnemonic is taken from the first character of the translated mnemonic text, with 'Z'
    // given as the second argument to SwingUtil.getFirstCharAt.
    searchButton.setMnemonic(SwingUtil.getFirstCharAt(I18n.t("obsdeb.action.search.mnemonic"), 'Z'));
    searchButton.setIcon(SwingUtil.createActionIcon("find"));
    resetButton.setIcon(SwingUtil.createActionIcon("reset"));
    // addButton as prototype sizes the combo from that button; the model comes from the handler,
    // built from the four add buttons that addChildrenToObservedLocationHistoryUI attached to this
    // panel earlier.
    addComboBox.setPrototypeDisplayValue(addButton);
    addComboBox.setAlignmentX(0.0f);
    addComboBox.setModel(handler.newActionComboBoxModel(addButton, addObservationButton, addPhoneSurveyButton, addOpportunisticSurveyButton));
    selectButton.setAlignmentX(0.0f);
    selectButton.setIcon(SwingUtil.createActionIcon("edit"));
    selectButton.setToolTipText(I18n.t("obsdeb.action.edit.tip"));
    deleteButton.setAlignmentX(0.0f);
    deleteButton.setIcon(SwingUtil.createActionIcon("delete"));
    deleteButton.setToolTipText(I18n.t("obsdeb.action.delete.history.tip"));
    cancelButton.setIcon(SwingUtil.createActionIcon("cancel"));
    terminateButton.setIcon(SwingUtil.createActionIcon("waiting"));

    // finalisation de la partie aide
    ObsdebHelpBroker helpBroker = getBroker();
    // Help ids registered here match the ones the create methods stored as "help" client
    // properties; prepareUI runs only after all of them are registered.
    registerHelpId(helpBroker, observedLocationHistoryUI, "obsdeb.observedLocationHistory.help");
    registerHelpId(helpBroker, addComboBox, "obsdeb.observedLocationHistory.add.help");
    registerHelpId(helpBroker, selectButton, "obsdeb.observedLocationHistory.edit.help");
    registerHelpId(helpBroker, deleteButton, "obsdeb.observedLocationHistory.delete.help");
    registerHelpId(helpBroker, cancelButton, "obsdeb.observedLocationHistory.cancel.help");
    registerHelpId(helpBroker, terminateButton, "obsdeb.observedLocationHistory.terminate.help");
    helpBroker.prepareUI(this);
  }

  /**
   * A second call returns at once. Components are created parent before child, with
   * handler.beforeInit before any of them and handler.afterInit after completeSetup, so afterInit
   * sees the finished panel with live bindings.
   */
  private void $initialize() {
    if (allComponentsCreated) {
      return;
    }
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    handler.beforeInit(this);
    // The root is registered under its own id before any child component.
    objectMap.put("observedLocationHistoryUI", observedLocationHistoryUI);
    createModel();
    createBroker();
    createTablePopup();
    createSelectMenuItem();
    createDeleteMenuItem();
    createAddButton();
    createAddObservationButton();
    createAddPhoneSurveyButton();
    createAddOpportunisticSurveyButton();
    createTopPanel();
    createShowVesselsCheckBox();
    createSplitPane();
    createLogsScrollPane();
    // Containers without a create method are built inline and stored under positional ids such as
    // "$JPanel0"; their Java field names differ from those ids.
    objectMap.put("$JPanel0", filtersPanel = new JPanel());
    filtersPanel.setName("$JPanel0");
    filtersPanel.setLayout(new BorderLayout());
    createFiltersTab();
    createStateLabel();
    objectMap.put("$JSeparator0", separator0 = new JSeparator(SwingConstants.VERTICAL));
    separator0.setName("$JSeparator0");
    createStateLabel2();
    createStateSynchroCheckBox();
    objectMap.put("$JSeparator1", separator1 = new JSeparator(SwingConstants.VERTICAL));
    separator1.setName("$JSeparator1");
    createTypeObsCheckBox();
    objectMap.put("$JSeparator2", separator2 = new JSeparator(SwingConstants.VERTICAL));
    separator2.setName("$JSeparator2");
    createStartDateLabel();
    createStartDateEditor();
    objectMap.put("$JSeparator3", separator3 = new JSeparator(SwingConstants.VERTICAL));
    separator3.setName("$JSeparator3");
    createVesselLabel();
    createVesselTextField();
    objectMap.put("$JSeparator4", separator4 = new JSeparator(SwingConstants.VERTICAL));
    separator4.setName("$JSeparator4");
    createSurveyerLabel();
    createSurveyerTextField();
    objectMap.put("$JSeparator5", separator5 = new JSeparator(SwingConstants.VERTICAL));
    separator5.setName("$JSeparator5");
    createStateRSynchroCheckBox();
    objectMap.put("$JSeparator6", separator6 = new JSeparator(SwingConstants.VERTICAL));
    separator6.setName("$JSeparator6");
    createTypeEnqTeleCheckBox();
    objectMap.put("$JSeparator7", separator7 = new JSeparator(SwingConstants.VERTICAL));
    separator7.setName("$JSeparator7");
    createEndDateLabel();
    createEndDateEditor();
    objectMap.put("$JSeparator8", separator8 = new JSeparator(SwingConstants.VERTICAL));
    separator8.setName("$JSeparator8");
    createRegistrationLabel();
    createRegistrationTextField();
    objectMap.put("$JSeparator9", separator9 = new JSeparator(SwingConstants.VERTICAL));
    separator9.setName("$JSeparator9");
    createRecorderLabel();
    createRecorderTextField();
    objectMap.put("$JSeparator10", separator10 = new JSeparator(SwingConstants.VERTICAL));
    separator10.setName("$JSeparator10");
    createStateEditCheckBox();
    objectMap.put("$JSeparator11", separator11 = new JSeparator(SwingConstants.VERTICAL));
    separator11.setName("$JSeparator11");
    createTypeEnqOppCheckBox();
    objectMap.put("$JSeparator12", separator12 = new JSeparator(SwingConstants.VERTICAL));
    separator12.setName("$JSeparator12");
    createLandingLocationLabel();
    createLandingLocationTextField();
    objectMap.put("$JSeparator13", separator13 = new JSeparator(SwingConstants.VERTICAL));
    separator13.setName("$JSeparator13");
    createEmptycase1();
    createEmptycase2();
    objectMap.put("$JSeparator14", separator14 = new JSeparator(SwingConstants.VERTICAL));
    separator14.setName("$JSeparator14");
    createRefPlanLabel();
    createRefPlanTextField();
    objectMap.put("$JSeparator15", separator15 = new JSeparator(SwingConstants.VERTICAL));
    separator15.setName("$JSeparator15");
    objectMap.put("$JPanel1", filtersSidePanel = new JPanel());
    filtersSidePanel.setName("$JPanel1");
    filtersSidePanel.setLayout(new BorderLayout());
    createActionPanelFilters();
    createFiltersResetTab();
    createSearchButton();
    createResetButton();
    createTableScrollPane();
    objectMap.put("$JPanel2", tablePanel = new JPanel());
    tablePanel.setName("$JPanel2");
    tablePanel.setLayout(new BorderLayout());
    createButtonPanel();
    createAddComboBox();
    createSelectButton();
    createDeleteButton();
    objectMap.put("$JScrollPane0", tableContentScrollPane = new JScrollPane());
    tableContentScrollPane.setName("$JScrollPane0");
    createTable();
    objectMap.put("$JPanel3", actionContainerPanel = new JPanel());
    actionContainerPanel.setName("$JPanel3");
    actionContainerPanel.setLayout(new BorderLayout());
    createActionPanel();
    createCancelButton();
    createTerminateButton();
    setName("observedLocationHistoryUI");
    // BorderLayout must be in place before completeSetup, which adds topPanel at NORTH and
    // splitPane at CENTER.
    setLayout(new BorderLayout());
    observedLocationHistoryUI.putClientProperty("help", "obsdeb.observedLocationHistory.help");
    // Bindings are registered before completeSetup so that its applyDataBinding pass finds them
    // all.
    registerDefaultBindings();
    completeSetup();
    handler.afterInit(this);
  }

  /**
   * Registers eight bindings, one per BINDING_ constant; each attaches model listeners in
   * applyDataBinding, updates one widget in processDataBinding and detaches in removeDataBinding,
   * and skips each step when model is null.
   */
  private void registerDefaultBindings() {
    // The select menu item needs a single row: enabled only when singleSelectedRow is set and
    // selectedRows holds at most one entry, so one selected row gives enabled and two give
    // disabled.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_SELECT_MENU_ITEM_ENABLED, true, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          // Listens on both properties because the enabled rule reads both.
          model.addPropertyChangeListener("singleSelectedRow", this);
        }
        if (model != null) {
          model.addPropertyChangeListener("selectedRows", this);
        }
      }

      @Override
      public void processDataBinding() {
        // When selectedRows is null the item keeps whatever enabled state it already had.
        if (model != null && model.getSelectedRows() != null) {
          selectMenuItem.setEnabled(model.getSingleSelectedRow() != null && model.getSelectedRows().size() <= 1);
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("singleSelectedRow", this);
        }
        if (model != null) {
          model.removePropertyChangeListener("selectedRows", this);
        }
      }
    });
    // Enabled as soon as selectedRows holds at least one row; three selected rows still leave
    // delete enabled, unlike select.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DELETE_MENU_ITEM_ENABLED, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("selectedRows", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null && model.getSelectedRows() != null) {
          deleteMenuItem.setEnabled(!model.getSelectedRows().isEmpty());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("selectedRows", this);
        }
      }
    });
    // Copies model.isShowVessels() into the checkbox; setSelected fires the checkbox's item
    // listener when the state changes, which calls handler.setBoolean with "showVessels".
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_SHOW_VESSELS_CHECK_BOX_SELECTED, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("showVessels", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          showVesselsCheckBox.setSelected(model.isShowVessels());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("showVessels", this);
        }
      }
    });
    // Pushes the model's start date into the picker whenever the model fires "startDate"; the
    // picker's own action events go the other way through handler.setDate.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_START_DATE_EDITOR_DATE, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("startDate", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          startDateEditor.setDate(model.getStartDate());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("startDate", this);
        }
      }
    });
    // Mirror of the start date binding for "endDate" and endDateEditor.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_END_DATE_EDITOR_DATE, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("endDate", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null) {
          endDateEditor.setDate(model.getEndDate());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("endDate", this);
        }
      }
    });
    // Same rule as the select menu item, so the button and the popup entry are enabled and
    // disabled together.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_SELECT_BUTTON_ENABLED, true, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("singleSelectedRow", this);
        }
        if (model != null) {
          model.addPropertyChangeListener("selectedRows", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null && model.getSelectedRows() != null) {
          selectButton.setEnabled(model.getSingleSelectedRow() != null && model.getSelectedRows().size() <= 1);
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("singleSelectedRow", this);
        }
        if (model != null) {
          model.removePropertyChangeListener("selectedRows", this);
        }
      }
    });
    // Same non-empty selectedRows rule as deleteMenuItem.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_DELETE_BUTTON_ENABLED, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("selectedRows", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null && model.getSelectedRows() != null) {
          deleteButton.setEnabled(!model.getSelectedRows().isEmpty());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("selectedRows", this);
        }
      }
    });
    // Terminate shares the non-empty selectedRows rule with the delete controls, so any selection
    // of one or more rows enables it.
    registerDataBinding(new DefaultJAXXBinding(this, BINDING_TERMINATE_BUTTON_ENABLED, true) {
      @Override
      public void applyDataBinding() {
        if (model != null) {
          model.addPropertyChangeListener("selectedRows", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (model != null && model.getSelectedRows() != null) {
          terminateButton.setEnabled(!model.getSelectedRows().isEmpty());
        }
      }

      @Override
      public void removeDataBinding() {
        if (model != null) {
          model.removePropertyChangeListener("selectedRows", this);
        }
      }
    });
  }

}
