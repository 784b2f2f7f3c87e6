package fr.lorlerex.allegro.obsdeb.ui.swing.util.table.comment;

import fr.lorlerex.allegro.obsdeb.dto.CommentAware;
import fr.lorlerex.allegro.obsdeb.ui.swing.ObsdebUIContext;

import java.util.Optional;

import javax.swing.JButton;

import jaxx.runtime.SwingUtil;

import org.apache.commons.lang3.StringUtils;
import org.nuiton.i18n.I18n;

/**
 * A button editing the comment of a bean: a click opens a dialog with the comment, validating
 * it writes the new comment (null when emptied) into the bean. The button is disabled while
 * there is no bean, and takes the "cell with value" color of the configuration when the bean
 * has a comment.
 */
public class ButtonComment extends JButton {

    private static final long serialVersionUID = 1L;

    private final ObsdebUIContext context;

    private CommentAware bean;

    public ButtonComment(ObsdebUIContext context, CommentAware bean) {
        super(I18n.t("obsdeb.commentEditor.button"), SwingUtil.createActionIcon("comment"));
        this.context = context;
        setFocusable(false);
        addActionListener(e -> editComment());
        init(bean);
    }

    /** Edits the comment of this bean from now on. */
    public void init(CommentAware bean) {
        this.bean = bean;
        setEnabled(bean != null);
        updateBackground();
    }

    private void editComment() {
        if (bean == null) {
            return;
        }
        Optional<String> edited = CommentEditorDialog.edit(this, bean.getComment());
        if (edited.isPresent()) {
            bean.setComment(CommentEditorDialog.emptyToNull(edited.get()));
            updateBackground();
        }
    }

    private void updateBackground() {
        boolean hasComment = bean != null && StringUtils.isNotBlank(bean.getComment());
        setBackground(hasComment && context != null ? context.getConfig().getColorCellWithValue() : null);
    }
}
