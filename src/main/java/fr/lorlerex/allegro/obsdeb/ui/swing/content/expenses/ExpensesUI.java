/*
 * Builds and wires a Swing panel for entering expenses: an estimated total at the top, a
 * scrollable grid of fuel, engine oil, hydraulic fluid and other costs in the centre, and a row of
 * cancel, reset, save-and-continue and save buttons at the bottom. Every constructor ends in
 * $initialize, which calls the handler's beforeInit, takes the ExpensesUIModel from the JAXX
 * context, creates the components and registers the bindings. It then calls $completeSetup to lay
 * out, configure and bind everything, and finally calls the handler's afterInit. Model values
 * reach the widgets through named bindings kept in $bindings, each of which listens for one or two
 * model properties. Number editors and combo boxes that get the model as bean point back at a
 * model property. The shared allComponentsCreated flag keeps layout and binding calls inert until
 * every component exists.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses;

import fr.lorlerex.allegro.obsdeb.dto.referential.FuelTypeDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.PmfmDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.component.CurrencyUnitLabel;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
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
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;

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
import jaxx.runtime.swing.editor.bean.BeanFilterableComboBox;
import jaxx.runtime.swing.help.JAXXHelpUI;
import jaxx.runtime.validator.swing.SwingValidator;
import jaxx.runtime.validator.swing.SwingValidatorUtil;
import jaxx.runtime.validator.swing.meta.Validator;
import jaxx.runtime.validator.swing.meta.ValidatorField;
import jaxx.runtime.validator.swing.ui.ImageValidationUI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * The panel fills four roles at once. As a JAXXObject it exposes its components by id and its
 * bindings by name. As a JAXXValidator it exposes the SwingValidator over the model. As a
 * JAXXHelpUI it registers help ids with an ObsdebHelpBroker. As an ObsdebUI it ties the
 * ExpensesUIModel to the ExpensesUIHandler. The BINDING_ constants below each hold a binding id
 * that $registerDefaultBindings registers, so callers can pass them to applyDataBinding,
 * processDataBinding or removeDataBinding without spelling the ids by hand.
 */
public class ExpensesUI extends JPanel implements JAXXHelpUI<ObsdebHelpBroker>, ObsdebUI<ExpensesUIModel, ExpensesUIHandler>, JAXXObject, JAXXValidator {


  /** Constant <code>BINDING_ACTUAL_TOTAL_COST_VALUE_TEXT="actualTotalCostValue.text"</code> */
  public static final String BINDING_ACTUAL_TOTAL_COST_VALUE_TEXT = "actualTotalCostValue.text";
  /** Constant <code>BINDING_BAIT_EDITOR_MODEL="baitEditor.model"</code> */
  public static final String BINDING_BAIT_EDITOR_MODEL = "baitEditor.model";
  /** Constant <code>BINDING_BAIT_EDITOR_NUMBER_PATTERN="baitEditor.numberPattern"</code> */
  public static final String BINDING_BAIT_EDITOR_NUMBER_PATTERN = "baitEditor.numberPattern";
  /** Constant <code>BINDING_BAIT_QUANTITY_EDITOR_MODEL="baitQuantityEditor.model"</code> */
  public static final String BINDING_BAIT_QUANTITY_EDITOR_MODEL = "baitQuantityEditor.model";
  /** Constant <code>BINDING_BAIT_QUANTITY_EDITOR_NUMBER_PATTERN="baitQuantityEditor.numberPattern"</code> */
  public static final String BINDING_BAIT_QUANTITY_EDITOR_NUMBER_PATTERN = "baitQuantityEditor.numberPattern";
  /** Constant <code>BINDING_BAIT_UNIT_COMBO_BOX_SELECTED_ITEM="baitUnitComboBox.selectedItem"</code> */
  public static final String BINDING_BAIT_UNIT_COMBO_BOX_SELECTED_ITEM = "baitUnitComboBox.selectedItem";
  /** Constant <code>BINDING_COMMENT_EDITOR_TEXT="commentEditor.text"</code> */
  public static final String BINDING_COMMENT_EDITOR_TEXT = "commentEditor.text";
  /** Constant <code>BINDING_ENGINE_OIL_PRICE_EDITOR_BEAN="engineOilPriceEditor.bean"</code> */
  public static final String BINDING_ENGINE_OIL_PRICE_EDITOR_BEAN = "engineOilPriceEditor.bean";
  /** Constant <code>BINDING_ENGINE_OIL_PRICE_EDITOR_MODEL="engineOilPriceEditor.model"</code> */
  public static final String BINDING_ENGINE_OIL_PRICE_EDITOR_MODEL = "engineOilPriceEditor.model";
  /** Constant <code>BINDING_ENGINE_OIL_PRICE_EDITOR_NUMBER_PATTERN="engineOilPriceEditor.numberPattern"</code> */
  public static final String BINDING_ENGINE_OIL_PRICE_EDITOR_NUMBER_PATTERN = "engineOilPriceEditor.numberPattern";
  /** Constant <code>BINDING_ENGINE_OIL_UNIT_PRICE_EDITOR_BEAN="engineOilUnitPriceEditor.bean"</code> */
  public static final String BINDING_ENGINE_OIL_UNIT_PRICE_EDITOR_BEAN = "engineOilUnitPriceEditor.bean";
  /** Constant <code>BINDING_ENGINE_OIL_UNIT_PRICE_EDITOR_MODEL="engineOilUnitPriceEditor.model"</code> */
  public static final String BINDING_ENGINE_OIL_UNIT_PRICE_EDITOR_MODEL = "engineOilUnitPriceEditor.model";
  /** Constant <code>BINDING_ENGINE_OIL_UNIT_PRICE_EDITOR_NUMBER_PATTERN="engineOilUnitPriceEditor.numberPattern"</code> */
  public static final String BINDING_ENGINE_OIL_UNIT_PRICE_EDITOR_NUMBER_PATTERN = "engineOilUnitPriceEditor.numberPattern";
  /** Constant <code>BINDING_ENGINE_OIL_VOLUME_EDITOR_BEAN="engineOilVolumeEditor.bean"</code> */
  public static final String BINDING_ENGINE_OIL_VOLUME_EDITOR_BEAN = "engineOilVolumeEditor.bean";
  /** Constant <code>BINDING_ENGINE_OIL_VOLUME_EDITOR_MODEL="engineOilVolumeEditor.model"</code> */
  public static final String BINDING_ENGINE_OIL_VOLUME_EDITOR_MODEL = "engineOilVolumeEditor.model";
  /** Constant <code>BINDING_ENGINE_OIL_VOLUME_EDITOR_NUMBER_PATTERN="engineOilVolumeEditor.numberPattern"</code> */
  public static final String BINDING_ENGINE_OIL_VOLUME_EDITOR_NUMBER_PATTERN = "engineOilVolumeEditor.numberPattern";
  /** Constant <code>BINDING_ESTIMATED_TOTAL_COST_EDITOR_MODEL="estimatedTotalCostEditor.model"</code> */
  public static final String BINDING_ESTIMATED_TOTAL_COST_EDITOR_MODEL = "estimatedTotalCostEditor.model";
  /** Constant <code>BINDING_ESTIMATED_TOTAL_COST_EDITOR_NUMBER_PATTERN="estimatedTotalCostEditor.numberPattern"</code> */
  public static final String BINDING_ESTIMATED_TOTAL_COST_EDITOR_NUMBER_PATTERN = "estimatedTotalCostEditor.numberPattern";
  /** Constant <code>BINDING_FUEL_PRICE_EDITOR_BEAN="fuelPriceEditor.bean"</code> */
  public static final String BINDING_FUEL_PRICE_EDITOR_BEAN = "fuelPriceEditor.bean";
  /** Constant <code>BINDING_FUEL_PRICE_EDITOR_MODEL="fuelPriceEditor.model"</code> */
  public static final String BINDING_FUEL_PRICE_EDITOR_MODEL = "fuelPriceEditor.model";
  /** Constant <code>BINDING_FUEL_PRICE_EDITOR_NUMBER_PATTERN="fuelPriceEditor.numberPattern"</code> */
  public static final String BINDING_FUEL_PRICE_EDITOR_NUMBER_PATTERN = "fuelPriceEditor.numberPattern";
  /** Constant <code>BINDING_FUEL_TYPE_COMBO_BOX_SELECTED_ITEM="fuelTypeComboBox.selectedItem"</code> */
  public static final String BINDING_FUEL_TYPE_COMBO_BOX_SELECTED_ITEM = "fuelTypeComboBox.selectedItem";
  /** Constant <code>BINDING_FUEL_UNIT_PRICE_EDITOR_BEAN="fuelUnitPriceEditor.bean"</code> */
  public static final String BINDING_FUEL_UNIT_PRICE_EDITOR_BEAN = "fuelUnitPriceEditor.bean";
  /** Constant <code>BINDING_FUEL_UNIT_PRICE_EDITOR_MODEL="fuelUnitPriceEditor.model"</code> */
  public static final String BINDING_FUEL_UNIT_PRICE_EDITOR_MODEL = "fuelUnitPriceEditor.model";
  /** Constant <code>BINDING_FUEL_UNIT_PRICE_EDITOR_NUMBER_PATTERN="fuelUnitPriceEditor.numberPattern"</code> */
  public static final String BINDING_FUEL_UNIT_PRICE_EDITOR_NUMBER_PATTERN = "fuelUnitPriceEditor.numberPattern";
  /** Constant <code>BINDING_FUEL_VOLUME_EDITOR_BEAN="fuelVolumeEditor.bean"</code> */
  public static final String BINDING_FUEL_VOLUME_EDITOR_BEAN = "fuelVolumeEditor.bean";
  /** Constant <code>BINDING_FUEL_VOLUME_EDITOR_MODEL="fuelVolumeEditor.model"</code> */
  public static final String BINDING_FUEL_VOLUME_EDITOR_MODEL = "fuelVolumeEditor.model";
  /** Constant <code>BINDING_FUEL_VOLUME_EDITOR_NUMBER_PATTERN="fuelVolumeEditor.numberPattern"</code> */
  public static final String BINDING_FUEL_VOLUME_EDITOR_NUMBER_PATTERN = "fuelVolumeEditor.numberPattern";
  /** Constant <code>BINDING_HYDRAULIC_FLUID_PRICE_EDITOR_BEAN="hydraulicFluidPriceEditor.bean"</code> */
  public static final String BINDING_HYDRAULIC_FLUID_PRICE_EDITOR_BEAN = "hydraulicFluidPriceEditor.bean";
  /** Constant <code>BINDING_HYDRAULIC_FLUID_PRICE_EDITOR_MODEL="hydraulicFluidPriceEditor.model"</code> */
  public static final String BINDING_HYDRAULIC_FLUID_PRICE_EDITOR_MODEL = "hydraulicFluidPriceEditor.model";
  /** Constant <code>BINDING_HYDRAULIC_FLUID_PRICE_EDITOR_NUMBER_PATTERN="hydraulicFluidPriceEditor.numberPattern"</code> */
  public static final String BINDING_HYDRAULIC_FLUID_PRICE_EDITOR_NUMBER_PATTERN = "hydraulicFluidPriceEditor.numberPattern";
  /** Constant <code>BINDING_HYDRAULIC_FLUID_UNIT_PRICE_EDITOR_BEAN="hydraulicFluidUnitPriceEditor.bean"</code> */
  public static final String BINDING_HYDRAULIC_FLUID_UNIT_PRICE_EDITOR_BEAN = "hydraulicFluidUnitPriceEditor.bean";
  /** Constant <code>BINDING_HYDRAULIC_FLUID_UNIT_PRICE_EDITOR_MODEL="hydraulicFluidUnitPriceEditor.model"</code> */
  public static final String BINDING_HYDRAULIC_FLUID_UNIT_PRICE_EDITOR_MODEL = "hydraulicFluidUnitPriceEditor.model";
  /** Constant <code>BINDING_HYDRAULIC_FLUID_UNIT_PRICE_EDITOR_NUMBER_PATTERN="hydraulicFluidUnitPriceEditor.numberPattern"</code> */
  public static final String BINDING_HYDRAULIC_FLUID_UNIT_PRICE_EDITOR_NUMBER_PATTERN = "hydraulicFluidUnitPriceEditor.numberPattern";
  /** Constant <code>BINDING_HYDRAULIC_FLUID_VOLUME_EDITOR_BEAN="hydraulicFluidVolumeEditor.bean"</code> */
  public static final String BINDING_HYDRAULIC_FLUID_VOLUME_EDITOR_BEAN = "hydraulicFluidVolumeEditor.bean";
  /** Constant <code>BINDING_HYDRAULIC_FLUID_VOLUME_EDITOR_MODEL="hydraulicFluidVolumeEditor.model"</code> */
  public static final String BINDING_HYDRAULIC_FLUID_VOLUME_EDITOR_MODEL = "hydraulicFluidVolumeEditor.model";
  /** Constant <code>BINDING_HYDRAULIC_FLUID_VOLUME_EDITOR_NUMBER_PATTERN="hydraulicFluidVolumeEditor.numberPattern"</code> */
  public static final String BINDING_HYDRAULIC_FLUID_VOLUME_EDITOR_NUMBER_PATTERN = "hydraulicFluidVolumeEditor.numberPattern";
  /** Constant <code>BINDING_ICE_EDITOR_MODEL="iceEditor.model"</code> */
  public static final String BINDING_ICE_EDITOR_MODEL = "iceEditor.model";
  /** Constant <code>BINDING_ICE_EDITOR_NUMBER_PATTERN="iceEditor.numberPattern"</code> */
  public static final String BINDING_ICE_EDITOR_NUMBER_PATTERN = "iceEditor.numberPattern";
  /** Constant <code>BINDING_ICE_QUANTITY_EDITOR_MODEL="iceQuantityEditor.model"</code> */
  public static final String BINDING_ICE_QUANTITY_EDITOR_MODEL = "iceQuantityEditor.model";
  /** Constant <code>BINDING_ICE_QUANTITY_EDITOR_NUMBER_PATTERN="iceQuantityEditor.numberPattern"</code> */
  public static final String BINDING_ICE_QUANTITY_EDITOR_NUMBER_PATTERN = "iceQuantityEditor.numberPattern";
  /** Constant <code>BINDING_ICE_UNIT_COMBO_BOX_SELECTED_ITEM="iceUnitComboBox.selectedItem"</code> */
  public static final String BINDING_ICE_UNIT_COMBO_BOX_SELECTED_ITEM = "iceUnitComboBox.selectedItem";
  /** Constant <code>BINDING_LANDING_FEES_EDITOR_MODEL="landingFeesEditor.model"</code> */
  public static final String BINDING_LANDING_FEES_EDITOR_MODEL = "landingFeesEditor.model";
  /** Constant <code>BINDING_LANDING_FEES_EDITOR_NUMBER_PATTERN="landingFeesEditor.numberPattern"</code> */
  public static final String BINDING_LANDING_FEES_EDITOR_NUMBER_PATTERN = "landingFeesEditor.numberPattern";
  /** Constant <code>BINDING_LOST_EDITOR_MODEL="lostEditor.model"</code> */
  public static final String BINDING_LOST_EDITOR_MODEL = "lostEditor.model";
  /** Constant <code>BINDING_LOST_EDITOR_NUMBER_PATTERN="lostEditor.numberPattern"</code> */
  public static final String BINDING_LOST_EDITOR_NUMBER_PATTERN = "lostEditor.numberPattern";
  /** Constant <code>BINDING_OTHER_EDITOR_MODEL="otherEditor.model"</code> */
  public static final String BINDING_OTHER_EDITOR_MODEL = "otherEditor.model";
  /** Constant <code>BINDING_OTHER_EDITOR_NUMBER_PATTERN="otherEditor.numberPattern"</code> */
  public static final String BINDING_OTHER_EDITOR_NUMBER_PATTERN = "otherEditor.numberPattern";
  /** Constant <code>BINDING_SAVE_AND_CONTINUE_BUTTON_ENABLED="saveAndContinueButton.enabled"</code> */
  public static final String BINDING_SAVE_AND_CONTINUE_BUTTON_ENABLED = "saveAndContinueButton.enabled";
  /** Constant <code>BINDING_SAVE_BUTTON_ENABLED="saveButton.enabled"</code> */
  public static final String BINDING_SAVE_BUTTON_ENABLED = "saveButton.enabled";
  /** Constant <code>BINDING_SUPPLIES_EDITOR_MODEL="suppliesEditor.model"</code> */
  public static final String BINDING_SUPPLIES_EDITOR_MODEL = "suppliesEditor.model";
  /** Constant <code>BINDING_SUPPLIES_EDITOR_NUMBER_PATTERN="suppliesEditor.numberPattern"</code> */
  public static final String BINDING_SUPPLIES_EDITOR_NUMBER_PATTERN = "suppliesEditor.numberPattern";
  /**
   * Compressed descriptor of this panel's object tree. Nothing in this class reads it except
   * $getJAXXObjectDescriptor, which decodes it on every call. Treat it as opaque and leave it
   * unedited, because any change to its characters changes what the decoder receives.
   */
  private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAAM1azW8cSRXveONvOx9O/BFvvHEcxzvebNpZZxeEgjaxxx7iMIlD7ITV+mBqZsp2Lz3dvd3VzlgjI/4ExAUkLnDiABckEAdOCwfOHJAQ4l9AiANXxKvqr6rpqu62PZZYaUdO16v33u+9+ni/qvr1P7Vez9Vuf4FaLd31LWI0sf5s5bPPNmtf4DpZw17dNRxiu1rw34UerWdHG27E3z2i3dmp0u5LYfelst10bAtbXO9HVW3II0cm9g4wJkSbEXvUPW9pK25+1HJ8N9IaOyXT+vN//6vnR40f/qJH01oOeLcOUGbzeiVILla1HqNBtDGwdIiWTGTtgxuuYe2Dv6P0W9lEnvcCNfGX2g+0/qrW5yAXlBFtrjhkpoP1bzlEG8ItB1se9l5vEO3TPVc39lzcxK6OTBPvu7Zu17wGrum+oXtvwRO9blsEFOtRP309VuA4TG8f0XqbdgObRCufTeFzqiXR2ldz7e9jl2gPC6jdZP9+Cv1XWa9EzeAhMo0GgpgQ7Z6Qnbgh1LFFf99EHxMNY9gDeURwo2x75CWyKNYxmqBW2PMZ+0jFB+Ne/fPbqGbiB0SbEqwGPVgblRyPO0zGZrZtgkxqq4pqaVvsI+0zFXedSnddbxgM8oLEOGZt+gu/WcNuICjquzZf9l0YavWj15YRePGgWHp9YpiQ43A86ik1op2R+WdbGAY1jTcYmBBwxi1in+uoTnxkijGibTPZcpBYH0vkJFg/ok13RLHLgbp4BNDPk2LGRwFN3bVNkwoAnEkRTtxExe8naQ8Ur2GCDJMbYrGBpc4hxdybpj/LcdPAfDAuHsQIP47bhg9t029iMVBJ8yUfcL90jbpSYsjJar2y52Nz+8jBsAzV7FW7RbRP1IOuhpGlr8JPxTAJdimeqJ9E7RvmeTSWv3WSAegTqpstwcGfa4igZLAnhq5RQ6+jGCQSZVHsMhXLFrmErX3DwpuGqYrVeCzBI5OomooF8z27Hstmy107OGq4yDeNesX0jYbKx2lRLMfRGVE639sbYodsYX6BYMN+QRz24YxYlsyIK7ChNmBEVDD2RKifxzJXOZnEh1lRSLJALMcLRCI2kJoiSduggDFf/0OJ/hHQISyJC2L7FWj/jo9gypEjJV5ORunPZRCinvDT8kkHnhoyiMrIEG08CdqPJWhHqZIsuFepQB7eMV5I6dIVKpWDeNTzHcc01EPpUiRwEuSfSJAPmqlNjYutGW/txSx8TWJhyCYH2FWZGGatJ7HxddlohSW4CRWAyoqwV7KZ/VGHQKggWvvHhc10G7fIiosRFf4xNyx9QmxrFTHHO3bnkTqy6thcZSKAQ9AXfKWSP0kC4WIPk6TlZ2LzuIcO8YoFGzaMLsvHSsEhKphudbV3hV0SWIiesJCEJlzY0XpdHz7DprCTJi6voCmgLFMdlIUqZK3/nbj21z/847eViKd8A2yPS0U5mlWlu77tQP1tUNOXA5JCd9el58h5tKMNetgEjsY42E2JY1thMzgH9q7S7sHm/BR5B6Cit//vX/1p4nt/eUfrqdBxjRoVROU3tEFyAKE/sM1Gy3n8hHk08nYAfq/A/xchoHtx6UDg366P6fw8sN+u4brtBpV+7x4yIXvgJXx/RROZfLtIaxDYO9qMthy3IHY3JbGLAdQG//yfa1u/eRLF7wLguaEUT2LY+7nWZ1gmbM2M6dG89yuY3bDjYb9hJ2RNRt80IHAT8tIpJCu/ZL+/SgWtFwKBfGK/tB0flCy1D2DfM6GK2sew6Fl7xn5pUTe8lUiEZwalxWNIPw0ja4rmzwOFji0Q5LsH8kzJpd1gyGxaFbvuw7Dpa9PkHYtZij+m0kSx/Y7Fn/71exqOEd5UThDophEUhrhBa8GybdKRIg8G+xvay2GH72Jj/4B4DMf/dyhZtGg5DlLtNdunRXCdjiJ5nKVhvS6rmnPCewEm2O4BEHBYp9pzYVkes3zaMCcxJhxJOPkm+mq226CHApX2KvsrWDSO9DrsBgRvGwQ4VNBSIqXIDYcSKp3QRj3hcXOLi1KPOqleAbcuEtiQiFaK7AUr51GCn1Aaqsc0XWZWxf+Lm7+bYz7AJbMtJdXFDU90Gg4Yp8wST0aLG3jV5pIZGWGsVIe/qwYsh3MfziomctWuI1gqubKlpMh8BxUu7t+m2j8W+m44x7Hw4o6lnIqHREwapYEQmWxxe+8r7Ym0T2ZUxk+LW55XWuZInsxsiigWt3lTaRMyJbM1cPIMqic1HV1fhuRGCqyTERY3OqM0SrmSzFhCCYtbWci0koktTf+Km72tNBtxOJlFkQF2I5SUy0lDaZ58BX5PaYXROel6ktDAPDs9sZ3JTjshTYM6DVu0XmhEdbbMpMAKixu9F5SAdLncPITC1xROS2EdJXZwccJqo6E926VHg74Fvoy3GfFAb4nO6jl9tfp6Xbq8Ss+L83x8BzAFlRhubBDcpAZjXyvhuSjzaiCKGPwZHZhCqbEbX0KEZ/0l2U4SJzPqOSffIlJHsXn+AzEYtViJ+RIR2EShGh1rr62XN56vVJd3X65sb6+/eiF6f90OUrDOX4okd0C3U7kSBIMSOIV6KRN1R/E0t5hd58oio7whKZDhQhGK8E+K+Q9OTxnqkM/clQmI9XYpI7v8cWy3fZ8WXYvPcnn3SwqZQghkR+3dBjEhOpgCMC9pL+R85wVAtx2/mTi2Lt4S8O5/oJQqBEJ+AdFtKLckTkpH0/0swUKAlBcl3cb0rsTVFJ5FlVAhLNKLnG7j4Bbop5KLHh7NUrZoIUwZt0ndRjavclc69JZzpQvhy77/6jbEWZXTKXh6pmQhaOqbunMoK3gWxiwloGcSKNUOIUU5cS+znOAsnaaUSF8ankM4KFHsCANXWW6EjQr4dzLhQ7/TwB48z+wPc1Q1QTwlII7aFaA/zAMd88lTJT11c3pyanBdTGBzr9nJDPqN4LsM3/t5+OjSo+AFnVe6eb73nTyDjP+HI3bA93DFtKFrdD0jKc5WEb8op/HOZ+Kl1k6TR+5y+hyG8Qh/KpGgviGizhnI93OBn2kkS+7Ez8RyWR4lY3mgFjacnOVG9/Eqltt5X38Owzk+7ckd0hxp2uL7KLKbjTyyeprEdrxAOI85Tg+mTjLHq5H8qea4ye5oTjHHzcLs/hRBCI7NcqPAnQNsxh0UYbibGQZm7zRx4F9yFD9s43apcnBax7wucrwnvtnIM0lv8lGdGLa1QR8Fa33BA43YkekwIoGMHrRC8cZCFl013kpfNYaCwY0jRIHYtrltONtM6axCKavodGI48mNL7ulIgW1jbBfRmVhH1MYKs0T5I7t4jZ47r4QOhDezQiR63eCKNgzEDdFn1tgZh/fScQjkCoUhEE3O2+Rh4B/EFJhY0ijcbW+hQxwHIXk+kxWPixZzOgzHB6Lv9HUNe1VOtfBFvhCfhXR8xI7yOJUK2YJ48RMkOuEzvOd2w9iDfX52YWE2+sYemKtOZ6RvivJi3a+I9bQY66wAU7tgPq3l2xiWvMftog9vg2f40GmL0Gf4nr618mb9OE7dlCScHYmaUSRKnp9bEoXdTwv3gqvIEwUTHdkgrF36JizyaLZmsMXl05TmC/R3KFcjfO75iv78Ua5h4swa9OIPLzK0PDizHw8L+DFAjzfoFpih53EhT/6WocE+s4bjM0fjp6Dhf8YinLohNQAA";
  /**
   * Used only at debug level: $initialize and $completeSetup log the panel itself, and the two
   * event handlers log the event they receive.
   */
  private static final Log log = LogFactory.getLog(ExpensesUI.class);
  private static final long serialVersionUID = 1L;

