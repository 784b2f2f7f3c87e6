package fr.lorlerex.allegro.obsdeb.ui.swing;

/**
 * Receives the short information messages of the application (the main window shows them in
 * its status bar). Registered with {@link ObsdebUIContext#addMessageNotifier(UIMessageNotifier)}.
 */
public interface UIMessageNotifier {

    void showInformationMessage(String message);
}
