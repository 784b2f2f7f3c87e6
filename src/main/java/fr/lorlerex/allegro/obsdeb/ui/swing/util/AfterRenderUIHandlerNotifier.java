package fr.lorlerex.allegro.obsdeb.ui.swing.util;

/**
 * A screen handler told once its screen has been put in the main window and rendered.
 */
public interface AfterRenderUIHandlerNotifier {

    void onAfterRender();
}
