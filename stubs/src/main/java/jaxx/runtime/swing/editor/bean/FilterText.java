/*
 * Stand-in for the JAXX runtime library (jaxx.runtime.swing.editor.bean), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package jaxx.runtime.swing.editor.bean;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Text comparison of the filters: ignores case and accents ("bre" finds "Bréhat").
 */
final class FilterText {

    private FilterText() {
    }

    static String normalize(String text) {
        String decomposed = Normalizer.normalize(text == null ? "" : text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{M}+", "").toLowerCase(Locale.ROOT);
    }

    /** Whether {@code text} contains {@code part}, ignoring case and accents. */
    static boolean contains(String text, String part) {
        return normalize(text).contains(normalize(part));
    }
}
