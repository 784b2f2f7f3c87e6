/*
 * Runs the survey jobs end to end from the main window. Each test builds its data through the
 * support, as surveys with observed vessels, trips or direct SQL. It then clicks menus and buttons
 * or sets models on the Swing event thread. Finally it checks the screen shown, the models, the
 * dialogs counted in the support's messages, and the stored rows read back with SQL. Dialog
 * answers are queued in the support before the click that raises them. Options passed to open set
 * the program's configuration, such as the vessel selection maximum or the aggregated view.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.content.observation;

import static fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.ObservationTestSupport.day;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.nuiton.i18n.I18n.t;

import fr.lorlerex.allegro.obsdeb.dto.ObsdebBeanFactory;
import fr.lorlerex.allegro.obsdeb.dto.data.ObsdebSurveyType;
import fr.lorlerex.allegro.obsdeb.dto.data.fishingtrip.FishingTripDTO;
import fr.lorlerex.allegro.obsdeb.dto.data.observations.ObservationDTO;
import fr.lorlerex.allegro.obsdeb.dto.referential.VesselDTO;
import fr.lorlerex.allegro.obsdeb.ui.swing.action.GoToObservedVesselsFromHistoryAction;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.home.HomeUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.activity.ObservedActivityUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.ObservedVesselsRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.ObservedVesselsTableModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.ObservedVesselsTableUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.aggregation.ObservationAggregationRowModel;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.detail.aggregation.ObservationAggregationTableUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.observation.history.ObservationHistoryTableUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel.AddTempVesselUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.referential.vessel.ManageTempVesselUI;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.vessel.SelectVesselUI;
import fr.lorlerex.allegro.obsdeb.type.ListSeparator;
import fr.lorlerex.allegro.obsdeb.ui.swing.util.table.component.ButtonCellEditor;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;

import jaxx.runtime.validator.swing.SwingValidatorMessage;

import org.jdesktop.swingx.JXTable;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the survey screens (home, survey, observed vessels, port statuses, history,
 * terminate, temporary vessels), as a user does them from the main window.
 */
class ObservationJobsTest {

    /**
     * A new directory for each test; the support keeps that test's database there.
     */
    @TempDir
    Path dir;

    /**
     * Set by open, which every test calls first, and closed after each test.
     */
    ObservationTestSupport program;

    @AfterEach
    void close() throws Exception {
        program.close();
    }

    /**
     * Options are name/value pairs; the main window is opened so that screens can be reached
     * through its menus.
     */
    private ObservationTestSupport open(String... options) throws Exception {
        program = ObservationTestSupport.open(dir, options);
        program.openMainUI();
        return program;
    }

    /** Opens the survey of the id, on its observed vessels tab, as the history does. */
    private ObservationUI openVessels(ObservationDTO survey) {
        // The action is named only by its class, so the survey it opens comes from the context set
        // here; body then returns the screen the main window shows.
        program.context.setSurveyType(survey.getSurveyType());
        program.context.setObservedLocationId(survey.getId());
        program.onEdt(() -> {
            program.mainUI.getHandler().changeScreenAction(GoToObservedVesselsFromHistoryAction.class);
            return null;
        });
        return program.body();
    }

    private static void select(JXTable table, int modelRow) {
        // Tables may sort their rows, so the model row is converted to its view index before it is
        // selected.
        int row = table.convertRowIndexToView(modelRow);
        table.setRowSelectionInterval(row, row);
    }

