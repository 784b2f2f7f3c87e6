/*
 * Builds a modal dialog around a text area, shows it, and reports the user's choice once it
 * closes. Both the validate and the cancel action dispose the dialog, but only validate sets the
 * flag that edit reads after setVisible returns, so Escape, Cancel and closing the window all
 * count as a cancel. Callers get an empty Optional on cancel and otherwise the raw text, which
 * they pass through emptyToNull before storing it.
 */
package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.comment;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.nuiton.i18n.I18n;

/**
 * Modal dialog editing a comment in a text area (Ctrl-Enter validates, Escape cancels).
 */
final class CommentEditorDialog {

    private CommentEditorDialog() {
    }

    /**
     * Lets the user edit the text.
     *
     * @param parent component the dialog is shown over (may be null)
     * @return the new text (null when emptied), or nothing when the user cancelled
     */
    static Optional<String> edit(Component parent, String text) {
        // A Window parent owns the dialog directly, any other component lends its window ancestor,
        // and a null parent gives an ownerless dialog.
        Window owner = parent == null ? null
                : parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
        JDialog dialog = new JDialog(owner, I18n.t("obsdeb.commentEditor.title"), JDialog.DEFAULT_MODALITY_TYPE);
        JTextArea textArea = new JTextArea(text == null ? "" : text, 8, 40);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // One-element array because the anonymous actions may only capture effectively final
        // locals, yet must hand the result back to edit.
        boolean[] validated = new boolean[1];

        AbstractAction validate = new AbstractAction(I18n.t("obsdeb.commentEditor.validate")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                validated[0] = true;
                dialog.dispose();
            }
        };
        AbstractAction cancel = new AbstractAction(I18n.t("obsdeb.commentEditor.cancel")) {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        };
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(new JButton(cancel));
        JButton validateButton = new JButton(validate);
        buttons.add(validateButton);

        JPanel content = new JPanel(new BorderLayout(5, 5));
        content.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        content.add(new JScrollPane(textArea), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        // Bound on the content pane for the whole focused window, so Escape and Ctrl-Enter work
        // while the caret is in the text area.
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
        content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_DOWN_MASK), "validate");
        content.getActionMap().put("cancel", cancel);
        content.getActionMap().put("validate", validate);

        dialog.setContentPane(content);
        dialog.getRootPane().setDefaultButton(validateButton);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
        // Caret at the end so typing continues the existing comment instead of starting before it.
        textArea.setCaretPosition(textArea.getDocument().getLength());
        // Modal: this call blocks until one of the actions or the close button disposes the
        // dialog, so the result is read only after the user has chosen.
        dialog.setVisible(true);

        if (!validated[0]) {
            return Optional.empty();
        }
        String newText = textArea.getText();
        // An empty string rather than null keeps an emptied comment distinct from a cancel, which
        // is the empty Optional.
        return Optional.of(newText == null ? "" : newText);
    }

    /** Null for a blank text. */
    static String emptyToNull(String text) {
        // For example "  \n" gives null, while " note " is returned untrimmed.
        return text == null || text.trim().isEmpty() ? null : text;
    }
}
