package fr.lorlerex.allegro.obsdeb.ui.swing.action;

import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebScreen;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;
import fr.lorlerex.allegro.obsdeb.ui.swing.content.MainUIHandler;

import java.util.Deque;

/**
 * Switches the main window to another screen.
 * <p>
 * {@link #prepareAction()} asks the current screen whether it may be left (unless
 * {@link #setSkipCheckCurrentScreen(boolean)} was set). {@link #doAction()} keeps the screen being
 * left on the context's breadcrumb (its last element is the previous screen, which
 * {@link GoToPreviousScreenAction} goes back to), then shows the target screen. An action that
 * does not track its screen ({@link #doNotTrackThisScreen()}) pushes nothing; when its target is
 * the last screen of the breadcrumb (going back), that entry is taken off. The survey type and
 * survey the screen being left showed go along with it, read in {@link #prepareAction()} before the
 * subclasses' {@code doAction} set those of the target.
 */
public abstract class AbstractChangeScreenAction extends AbstractMainUIObsdebAction {

    /** The screen given at construction, restored after each run. */
    private final ObsdebScreen initialScreen;

    /** The screen to show; null shows nothing. */
    protected ObsdebScreen screen;

    /** Do not ask the current screen whether it may be left. */
    protected boolean skipCheckCurrentScreen;

    /** The survey type and survey of the screen being left. */
    private ObsdebUIContext.ScreenSurvey leftSurvey;

    protected AbstractChangeScreenAction(MainUIHandler handler, boolean hideBody, ObsdebScreen screen) {
        super(handler, hideBody);
        this.initialScreen = screen;
        this.screen = screen;
    }

    /** Changes the screen shown by this run (the constructor's one comes back after the run). */
    protected void setScreen(ObsdebScreen screen) {
        this.screen = screen;
    }

    public void setSkipCheckCurrentScreen(boolean skipCheckCurrentScreen) {
        this.skipCheckCurrentScreen = skipCheckCurrentScreen;
    }

    /** True to leave the screen being left off the breadcrumb. */
    protected boolean doNotTrackThisScreen() {
        return false;
    }

    @Override
    public boolean prepareAction() throws Exception {
        boolean canContinue = super.prepareAction();
        if (canContinue && !skipCheckCurrentScreen) {
            canContinue = callOnEdt(() -> getHandler().quitCurrentScreen());
        }
        leftSurvey = new ObsdebUIContext.ScreenSurvey(getContext().getSurveyType(),
                getContext().getObservedLocationId());
        return canContinue;
    }

    @Override
    public void doAction() throws Exception {
        if (screen == null) {
            return;
        }
        ObsdebScreen target = screen;
        callOnEdt(() -> {
            ObsdebUIContext context = getContext();
            ObsdebScreen current = context.getScreen();
            Deque<ObsdebScreen> breadcrumb = context.getScreenBreadcrumb();
            if (doNotTrackThisScreen()) {
                if (!breadcrumb.isEmpty() && breadcrumb.peekLast() == target) {
                    // going back: that entry is consumed
                    breadcrumb.removeLast();
                    context.getScreenSurveyBreadcrumb().removeLast();
                }
            } else if (current != null && current != target) {
                breadcrumb.addLast(current);
                context.getScreenSurveyBreadcrumb().addLast(leftSurvey);
            }
            // the same screen asked again (e.g. a new survey from the survey screen) is rebuilt
            context.setScreen(target);
            return null;
        });
    }

    @Override
    protected void releaseAction() {
        screen = initialScreen;
        super.releaseAction();
    }
}
