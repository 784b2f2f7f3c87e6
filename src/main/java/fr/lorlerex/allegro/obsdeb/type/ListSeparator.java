package fr.lorlerex.allegro.obsdeb.type;

import static org.nuiton.i18n.I18n.n;
import static org.nuiton.i18n.I18n.t;

/**
 * The separators a pasted list of vessel codes can use. {@link #getPattern()} is a regular
 * expression for {@link String#split(String)}.
 */
public enum ListSeparator {

    NEW_LINE(n("obsdeb.listSeparator.newLine"), "\\r?\\n"),
    SEMICOLON(n("obsdeb.listSeparator.semicolon"), ";"),
    COMMA(n("obsdeb.listSeparator.comma"), ","),
    TAB(n("obsdeb.listSeparator.tab"), "\\t"),
    SPACE(n("obsdeb.listSeparator.space"), "\\s+");

    private final String i18nKey;

    private final String pattern;

    ListSeparator(String i18nKey, String pattern) {
        this.i18nKey = i18nKey;
        this.pattern = pattern;
    }

    public String getPattern() {
        return pattern;
    }

    /**
     * The translated name shown in the separator combo box.
     */
    public String getLabel() {
        return t(i18nKey);
    }
}
