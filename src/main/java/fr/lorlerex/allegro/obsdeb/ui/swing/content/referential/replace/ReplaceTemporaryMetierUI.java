/*
 * Swing dialog that lets the user pick a source and a target MetierDTO and start a replacement
 * through ReplaceTemporaryMetierAction, building on the shared AbstractReplaceTemporaryUI layout.
 * Every constructor passes its arguments to the superclass constructor with the same signature,
 * then runs $initialize. $initialize hands the instance to the handler's beforeInit, names and
 * titles the window, gives both combo boxes the MetierDTO bean type, packs the window and finally
 * calls the handler's afterInit. The model is not built here: createModel reads it from the
 * context.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.replace;

import fr.lorlerex.allegro.obsdeb.dto.referential.MetierDTO;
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

public class ReplaceTemporaryMetierUI extends AbstractReplaceTemporaryUI<MetierDTO, ReplaceTemporaryMetierUIModel>
        implements ObsdebUI<ReplaceTemporaryMetierUIModel, ReplaceTemporaryMetierUIHandler> {

    /**
     * Compressed JAXX object descriptor for this dialog, read only through
     * $getJAXXObjectDescriptor.
     */
    private static final String $jaxxObjectDescriptor = "H4sIAAAAAAAAALVTTWsUQRCtXbP5NJpkSYgYIRrx2AuKp4jmQxYTNgr5wOAK2jPT2XTonW67e8wEUfwJ/gS9exG8eRIPnj14Ef+CiAevYvXMZHezmZBcModiqK569fr1q/e/oGQ0XN6hcUx0FFreZGR5fnPzgbfDfHuXGV9zZaWG9CsUoViHoaCVNxZm6jXXXsnaK4uyqWTIwo7u2RoMGrsnmNlmzFq4dLDDN6ay1jqejVWk91FbpPJQ3/75XXwTvH5XBIgVsnNXmT6uq32TnhoUeWBhDCc9pxVBwwbS0DxsIN9hl1sU1Jj7tMmewSvoq0GvohrBLFw5+ZUTjKQ/VhbGNVOC+mydYYemem9jaV1i/uGWJnxLsybThArBGloS6ZmAeSTixOwiKeLL0OIMotkWczQ4FSSDI6tdsCvMcqY3lpRKZvdaKDVlwISFx6c0acXBt8eNGRlpn9W4saiOJxdkbOHmgcdJZ7GAo1zEYzQkCxiqXFimqYfKZX0doJbqBrOdoO5ktF0xnNFciKzFS0DZPWOcjVpOs1it4eIBKuhA0nZg2yKFOpR0hGkLk/XDpl3Fo9Suk112dYDJ6b+J8vdPPz9W9z3ag7PHc0s7Vgy9o7RUTKO0OPp8atDIclFZoWq2DgOGCdzPZP+mcoitZcdIDueNunbi2sk9arYRotT34/OXiaffzkCxCoNC0qBKXf0SDNhtjSpIEcTqzlzC6OxuP8YRxw1tZLkVKNFM5pluP6d2IElVjMJM5QjTYucNfP1bXvswty9OAcleOLK8LVDpEfTyUPCQJSucbWfuyg4pw6JAtrcwby/hqMVUmbOmkjidJ8jYE6qU4D61XIbzvosW/BensmUpPPEd9Zdx5DhdTWRzf9eg2/4nYN/v9m59T+GLnrsVUEunPR4GyO72IfiCiyPHYrr0dRdu5COUEeE/v815KHcGAAA=";

    private static final Log log = LogFactory.getLog(ReplaceTemporaryMetierUI.class);

    private static final long serialVersionUID = 1L;

    /**
     * Decodes the compressed string on each call through JAXXUtil, and this class keeps no decoded
     * copy.
     */
    public static JAXXObjectDescriptor $getJAXXObjectDescriptor() {
        return JAXXUtil.decodeCompressedJAXXObjectDescriptor($jaxxObjectDescriptor);
    }

    /**
     * Set to true by $completeSetup, after which a later $initialize call returns at its guard, so
     * setup runs at most once per instance.
     */
    private boolean allComponentsCreated;

    /**
     * Created with the instance and given the dialog in beforeInit and afterInit. getHandler
     * returns this same object.
     */
    protected final ReplaceTemporaryMetierUIHandler handler = new ReplaceTemporaryMetierUIHandler();

    /**
     * Alias for this instance, registered in the object map under "replaceTemporaryUITop" and used
     * as the target of pack in $completeSetup.
     */
    protected ReplaceTemporaryMetierUI replaceTemporaryUITop = this;

    /**
     * Each constructor below passes its arguments unchanged to the superclass constructor with the
     * same signature, then calls $initialize. They differ only in owner (Frame, Dialog or Window),
     * title, modality, graphics configuration and whether a JAXXContext comes first.
     */
    public ReplaceTemporaryMetierUI() {
        super();
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0) {
        super(arg0);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Frame arg0, boolean arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Frame arg1, boolean arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Frame arg0) {
        super(arg0);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Frame arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Window arg0, String arg1, Dialog.ModalityType arg2,
            GraphicsConfiguration arg3) {
        super(arg0, arg1, arg2, arg3);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Window arg1, String arg2, Dialog.ModalityType arg3,
            GraphicsConfiguration arg4) {
        super(arg0, arg1, arg2, arg3, arg4);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Window arg0) {
        super(arg0);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Window arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Dialog arg0, String arg1, boolean arg2,
            GraphicsConfiguration arg3) {
        super(arg0, arg1, arg2, arg3);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Dialog arg1, String arg2, boolean arg3,
            GraphicsConfiguration arg4) {
        super(arg0, arg1, arg2, arg3, arg4);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Dialog arg0, String arg1, boolean arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Dialog arg1, String arg2, boolean arg3) {
        super(arg0, arg1, arg2, arg3);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Window arg0, String arg1, Dialog.ModalityType arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Window arg1, String arg2, Dialog.ModalityType arg3) {
        super(arg0, arg1, arg2, arg3);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Window arg0, String arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Window arg1, String arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Window arg0, Dialog.ModalityType arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Window arg1, Dialog.ModalityType arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Frame arg0, String arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Frame arg1, String arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Frame arg0, String arg1, boolean arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Frame arg1, String arg2, boolean arg3) {
        super(arg0, arg1, arg2, arg3);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Frame arg0, String arg1, boolean arg2,
            GraphicsConfiguration arg3) {
        super(arg0, arg1, arg2, arg3);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Frame arg1, String arg2, boolean arg3,
            GraphicsConfiguration arg4) {
        super(arg0, arg1, arg2, arg3, arg4);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Dialog arg0) {
        super(arg0);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Dialog arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Dialog arg0, boolean arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Dialog arg1, boolean arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(Dialog arg0, String arg1) {
        super(arg0, arg1);
        $initialize();
    }

    public ReplaceTemporaryMetierUI(JAXXContext arg0, Dialog arg1, String arg2) {
        super(arg0, arg1, arg2);
        $initialize();
    }

    /**
     * Returns the handler built at construction, so callers always get the instance that received
     * beforeInit and afterInit.
     */
    @Override
    public ReplaceTemporaryMetierUIHandler getHandler() {
        return handler;
    }

    /**
     * Narrows the superclass result to the metier model type. The cast throws ClassCastException
     * if the superclass holds a model of another type.
     */
    @Override
    public ReplaceTemporaryMetierUIModel getModel_2() {
        return (ReplaceTemporaryMetierUIModel) super.getModel_2();
    }

    @Override
    protected void createModel() {
        // The model is looked up by class in the context rather than created, so whatever instance
        // the context holds is shared with this dialog. It is stored both in the model field and
        // in the object map under "model".
        $objectMap.put("model", model = getContextValue(ReplaceTemporaryMetierUIModel.class));
    }

    @Override
    protected void createReplaceButton() {
        // The superclass builds the button first. Here it only gets its name and the
        // applicationAction client property, which binds it to ReplaceTemporaryMetierAction rather
        // than to another referential type.
        super.createReplaceButton();
        replaceButton.setName("replaceButton");
        replaceButton.putClientProperty("applicationAction", ReplaceTemporaryMetierAction.class);
    }

    @Override
    protected void createSourceListComboBox() {
        // The superclass creates the combo box, and only its component name is set here.
        super.createSourceListComboBox();
        sourceListComboBox.setName("sourceListComboBox");
    }

    @Override
    protected void createTargetListComboBox() {
        // The superclass creates the combo box, and only its component name is set here, as for
        // the source list.
        super.createTargetListComboBox();
        targetListComboBox.setName("targetListComboBox");
    }

    private void $completeSetup() {
        // Set before anything else, so any later $initialize call stops at its guard.
        allComponentsCreated = true;
        if (log.isDebugEnabled()) {
            log.debug(this);
        }

        // Both combo boxes must already exist here. They receive the MetierDTO bean type so that
        // they hold metier beans.
        sourceListComboBox.setBeanType(MetierDTO.class);

        targetListComboBox.setBeanType(MetierDTO.class);

        // pack sizes the window to its components' preferred sizes, so it runs only after the
        // components are configured.
        replaceTemporaryUITop.pack();
    }

    private void $initialize() {
        // Makes a repeated call a no-op once $completeSetup has run.
        if (allComponentsCreated) {
            return;
        }
        if (log.isDebugEnabled()) {
            log.debug(this);
        }
        // beforeInit sees the dialog before its name, title and combo types are set. afterInit,
        // the last step, sees it fully configured.
        handler.beforeInit(this);
        $objectMap.put("replaceTemporaryUITop", replaceTemporaryUITop);
        setName("replaceTemporaryUITop");
        // The window title is the translation of this i18n key in the current locale.
        setTitle(I18n.t("obsdeb.replaceTemporaryMetier.title"));
        $completeSetup();
        handler.afterInit(this);
    }

    /**
     * To obtain model as {@link Object}.
     *
     * @return the model
     */
    public ReplaceTemporaryMetierUIModel getModel() {
        // Gives the same object as getModel_2, typed as the metier model.
        return getModel_2();
    }

}