    @Test
    void homeListsTheSurveysAndPreselectsTheLastOne() throws Exception {
        // With phone surveys disabled, the home screen hides their panel.
        open("obsdeb.phoneSurvey.enable", "false");
        ObservationDTO last = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI");
        program.newSurvey(ObsdebSurveyType.OBSERVATION, 12, "FRBES");
        // The last survey is set in the context, and the home screen selects it on opening.
        program.context.setLastObservationId(last.getId());

        program.click(program.mainUI.getMenuFileHome());
        HomeUI home = program.body();
        assertFalse(home.getPhoneSurveyPanel().isVisible());
        assertEquals(2, home.getSelectObservationUI().getModel().getObservations().size());
        assertEquals(last.getId(), home.getSelectObservationUI().getModel().getSelectedObservation().getId());
        assertTrue(home.getActivityObservationButton().isEnabled() && home.getTerminateObservationButton().isEnabled());
        // No opportunistic survey exists, so its terminate button stays disabled.
        assertFalse(home.getTerminateOpportunisticSurveyButton().isEnabled());

        // a new survey left unsaved does not become the last one
        program.click(program.mainUI.getMenuActionNewObservation());
        // No is queued for the question the cancel raises, so the new survey is not saved and the
        // home selection is unchanged.
        program.answers.add(JOptionPane.NO_OPTION);
        program.click(((ObservationUI) program.body()).getCancelGeneralButton());
        home = program.body();
        assertEquals(last.getId(), home.getSelectObservationUI().getModel().getSelectedObservation().getId());
    }

    @Test
    void aNewObservationTakesItsDefaultsNeedsAStartDateAndIsSaved() throws Exception {
        open();
        program.click(program.mainUI.getMenuActionNewObservation());
        ObservationUI ui = program.body();
        ObservationUIModel model = ui.getModel();
        // The new survey's defaults, a primary location and the observer list, are checked by
        // label and by last name.
        assertEquals("FRA", model.getPrimaryLocation().getLabel());
        assertEquals(List.of("Martin"), model.getObservers().stream().map(p -> p.getLastname()).collect(Collectors.toList()));

        program.onEdt(() -> {
            model.setSecondaryLocation(program.location("GV"));
            model.setTerciaryLocation(program.location("FRGVI"));
            model.setComment("Criée calme");
            return null;
        });
        // only the screen's own rules are shown, not those of its hidden cards
        assertEquals(Set.of(t("obsdeb.validator.observation.startDate.required"), t("obsdeb.validator.observation.endDate.required")),
                program.mainUI.getValidatorMessageWidget().getMessages().stream().map(SwingValidatorMessage::getMessage)
                        .collect(Collectors.toSet()));
        // With both dates missing, both required rules are shown, and save stays disabled until
        // they are met.
        assertFalse(ui.getSaveGeneralButton().isEnabled());

        // the start date typed, then its field left (Tab or a click elsewhere): the date shown is taken
        program.onEdt(() -> {
            // The text is written through the field's own formatter so it parses back to the same
            // date. Then focusLost is called on every listener directly, as leaving the field
            // would, without relying on real focus.
            JFormattedTextField field = ui.getStartDateEditor().getEditor();
            field.setText(field.getFormatter().valueToString(day(15)));
            FocusEvent left = new FocusEvent(field, FocusEvent.FOCUS_LOST);
            for (FocusListener listener : field.getFocusListeners()) {
                listener.focusLost(left);
            }
            return null;
        });
        // the end date follows it
        assertEquals(day(15), model.getStartDate());
        // No rule remains, so the end date was set as well.
        assertTrue(program.mainUI.getValidatorMessageWidget().getMessages().isEmpty());
        assertTrue(ui.getSaveGeneralButton().isEnabled());
        program.click(ui.getSaveGeneralButton());
        // column returns a query's values as strings; the stored comment shows the general form
        // was saved.
        assertEquals(List.of("Criée calme"), program.column("SELECT comments FROM observed_location"));
        program.click(program.mainUI.getMenuFileHome());
        // The saved survey appears once on the home screen and once in the history.
        assertEquals(1, ((HomeUI) program.body()).getSelectObservationUI().getModel().getObservations().size());
        program.click(program.mainUI.getMenuActionObservationHistory());
        assertEquals(1, ((ObservationHistoryTableUI) program.body()).getModel().getRowCount());
    }