  /**
   * Ids of bindings currently inside processDataBinding. An id stays in this list only while its
   * binding runs, so a re-entrant call for the same id is skipped unless it is forced.
   */
  protected List<Object> $activeBindings = new ArrayList<>();
  protected Map<String, Object> $bindingSources = new HashMap<>();
  /**
   * Binding id to binding. Because it is a TreeMap, getDataBindings and the key set handed to
   * JAXXUtil.applyDataBinding in $completeSetup come out in alphabetical id order, not in
   * registration order. For example, "actualTotalCostValue.text" comes before "baitEditor.model".
   */
  protected final Map<String, JAXXBinding> $bindings = new TreeMap<>();
  /**
   * Component id to object. Each create method puts its component here under the same string it
   * passes to setName. Unnamed helpers use ids such as "$Table0" or "$CurrencyUnitLabel3". The
   * model, broker, validator and the panel itself ("expensesUI") are also stored here.
   * getObjectById and getValidator look objects up through this map, so an id change must be made
   * in both places.
   */
  protected Map<String, Object> $objectMap = new HashMap<>();
  protected Map<?, ?> $previousValues = new HashMap<>();
  /**
   * Set to true as the first step of $completeSetup. Until then every addChildrenTo method,
   * applyDataBinding, processDataBinding and removeDataBinding does nothing. $initialize also
   * checks it, so a second call after setup is a no-op.
   */
  private boolean allComponentsCreated;
  /**
   * Per-panel context store behind the getContextValue, setContextValue and removeContextValue
   * methods. Constructors that take a parentContext pass it to JAXXUtil.initContext before
   * $initialize runs, so createModel's lookup sees whatever that call made available.
   */
  protected final JAXXContext delegateContext = new DefaultJAXXContext();

