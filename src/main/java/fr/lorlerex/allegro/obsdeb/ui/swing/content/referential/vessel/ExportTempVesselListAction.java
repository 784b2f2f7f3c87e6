/*
 * Writes the temporary vessel list held by the top panel's model to a UTF-8 text file that the
 * user picks, then opens that file. prepareAction checks the configuration flag and that the list
 * is not empty, asks for the target file and stores it in the file field. doAction depends on that
 * field being set: it builds the whole text in memory and writes it. postSuccessAction hands the
 * written file to the desktop so it can be opened.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel;

import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.AbstractObsdebAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.ObsdebUIUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.SystemUtils;

import static org.nuiton.i18n.I18n.t;

/**
 * To export the temporary vessel list.
 */
public class ExportTempVesselListAction extends AbstractObsdebAction<AddTempVesselUIModel, AddTempVesselUI,
        AddTempVesselUIHandler> {

    // The format used for the file date
    public static final DateFormat df = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The file where the list will be printed.
     */
    protected File file;

    public ExportTempVesselListAction(AddTempVesselUIHandler handler) {
        super(handler, false);
        setActionDescription(t("obsdeb.action.exportList.tempVessel.title"));
    }

    @Override
    public boolean prepareAction() throws Exception {

        // The action is cancelled when printing is disabled in the configuration, when the list is
        // null or empty, or when no file comes back from the dialog.
        if (getConfig().isTempVesselListPrintable() &&
                CollectionUtils.isNotEmpty(getUI().getTopPanel().getModel().getTempVessels())) {

            // The suggested name is the prefix followed by today's date in yyyy-MM-dd form, with
            // the txt extension; the dialog filter accepts only names ending in .txt.
            file = saveFile(
                    null /* get default */,
                    "obsdeb-tempVessels-" + df.format(new Date()),
                    "txt",
                    null,
                    null,
                    "^.*\\.txt", t("obsdeb.common.file.txt"));

            return file != null;
        }
        return false;
    }

    @Override
    public void doAction() throws Exception {
        String result;

        // The header carries the current date and time in Date.toString form and is followed by
        // one blank line.
        result = String.format("TEMPORARY VESSEL LIST TO ADD IN HARMONIE - %s", new Date())
                + SystemUtils.LINE_SEPARATOR;
        result += SystemUtils.LINE_SEPARATOR;

        // Each vessel becomes a block of "LABEL : value" lines ending with a blank line. Type and
        // locations go through decorate; the other values are concatenated as they are, so a null
        // name prints "null".
        for (VesselDTO tempVessel : getUI().getTopPanel().getModel().getTempVessels()) {

            result += "NAME : " + tempVessel.getName() + SystemUtils.LINE_SEPARATOR;
            result += "REGISTRATION CODE : " + tempVessel.getRegistrationCode() + SystemUtils.LINE_SEPARATOR;
            result += "TYPE : " + decorate(tempVessel.getType()) + SystemUtils.LINE_SEPARATOR;
            result += "REGISTRATION LOCATION : " + decorate(tempVessel.getRegistrationLocation()) + SystemUtils.LINE_SEPARATOR;
            result += "FLAG LOCATION : " + decorate(tempVessel.getFlagLocation()) + SystemUtils.LINE_SEPARATOR;
            // The base port, length, power and VMS lines appear only when extended properties are
            // enabled in the configuration.
            if (getConfig().isTempVesselExtendedPropertiesEnabled()) {
                result += "BASE PORT LOCATION : " + decorate(tempVessel.getBasePortLocation()) + SystemUtils.LINE_SEPARATOR;
                result += "OVERALL LENGTH (cm) : " + tempVessel.getLengthOverall() + SystemUtils.LINE_SEPARATOR;
                result += "POWER (HP) : " + tempVessel.getAdministrativePower() + SystemUtils.LINE_SEPARATOR;
                result += "HAS VMS ? : " + tempVessel.isHasVMS() + SystemUtils.LINE_SEPARATOR;
            }

            result += SystemUtils.LINE_SEPARATOR;

        }

        // try-with-resources closes the writer even if write fails. FileOutputStream replaces any
        // existing content of the chosen file.
        try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
            out.write(result);
        }
    }

    @Override
    public void postSuccessAction() {

        // The file is already written at this point, so a failure to open it is ignored and
        // super.postSuccessAction still runs.
        try {
            ObsdebUIUtil.getDesktopForOpen().open(file);

        } catch (IOException e) {
            // File was saved but can't be open, nothing more to do.
        }
        super.postSuccessAction();

    }
}