    @Test
    void switchingSurveyAsksToSaveAndCancelGoesBack() throws Exception {
        open();
        ObservationDTO first = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI");
        ObservationDTO last = program.newSurvey(ObsdebSurveyType.OBSERVATION, 12, "FRBES");
        program.context.setLastObservationId(last.getId());
        program.click(program.mainUI.getMenuFileHome());
        // Editing from home opens the last survey, on the tab at index 0.
        program.click(program.mainUI.getMenuActionEditObservation());
        ObservationUI ui = program.body();
        assertEquals(last.getId(), ui.getModel().getId());
        assertEquals(0, ui.getHandler().getTabPanel().getSelectedIndex());

        program.onEdt(() -> {
            ui.getModel().setComment("not kept");
            return null;
        });
        // No answers the save question raised by the switch, so the form moves to the other survey
        // and the edit is dropped.
        program.answers.add(JOptionPane.NO_OPTION);
        program.onEdt(() -> {
            ui.getSelectObservationUI().getModel().setSelectedObservationId(first.getId());
            return null;
        });
        assertEquals(1, program.messages.size());
        assertEquals(first.getId(), ui.getModel().getId());
        // Neither survey has a stored comment; column renders SQL null as the string null.
        assertEquals(List.of("null", "null"), program.column("SELECT comments FROM observed_location"));

        // Annuler in the history of another survey type comes back to this form, of its type
        program.click(program.mainUI.getMenuActionPhoneSurveyHistory());
        program.click(((ObservationHistoryTableUI) program.body()).getCancelButton());
        // Cancelling the other type's history restores the observation type in the context and
        // reopens the form on the same survey.
        assertEquals(ObsdebSurveyType.OBSERVATION, program.context.getSurveyType());
        ObservationUI back = program.body();
        assertEquals(first.getId(), back.getModel().getId());

        program.click(back.getCancelGeneralButton());
        // Cancel on the form returns to the home screen.
        assertTrue(program.body() instanceof HomeUI);
    }

    @Test
    void deletesTheSurveyOfTheSelector() throws Exception {
        open();
        ObservationDTO survey = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", "925601");
        ObservationUI ui = openVessels(survey);
        // Deleting from the selector removes the survey and its landing rows.
        program.click(ui.getSelectObservationUI().getDeleteObservationButton());
        assertEquals(List.of(), program.column("SELECT id FROM observed_location"));
        assertEquals(List.of(), program.column("SELECT id FROM landing"));
    }

    @Test
    void addsVesselsFoundByAPastedListAndAnUnknownOneAsTemporaryVessel() throws Exception {
        // A maximum of 1 makes choosing two vessels raise a question.
        open("obsdeb.vessel.selection.maximum.number", "1");
        ObservationDTO survey = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", "925601");
        ObservationUI ui = openVessels(survey);
        program.click(ui.getObservedVesselsTableUI().getAddButton());
        SelectVesselUI search = ui.getSelectVesselUI();
        // nothing chosen: nothing to add
        assertFalse(ui.getSaveVesselButton().isEnabled());
        program.onEdt(() -> {
            search.getModel().setListSeparator(ListSeparator.NEW_LINE);
            search.getModel().setListPlainText("DK 733019\nLO 715873\nZZ 999999");
            return null;
        });
        program.click(search.getListSearchButton());
        // The unknown entry is reported in a single message naming it, and the two known entries
        // are found.
        assertEquals(1, program.messages.size());
        assertTrue(program.messages.get(0).contains("ZZ 999999"), program.messages.get(0));
        assertEquals(2, search.getModel().getRowCount());

        // two vessels are more than the maximum: the user is asked, and accepts
        program.onEdt(() -> {
            // Every found vessel is chosen, which is more than the maximum of 1.
            search.getModel().setSelectedVessels(Set.copyOf(search.getModel().getBeans()));
            return null;
        });
        program.click(ui.getSaveVesselButton());
        // A second dialog was shown; the stored landings now hold the survey's vessel and both
        // added ones.
        assertEquals(2, program.messages.size());
        assertEquals(Set.of("925601", "733019", "715873"), Set.copyOf(program.column("SELECT vessel_code FROM landing")));

        // the vessel is not in the referential: a temporary vessel from the search criteria
        program.onEdt(() -> {
            search.getModel().setName("Nouvelle Etoile");
            return null;
        });
        program.click(search.getTempVesselButton());
        AddTempVesselUI add = ui.getAddTempVesselUI();
        // The temporary vessel form takes its name from the search criteria.
        assertEquals("Nouvelle Etoile", add.getModel().getName());
        program.onEdt(() -> {
            add.getModel().setType(program.context.getVesselService().getAllVesselType().get(0));
            return null;
        });
        program.click(add.getSaveAddVesselButton());
        List<VesselDTO> found = search.getModel().getBeans();
        assertEquals(List.of("Nouvelle Etoile"), found.stream().map(VesselDTO::getName).collect(Collectors.toList()));
        // The saved vessel becomes the only search result and is stored with the temporary status.
        assertEquals(List.of("TEMPORARY"), program.column("SELECT status_code FROM vessel WHERE name = 'Nouvelle Etoile'"));
        // the new vessel is the one chosen: the add button adds it
        program.click(ui.getSaveVesselButton());
        // The code is read back from storage rather than set by the test.
        String etoile = program.column("SELECT code FROM vessel WHERE name = 'Nouvelle Etoile'").get(0);
        assertTrue(program.column("SELECT vessel_code FROM landing").contains(etoile));

        // the next temporary vessel is a new one: the first keeps its name
        program.onEdt(() -> {
            search.getModel().setName("Brume");
            return null;
        });
        program.click(search.getTempVesselButton());
        // The form starts with no code for the second vessel, so saving creates a new vessel
        // instead of renaming the first.
        assertEquals(null, add.getModel().getCode());
        assertEquals("Brume", add.getModel().getName());
        program.onEdt(() -> {
            add.getModel().setType(program.context.getVesselService().getAllVesselType().get(0));
            return null;
        });
        program.click(add.getSaveAddVesselButton());
        // Both temporary vessels are stored, each with its own name.
        assertEquals(Set.of("Nouvelle Etoile", "Brume"), Set.copyOf(program.column("SELECT name FROM vessel WHERE status_code = 'TEMPORARY'")));
    }