  protected JPanel actualCostPanel;
  protected JPanel actualDetailedCostPanel;
  protected JLabel actualTotalCostLabel;
  protected JLabel actualTotalCostValue;
  protected NumberEditor baitEditor;
  protected JLabel baitLabel;
  /**
   * Marks this editor as the input for the validator field "baitQuantity" of the validator with id
   * "validator". registerValidatorFields reads these annotations through
   * SwingValidatorUtil.detectValidatorFields, so editorName must keep matching the field name.
   */
  @ValidatorField(validatorId = "validator", propertyName = "baitQuantity", editorName = "baitQuantityEditor")
  protected NumberEditor baitQuantityEditor;
  protected JLabel baitQuantityLabel;
  protected JSeparator baitSeparator;
  /**
   * Links the bait unit combo box to the "baitPmfm" validator field. The same property name is set
   * on the combo box in createBaitUnitComboBox.
   */
  @ValidatorField(validatorId = "validator", propertyName = "baitPmfm", editorName = "baitUnitComboBox")
  protected BeanFilterableComboBox<PmfmDTO> baitUnitComboBox;
  /**
   * Help broker rooted at "obsdeb.expenses.help". It is created in $initialize before any other
   * component is built, and $completeSetup uses it to register per-component help ids.
   */
  protected ObsdebHelpBroker broker;
  protected JPanel buttonBar;
  protected JButton cancelButton;
  protected JTextArea commentEditor;
  protected JLabel commentLabel;
  protected JLabel engineOilLabel;
  protected ComputableDataEditor engineOilPriceEditor;
  protected ComputableDataEditor engineOilUnitPriceEditor;
  protected ComputableDataEditor engineOilVolumeEditor;
  protected JPanel estimatedCostPanel;
  /**
   * Links the estimated total editor to the "overallEstimatedCost" validator field. The editor is
   * wrapped with boxComponentWithJxLayer in $completeSetup, as are the five other annotated
   * editors.
   */
  @ValidatorField(validatorId = "validator", propertyName = "overallEstimatedCost", editorName = "estimatedTotalCostEditor")
  protected NumberEditor estimatedTotalCostEditor;
  protected JLabel estimatedTotalCostLabel;
  /**
   * Self reference, stored in $objectMap under "expensesUI". $completeSetup passes it to
   * registerHelpId for the panel-level help id.
   */
  protected ExpensesUI expensesUI = this;
  protected ComputableDataEditor fuelPriceEditor;
  /**
   * Links the fuel type combo box to the "fuelType" validator field, which is also the property
   * its binding listens for on the model.
   */
  @ValidatorField(validatorId = "validator", propertyName = "fuelType", editorName = "fuelTypeComboBox")
  protected BeanFilterableComboBox<FuelTypeDTO> fuelTypeComboBox;
  protected ComputableDataEditor fuelUnitPriceEditor;
  protected ComputableDataEditor fuelVolumeEditor;
  /**
   * Created by a field initializer, so it already exists when $initialize calls beforeInit on it.
   * $completeSetup reads the editor settings (auto popup, popup button, computed-data colour,
   * currency unit) from its getConfig().
   */
  protected final ExpensesUIHandler handler = new ExpensesUIHandler();
  protected JLabel hydraulicFluidLabel;
  protected ComputableDataEditor hydraulicFluidPriceEditor;
  protected ComputableDataEditor hydraulicFluidUnitPriceEditor;
  protected ComputableDataEditor hydraulicFluidVolumeEditor;
  protected NumberEditor iceEditor;
  protected JLabel iceLabel;
  /**
   * Links the ice quantity editor to the "iceQuantity" validator field.
   */
  @ValidatorField(validatorId = "validator", propertyName = "iceQuantity", editorName = "iceQuantityEditor")
  protected NumberEditor iceQuantityEditor;
  protected JLabel iceQuantityLabel;
  protected JSeparator iceSeparator;
  /**
   * Links the ice unit combo box to the "icePmfm" validator field.
   */
  @ValidatorField(validatorId = "validator", propertyName = "icePmfm", editorName = "iceUnitComboBox")
  protected BeanFilterableComboBox<PmfmDTO> iceUnitComboBox;
  protected NumberEditor landingFeesEditor;
  protected JLabel landingFeesLabel;
  protected NumberEditor lostEditor;
  protected JLabel lostLabel;
  /**
   * Whatever ExpensesUIModel the context holds when createModel runs. It may be null, and every
   * binding below checks for null before listening to it or reading it, so a null model leaves the
   * widgets unbound instead of throwing.
   */
  protected ExpensesUIModel model;
  protected NumberEditor otherEditor;
  protected JLabel otherLabel;
  protected JLabel priceLabel;
  protected JButton resetButton;
  protected JButton saveAndContinueButton;
  protected JButton saveButton;
  protected NumberEditor suppliesEditor;
  protected JLabel suppliesLabel;
  protected JLabel unitPriceLabel;
  /**
   * The single validator of this panel, found by detectValidators through this annotation and the
   * id "validator".
   */
  @Validator(validatorId = "validator")
  protected SwingValidator<ExpensesUIModel> validator;
  /**
   * Starts as an empty list and is replaced at the end of $completeSetup by the ids that
   * SwingValidatorUtil.detectValidators finds. Until that happens, getValidator returns null for
   * every id.
   */
  protected List<String> validatorIds = new ArrayList<>();
  protected JLabel volumeLabel;
  /**
   * The eight currency labels each sit in the cell right after an amount: estimated total, actual
   * total, landing fees, ice, bait, supplies, lost and other. They are created directly in
   * $initialize rather than through create methods.
   */
  private CurrencyUnitLabel estimatedTotalCurrencyLabel;
  private CurrencyUnitLabel actualTotalCurrencyLabel;
  private CurrencyUnitLabel landingFeesCurrencyLabel;
  private CurrencyUnitLabel iceCurrencyLabel;
  private CurrencyUnitLabel baitCurrencyLabel;
  private CurrencyUnitLabel suppliesCurrencyLabel;
  private CurrencyUnitLabel lostCurrencyLabel;
  private CurrencyUnitLabel otherCurrencyLabel;
  /**
   * Created in $initialize with no text, and no text is set on it in this class. It fills the
   * top-left header cell of the fuel grid, above the fuel type combo box.
   */
  private JLabel fuelHeaderLabel;
  private JScrollPane actualCostScrollPane;
  private JScrollPane commentScrollPane;
  private JSeparator estimatedTotalSeparator;
  private JSeparator detailedCostSeparator;
  /**
   * The three jaxx Table grids, laid out with GridBagConstraints in $completeSetup: one row of
   * estimated and actual totals, a four-by-four grid of fuel costs, and a seven-row grid of the
   * other cost details.
   */
  private Table estimatedCostTable;
  private Table actualDetailedCostTable;
  private Table costDetailsTable;

  /**
   * <p>Constructor for ExpensesUI.</p>
   *
   * @param parentUI a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI} object.
   */
  public ExpensesUI(ObsdebUI parentUI) {
    // The parent UI link is set before $initialize, so it is already in place when the handler's
    // beforeInit and afterInit run.
    ObsdebUIUtil.setParentUI(this, parentUI);
    $initialize();
  }
  /**
   * <p>Constructor for ExpensesUI.</p>
   *
   * @param layout a {@link java.awt.LayoutManager} object.
   * @param isDoubleBuffered a boolean.
   */
  public ExpensesUI(LayoutManager layout, boolean isDoubleBuffered) {
    // The given layout only lasts until $initialize calls setLayout(new BorderLayout()), so the
    // panel always ends up with a BorderLayout. Only the double-buffering flag has a lasting
    // effect.
    super(layout, isDoubleBuffered);
    $initialize();
  }
  /**
   * <p>Constructor for ExpensesUI.</p>
   *
   * @param parentContext a {@link jaxx.runtime.JAXXContext} object.
   * @param layout a {@link java.awt.LayoutManager} object.
   * @param isDoubleBuffered a boolean.
   */
  public ExpensesUI(JAXXContext parentContext, LayoutManager layout, boolean isDoubleBuffered) {
    super(layout, isDoubleBuffered);
    // The context is initialised before $initialize because createModel reads the ExpensesUIModel
    // through getContextValue during $initialize. Swapping these two calls would build the panel
    // before that context is linked.
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }
  /**
   * <p>Constructor for ExpensesUI.</p>
   *
   * @param layout a {@link java.awt.LayoutManager} object.
   */
  public ExpensesUI(LayoutManager layout) {
    // As with the other layout constructors, the layout passed here is replaced by a BorderLayout
    // during $initialize.
    super(layout);
    $initialize();
  }
  /**
   * <p>Constructor for ExpensesUI.</p>
   *
   * @param parentContext a {@link jaxx.runtime.JAXXContext} object.
   * @param layout a {@link java.awt.LayoutManager} object.
   */
  public ExpensesUI(JAXXContext parentContext, LayoutManager layout) {
    // The parent context is linked first, and the layout is later replaced by a BorderLayout.
    super(layout);
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }
  /**
   * <p>Constructor for ExpensesUI.</p>
   */
  public ExpensesUI() {
    // With no parent context, createModel can only find a model that is already in this panel's
    // own delegate context, for instance one placed there by the handler's beforeInit. Otherwise
    // model stays null and the bindings do nothing.
    super();
    $initialize();
  }
  /**
   * <p>Constructor for ExpensesUI.</p>
   *
   * @param parentContext a {@link jaxx.runtime.JAXXContext} object.
   */
  public ExpensesUI(JAXXContext parentContext) {
    super();
    // The context is linked before $initialize so the model lookup in createModel can use it.
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }
  /**
   * <p>Constructor for ExpensesUI.</p>
   *
   * @param isDoubleBuffered a boolean.
   */
  public ExpensesUI(boolean isDoubleBuffered) {
    // Only the double-buffering flag differs from the no-argument constructor, and no parent
    // context is linked.
    super(isDoubleBuffered);
    $initialize();
  }
  /**
   * <p>Constructor for ExpensesUI.</p>
   *
   * @param parentContext a {@link jaxx.runtime.JAXXContext} object.
   * @param isDoubleBuffered a boolean.
   */
  public ExpensesUI(JAXXContext parentContext, boolean isDoubleBuffered) {
    super(isDoubleBuffered);
    // The context is linked before $initialize, as in the other context-taking constructors.
    JAXXUtil.initContext(this, parentContext);
    $initialize();
  }

