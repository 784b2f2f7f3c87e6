/*
 * Specialises the generic replace-temporary window so it works on TaxonGroupDTO values. It pairs
 * that window with its own handler, a model read from the JAXX context, a replace button bound to
 * ReplaceTemporaryTaxonGroupAction, and two combo boxes typed for taxon groups. Every constructor
 * calls the matching superclass constructor and then $initialize. That method runs
 * handler.beforeInit, names and titles the window, finishes component setup, and ends with
 * handler.afterInit. A flag stops this sequence from running a second time on the same instance.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.dto.referential.TaxonGroupDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUI;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Window;

import jaxx.runtime.JAXXContext;
import jaxx.runtime.JAXXObjectDescriptor;
import jaxx.runtime.JAXXUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.i18n.I18n;

/**
 * UI pour remplacer une liste de taxons groups par une autre.
 * 
 */
public class ReplaceTemporaryTaxonGroupUI
    extends AbstractReplaceTemporaryUI<TaxonGroupDTO, ReplaceTemporaryTaxonGroupUIModel>
    implements ObsdebUI<ReplaceTemporaryTaxonGroupUIModel, ReplaceTemporaryTaxonGroupUIHandler> {

    /**
     * Compressed JAXX object descriptor for this UI; $getJAXXObjectDescriptor decodes an identical
     * literal rather than this field, so any change must be made to both copies.
     */
    private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAALVTy04UQRS9MzI8RYEJBCMm+IjuahKNK4zyMKOQQRMYEuIspLq7GIrUdJVV1dLEaPwEP0H3bkzcuTIuXLtwY/wFY1y4Nd7qaaZhaAIbZnEzuVX3nFO3z3n/C0pGw+VtGsdER6HlLUaW5tbXH3vbzLf3mfE1V1ZqaP8KRSg2YCjo9I2Fq42aG6+k45UF2VIyZOG+6ZkaDBq7K5jZYsxauHRwwjemsto5nolVpPdQO6LyUN/++V18E7x+VwSIFapzT5k+bip7SU8NijywMIZMz2lF0LCJMjQPm6h32PUWBDXmEW2xZ/AK+mrQq6hGMAtXTv7kBCOZj5WFcc2UoD6rM5zQVO+uLdYl9hubmvBNzVpMEyoEa2pJpGcC5pGIE7ODoogvQ4scRLNN5mRwKkgKR1a6YOs0luEDLSO1tqhUwt9rodSSARMWNk6RbdlRZJRjRkbaZzVuLG7Jk/MytnD7wEdq87GA49qIx2hI5rFUubBMUw83mM7tA7VUN5ndD+pORrMbw6nU+chafAiU3eeMU6qldhdva7h4QAo6kWROzKxSaEBJR9i2MNk4bN4VPGrbdrLLtg4wOf03Uf7+6efH6p5Xe5B7PPfqvqihh5SWimnLHfX5tlEjy0VlmaqZBgwYJjCnSQ6ncoStpscoDvlG3Thx4+QhNVsIUer78fnLxMa3M1CswqCQNKhSd38RBuyWxi1IEcTq3myi6OxOP9YRpw2tZLkVuKIbqW+6fZ1ZgiQ3Y1zOVM5yOgq9ga9/y6sfZvcWVEDBF468ni2p9AR6eSh4yJI4p0nNje+QMiwKZJbIvIzCUSFVqbumkjqdt5Sxp1QpwX1quQznfFctNF+cWtraFMR38l/GkdN1LVmd+3cdumNwghf0u/zVdxV+2XN3AmrptMfDABXePQRfcHXkWEzXvunKrXyEMiL8ByRZuWKHBgAA";

    /** Logger */
    private static final Log log = LogFactory.getLog(ReplaceTemporaryTaxonGroupUI.class);

    private static final long serialVersionUID = 1L;

    /**
     * Built by a field initializer, which runs after the superclass constructor returns and before
     * $initialize, so the handler already exists when beforeInit is called on it.
     */
    protected final ReplaceTemporaryTaxonGroupUIHandler handler = new ReplaceTemporaryTaxonGroupUIHandler();

    /**
     * Alias of this instance, registered in $objectMap under the same key so that lookups by name
     * resolve to the window itself.
     */
    protected ReplaceTemporaryTaxonGroupUI replaceTemporaryUITop = this;

    /**
     * This constructor and every overload below follow one pattern: delegate to the superclass
     * constructor with the same arguments, then call $initialize. Whatever the owner, title or
     * modality, the handler hooks, name, title and combo box bean types are set up the same way.
     */
    public ReplaceTemporaryTaxonGroupUI() {
        $initialize();
    }

    /**
     * Decodes the descriptor on every call; the result is not cached.
     */
    public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
        return JAXXUtil.decodeCompressedJAXXObjectDescriptor("H4sIAAAAAAAAALVTy04UQRS9MzI8RYEJBCMm+IjuahKNK4zyMKOQQRMYEuIspLq7GIrUdJVV1dLEaPwEP0H3bkzcuTIuXLtwY/wFY1y4Nd7qaaZhaAIbZnEzuVX3nFO3z3n/C0pGw+VtGsdER6HlLUaW5tbXH3vbzLf3mfE1V1ZqaP8KRSg2YCjo9I2Fq42aG6+k45UF2VIyZOG+6ZkaDBq7K5jZYsxauHRwwjemsto5nolVpPdQO6LyUN/++V18E7x+VwSIFapzT5k+bip7SU8NijywMIZMz2lF0LCJMjQPm6h32PUWBDXmEW2xZ/AK+mrQq6hGMAtXTv7kBCOZj5WFcc2UoD6rM5zQVO+uLdYl9hubmvBNzVpMEyoEa2pJpGcC5pGIE7ODoogvQ4scRLNN5mRwKkgKR1a6YOs0luEDLSO1tqhUwt9rodSSARMWNk6RbdlRZJRjRkbaZzVuLG7Jk/MytnD7wEdq87GA49qIx2hI5rFUubBMUw83mM7tA7VUN5ndD+pORrMbw6nU+chafAiU3eeMU6qldhdva7h4QAo6kWROzKxSaEBJR9i2MNk4bN4VPGrbdrLLtg4wOf03Uf7+6efH6p5Xe5B7PPfqvqihh5SWimnLHfX5tlEjy0VlmaqZBgwYJjCnSQ6ncoStpscoDvlG3Thx4+QhNVsIUer78fnLxMa3M1CswqCQNKhSd38RBuyWxi1IEcTq3myi6OxOP9YRpw2tZLkVuKIbqW+6fZ1ZgiQ3Y1zOVM5yOgq9ga9/y6sfZvcWVEDBF468ni2p9AR6eSh4yJI4p0nNje+QMiwKZJbIvIzCUSFVqbumkjqdt5Sxp1QpwX1quQznfFctNF+cWtraFMR38l/GkdN1LVmd+3cdumNwghf0u/zVdxV+2XN3AmrptMfDABXePQRfcHXkWEzXvunKrXyEMiL8ByRZuWKHBgAA");
    }

    @Override
    public ReplaceTemporaryTaxonGroupUIHandler getHandler() {
        return handler;
    }

    @Override
    public ReplaceTemporaryTaxonGroupUIModel getModel_2() {
        // Narrows the superclass model to the taxon-group type with a cast, so callers need no
        // cast of their own.
        return (ReplaceTemporaryTaxonGroupUIModel) super.getModel_2();
    }

    @Override
    public ReplaceTemporaryTaxonGroupUIModel getModel() {
        // Delegates to getModel_2, so both getters always return the same object.
        return getModel_2();
    }

    @Override
    protected void createModel() {
        // Takes the model instance from the JAXX context by its class, assigns it to the inherited
        // model field and publishes it in $objectMap under the key "model" in a single expression.
        $objectMap.put("model", model = getContextValue(ReplaceTemporaryTaxonGroupUIModel.class));
    }

    @Override
    protected void createReplaceButton() {
        // The superclass call must come first, because it is what makes replaceButton available
        // before it is named and tagged.
        super.createReplaceButton();
        replaceButton.setName("replaceButton");
        // The "applicationAction" client property ties the button to
        // ReplaceTemporaryTaxonGroupAction by class rather than by instance.
        replaceButton.putClientProperty("applicationAction", ReplaceTemporaryTaxonGroupAction.class);
    }

    @Override
    protected void createSourceListComboBox() {
        super.createSourceListComboBox();
        sourceListComboBox.setName("sourceListComboBox");
    }

    @Override
    protected void createTargetListComboBox() {
        super.createTargetListComboBox();
        targetListComboBox.setName("targetListComboBox");
    }

    /**
     * Sets the flag first so that a later $initialize call returns early. The combo boxes then get
     * their bean type, and pack sizes the window to the components as finally configured.
     */
    private void $completeSetup() {
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        sourceListComboBox.setBeanType(TaxonGroupDTO.class);
        targetListComboBox.setBeanType(TaxonGroupDTO.class);
        replaceTemporaryUITop.pack();
    }

    /**
     * One-time setup with a fixed order: beforeInit sees the window before it is named or titled,
     * and afterInit sees it fully configured and packed.
     */
    private void $initialize() {
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        handler.beforeInit(this);
        $objectMap.put("replaceTemporaryUITop", replaceTemporaryUITop);
        setName("replaceTemporaryUITop");
        // The title is resolved through I18n when the window is built, so a later change of locale
        // does not alter it.
        setTitle(I18n.t("obsdeb.replaceTemporaryTaxonGroup.title"));
        $completeSetup();
        handler.afterInit(this);
    }

    /**
     * Overloads taking a JAXXContext hand it to the superclass, while their owner, title, modality
     * and graphics configuration arguments match the overload without a context.
     */
    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context) {
        super($context);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Frame owner, boolean modal) {
        super(owner, modal);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Frame owner, boolean modal) {
        super($context, owner, modal);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Frame owner) {
        super(owner);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Frame owner) {
        super($context, owner);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Window owner, String title, Dialog.ModalityType modalityType, GraphicsConfiguration gc) {
        super(owner, title, modalityType, gc);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Window owner, String title, Dialog.ModalityType modalityType, GraphicsConfiguration gc) {
        super($context, owner, title, modalityType, gc);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Window owner) {
        super(owner);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Window owner) {
        super($context, owner);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Dialog owner, String title, boolean modal, GraphicsConfiguration gc) {
        super($context, owner, title, modal, gc);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Dialog owner, String title, boolean modal) {
        super($context, owner, title, modal);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Window owner, String title, Dialog.ModalityType modalityType) {
        super(owner, title, modalityType);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Window owner, String title, Dialog.ModalityType modalityType) {
        super($context, owner, title, modalityType);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Window owner, String title) {
        super(owner, title);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Window owner, String title) {
        super($context, owner, title);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Window owner, Dialog.ModalityType modalityType) {
        super(owner, modalityType);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Window owner, Dialog.ModalityType modalityType) {
        super($context, owner, modalityType);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Frame owner, String title) {
        super(owner, title);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Frame owner, String title) {
        super($context, owner, title);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Frame owner, String title, boolean modal) {
        super($context, owner, title, modal);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
        super(owner, title, modal, gc);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
        super($context, owner, title, modal, gc);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Dialog owner) {
        super(owner);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Dialog owner) {
        super($context, owner);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Dialog owner, boolean modal) {
        super(owner, modal);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Dialog owner, boolean modal) {
        super($context, owner, modal);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(Dialog owner, String title) {
        super(owner, title);
        $initialize();
    }

    public ReplaceTemporaryTaxonGroupUI(JAXXContext $context, Dialog owner, String title) {
        super($context, owner, title);
        $initialize();
    }
    /**
     * Has no initializer, so it starts false; $completeSetup switches it to true, which makes
     * $initialize idempotent.
     */
    private boolean allComponentsCreated;
}