    @Test
    void aPastedListSkipsItsBlankLines() throws Exception {
        open();
        ObservationDTO survey = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", "925601");
        ObservationUI ui = openVessels(survey);
        program.click(ui.getObservedVesselsTableUI().getAddButton());
        SelectVesselUI search = ui.getSelectVesselUI();
        program.onEdt(() -> {
            search.getModel().setListSeparator(ListSeparator.NEW_LINE);
            // The middle line holds only a space; it gives no unknown-vessel message and no row.
            search.getModel().setListPlainText("DK 733019\n \nLO 715873");
            return null;
        });
        program.click(search.getListSearchButton());
        assertEquals(List.of(), program.messages);
        assertEquals(2, search.getModel().getRowCount());
    }

    @Test
    void addingAVesselKeepsTheInvalidGeneralEditsUnsaved() throws Exception {
        open();
        ObservationDTO survey = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", "925601");
        ObservationUI ui = openVessels(survey);
        program.onEdt(() -> {
            // Clearing the start date makes the general form invalid before the add.
            ui.getModel().setStartDate(null);
            return null;
        });
        program.click(ui.getObservedVesselsTableUI().getAddButton());
        // warned that the survey is invalid, the user goes on: the cleared date is neither saved nor lost
        assertEquals(1, program.messages.size());
        // One warning was shown; the model still holds the null date and stays marked as modified,
        // and no survey without a start date was stored.
        assertEquals(null, ui.getModel().getStartDate());
        assertTrue(ui.getModel().isModify());
        assertEquals(List.of(), program.column("SELECT id FROM observed_location WHERE start_date IS NULL"));
    }