  /**
   * @return a {@link jaxx.runtime.JAXXObjectDescriptor} object.
   */
  public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
    // Decodes the compressed descriptor on each call and keeps no cached copy. The method is
    // static, so the descriptor can be read without building a panel.
    return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
  }

  /**
   * {@inheritDoc}
   *
   * @param $binding a {@link java.lang.String} object.
   */
  public void applyDataBinding(String $binding) {
    // Two steps for one id. First the binding's applyDataBinding attaches its listeners to the
    // model, and only once setup is finished and the id is registered. Then processDataBinding
    // pushes the current model value into the widget. Calling this twice for the same id goes
    // through applyDataBinding again, so for a DefaultJAXXBinding that uses
    // addPropertyChangeListener the listener would be added twice.
    if (allComponentsCreated && $bindings.containsKey($binding)) {
      getDataBinding($binding).applyDataBinding();
    }
    // Runs even when the first step was skipped. processDataBinding repeats the
    // allComponentsCreated and registration checks, so an unknown id or an early call ends there
    // without effect.
    processDataBinding($binding);
  }

  /**
   * {@inheritDoc}
   *
   * @param propertyName a {@link java.lang.String} object.
   * @param oldValue a {@link java.lang.Object} object.
   * @param newValue a {@link java.lang.Object} object.
   */
  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    // Component declares this overload as protected; overriding it as public lets bindings and
    // other outside code fire property changes on the panel. It only delegates to super.
    super.firePropertyChange(propertyName, oldValue, newValue);
  }

  /**
   * {@inheritDoc}
   *
   * @return a {@link java.util.Map} object.
   */
  public Map<String, Object> get$objectMap() {
    // Returns the live map, not a copy, so entries added by callers are visible to getObjectById
    // and getValidator.
    return $objectMap;
  }

  /**
   * {@inheritDoc}
   *
   * @param bindingId a {@link java.lang.String} object.
   * @return a {@link jaxx.runtime.JAXXBinding} object.
   */
  public JAXXBinding getDataBinding(String bindingId) {
    // Returns null for an id that was never registered. The binding methods of this class check
    // containsKey first for that reason.
    return $bindings.get(bindingId);
  }

  /**
   * {@inheritDoc}
   *
   * @return an array of {@link jaxx.runtime.JAXXBinding} objects.
   */
  public JAXXBinding[] getDataBindings() {
    // The array follows the TreeMap's alphabetical id order, and it is rebuilt on each call.
    return $bindings.values().toArray(new JAXXBinding[$bindings.size()]);
  }

  /**
   * {@inheritDoc}
   *
   * @param id a {@link java.lang.String} object.
   * @return a {@link java.lang.Object} object.
   */
  public Object getObjectById(String id) {
    // Ids are the names used in the create methods, or the "$" ids used for unnamed components in
    // $initialize; "model", "broker", "validator" and "expensesUI" are also stored. An unknown id
    // gives null.
    return $objectMap.get(id);
  }

  /**
   * {@inheritDoc}
   *
   * @param $binding a {@link java.lang.String} object.
   * @param $force a boolean.
   */
  public void processDataBinding(String $binding, boolean $force) {
    // Re-entrancy guard. If a binding is already running, for instance because setting a widget
    // made the model fire the same property again, a non-forced call returns at once. For example,
    // the fuelType binding sets the combo selection; if that causes a "fuelType" change on the
    // model, the nested call for "fuelTypeComboBox.selectedItem" finds the id in $activeBindings
    // and stops.
    if (!$force && $activeBindings.contains($binding)) {
      return;
    }
    // The id is marked before the binding runs and unmarked in the finally block, so an exception
    // thrown by the binding does not leave the id blocked for later calls.
    $activeBindings.add($binding);
    try {
      if (allComponentsCreated && $bindings.containsKey($binding)) {
        getDataBinding($binding).processDataBinding();
      }
    } finally {
      $activeBindings.remove($binding);
    }
  }

  /**
   * {@inheritDoc}
   *
   * @param $binding a {@link java.lang.String} object.
   */
  public void processDataBinding(String $binding) {
    // The usual entry point, which respects the re-entrancy guard. Pass true to the two-argument
    // form to push a value even while the same binding is running.
    processDataBinding($binding, false);
  }

  /**
   * {@inheritDoc}
   *
   * @param binding a {@link jaxx.runtime.JAXXBinding} object.
   */
  public void registerDataBinding(JAXXBinding binding) {
    // Keyed by the binding's own id, so registering a second binding with an id already in use
    // replaces the first one in the TreeMap.
    $bindings.put(binding.getId(), binding);
  }

  /**
   * {@inheritDoc}
   *
   * @param $binding a {@link java.lang.String} object.
   */
  public void removeDataBinding(String $binding) {
    // Only detaches the binding's model listeners. The binding stays in $bindings, so a later
    // applyDataBinding with the same id can attach it again.
    if (allComponentsCreated && $bindings.containsKey($binding)) {
      getDataBinding($binding).removeDataBinding();
    }
  }

  /**
   * {@inheritDoc}
   *
   * @param clazz a {@link java.lang.Class} object.
   * @return a T object.
   */
  public <T> T getContextValue(Class<T> clazz) {
    // A null name selects the unnamed entry for the class, which is the form createModel uses to
    // look up ExpensesUIModel.
    return delegateContext.getContextValue(clazz, null);
  }

  /**
   * {@inheritDoc}
   *
   * @param clazz a {@link java.lang.Class} object.
   * @param name a {@link java.lang.String} object.
   * @return a T object.
   */
  public <T> T getContextValue(Class<T> clazz, String name) {
    return delegateContext.getContextValue(clazz, name);
  }

  /**
   * {@inheritDoc}
   *
   * @return a {@link jaxx.runtime.JAXXContext} object.
   */
  public JAXXContext getDelegateContext() {
    // Exposes the same store that the context methods above read and write.
    return delegateContext;
  }

  /**
   * {@inheritDoc}
   *
   * @param clazz a {@link java.lang.Class} object.
   * @return a O object.
   */
  public <O extends Container> O getParentContainer(Class<O> clazz) {
    // Searches the containers above this panel for the first one of the requested class.
    return SwingUtil.getParentContainer(this, clazz);
  }

  /**
   * {@inheritDoc}
   *
   * @param source a {@link java.lang.Object} object.
   * @param clazz a {@link java.lang.Class} object.
   * @return a O object.
   */
  public <O extends Container> O getParentContainer(Object source, Class<O> clazz) {
    return SwingUtil.getParentContainer(source, clazz);
  }

  /**
   * {@inheritDoc}
   *
   * @param clazz a {@link java.lang.Class} object.
   */
  public <T> void removeContextValue(Class<T> clazz) {
    // Removes only the unnamed entry for the class; named entries need the two-argument form.
    delegateContext.removeContextValue(clazz, null);
  }

  /**
   * {@inheritDoc}
   *
   * @param clazz a {@link java.lang.Class} object.
   * @param name a {@link java.lang.String} object.
   */
  public <T> void removeContextValue(Class<T> clazz, String name) {
    delegateContext.removeContextValue(clazz, name);
  }

  /**
   * {@inheritDoc}
   *
   * @param o a T object.
   */
  public <T> void setContextValue(T o) {
    // Stores the value as the unnamed entry for its class, where getContextValue(clazz) finds it.
    delegateContext.setContextValue(o, null);
  }

  /**
   * {@inheritDoc}
   *
   * @param o a T object.
   * @param name a {@link java.lang.String} object.
   */
  public <T> void setContextValue(T o, String name) {
    delegateContext.setContextValue(o, name);
  }

  /**
   * {@inheritDoc}
   *
   * @param validatorId a {@link java.lang.String} object.
   * @return a {@link jaxx.runtime.validator.swing.SwingValidator} object.
   */
  public SwingValidator<?> getValidator(String validatorId) {
    // The id must be in validatorIds, which is only filled at the end of $completeSetup. The
    // object is then taken from $objectMap and cast, so the only id that resolves here is
    // "validator".
    return validatorIds.contains(validatorId) ? (SwingValidator<?>) getObjectById(validatorId) : null;
  }

  /**
   * {@inheritDoc}
   *
   * @return a {@link java.util.List} object.
   */
  public List<String> getValidatorIds() {
    // Returns the live list, which $completeSetup replaces with a new one once the validators are
    // detected.
    return validatorIds;
  }

  /**
   * {@inheritDoc}
   */
  public void registerValidatorFields() {
    // Reads the @ValidatorField annotations on the six editor fields above to tie them to the
    // validator. It relies on those fields being set, so it only makes sense after $initialize.
    SwingValidatorUtil.detectValidatorFields(this);
  }

  /**
   * Method generated by JAXX to implement event handler {@code focusGained} with {@link FocusEvent} for compenent {@code $JScrollPane1}<br/>
   *
   * @param event a {@link java.awt.event.FocusEvent} object.
   */
  public void doFocusGained__on__$JScrollPane1(FocusEvent event) {
    // Debug logging only; focus handling follows below.
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    // The scroll pane around the comment area receives the focus listener (added in $initialize),
    // and this call passes the focus on to the text area inside it, so moving focus onto the
    // comment cell lands in the editor.
    commentEditor.requestFocus();
  }

  /**
   * Method generated by JAXX to implement event handler {@code keyReleased} with {@link KeyEvent} for compenent {@code commentEditor}<br/>
   *
   * @param event a {@link java.awt.event.KeyEvent} object.
   */
  public void doKeyReleased__on__commentEditor(KeyEvent event) {
    if (log.isDebugEnabled()) {
      log.debug(event);
    }
    // On every key release, the event and the model property name "comment" are handed to the
    // handler. The "commentEditor.text" binding works the other way, copying the model's comment
    // into the text area.
    handler.setText(event, "comment");
  }

  /**
   * Getter for property actualCostPanel.
   *
   * @return a {@link javax.swing.JPanel} object.
   */
  public JPanel getActualCostPanel() {
    return actualCostPanel;
  }

  /**
   * Getter for property actualDetailedCostPanel.
   *
   * @return a {@link javax.swing.JPanel} object.
   */
  public JPanel getActualDetailedCostPanel() {
    return actualDetailedCostPanel;
  }

  /**
   * Getter for property actualTotalCostLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getActualTotalCostLabel() {
    return actualTotalCostLabel;
  }

  /**
   * Getter for property actualTotalCostValue.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getActualTotalCostValue() {
    return actualTotalCostValue;
  }

  /**
   * Getter for property baitEditor.
   *
   * @return a {@link jaxx.runtime.swing.editor.NumberEditor} object.
   */
  public NumberEditor getBaitEditor() {
    return baitEditor;
  }

  /**
   * Getter for property baitLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getBaitLabel() {
    return baitLabel;
  }

  /**
   * Getter for property baitQuantityEditor.
   *
   * @return a {@link jaxx.runtime.swing.editor.NumberEditor} object.
   */
  public NumberEditor getBaitQuantityEditor() {
    return baitQuantityEditor;
  }

  /**
   * Getter for property baitQuantityLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getBaitQuantityLabel() {
    return baitQuantityLabel;
  }

  /**
   * Getter for property baitSeparator.
   *
   * @return a {@link javax.swing.JSeparator} object.
   */
  public JSeparator getBaitSeparator() {
    return baitSeparator;
  }

  /**
   * Getter for property baitUnitComboBox.
   *
   * @return a {@link jaxx.runtime.swing.editor.bean.BeanFilterableComboBox} object.
   */
  public BeanFilterableComboBox<PmfmDTO> getBaitUnitComboBox() {
    return baitUnitComboBox;
  }

  /**
   * Getter for property broker.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker} object.
   */
  public ObsdebHelpBroker getBroker() {
    return broker;
  }

  /**
   * Getter for property buttonBar.
   *
   * @return a {@link javax.swing.JPanel} object.
   */
  public JPanel getButtonBar() {
    return buttonBar;
  }

  /**
   * Getter for property cancelButton.
   *
   * @return a {@link javax.swing.JButton} object.
   */
  public JButton getCancelButton() {
    return cancelButton;
  }

  /**
   * Getter for property commentEditor.
   *
   * @return a {@link javax.swing.JTextArea} object.
   */
  public JTextArea getCommentEditor() {
    return commentEditor;
  }

  /**
   * Getter for property commentLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getCommentLabel() {
    return commentLabel;
  }

  /**
   * Getter for property engineOilLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getEngineOilLabel() {
    return engineOilLabel;
  }

  /**
   * Getter for property engineOilPriceEditor.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataEditor} object.
   */
  public ComputableDataEditor getEngineOilPriceEditor() {
    return engineOilPriceEditor;
  }

  /**
   * Getter for property engineOilUnitPriceEditor.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataEditor} object.
   */
  public ComputableDataEditor getEngineOilUnitPriceEditor() {
    return engineOilUnitPriceEditor;
  }

  /**
   * Getter for property engineOilVolumeEditor.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataEditor} object.
   */
  public ComputableDataEditor getEngineOilVolumeEditor() {
    return engineOilVolumeEditor;
  }

  /**
   * Getter for property estimatedCostPanel.
   *
   * @return a {@link javax.swing.JPanel} object.
   */
  public JPanel getEstimatedCostPanel() {
    return estimatedCostPanel;
  }

  /**
   * Getter for property estimatedTotalCostEditor.
   *
   * @return a {@link jaxx.runtime.swing.editor.NumberEditor} object.
   */
  public NumberEditor getEstimatedTotalCostEditor() {
    return estimatedTotalCostEditor;
  }

  /**
   * Getter for property estimatedTotalCostLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getEstimatedTotalCostLabel() {
    return estimatedTotalCostLabel;
  }

  /**
   * Getter for property fuelPriceEditor.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataEditor} object.
   */
  public ComputableDataEditor getFuelPriceEditor() {
    return fuelPriceEditor;
  }

  /**
   * Getter for property fuelTypeComboBox.
   *
   * @return a {@link jaxx.runtime.swing.editor.bean.BeanFilterableComboBox} object.
   */
  public BeanFilterableComboBox<FuelTypeDTO> getFuelTypeComboBox() {
    return fuelTypeComboBox;
  }

  /**
   * Getter for property fuelUnitPriceEditor.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataEditor} object.
   */
  public ComputableDataEditor getFuelUnitPriceEditor() {
    return fuelUnitPriceEditor;
  }

  /**
   * Getter for property fuelVolumeEditor.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataEditor} object.
   */
  public ComputableDataEditor getFuelVolumeEditor() {
    return fuelVolumeEditor;
  }

  /**
   * Getter for property handler.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses.ExpensesUIHandler} object.
   */
  public ExpensesUIHandler getHandler() {
    return handler;
  }

  /**
   * Getter for property hydraulicFluidLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getHydraulicFluidLabel() {
    return hydraulicFluidLabel;
  }

  /**
   * Getter for property hydraulicFluidPriceEditor.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataEditor} object.
   */
  public ComputableDataEditor getHydraulicFluidPriceEditor() {
    return hydraulicFluidPriceEditor;
  }

  /**
   * Getter for property hydraulicFluidUnitPriceEditor.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataEditor} object.
   */
  public ComputableDataEditor getHydraulicFluidUnitPriceEditor() {
    return hydraulicFluidUnitPriceEditor;
  }

  /**
   * Getter for property hydraulicFluidVolumeEditor.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.computable.ComputableDataEditor} object.
   */
  public ComputableDataEditor getHydraulicFluidVolumeEditor() {
    return hydraulicFluidVolumeEditor;
  }

  /**
   * Getter for property iceEditor.
   *
   * @return a {@link jaxx.runtime.swing.editor.NumberEditor} object.
   */
  public NumberEditor getIceEditor() {
    return iceEditor;
  }

  /**
   * Getter for property iceLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getIceLabel() {
    return iceLabel;
  }

  /**
   * Getter for property iceQuantityEditor.
   *
   * @return a {@link jaxx.runtime.swing.editor.NumberEditor} object.
   */
  public NumberEditor getIceQuantityEditor() {
    return iceQuantityEditor;
  }

  /**
   * Getter for property iceQuantityLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getIceQuantityLabel() {
    return iceQuantityLabel;
  }

  /**
   * Getter for property iceSeparator.
   *
   * @return a {@link javax.swing.JSeparator} object.
   */
  public JSeparator getIceSeparator() {
    return iceSeparator;
  }

  /**
   * Getter for property iceUnitComboBox.
   *
   * @return a {@link jaxx.runtime.swing.editor.bean.BeanFilterableComboBox} object.
   */
  public BeanFilterableComboBox<PmfmDTO> getIceUnitComboBox() {
    return iceUnitComboBox;
  }

  /**
   * Getter for property landingFeesEditor.
   *
   * @return a {@link jaxx.runtime.swing.editor.NumberEditor} object.
   */
  public NumberEditor getLandingFeesEditor() {
    return landingFeesEditor;
  }

  /**
   * Getter for property landingFeesLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getLandingFeesLabel() {
    return landingFeesLabel;
  }

  /**
   * Getter for property lostEditor.
   *
   * @return a {@link jaxx.runtime.swing.editor.NumberEditor} object.
   */
  public NumberEditor getLostEditor() {
    return lostEditor;
  }

  /**
   * Getter for property lostLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getLostLabel() {
    return lostLabel;
  }

  /**
   * Getter for property model.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.content.expenses.ExpensesUIModel} object.
   */
  public ExpensesUIModel getModel() {
    // May return null when no ExpensesUIModel was in the context at construction time.
    return model;
  }

  /**
   * Getter for property otherEditor.
   *
   * @return a {@link jaxx.runtime.swing.editor.NumberEditor} object.
   */
  public NumberEditor getOtherEditor() {
    return otherEditor;
  }

  /**
   * Getter for property otherLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getOtherLabel() {
    return otherLabel;
  }

  /**
   * Getter for property priceLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getPriceLabel() {
    return priceLabel;
  }

  /**
   * Getter for property resetButton.
   *
   * @return a {@link javax.swing.JButton} object.
   */
  public JButton getResetButton() {
    return resetButton;
  }

  /**
   * Getter for property saveAndContinueButton.
   *
   * @return a {@link javax.swing.JButton} object.
   */
  public JButton getSaveAndContinueButton() {
    return saveAndContinueButton;
  }

  /**
   * Getter for property saveButton.
   *
   * @return a {@link javax.swing.JButton} object.
   */
  public JButton getSaveButton() {
    return saveButton;
  }

  /**
   * Getter for property suppliesEditor.
   *
   * @return a {@link jaxx.runtime.swing.editor.NumberEditor} object.
   */
  public NumberEditor getSuppliesEditor() {
    return suppliesEditor;
  }

  /**
   * Getter for property suppliesLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getSuppliesLabel() {
    return suppliesLabel;
  }

  /**
   * Getter for property unitPriceLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getUnitPriceLabel() {
    return unitPriceLabel;
  }

  /**
   * Getter for property validator.
   *
   * @return a {@link jaxx.runtime.validator.swing.SwingValidator} object.
   */
  public SwingValidator<ExpensesUIModel> getValidator() {
    // The same object that getValidator("validator") returns once validators are detected. This
    // getter works before detection too.
    return validator;
  }

  /**
   * Getter for property volumeLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  public JLabel getVolumeLabel() {
    return volumeLabel;
  }

  /**
   * {@inheritDoc}
   *
   * @param broker a {@link fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebHelpBroker} object.
   * @param component a {@link java.awt.Component} object.
   * @param helpId a {@link java.lang.String} object.
   */
  public void registerHelpId(ObsdebHelpBroker broker, Component component, String helpId) {
    // The broker passed in installs the help id on the component. $completeSetup calls this with
    // the broker from getBroker().
    broker.installUI(component, helpId);
  }

  /**
   * {@inheritDoc}
   *
   * @param helpId a {@link java.lang.String} object.
   */
  public void showHelp(String helpId) {
    // Uses the broker created in $initialize, so this can only be called after construction.
    getBroker().showHelp(this, helpId);
  }

  /**
   * Getter for property estimatedTotalCurrencyLabel.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.component.CurrencyUnitLabel} object.
   */
  protected CurrencyUnitLabel getEstimatedTotalCurrencyLabel() {
    return estimatedTotalCurrencyLabel;
  }

  /**
   * Getter for property actualTotalCurrencyLabel.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.component.CurrencyUnitLabel} object.
   */
  protected CurrencyUnitLabel getActualTotalCurrencyLabel() {
    return actualTotalCurrencyLabel;
  }

  /**
   * Getter for property landingFeesCurrencyLabel.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.component.CurrencyUnitLabel} object.
   */
  protected CurrencyUnitLabel getLandingFeesCurrencyLabel() {
    return landingFeesCurrencyLabel;
  }

  /**
   * Getter for property iceCurrencyLabel.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.component.CurrencyUnitLabel} object.
   */
  protected CurrencyUnitLabel getIceCurrencyLabel() {
    return iceCurrencyLabel;
  }

  /**
   * Getter for property baitCurrencyLabel.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.component.CurrencyUnitLabel} object.
   */
  protected CurrencyUnitLabel getBaitCurrencyLabel() {
    return baitCurrencyLabel;
  }

  /**
   * Getter for property suppliesCurrencyLabel.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.component.CurrencyUnitLabel} object.
   */
  protected CurrencyUnitLabel getSuppliesCurrencyLabel() {
    return suppliesCurrencyLabel;
  }

  /**
   * Getter for property lostCurrencyLabel.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.component.CurrencyUnitLabel} object.
   */
  protected CurrencyUnitLabel getLostCurrencyLabel() {
    return lostCurrencyLabel;
  }

  /**
   * Getter for property otherCurrencyLabel.
   *
   * @return a {@link fr.lorlerex.allegro.obsdeb.ui.swing.util.component.CurrencyUnitLabel} object.
   */
  protected CurrencyUnitLabel getOtherCurrencyLabel() {
    return otherCurrencyLabel;
  }

  /**
   * Getter for property fuelHeaderLabel.
   *
   * @return a {@link javax.swing.JLabel} object.
   */
  protected JLabel getFuelHeaderLabel() {
    return fuelHeaderLabel;
  }

  /**
   * Getter for property actualCostScrollPane.
   *
   * @return a {@link javax.swing.JScrollPane} object.
   */
  protected JScrollPane getActualCostScrollPane() {
    return actualCostScrollPane;
  }

  /**
   * Getter for property commentScrollPane.
   *
   * @return a {@link javax.swing.JScrollPane} object.
   */
  protected JScrollPane getCommentScrollPane() {
    return commentScrollPane;
  }

  /**
   * Getter for property estimatedTotalSeparator.
   *
   * @return a {@link javax.swing.JSeparator} object.
   */
  protected JSeparator getEstimatedTotalSeparator() {
    return estimatedTotalSeparator;
  }

  /**
   * Getter for property detailedCostSeparator.
   *
   * @return a {@link javax.swing.JSeparator} object.
   */
  protected JSeparator getDetailedCostSeparator() {
    return detailedCostSeparator;
  }

  /**
   * Getter for property estimatedCostTable.
   *
   * @return a {@link jaxx.runtime.swing.Table} object.
   */
  protected Table getEstimatedCostTable() {
    return estimatedCostTable;
  }

  /**
   * Getter for property actualDetailedCostTable.
   *
   * @return a {@link jaxx.runtime.swing.Table} object.
   */
  protected Table getActualDetailedCostTable() {
    return actualDetailedCostTable;
  }

  /**
   * Getter for property costDetailsTable.
   *
   * @return a {@link jaxx.runtime.swing.Table} object.
   */
  protected Table getCostDetailsTable() {
    return costDetailsTable;
  }

  /**
   * Adds the scroll pane with no constraint, which a BorderLayout places in the CENTER region, so
   * the scroll pane fills the actual-cost panel. It is a no-op before setup completes.
   */
  protected void addChildrenToActualCostPanel() {

    if (!allComponentsCreated) {
      return;
    }
    actualCostPanel.add(actualCostScrollPane);
  }

  /**
   * Adding order sets the vertical order in the page-axis BoxLayout: the fuel grid at the top,
   * then the separator, then the other cost details.
   */
  protected void addChildrenToActualDetailedCostPanel() {

    if (!allComponentsCreated) {
      return;
    }
    actualDetailedCostPanel.add(actualDetailedCostTable);
    actualDetailedCostPanel.add(detailedCostSeparator);
    actualDetailedCostPanel.add(costDetailsTable);
  }

  /**
   * The bar's GridLayout has one row and as many columns as needed, so these four buttons get
   * equal widths from left to right in the order added here.
   */
  protected void addChildrenToButtonBar() {

    if (!allComponentsCreated) {
      return;
    }
    buttonBar.add(cancelButton);
    buttonBar.add(resetButton);
    buttonBar.add(saveAndContinueButton);
    buttonBar.add(saveButton);
  }

  /**
   * The estimated-cost panel holds only the totals table, which its leading FlowLayout keeps at
   * its preferred size.
   */
  protected void addChildrenToEstimatedCostPanel() {

    if (!allComponentsCreated) {
      return;
    }
    estimatedCostPanel.add(estimatedCostTable);
  }

  /**
   * Places the three main areas: estimated totals at the top, the scrollable actual costs filling
   * the middle, and the buttons at the bottom.
   */
  protected void addChildrenToExpensesUI() {

    if (!allComponentsCreated) {
      return;
    }
    add(estimatedCostPanel, BorderLayout.PAGE_START);
    add(actualCostPanel, BorderLayout.CENTER);
    add(buttonBar, BorderLayout.PAGE_END);
  }

  /**
   * The validator checks the same model the editors are bound to. If the model was null, the
   * validator is given a null bean.
   */
  protected void addChildrenToValidator() {

    if (!allComponentsCreated) {
      return;
    }
    validator.setUiClass(ImageValidationUI.class);
    validator.setBean(model);
  }

  /**
   * The BorderLayout lets the single scroll pane added later fill this panel; the titled border is
   * set in $completeSetup.
   */
  protected void createActualCostPanel() {
    actualCostPanel = new JPanel();
    $objectMap.put("actualCostPanel", actualCostPanel);
    actualCostPanel.setName("actualCostPanel");
    actualCostPanel.setLayout(new BorderLayout());
  }

  protected void createActualDetailedCostPanel() {
    actualDetailedCostPanel = new JPanel();
    $objectMap.put("actualDetailedCostPanel", actualDetailedCostPanel);
    actualDetailedCostPanel.setName("actualDetailedCostPanel");
    // BoxLayout needs the very panel it lays out as its target, so the panel is created first and
    // the layout is attached after.
    actualDetailedCostPanel.setLayout(new BoxLayout(actualDetailedCostPanel, BoxLayout.PAGE_AXIS));
  }

  protected void createActualTotalCostLabel() {
    actualTotalCostLabel = new JLabel();
    $objectMap.put("actualTotalCostLabel", actualTotalCostLabel);
    actualTotalCostLabel.setName("actualTotalCostLabel");
    // Label in front of the read-only actual total. The value label beside it gets its text only
    // from the "actualTotalCostValue.text" binding.
    actualTotalCostLabel.setText(I18n.t("obsdeb.property.expenses.total.actual"));
  }

  protected void createActualTotalCostValue() {
    actualTotalCostValue = new JLabel();
    $objectMap.put("actualTotalCostValue", actualTotalCostValue);
    // No text is set here. It stays empty until the model reports a non-null overall detailed
    // cost, and its colour is set to blue in $completeSetup.
    actualTotalCostValue.setName("actualTotalCostValue");
  }

  protected void createBaitEditor() {
    baitEditor = new NumberEditor(this);
    $objectMap.put("baitEditor", baitEditor);
    baitEditor.setName("baitEditor");
    // The editor points at the "baitPrice" property. $completeSetup gives it the model as bean,
    // and the "baitEditor.model" binding copies the model value back in.
    baitEditor.setProperty("baitPrice");
    // Only the bait, lost, supplies and other price editors call setUseFloat(true). The ice and
    // landing fees price editors and the quantity editors leave it unset, though all of them later
    // get Double as model type.
    baitEditor.setUseFloat(true);
    baitEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
    // The validatorLabel client property reuses the label's i18n key, so validation messages name
    // the field the same way the form does.
    baitEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.expenses.bait"));
  }

  protected void createBaitLabel() {
    baitLabel = new JLabel();
    $objectMap.put("baitLabel", baitLabel);
    baitLabel.setName("baitLabel");
    baitLabel.setText(I18n.t("obsdeb.property.expenses.bait"));
  }

  protected void createBaitQuantityEditor() {
    baitQuantityEditor = new NumberEditor(this);
    $objectMap.put("baitQuantityEditor", baitQuantityEditor);
    baitQuantityEditor.setName("baitQuantityEditor");
    // Quantity rather than price: the editor points at "baitQuantity", which is also the validator
    // field named in its annotation.
    baitQuantityEditor.setProperty("baitQuantity");
    baitQuantityEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
    baitQuantityEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.expenses.bait.quantity"));
  }

  protected void createBaitQuantityLabel() {
    baitQuantityLabel = new JLabel();
    $objectMap.put("baitQuantityLabel", baitQuantityLabel);
    baitQuantityLabel.setName("baitQuantityLabel");
    baitQuantityLabel.setText(I18n.t("obsdeb.property.expenses.bait.quantity"));
  }

  protected void createBaitSeparator() {
    // A vertical separator that splits the price part of the bait row from its quantity and unit
    // part, at column 3.
    baitSeparator = new JSeparator(JSeparator.VERTICAL);
    $objectMap.put("baitSeparator", baitSeparator);
    baitSeparator.setName("baitSeparator");
  }

  protected void createBaitUnitComboBox() {
    // Filterable, with no decorator and no reset button. It points at the model's "baitPmfm"
    // property, and its bean type (PmfmDTO) and bean (the model) are only set in $completeSetup.
    baitUnitComboBox = new BeanFilterableComboBox(this);
    $objectMap.put("baitUnitComboBox", baitUnitComboBox);
    baitUnitComboBox.setName("baitUnitComboBox");
    baitUnitComboBox.setFilterable(true);
    baitUnitComboBox.setShowDecorator(false);
    baitUnitComboBox.setProperty("baitPmfm");
    baitUnitComboBox.setShowReset(false);
    baitUnitComboBox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.expenses.baitUnit"));
  }

  protected void createBroker() {
    // The root help id given here is the same one put on the panel's "help" client property and
    // registered for the panel in $completeSetup.
    broker = new ObsdebHelpBroker("obsdeb.expenses.help");
    $objectMap.put("broker", broker);
  }

  protected void createButtonBar() {
    buttonBar = new JPanel();
    $objectMap.put("buttonBar", buttonBar);
    buttonBar.setName("buttonBar");
    // Zero columns with one row makes GridLayout add a column per child, which is what gives the
    // four buttons equal widths.
    buttonBar.setLayout(new GridLayout(1, 0));
  }

  protected void createCancelButton() {
    cancelButton = new JButton();
    $objectMap.put("cancelButton", cancelButton);
    cancelButton.setName("cancelButton");
    cancelButton.setText(I18n.t("obsdeb.action.cancel.label"));
    cancelButton.setToolTipText(I18n.t("obsdeb.action.cancel.landing.tip"));
    // Unlike the other three buttons, no "applicationAction" client property is set here, so this
    // class does not attach an action to cancel.
    cancelButton.putClientProperty("help", "obsdeb.expenses.cancel.help");
  }

  protected void createCommentEditor() {
    commentEditor = new JTextArea();
    $objectMap.put("commentEditor", commentEditor);
    commentEditor.setName("commentEditor");
    commentEditor.setColumns(15);
    commentEditor.setLineWrap(true);
    commentEditor.setWrapStyleWord(true);
    // The comment area and its label both start disabled, and nothing in this class enables them.
    commentEditor.setEnabled(false);
    // The listener is built by method name, so the string must keep matching
    // doKeyReleased__on__commentEditor exactly. Renaming that method without updating this string
    // leaves key releases unhandled.
    commentEditor.addKeyListener((KeyListener) JAXXUtil.getEventListener(KeyListener.class, "keyReleased", this, "doKeyReleased__on__commentEditor"));
  }

  protected void createCommentLabel() {
    commentLabel = new JLabel();
    $objectMap.put("commentLabel", commentLabel);
    commentLabel.setName("commentLabel");
    commentLabel.setText(I18n.t("obsdeb.property.comment"));
    commentLabel.setEnabled(false);
  }

  protected void createEngineOilLabel() {
    engineOilLabel = new JLabel();
    $objectMap.put("engineOilLabel", engineOilLabel);
    engineOilLabel.setName("engineOilLabel");
    engineOilLabel.setText(I18n.t("obsdeb.property.expenses.engineOil"));
  }

  protected void createEngineOilPriceEditor() {
    // No property or bean is set at creation. Its bean is the model's engine oil price computable
    // data, supplied by the "engineOilPriceEditor.bean" binding, and its value comes from the
    // matching ".model" binding.
    engineOilPriceEditor = new ComputableDataEditor<>(this);
    $objectMap.put("engineOilPriceEditor", engineOilPriceEditor);
    engineOilPriceEditor.setName("engineOilPriceEditor");
    engineOilPriceEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
  }

  protected void createEngineOilUnitPriceEditor() {
    engineOilUnitPriceEditor = new ComputableDataEditor<>(this);
    $objectMap.put("engineOilUnitPriceEditor", engineOilUnitPriceEditor);
    engineOilUnitPriceEditor.setName("engineOilUnitPriceEditor");
    engineOilUnitPriceEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
  }

  protected void createEngineOilVolumeEditor() {
    engineOilVolumeEditor = new ComputableDataEditor<>(this);
    $objectMap.put("engineOilVolumeEditor", engineOilVolumeEditor);
    engineOilVolumeEditor.setName("engineOilVolumeEditor");
    engineOilVolumeEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
  }

  protected void createEstimatedCostPanel() {
    estimatedCostPanel = new JPanel();
    $objectMap.put("estimatedCostPanel", estimatedCostPanel);
    estimatedCostPanel.setName("estimatedCostPanel");
    // Leading alignment with 10-pixel horizontal and vertical gaps around the single totals table.
    estimatedCostPanel.setLayout(new FlowLayout(FlowLayout.LEADING, 10, 10));
  }

  protected void createEstimatedTotalCostEditor() {
    // Unlike the other number editors, this one is constructed without the panel as argument. It
    // points at "overallEstimatedCost" and gets the model as bean in $completeSetup.
    estimatedTotalCostEditor = new NumberEditor();
    $objectMap.put("estimatedTotalCostEditor", estimatedTotalCostEditor);
    estimatedTotalCostEditor.setName("estimatedTotalCostEditor");
    estimatedTotalCostEditor.setProperty("overallEstimatedCost");
    estimatedTotalCostEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
    estimatedTotalCostEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.expenses.total.estimated"));
  }

  protected void createEstimatedTotalCostLabel() {
    estimatedTotalCostLabel = new JLabel();
    $objectMap.put("estimatedTotalCostLabel", estimatedTotalCostLabel);
    estimatedTotalCostLabel.setName("estimatedTotalCostLabel");
    estimatedTotalCostLabel.setText(I18n.t("obsdeb.property.expenses.total.estimated"));
  }

  protected void createFuelPriceEditor() {
    fuelPriceEditor = new ComputableDataEditor<>(this);
    $objectMap.put("fuelPriceEditor", fuelPriceEditor);
    fuelPriceEditor.setName("fuelPriceEditor");
    fuelPriceEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
  }

  protected void createFuelTypeComboBox() {
    // Same settings as the bait and ice unit combo boxes, but bound to the model's "fuelType"
    // property, with a FuelTypeDTO bean type set later.
    fuelTypeComboBox = new BeanFilterableComboBox(this);
    $objectMap.put("fuelTypeComboBox", fuelTypeComboBox);
    fuelTypeComboBox.setName("fuelTypeComboBox");
    fuelTypeComboBox.setFilterable(true);
    fuelTypeComboBox.setShowDecorator(false);
    fuelTypeComboBox.setProperty("fuelType");
    fuelTypeComboBox.setShowReset(false);
    fuelTypeComboBox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.expenses.fuelType"));
  }

  protected void createFuelUnitPriceEditor() {
    fuelUnitPriceEditor = new ComputableDataEditor<>(this);
    $objectMap.put("fuelUnitPriceEditor", fuelUnitPriceEditor);
    fuelUnitPriceEditor.setName("fuelUnitPriceEditor");
    fuelUnitPriceEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
  }

  protected void createFuelVolumeEditor() {
    fuelVolumeEditor = new ComputableDataEditor<>(this);
    $objectMap.put("fuelVolumeEditor", fuelVolumeEditor);
    fuelVolumeEditor.setName("fuelVolumeEditor");
    fuelVolumeEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
  }

  protected void createHydraulicFluidLabel() {
    hydraulicFluidLabel = new JLabel();
    $objectMap.put("hydraulicFluidLabel", hydraulicFluidLabel);
    hydraulicFluidLabel.setName("hydraulicFluidLabel");
    hydraulicFluidLabel.setText(I18n.t("obsdeb.property.expenses.hydraulicFluid"));
  }

  protected void createHydraulicFluidPriceEditor() {
    hydraulicFluidPriceEditor = new ComputableDataEditor<>(this);
    $objectMap.put("hydraulicFluidPriceEditor", hydraulicFluidPriceEditor);
    hydraulicFluidPriceEditor.setName("hydraulicFluidPriceEditor");
    hydraulicFluidPriceEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
  }

  protected void createHydraulicFluidUnitPriceEditor() {
    hydraulicFluidUnitPriceEditor = new ComputableDataEditor<>(this);
    $objectMap.put("hydraulicFluidUnitPriceEditor", hydraulicFluidUnitPriceEditor);
    hydraulicFluidUnitPriceEditor.setName("hydraulicFluidUnitPriceEditor");
    hydraulicFluidUnitPriceEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
  }

  protected void createHydraulicFluidVolumeEditor() {
    hydraulicFluidVolumeEditor = new ComputableDataEditor<>(this);
    $objectMap.put("hydraulicFluidVolumeEditor", hydraulicFluidVolumeEditor);
    hydraulicFluidVolumeEditor.setName("hydraulicFluidVolumeEditor");
    hydraulicFluidVolumeEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
  }

  protected void createIceEditor() {
    iceEditor = new NumberEditor(this);
    $objectMap.put("iceEditor", iceEditor);
    iceEditor.setName("iceEditor");
    // Points at "icePrice". Unlike the bait price editor, setUseFloat is not called here.
    iceEditor.setProperty("icePrice");
    iceEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
    iceEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.expenses.ice"));
  }

  protected void createIceLabel() {
    iceLabel = new JLabel();
    $objectMap.put("iceLabel", iceLabel);
    iceLabel.setName("iceLabel");
    iceLabel.setText(I18n.t("obsdeb.property.expenses.ice"));
  }

  protected void createIceQuantityEditor() {
    // Points at "iceQuantity", the validator field named in this editor's annotation.
    iceQuantityEditor = new NumberEditor(this);
    $objectMap.put("iceQuantityEditor", iceQuantityEditor);
    iceQuantityEditor.setName("iceQuantityEditor");
    iceQuantityEditor.setProperty("iceQuantity");
    iceQuantityEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
    iceQuantityEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.expenses.ice.quantity"));
  }

  protected void createIceQuantityLabel() {
    iceQuantityLabel = new JLabel();
    $objectMap.put("iceQuantityLabel", iceQuantityLabel);
    iceQuantityLabel.setName("iceQuantityLabel");
    iceQuantityLabel.setText(I18n.t("obsdeb.property.expenses.ice.quantity"));
  }

  protected void createIceSeparator() {
    iceSeparator = new JSeparator(JSeparator.VERTICAL);
    $objectMap.put("iceSeparator", iceSeparator);
    iceSeparator.setName("iceSeparator");
  }

  protected void createIceUnitComboBox() {
    // Points at "icePmfm". The PmfmDTO bean type and the model as bean are set in $completeSetup.
    iceUnitComboBox = new BeanFilterableComboBox(this);
    $objectMap.put("iceUnitComboBox", iceUnitComboBox);
    iceUnitComboBox.setName("iceUnitComboBox");
    iceUnitComboBox.setFilterable(true);
    iceUnitComboBox.setShowDecorator(false);
    iceUnitComboBox.setProperty("icePmfm");
    iceUnitComboBox.setShowReset(false);
    iceUnitComboBox.putClientProperty("validatorLabel", I18n.t("obsdeb.property.expenses.iceUnit"));
  }

  protected void createLandingFeesEditor() {
    landingFeesEditor = new NumberEditor(this);
    $objectMap.put("landingFeesEditor", landingFeesEditor);
    landingFeesEditor.setName("landingFeesEditor");
    // Points at "landingFeesPrice", which the "landingFeesEditor.model" binding also listens for.
    landingFeesEditor.setProperty("landingFeesPrice");
    landingFeesEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
    landingFeesEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.expenses.landingFees"));
  }

  protected void createLandingFeesLabel() {
    landingFeesLabel = new JLabel();
    $objectMap.put("landingFeesLabel", landingFeesLabel);
    landingFeesLabel.setName("landingFeesLabel");
    landingFeesLabel.setText(I18n.t("obsdeb.property.expenses.landingFees"));
  }

  protected void createLostEditor() {
    lostEditor = new NumberEditor(this);
    $objectMap.put("lostEditor", lostEditor);
    lostEditor.setName("lostEditor");
    // Points at "lostPrice", with float use on.
    lostEditor.setProperty("lostPrice");
    lostEditor.setUseFloat(true);
    lostEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
    lostEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.expenses.lost"));
  }

  protected void createLostLabel() {
    lostLabel = new JLabel();
    $objectMap.put("lostLabel", lostLabel);
    lostLabel.setName("lostLabel");
    lostLabel.setText(I18n.t("obsdeb.property.expenses.lost"));
  }

  protected void createModel() {
    // The model comes from the context, not from a constructor argument. This is why the
    // context-taking constructors link the parent context before $initialize, and why createModel
    // runs before the validator and the bindings that read the model.
    model = getContextValue(ExpensesUIModel.class);
    $objectMap.put("model", model);
  }

  protected void createOtherEditor() {
    otherEditor = new NumberEditor(this);
    $objectMap.put("otherEditor", otherEditor);
    otherEditor.setName("otherEditor");
    // Points at "otherPrice", with float use on.
    otherEditor.setProperty("otherPrice");
    otherEditor.setUseFloat(true);
    otherEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
    otherEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.expenses.other"));
  }

  protected void createOtherLabel() {
    otherLabel = new JLabel();
    $objectMap.put("otherLabel", otherLabel);
    otherLabel.setName("otherLabel");
    otherLabel.setText(I18n.t("obsdeb.property.expenses.other"));
  }

  protected void createPriceLabel() {
    priceLabel = new JLabel();
    $objectMap.put("priceLabel", priceLabel);
    // No text here. $completeSetup fills it from an i18n key with the configured locale currency
    // unit.
    priceLabel.setName("priceLabel");
  }

  protected void createResetButton() {
    resetButton = new JButton();
    $objectMap.put("resetButton", resetButton);
    resetButton.setName("resetButton");
    resetButton.setText(I18n.t("obsdeb.action.reset.label"));
    resetButton.setToolTipText(I18n.t("obsdeb.action.reset.expenses.tip"));
    resetButton.putClientProperty("help", "obsdeb.expenses.reset.help");
    // The reset button names ResetExpensesAction through the "applicationAction" client property
    // rather than through a listener added in this class.
    resetButton.putClientProperty("applicationAction", ResetExpensesAction.class);
  }

  protected void createSaveAndContinueButton() {
    saveAndContinueButton = new JButton();
    $objectMap.put("saveAndContinueButton", saveAndContinueButton);
    saveAndContinueButton.setName("saveAndContinueButton");
    saveAndContinueButton.setText(I18n.t("obsdeb.action.save.continue.expenses.label"));
    saveAndContinueButton.setToolTipText(I18n.t("obsdeb.action.save.continue.expenses.tip"));
    saveAndContinueButton.putClientProperty("help", "obsdeb.expenses.save.continue.help");
    // Names SaveExpensesAndContinueAction. Whether the button is enabled is decided by the
    // "saveAndContinueButton.enabled" binding.
    saveAndContinueButton.putClientProperty("applicationAction", SaveExpensesAndContinueAction.class);
  }

  protected void createSaveButton() {
    saveButton = new JButton();
    $objectMap.put("saveButton", saveButton);
    saveButton.setName("saveButton");
    saveButton.setText(I18n.t("obsdeb.action.save.label"));
    saveButton.setToolTipText(I18n.t("obsdeb.action.save.expenses.tip"));
    // Besides the action class, the save button carries the "ctrl S" key stroke under
    // "applicationActionKey".
    saveButton.putClientProperty("applicationActionKey", "ctrl S");
    saveButton.putClientProperty("help", "obsdeb.expenses.save.help");
    saveButton.putClientProperty("applicationAction", SaveExpensesAction.class);
  }

  protected void createSuppliesEditor() {
    suppliesEditor = new NumberEditor(this);
    $objectMap.put("suppliesEditor", suppliesEditor);
    suppliesEditor.setName("suppliesEditor");
    // Points at "suppliesPrice", with float use on.
    suppliesEditor.setProperty("suppliesPrice");
    suppliesEditor.setUseFloat(true);
    suppliesEditor.putClientProperty("selectOnFocus", Boolean.TRUE);
    suppliesEditor.putClientProperty("validatorLabel", I18n.t("obsdeb.property.expenses.supplies"));
  }

  protected void createSuppliesLabel() {
    suppliesLabel = new JLabel();
    $objectMap.put("suppliesLabel", suppliesLabel);
    suppliesLabel.setName("suppliesLabel");
    suppliesLabel.setText(I18n.t("obsdeb.property.expenses.supplies"));
  }

  protected void createUnitPriceLabel() {
    unitPriceLabel = new JLabel();
    $objectMap.put("unitPriceLabel", unitPriceLabel);
    // Text is set in $completeSetup with the currency unit from the handler's config.
    unitPriceLabel.setName("unitPriceLabel");
  }

  protected void createValidator() {
    // Validator over ExpensesUIModel with the "edit" context. Its bean and its image-based UI are
    // set in addChildrenToValidator once all components exist.
    validator = SwingValidator.newValidator(ExpensesUIModel.class, "edit");
    $objectMap.put("validator", validator);
  }

  protected void createVolumeLabel() {
    volumeLabel = new JLabel();
    $objectMap.put("volumeLabel", volumeLabel);
    volumeLabel.setName("volumeLabel");
    // The volume header has a fixed i18n text, unlike the unit price and price headers, which
    // include the currency unit.
    volumeLabel.setText(I18n.t("obsdeb.property.volume"));
  }

  private void $completeSetup() {
    // Must come first. Each addChildrenTo call below, and JAXXUtil.applyDataBinding, depends on
    // this flag and would do nothing while it is false.
    allComponentsCreated = true;
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    // The main areas go in first, then the validator gets its bean, then each area is filled from
    // the outside in.
    addChildrenToExpensesUI();
    addChildrenToValidator();
    addChildrenToEstimatedCostPanel();
    // The totals row in columns 0 to 6: estimated label, boxed estimated editor, currency,
    // separator, actual label, actual value, currency. Each cell has 3-pixel insets and fills its
    // cell.
    estimatedCostTable.add(estimatedTotalCostLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // Wrapped with boxComponentWithJxLayer, like the five other editors annotated with
    // @ValidatorField. Editors without that annotation are added to their grids unwrapped.
    estimatedCostTable.add(SwingUtil.boxComponentWithJxLayer(estimatedTotalCostEditor), new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    estimatedCostTable.add(estimatedTotalCurrencyLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    estimatedCostTable.add(estimatedTotalSeparator, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    estimatedCostTable.add(actualTotalCostLabel, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    estimatedCostTable.add(actualTotalCostValue, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    estimatedCostTable.add(actualTotalCurrencyLabel, new GridBagConstraints(6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // The scroll pane goes into the actual-cost panel first, and then the detailed panel becomes
    // its viewport content, so that content scrolls inside the bordered centre area.
    addChildrenToActualCostPanel();
    actualCostScrollPane.getViewport().add(actualDetailedCostPanel);
    addChildrenToActualDetailedCostPanel();
    // Header row 0 of the fuel grid: blank header cell, volume, unit price and total price across
    // columns 0 to 3.
    actualDetailedCostTable.add(fuelHeaderLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    actualDetailedCostTable.add(volumeLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    actualDetailedCostTable.add(unitPriceLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    actualDetailedCostTable.add(priceLabel, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // Row 1 is fuel, with the boxed fuel type combo box in column 0 instead of a label. Rows 2 and
    // 3 repeat the volume, unit price and price columns for engine oil and hydraulic fluid.
    actualDetailedCostTable.add(SwingUtil.boxComponentWithJxLayer(fuelTypeComboBox), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    actualDetailedCostTable.add(fuelVolumeEditor, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    actualDetailedCostTable.add(fuelUnitPriceEditor, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    actualDetailedCostTable.add(fuelPriceEditor, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    actualDetailedCostTable.add(engineOilLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    actualDetailedCostTable.add(engineOilVolumeEditor, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    actualDetailedCostTable.add(engineOilUnitPriceEditor, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    actualDetailedCostTable.add(engineOilPriceEditor, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    actualDetailedCostTable.add(hydraulicFluidLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    actualDetailedCostTable.add(hydraulicFluidVolumeEditor, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    actualDetailedCostTable.add(hydraulicFluidUnitPriceEditor, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    actualDetailedCostTable.add(hydraulicFluidPriceEditor, new GridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // Detail rows 0 to 5 each put a label, an editor and a currency label in columns 0 to 2, in
    // this order: landing fees, ice, bait, supplies, lost, other.
    costDetailsTable.add(landingFeesLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(landingFeesEditor, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(landingFeesCurrencyLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(iceLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(iceEditor, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(iceCurrencyLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // The ice row, and the bait row after it, also use columns 3 to 6: a vertical separator, a
    // quantity label, the boxed quantity editor and the boxed unit combo box.
    costDetailsTable.add(iceSeparator, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(iceQuantityLabel, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(SwingUtil.boxComponentWithJxLayer(iceQuantityEditor), new GridBagConstraints(5, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(SwingUtil.boxComponentWithJxLayer(iceUnitComboBox), new GridBagConstraints(6, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(baitLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(baitEditor, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(baitCurrencyLabel, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(baitSeparator, new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(baitQuantityLabel, new GridBagConstraints(4, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(SwingUtil.boxComponentWithJxLayer(baitQuantityEditor), new GridBagConstraints(5, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(SwingUtil.boxComponentWithJxLayer(baitUnitComboBox), new GridBagConstraints(6, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(suppliesLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(suppliesEditor, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(suppliesCurrencyLabel, new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(lostLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(lostEditor, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(lostCurrencyLabel, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(otherLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(otherEditor, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(otherCurrencyLabel, new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    costDetailsTable.add(commentLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // The comment scroll pane starts at column 1 and spans 5 columns (1 to 5), so it stretches
    // under the price and quantity cells.
    costDetailsTable.add(commentScrollPane, new GridBagConstraints(1, 6, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));
    // The text area becomes the scroll pane's viewport content. Focus on the scroll pane itself is
    // forwarded to it by doFocusGained__on__$JScrollPane1.
    commentScrollPane.getViewport().add(commentEditor);
    addChildrenToButtonBar();
    // All registered bindings are applied in the TreeMap's alphabetical id order: listeners are
    // attached to the model and current values are pushed in. This happens before the editor
    // settings below, so values arrive before model types, beans and popup options are set.
    JAXXUtil.applyDataBinding(this, $bindings.keySet());
    // Removing the scroll pane's border leaves the titled border of the actual-cost panel as the
    // only frame around the grid.
    actualCostScrollPane.setBorder(null);
    // Bean types for the three combo boxes: fuel types for the fuel combo box, PmfmDTO for the ice
    // and bait unit combo boxes.
    fuelTypeComboBox.setBeanType(FuelTypeDTO.class);
    iceUnitComboBox.setBeanType(PmfmDTO.class);
    baitUnitComboBox.setBeanType(PmfmDTO.class);
    // The popup behaviour of every number editor comes from the handler's config, so changing
    // those settings affects each editor the same way.
    estimatedTotalCostEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    estimatedTotalCostEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    estimatedTotalCostEditor.setModelType(Double.class);
    estimatedTotalCostEditor.setShowReset(true);
    // Giving the model as bean ties the editor's "overallEstimatedCost" property to it. The six
    // computable editors below are not given the model; their beans come from the ".bean"
    // bindings.
    estimatedTotalCostEditor.setBean(model);
    // The actual total is shown in blue, which sets it apart from the editable estimated total in
    // the same row.
    actualTotalCostValue.setForeground(Color.BLUE);
    // The titled border frames the whole scrollable actual-cost area.
    actualCostPanel.setBorder(BorderFactory.createTitledBorder(I18n.t("obsdeb.panel.title.actualCost")));
    // Both header texts take the configured locale currency unit as an argument to their i18n
    // keys, so the headers show it in their text.
    unitPriceLabel.setText(I18n.t("obsdeb.property.price.perLiter", handler.getConfig().getLocaleCurrencyUnit()));
    priceLabel.setText(I18n.t("obsdeb.property.price.total", handler.getConfig().getLocaleCurrencyUnit()));
    fuelTypeComboBox.setBean(model);
    // The computable editors mark computed values with the colour from getColorComputedWeights.
    // Each of the nine gets the same settings, with Double values and a reset button.
    fuelVolumeEditor.setComputedDataColor(handler.getConfig().getColorComputedWeights());
    fuelVolumeEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    fuelVolumeEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    fuelVolumeEditor.setModelType(Double.class);
    fuelVolumeEditor.setShowReset(true);
    fuelUnitPriceEditor.setComputedDataColor(handler.getConfig().getColorComputedWeights());
    fuelUnitPriceEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    fuelUnitPriceEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    fuelUnitPriceEditor.setModelType(Double.class);
    fuelUnitPriceEditor.setShowReset(true);
    fuelPriceEditor.setComputedDataColor(handler.getConfig().getColorComputedWeights());
    fuelPriceEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    fuelPriceEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    fuelPriceEditor.setModelType(Double.class);
    fuelPriceEditor.setShowReset(true);
    engineOilVolumeEditor.setComputedDataColor(handler.getConfig().getColorComputedWeights());
    engineOilVolumeEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    engineOilVolumeEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    engineOilVolumeEditor.setModelType(Double.class);
    engineOilVolumeEditor.setShowReset(true);
    engineOilUnitPriceEditor.setComputedDataColor(handler.getConfig().getColorComputedWeights());
    engineOilUnitPriceEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    engineOilUnitPriceEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    engineOilUnitPriceEditor.setModelType(Double.class);
    engineOilUnitPriceEditor.setShowReset(true);
    engineOilPriceEditor.setComputedDataColor(handler.getConfig().getColorComputedWeights());
    engineOilPriceEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    engineOilPriceEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    engineOilPriceEditor.setModelType(Double.class);
    engineOilPriceEditor.setShowReset(true);
    hydraulicFluidVolumeEditor.setComputedDataColor(handler.getConfig().getColorComputedWeights());
    hydraulicFluidVolumeEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    hydraulicFluidVolumeEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    hydraulicFluidVolumeEditor.setModelType(Double.class);
    hydraulicFluidVolumeEditor.setShowReset(true);
    hydraulicFluidUnitPriceEditor.setComputedDataColor(handler.getConfig().getColorComputedWeights());
    hydraulicFluidUnitPriceEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    hydraulicFluidUnitPriceEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    hydraulicFluidUnitPriceEditor.setModelType(Double.class);
    hydraulicFluidUnitPriceEditor.setShowReset(true);
    hydraulicFluidPriceEditor.setComputedDataColor(handler.getConfig().getColorComputedWeights());
    hydraulicFluidPriceEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    hydraulicFluidPriceEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    hydraulicFluidPriceEditor.setModelType(Double.class);
    hydraulicFluidPriceEditor.setShowReset(true);
    // The landing fees, ice, bait, supplies, lost and other editors get the same popup settings,
    // Double values and a reset button, and the model as bean so they point at their model
    // properties.
    landingFeesEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    landingFeesEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    landingFeesEditor.setModelType(Double.class);
    landingFeesEditor.setShowReset(true);
    landingFeesEditor.setBean(model);
    iceEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    iceEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    iceEditor.setModelType(Double.class);
    iceEditor.setShowReset(true);
    iceEditor.setBean(model);
    iceQuantityEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    iceQuantityEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    iceQuantityEditor.setModelType(Double.class);
    iceQuantityEditor.setShowReset(true);
    iceQuantityEditor.setBean(model);
    // The unit combo box gets the model as bean after the ice editors; its displayed selection is
    // also pushed by the "iceUnitComboBox.selectedItem" binding.
    iceUnitComboBox.setBean(model);
    baitEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    baitEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    baitEditor.setModelType(Double.class);
    baitEditor.setShowReset(true);
    baitEditor.setBean(model);
    baitQuantityEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    baitQuantityEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    baitQuantityEditor.setModelType(Double.class);
    baitQuantityEditor.setShowReset(true);
    baitQuantityEditor.setBean(model);
    baitUnitComboBox.setBean(model);
    suppliesEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    suppliesEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    suppliesEditor.setModelType(Double.class);
    suppliesEditor.setShowReset(true);
    suppliesEditor.setBean(model);
    lostEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    lostEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    lostEditor.setModelType(Double.class);
    lostEditor.setShowReset(true);
    lostEditor.setBean(model);
    otherEditor.setAutoPopup(handler.getConfig().isAutoPopupNumberEditor());
    otherEditor.setShowPopupButton(handler.getConfig().isShowNumberEditorButton());
    otherEditor.setModelType(Double.class);
    otherEditor.setShowReset(true);
    otherEditor.setBean(model);
    // Icons come from action icon names; the text and tooltips were already set in the create
    // methods.
    cancelButton.setIcon(SwingUtil.createActionIcon("cancel"));
    resetButton.setIcon(SwingUtil.createActionIcon("reset"));
    saveAndContinueButton.setIcon(SwingUtil.createActionIcon("next"));
    saveButton.setIcon(SwingUtil.createActionIcon("save"));
    // The panel and the four buttons are registered with the same help ids as their "help" client
    // properties, and then prepareUI is called on the whole panel.
    ObsdebHelpBroker _broker = getBroker();
    registerHelpId(_broker, expensesUI, "obsdeb.expenses.help");
    registerHelpId(_broker, cancelButton, "obsdeb.expenses.cancel.help");
    registerHelpId(_broker, resetButton, "obsdeb.expenses.reset.help");
    registerHelpId(_broker, saveAndContinueButton, "obsdeb.expenses.save.continue.help");
    registerHelpId(_broker, saveButton, "obsdeb.expenses.save.help");
    _broker.prepareUI(this);
    // validatorIds is replaced here. From this point on, getValidator("validator") returns the
    // validator instead of null.
    validatorIds = SwingValidatorUtil.detectValidators(this);
    // Installs the validation UI on this panel. It comes last, after the validator has its bean
    // and the editors are wrapped.
    SwingValidatorUtil.installUI(this);
  }

  private void $initialize() {
    // A second call after construction returns at once, so components and bindings are never
    // created twice.
    if (allComponentsCreated) {
      return;
    }
    if (log.isDebugEnabled()) {
      log.debug(this);
    }
    // The handler runs before any component exists, and before the model is read from the context.
    handler.beforeInit(this);
    // The panel is stored under "expensesUI" before anything else is added to the map.
    $objectMap.put("expensesUI", expensesUI);
    // Model, broker and validator come first, because later steps bind to the model, register help
    // ids with the broker and attach the validator.
    createModel();
    createBroker();
    createValidator();
    createEstimatedCostPanel();
    // Unnamed helper components are created inline under "$" ids, which are also used as their
    // Swing names.
    estimatedCostTable = new Table();
    $objectMap.put("$Table0", estimatedCostTable);
    estimatedCostTable.setName("$Table0");
    createEstimatedTotalCostLabel();
    createEstimatedTotalCostEditor();
    estimatedTotalCurrencyLabel = new CurrencyUnitLabel();
    $objectMap.put("$CurrencyUnitLabel0", estimatedTotalCurrencyLabel);
    estimatedTotalCurrencyLabel.setName("$CurrencyUnitLabel0");
    estimatedTotalSeparator = new JSeparator(JSeparator.VERTICAL);
    $objectMap.put("$JSeparator0", estimatedTotalSeparator);
    estimatedTotalSeparator.setName("$JSeparator0");
    createActualTotalCostLabel();
    createActualTotalCostValue();
    actualTotalCurrencyLabel = new CurrencyUnitLabel();
    $objectMap.put("$CurrencyUnitLabel1", actualTotalCurrencyLabel);
    actualTotalCurrencyLabel.setName("$CurrencyUnitLabel1");
    createActualCostPanel();
    actualCostScrollPane = new JScrollPane();
    $objectMap.put("$JScrollPane0", actualCostScrollPane);
    actualCostScrollPane.setName("$JScrollPane0");
    createActualDetailedCostPanel();
    actualDetailedCostTable = new Table();
    $objectMap.put("$Table1", actualDetailedCostTable);
    actualDetailedCostTable.setName("$Table1");
    fuelHeaderLabel = new JLabel();
    $objectMap.put("$JLabel0", fuelHeaderLabel);
    fuelHeaderLabel.setName("$JLabel0");
    createVolumeLabel();
    createUnitPriceLabel();
    createPriceLabel();
    createFuelTypeComboBox();
    createFuelVolumeEditor();
    createFuelUnitPriceEditor();
    createFuelPriceEditor();
    createEngineOilLabel();
    createEngineOilVolumeEditor();
    createEngineOilUnitPriceEditor();
    createEngineOilPriceEditor();
    createHydraulicFluidLabel();
    createHydraulicFluidVolumeEditor();
    createHydraulicFluidUnitPriceEditor();
    createHydraulicFluidPriceEditor();
    detailedCostSeparator = new JSeparator();
    $objectMap.put("$JSeparator1", detailedCostSeparator);
    detailedCostSeparator.setName("$JSeparator1");
    costDetailsTable = new Table();
    $objectMap.put("$Table2", costDetailsTable);
    costDetailsTable.setName("$Table2");
    createLandingFeesLabel();
    createLandingFeesEditor();
    landingFeesCurrencyLabel = new CurrencyUnitLabel();
    $objectMap.put("$CurrencyUnitLabel2", landingFeesCurrencyLabel);
    landingFeesCurrencyLabel.setName("$CurrencyUnitLabel2");
    createIceLabel();
    createIceEditor();
    iceCurrencyLabel = new CurrencyUnitLabel();
    $objectMap.put("$CurrencyUnitLabel3", iceCurrencyLabel);
    iceCurrencyLabel.setName("$CurrencyUnitLabel3");
    createIceSeparator();
    createIceQuantityLabel();
    createIceQuantityEditor();
    createIceUnitComboBox();
    createBaitLabel();
    createBaitEditor();
    baitCurrencyLabel = new CurrencyUnitLabel();
    $objectMap.put("$CurrencyUnitLabel4", baitCurrencyLabel);
    baitCurrencyLabel.setName("$CurrencyUnitLabel4");
    createBaitSeparator();
    createBaitQuantityLabel();
    createBaitQuantityEditor();
    createBaitUnitComboBox();
    createSuppliesLabel();
    createSuppliesEditor();
    suppliesCurrencyLabel = new CurrencyUnitLabel();
    $objectMap.put("$CurrencyUnitLabel5", suppliesCurrencyLabel);
    suppliesCurrencyLabel.setName("$CurrencyUnitLabel5");
    createLostLabel();
    createLostEditor();
    lostCurrencyLabel = new CurrencyUnitLabel();
    $objectMap.put("$CurrencyUnitLabel6", lostCurrencyLabel);
    lostCurrencyLabel.setName("$CurrencyUnitLabel6");
    createOtherLabel();
    createOtherEditor();
    otherCurrencyLabel = new CurrencyUnitLabel();
    $objectMap.put("$CurrencyUnitLabel7", otherCurrencyLabel);
    otherCurrencyLabel.setName("$CurrencyUnitLabel7");
    createCommentLabel();
    commentScrollPane = new JScrollPane();
    $objectMap.put("$JScrollPane1", commentScrollPane);
    commentScrollPane.setName("$JScrollPane1");
    // The focus listener is built by method name, like the comment key listener, so the string
    // must match doFocusGained__on__$JScrollPane1.
    commentScrollPane.addFocusListener((FocusListener) JAXXUtil.getEventListener(FocusListener.class, "focusGained", this, "doFocusGained__on__$JScrollPane1"));
    createCommentEditor();
    createButtonBar();
    createCancelButton();
    createResetButton();
    createSaveAndContinueButton();
    createSaveButton();
    // The layout set here replaces any layout given to a constructor.
    setName("expensesUI");
    setLayout(new BorderLayout());
    expensesUI.putClientProperty("help", "obsdeb.expenses.help");
    // Bindings are registered before $completeSetup, which applies them once layout is done.
    // Registering after that would leave them unapplied until applyDataBinding is called for each
    // id.
    $registerDefaultBindings();
    $completeSetup();
    // The handler runs last, once components, bindings, help and validators are in place.
    handler.afterInit(this);
  }

  private void $registerDefaultBindings() {
    // Sets the entry pattern for the estimated total. The pattern matches up to six digits,
    // optionally followed by a dot and up to two digits. For example "123456.78" and "12." match,
    // while "1234567" (seven digits) and "12.345" (three decimals) do not.
    registerDataBinding(new SimpleJAXXObjectBinding(this, "estimatedTotalCostEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.estimatedTotalCostEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // The model-to-editor pattern used by every ".model" binding below. applyDataBinding listens
    // for one model property, processDataBinding copies that property into the editor with
    // setModel, and removeDataBinding stops listening. Each step is skipped when the model is
    // null.
    registerDataBinding(new DefaultJAXXBinding(this, "estimatedTotalCostEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("overallEstimatedCost", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.estimatedTotalCostEditor.setModel(ExpensesUI.this.model.getOverallEstimatedCost());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("overallEstimatedCost", this);
        }
      }
    });
    // The label text is the overall detailed cost's toString passed through I18n.t. When that cost
    // is null, processDataBinding does nothing, so the label keeps whatever text it had before.
    registerDataBinding(new DefaultJAXXBinding(this, "actualTotalCostValue.text", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("overallDetailedCost", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null && ExpensesUI.this.model.getOverallDetailedCost() != null) {
          ExpensesUI.this.actualTotalCostValue.setText(I18n.t(ExpensesUI.this.model.getOverallDetailedCost().toString()));
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("overallDetailedCost", this);
        }
      }
    });
    // Pushes the model's fuel type into the combo box whenever "fuelType" changes on the model.
    registerDataBinding(new DefaultJAXXBinding(this, "fuelTypeComboBox.selectedItem", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("fuelType", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.fuelTypeComboBox.setSelectedItem(ExpensesUI.this.model.getFuelType());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("fuelType", this);
        }
      }
    });
    // Same pattern as the estimated total, applied to fuel volume. All price and quantity editors
    // in this panel share this pattern.
    registerDataBinding(new SimpleJAXXObjectBinding(this, "fuelVolumeEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.fuelVolumeEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Copies the model's fuel volume into the editor on each "fuelVolume" change.
    registerDataBinding(new DefaultJAXXBinding(this, "fuelVolumeEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("fuelVolume", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.fuelVolumeEditor.setModel(ExpensesUI.this.model.getFuelVolume());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("fuelVolume", this);
        }
      }
    });
    // The ".bean" bindings differ from the ".model" ones. They give the computable editor the
    // model's computable-data object and follow "fuelVolumeComputableData" changes, so replacing
    // that object on the model rebinds the editor.
    registerDataBinding(new DefaultJAXXBinding(this, "fuelVolumeEditor.bean", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("fuelVolumeComputableData", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.fuelVolumeEditor.setBean(ExpensesUI.this.model.getFuelVolumeComputableData());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("fuelVolumeComputableData", this);
        }
      }
    });
    registerDataBinding(new SimpleJAXXObjectBinding(this, "fuelUnitPriceEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.fuelUnitPriceEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Fuel unit price value, followed through "fuelUnitPrice".
    registerDataBinding(new DefaultJAXXBinding(this, "fuelUnitPriceEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("fuelUnitPrice", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.fuelUnitPriceEditor.setModel(ExpensesUI.this.model.getFuelUnitPrice());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("fuelUnitPrice", this);
        }
      }
    });
    // Computable-data bean for the fuel unit price editor, followed through
    // "fuelUnitPriceComputableData".
    registerDataBinding(new DefaultJAXXBinding(this, "fuelUnitPriceEditor.bean", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("fuelUnitPriceComputableData", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.fuelUnitPriceEditor.setBean(ExpensesUI.this.model.getFuelUnitPriceComputableData());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("fuelUnitPriceComputableData", this);
        }
      }
    });
    registerDataBinding(new SimpleJAXXObjectBinding(this, "fuelPriceEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.fuelPriceEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Fuel total price value, followed through "fuelPrice".
    registerDataBinding(new DefaultJAXXBinding(this, "fuelPriceEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("fuelPrice", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.fuelPriceEditor.setModel(ExpensesUI.this.model.getFuelPrice());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("fuelPrice", this);
        }
      }
    });
    // Computable-data bean for the fuel price editor.
    registerDataBinding(new DefaultJAXXBinding(this, "fuelPriceEditor.bean", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("fuelPriceComputableData", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.fuelPriceEditor.setBean(ExpensesUI.this.model.getFuelPriceComputableData());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("fuelPriceComputableData", this);
        }
      }
    });
    // The engine oil row uses the same pattern, value and bean bindings as the fuel row, under its
    // own property names.
    registerDataBinding(new SimpleJAXXObjectBinding(this, "engineOilVolumeEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.engineOilVolumeEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Engine oil volume value, followed through "engineOilVolume".
    registerDataBinding(new DefaultJAXXBinding(this, "engineOilVolumeEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("engineOilVolume", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.engineOilVolumeEditor.setModel(ExpensesUI.this.model.getEngineOilVolume());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("engineOilVolume", this);
        }
      }
    });
    // Computable-data bean for the engine oil volume editor.
    registerDataBinding(new DefaultJAXXBinding(this, "engineOilVolumeEditor.bean", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("engineOilVolumeComputableData", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.engineOilVolumeEditor.setBean(ExpensesUI.this.model.getEngineOilVolumeComputableData());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("engineOilVolumeComputableData", this);
        }
      }
    });
    registerDataBinding(new SimpleJAXXObjectBinding(this, "engineOilUnitPriceEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.engineOilUnitPriceEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Engine oil unit price value, followed through "engineOilUnitPrice".
    registerDataBinding(new DefaultJAXXBinding(this, "engineOilUnitPriceEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("engineOilUnitPrice", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.engineOilUnitPriceEditor.setModel(ExpensesUI.this.model.getEngineOilUnitPrice());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("engineOilUnitPrice", this);
        }
      }
    });
    // Computable-data bean for the engine oil unit price editor.
    registerDataBinding(new DefaultJAXXBinding(this, "engineOilUnitPriceEditor.bean", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("engineOilUnitPriceComputableData", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.engineOilUnitPriceEditor.setBean(ExpensesUI.this.model.getEngineOilUnitPriceComputableData());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("engineOilUnitPriceComputableData", this);
        }
      }
    });
    registerDataBinding(new SimpleJAXXObjectBinding(this, "engineOilPriceEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.engineOilPriceEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Engine oil total price value, followed through "engineOilPrice".
    registerDataBinding(new DefaultJAXXBinding(this, "engineOilPriceEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("engineOilPrice", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.engineOilPriceEditor.setModel(ExpensesUI.this.model.getEngineOilPrice());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("engineOilPrice", this);
        }
      }
    });
    // Computable-data bean for the engine oil price editor.
    registerDataBinding(new DefaultJAXXBinding(this, "engineOilPriceEditor.bean", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("engineOilPriceComputableData", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.engineOilPriceEditor.setBean(ExpensesUI.this.model.getEngineOilPriceComputableData());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("engineOilPriceComputableData", this);
        }
      }
    });
    // The hydraulic fluid row mirrors the fuel and engine oil rows with its own property names.
    registerDataBinding(new SimpleJAXXObjectBinding(this, "hydraulicFluidVolumeEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.hydraulicFluidVolumeEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Hydraulic fluid volume value, followed through "hydraulicFluidVolume".
    registerDataBinding(new DefaultJAXXBinding(this, "hydraulicFluidVolumeEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("hydraulicFluidVolume", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.hydraulicFluidVolumeEditor.setModel(ExpensesUI.this.model.getHydraulicFluidVolume());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("hydraulicFluidVolume", this);
        }
      }
    });
    // Computable-data bean for the hydraulic fluid volume editor.
    registerDataBinding(new DefaultJAXXBinding(this, "hydraulicFluidVolumeEditor.bean", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("hydraulicFluidVolumeComputableData", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.hydraulicFluidVolumeEditor.setBean(ExpensesUI.this.model.getHydraulicFluidVolumeComputableData());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("hydraulicFluidVolumeComputableData", this);
        }
      }
    });
    registerDataBinding(new SimpleJAXXObjectBinding(this, "hydraulicFluidUnitPriceEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.hydraulicFluidUnitPriceEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Hydraulic fluid unit price value, followed through "hydraulicFluidUnitPrice".
    registerDataBinding(new DefaultJAXXBinding(this, "hydraulicFluidUnitPriceEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("hydraulicFluidUnitPrice", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.hydraulicFluidUnitPriceEditor.setModel(ExpensesUI.this.model.getHydraulicFluidUnitPrice());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("hydraulicFluidUnitPrice", this);
        }
      }
    });
    // Computable-data bean for the hydraulic fluid unit price editor.
    registerDataBinding(new DefaultJAXXBinding(this, "hydraulicFluidUnitPriceEditor.bean", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("hydraulicFluidUnitPriceComputableData", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.hydraulicFluidUnitPriceEditor.setBean(ExpensesUI.this.model.getHydraulicFluidUnitPriceComputableData());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("hydraulicFluidUnitPriceComputableData", this);
        }
      }
    });
    registerDataBinding(new SimpleJAXXObjectBinding(this, "hydraulicFluidPriceEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.hydraulicFluidPriceEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Hydraulic fluid total price value, followed through "hydraulicFluidPrice".
    registerDataBinding(new DefaultJAXXBinding(this, "hydraulicFluidPriceEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("hydraulicFluidPrice", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.hydraulicFluidPriceEditor.setModel(ExpensesUI.this.model.getHydraulicFluidPrice());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("hydraulicFluidPrice", this);
        }
      }
    });
    // Computable-data bean for the hydraulic fluid price editor.
    registerDataBinding(new DefaultJAXXBinding(this, "hydraulicFluidPriceEditor.bean", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("hydraulicFluidPriceComputableData", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.hydraulicFluidPriceEditor.setBean(ExpensesUI.this.model.getHydraulicFluidPriceComputableData());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("hydraulicFluidPriceComputableData", this);
        }
      }
    });
    registerDataBinding(new SimpleJAXXObjectBinding(this, "landingFeesEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.landingFeesEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Landing fees value. The editor also points at "landingFeesPrice" through its bean and
    // property, and this binding keeps the display in step with the model.
    registerDataBinding(new DefaultJAXXBinding(this, "landingFeesEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("landingFeesPrice", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.landingFeesEditor.setModel(ExpensesUI.this.model.getLandingFeesPrice());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("landingFeesPrice", this);
        }
      }
    });
    registerDataBinding(new SimpleJAXXObjectBinding(this, "iceEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.iceEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Ice price value, followed through "icePrice".
    registerDataBinding(new DefaultJAXXBinding(this, "iceEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("icePrice", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.iceEditor.setModel(ExpensesUI.this.model.getIcePrice());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("icePrice", this);
        }
      }
    });
    registerDataBinding(new SimpleJAXXObjectBinding(this, "iceQuantityEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.iceQuantityEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Ice quantity value, followed through "iceQuantity", the same property its validator field
    // checks.
    registerDataBinding(new DefaultJAXXBinding(this, "iceQuantityEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("iceQuantity", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.iceQuantityEditor.setModel(ExpensesUI.this.model.getIceQuantity());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("iceQuantity", this);
        }
      }
    });
    // Pushes the model's ice unit into the combo box on each "icePmfm" change.
    registerDataBinding(new DefaultJAXXBinding(this, "iceUnitComboBox.selectedItem", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("icePmfm", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.iceUnitComboBox.setSelectedItem(ExpensesUI.this.model.getIcePmfm());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("icePmfm", this);
        }
      }
    });
    registerDataBinding(new SimpleJAXXObjectBinding(this, "baitEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.baitEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Bait price value, followed through "baitPrice".
    registerDataBinding(new DefaultJAXXBinding(this, "baitEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("baitPrice", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.baitEditor.setModel(ExpensesUI.this.model.getBaitPrice());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("baitPrice", this);
        }
      }
    });
    registerDataBinding(new SimpleJAXXObjectBinding(this, "baitQuantityEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.baitQuantityEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Bait quantity value, followed through "baitQuantity".
    registerDataBinding(new DefaultJAXXBinding(this, "baitQuantityEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("baitQuantity", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.baitQuantityEditor.setModel(ExpensesUI.this.model.getBaitQuantity());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("baitQuantity", this);
        }
      }
    });
    // Pushes the model's bait unit into the combo box on each "baitPmfm" change.
    registerDataBinding(new DefaultJAXXBinding(this, "baitUnitComboBox.selectedItem", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("baitPmfm", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.baitUnitComboBox.setSelectedItem(ExpensesUI.this.model.getBaitPmfm());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("baitPmfm", this);
        }
      }
    });
    registerDataBinding(new SimpleJAXXObjectBinding(this, "suppliesEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.suppliesEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Supplies price value, followed through "suppliesPrice".
    registerDataBinding(new DefaultJAXXBinding(this, "suppliesEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("suppliesPrice", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.suppliesEditor.setModel(ExpensesUI.this.model.getSuppliesPrice());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("suppliesPrice", this);
        }
      }
    });
    registerDataBinding(new SimpleJAXXObjectBinding(this, "lostEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.lostEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Lost price value, followed through "lostPrice".
    registerDataBinding(new DefaultJAXXBinding(this, "lostEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("lostPrice", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.lostEditor.setModel(ExpensesUI.this.model.getLostPrice());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("lostPrice", this);
        }
      }
    });
    registerDataBinding(new SimpleJAXXObjectBinding(this, "otherEditor.numberPattern", true, "DECIMAL2_PATTERN") {
      @Override
      public void processDataBinding() {
        ExpensesUI.this.otherEditor.setNumberPattern("\\d{0,6}(\\.\\d{0,2})?");
      }
    });
    // Other price value, followed through "otherPrice".
    registerDataBinding(new DefaultJAXXBinding(this, "otherEditor.model", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("otherPrice", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.otherEditor.setModel(ExpensesUI.this.model.getOtherPrice());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("otherPrice", this);
        }
      }
    });
    // Copies the model's comment into the text area on each "comment" change. Typing goes the
    // other way, through handler.setText in doKeyReleased__on__commentEditor.
    registerDataBinding(new DefaultJAXXBinding(this, "commentEditor.text", true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("comment", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          SwingUtil.setText(ExpensesUI.this.commentEditor, ExpensesUI.this.model.getComment());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("comment", this);
        }
      }
    });
    // Listens for two properties, because the enabled state depends on both "modify" and "valid".
    // Either change re-runs processDataBinding.
    registerDataBinding(new DefaultJAXXBinding(this, "saveAndContinueButton.enabled", true, true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("modify", this);
        }
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("valid", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          // Enabled only when the model is both modified and valid. For example, modify true with
          // valid false gives a disabled button, and so does an unmodified valid model.
          ExpensesUI.this.saveAndContinueButton.setEnabled(ExpensesUI.this.model.isModify() && ExpensesUI.this.model.isValid());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("modify", this);
        }
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("valid", this);
        }
      }
    });
    // The save button follows the same two-property rule as save-and-continue, so the two buttons
    // are always enabled or disabled together.
    registerDataBinding(new DefaultJAXXBinding(this, "saveButton.enabled", true, true) {
      @Override
      public void applyDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("modify", this);
        }
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.addPropertyChangeListener("valid", this);
        }
      }

      @Override
      public void processDataBinding() {
        if (ExpensesUI.this.model != null) {
          // Same rule: isModify() && isValid(). Only a model that is both modified and valid
          // enables saving.
          ExpensesUI.this.saveButton.setEnabled(ExpensesUI.this.model.isModify() && ExpensesUI.this.model.isValid());
        }
      }

      @Override
      public void removeDataBinding() {
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("modify", this);
        }
        if (ExpensesUI.this.model != null) {
          ExpensesUI.this.model.removePropertyChangeListener("valid", this);
        }
      }
    });
  }

}