    @Test
    void aTripIsDuplicatedOnlyWhileOneIsSelected() throws Exception {
        open();
        // An earlier survey on the 3rd holds a trip of the same vessel, from the 2nd to the 3rd,
        // saved directly through the trip service.
        ObservationDTO earlier = program.newSurvey(ObsdebSurveyType.OBSERVATION, 3, "FRGVI", "925601");
        FishingTripDTO trip = ObsdebBeanFactory.newFishingTripDTO();
        trip.setVessel(program.service.newVesselOnSite("925601").getVessel());
        trip.setStartDateTime(day(2));
        trip.setEndDateTime(day(3));
        program.context.getFishingTripService().saveFishingTrip(trip, earlier.getId());
        ObservationUI ui = openVessels(program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", "925601"));
        program.onEdt(() -> {
            // The survey's only observed vessel is selected before the duplicate button is
            // clicked.
            select(ui.getObservedVesselsTableUI().getTable(), 0);
            return null;
        });
        program.click(ui.getObservedVesselsTableUI().getDuplicateFishingTripButton());
        JXTable trips = ui.getSelectFishingTripUI().getFishingTripTable();
        program.onEdt(() -> {
            select(trips, 0);
            // Selecting a trip and then clearing the selection leaves no trip chosen.
            trips.clearSelection();
            return null;
        });
        // the selection cleared, no trip is chosen any more
        assertFalse(ui.getSelectFishingTripUI().getModel().isValid());
        program.onEdt(() -> {
            select(trips, 0);
            return null;
        });
        program.click(ui.getSaveFishingTripButton());
        // The earlier trip and its duplicate give two trips for the vessel.
        assertEquals(2, program.column("SELECT id FROM fishing_trip WHERE vessel_code = '925601'").size());
    }

    @Test
    void editsAndDeletesObservedVesselRowsThenSaves() throws Exception {
        open();
        ObservationDTO survey = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", "925601", "733019");
        ObservationUI ui = openVessels(survey);
        ObservedVesselsTableUI vessels = ui.getObservedVesselsTableUI();
        List<ObservedVesselsRowModel> rows = vessels.getModel().getRows();
        // Row order is not fixed, so the row of vessel 733019 is found by its code; the other row
        // is then 1 - flandre.
        int flandre = rows.get(0).getVessel().getCode().equals("733019") ? 0 : 1;
        program.onEdt(() -> {
            rows.get(flandre).setVesselSituation(program.context.getReferentialService().getAllVesselSituations().get(0));
            rows.get(flandre).setHasRefusedObservation(true);
            // The edited row is kept, and the other vessel's row is selected for deletion.
            select(vessels.getTable(), 1 - flandre);
            return null;
        });
        program.click(vessels.getDeleteButton());
        program.click(ui.getSaveDetailButton());
        // After the delete and the save, only the edited vessel's landing remains, with its
        // refusal and its situation stored.
        assertEquals(List.of("733019"), program.column("SELECT vessel_code FROM landing"));
        assertEquals(List.of("true"), program.column("SELECT has_refused_observation FROM landing"));
        assertEquals(1, program.column("SELECT vessel_situation_id FROM landing WHERE vessel_situation_id IS NOT NULL").size());
    }

    @Test
    void addsEditsDeletesAndSavesPortStatuses() throws Exception {
        // The aggregated view option shows the port status table.
        open("obsdeb.landings.aggregatedView.enable", "true");
        ObservationDTO survey = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", "925601");
        ObservationUI ui = openVessels(survey);
        ObservationAggregationTableUI statuses = ui.getObservedVesselsTableUI().getObservationAggregationTableUI();
        // the observed vessel is counted in a computed row
        assertEquals(1, statuses.getModel().getRowCount());
        program.click(statuses.getAddButton());
        program.click(statuses.getAddButton());
        // Row 0 is the computed row, and the two added rows are 1 and 2; row 1 is filled in and
        // row 2 is selected for deletion.
        List<ObservationAggregationRowModel> rows = statuses.getModel().getRows();
        program.onEdt(() -> {
            ObservationAggregationRowModel row = rows.get(1);
            row.setVesselType(program.context.getVesselService().getAllVesselType().get(0));
            row.setMainMetier(program.context.getReferentialService().getAllMetier(true).get(0));
            row.setVesselSituation(program.context.getReferentialService().getAllVesselSituations().get(0));
            row.setVesselCount(3);
            select(statuses.getTable(), 2);
            return null;
        });
        program.click(statuses.getDeleteButton());
        program.click(ui.getSaveDetailButton());
        // Only the filled row is stored: the deleted one is gone, and the computed row is not
        // saved as a port status.
        assertEquals(List.of("3"), program.column("SELECT vessel_count FROM port_status"));
    }

    @Test
    void historySearchesLoadsDeletesAVesselAndResets() throws Exception {
        open();
        ObservationDTO survey = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", "925601", "733019");
        program.newSurvey(ObsdebSurveyType.OPPORTUNISTIC_SURVEY, 12, "FRBES");
        program.click(program.mainUI.getMenuActionObservationHistory());
        ObservationHistoryTableUI history = program.body();
        // Showing vessels lists a row per observed vessel plus one for the survey without vessels:
        // 2 + 1 = 3.
        program.onEdt(() -> {
            history.getShowVesselsCheckBox().doClick();
            return null;
        });
        assertEquals(3, history.getModel().getRowCount());
        program.onEdt(() -> {
            history.getModel().setVesselCode("flan");
            return null;
        });
        // The vessel code criterion narrows the list to one row.
        program.click(history.getSearchButton());
        assertEquals(1, history.getModel().getRowCount());

        program.onEdt(() -> {
            select(history.getTable(), 0);
            return null;
        });
        program.click(history.getDeleteButton());
        // Deleting that row removed the landing of 733019, leaving 925601.
        assertEquals(List.of("925601"), program.column("SELECT vessel_code FROM landing"));
        program.click(history.getResetButton());
        // Reset clears the criteria: one vessel row left plus the survey without vessels gives 2.
        assertEquals(2, history.getModel().getRowCount());

        program.onEdt(() -> {
            // The first survey's row is found by its object id, since row order is not fixed.
            select(history.getTable(), history.getModel().getRows().get(0).getObjectId() == survey.getId() ? 0 : 1);
            return null;
        });
        program.click(history.getSelectButton());
        ObservationUI ui = program.body();
        assertEquals(survey.getId(), ui.getModel().getId());
        // Selecting opens the survey form on the tab at index 1.
        assertEquals(1, ui.getHandler().getTabPanel().getSelectedIndex());
    }

    @Test
    void historyDrawsTheRowsBelowTheSelectedOneInTheTableTextColour() throws Exception {
        open();
        // One survey of each type, all listed by the history opened from the phone survey menu.
        program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI");
        program.newSurvey(ObsdebSurveyType.OPPORTUNISTIC_SURVEY, 12, "FRBES");
        program.newSurvey(ObsdebSurveyType.PHONE_SURVEY, 14, "FRBES");
        program.click(program.mainUI.getMenuActionPhoneSurveyHistory());
        JXTable table = ((ObservationHistoryTableUI) program.body()).getTable();
        Set<Color> shown = program.onEdt(() -> {
            // the selected text in white, as the program's look and feel draws it
            table.setSelectionForeground(Color.WHITE);
            // Row 0 is selected; the loop collects the foreground each renderer gets for every
            // cell of the rows below it.
            table.setRowSelectionInterval(0, 0);
            Set<Color> colours = new HashSet<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int column = 0; column < table.getColumnCount(); column++) {
                    Color colour = table.prepareRenderer(table.getCellRenderer(row, column), row, column).getForeground();
                    if (row > 0) {
                        colours.add(colour);
                    }
                }
            }
            return colours;
        });
        // All those cells use the table's own foreground, none of them the white selection colour.
        assertEquals(Set.of(table.getForeground()), shown);
    }

    @Test
    void homeTerminatesASurveyOrListsWhatCannotBeTerminated() throws Exception {
        open();
        ObservationDTO survey = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", "925601");
        program.context.setLastObservationId(survey.getId());
        // A trip is inserted with only its survey and vessel code, so it has no effort or catch
        // rows and the test sets neither of its no_effort and no_catch columns.
        try (var statement = program.context.getPersistenceService().getConnection().prepareStatement(
                "INSERT INTO fishing_trip (observed_location_id, vessel_code) VALUES (?, '925601')")) {
            statement.setInt(1, survey.getId());
            statement.executeUpdate();
        }
        program.click(program.mainUI.getMenuFileHome());
        HomeUI home = program.body();
        program.click(home.getTerminateObservationButton());
        // the confirmation, then the error dialog naming the vessel
        assertEquals(2, program.messages.size());
        assertTrue(program.messages.get(1).contains("Ar Men"), program.messages.get(1));
        // The survey keeps the DIRTY status.
        assertEquals(List.of("DIRTY"), program.column("SELECT synchronization_status FROM observed_location"));

        // Marking the trip as having no effort and no catch lets the survey be terminated.
        try (var statement = program.context.getPersistenceService().getConnection().prepareStatement(
                "UPDATE fishing_trip SET no_effort = TRUE, no_catch = TRUE")) {
            statement.executeUpdate();
        }
        program.click(home.getTerminateObservationButton());
        // The second terminate marks the survey ready to synchronize.
        assertEquals(List.of("READY_TO_SYNCHRONIZE"), program.column("SELECT synchronization_status FROM observed_location"));
    }

    @Test
    void opensTheLandingOfARowOrTheVesselsOfASurveyWithoutVessel() throws Exception {
        open();
        ObservationDTO survey = program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", "925601");
        ObservationUI ui = openVessels(survey);
        JXTable table = ui.getObservedVesselsTableUI().getTable();
        // The cell editor's action is called directly with row 0 and the column's model index, as
        // clicking the cell's button would.
        program.onEdt(() -> {
            ((ButtonCellEditor) table.getColumnExt(ObservedVesselsTableModel.FISHING_TRIP).getCellEditor())
                    .onButtonCellAction(0, table.getColumnExt(ObservedVesselsTableModel.FISHING_TRIP).getModelIndex());
            return null;
        });
        assertTrue(program.body() instanceof ObservedActivityUI);
        // The activity screen opens for the row's vessel, which is set in the context.
        assertEquals("925601", program.context.getVesselCode());

        // A phone survey with no observed vessel, made the last one of its type.
        ObservationDTO empty = program.newSurvey(ObsdebSurveyType.PHONE_SURVEY, 12, "GV");
        program.context.setLastPhoneSurveyId(empty.getId());
        program.click(program.mainUI.getMenuFileHome());
        program.click(((HomeUI) program.body()).getActivityPhoneSurveyButton());
        ObservationUI vessels = program.body();
        assertEquals(empty.getId(), vessels.getModel().getId());
        // With no vessels, the activity button opens the survey form on index 1 instead of an
        // activity screen.
        assertEquals(1, vessels.getHandler().getTabPanel().getSelectedIndex());
    }

    @Test
    void temporaryVesselsAreAddedRefusedForDeletionWhileUsedAndReplaced() throws Exception {
        open();
        program.click(program.mainUI.getMenuTemporaryVessel());
        ManageTempVesselUI screen = program.body();
        AddTempVesselUI form = screen.getAddTempVesselUICard();
        // The new button readies the form for a new temporary vessel.
        program.click(form.getTopPanel().getNewTempVesselButton());
        program.onEdt(() -> {
            form.getModel().setName("Etoile du Nord");
            form.getModel().setType(program.context.getVesselService().getAllVesselType().get(0));
            return null;
        });
        program.click(form.getSaveAddVesselButton());
        String code = program.column("SELECT code FROM vessel WHERE status_code = 'TEMPORARY'").get(0);
        // The temporary vessel is observed in a survey, which makes it used.
        program.newSurvey(ObsdebSurveyType.OBSERVATION, 10, "FRGVI", code);

        program.click(form.getTopPanel().getDeleteTempVesselButton());
        // The delete is refused with the used message, and the landing keeps the vessel.
        assertEquals(List.of(t("obsdeb.action.delete.tempVessel.used.message")), program.messages);
        assertEquals(List.of(code), program.column("SELECT vessel_code FROM landing"));

        program.click(form.getTopPanel().getReplaceAndDeleteTempVesselButton());
        SelectVesselUI search = screen.getSelectVesselUI();
        program.onEdt(() -> {
            // Only the name is kept as a criterion; the registration code and the type are
            // cleared.
            search.getModel().setName("Penn");
            search.getModel().setRegistrationCode(null);
            search.getModel().setVesselType(null);
            return null;
        });
        program.click(search.getSearchButton());
        program.onEdt(() -> {
            select(search.getHandler().getTable(), 0);
            return null;
        });
        program.click(screen.getReplaceVesselButton());
        // The landing now points at the chosen vessel, and no temporary vessel remains.
        assertEquals(List.of("927410"), program.column("SELECT vessel_code FROM landing"));
        assertEquals(List.of(), program.column("SELECT code FROM vessel WHERE status_code = 'TEMPORARY'"));
    }
}
