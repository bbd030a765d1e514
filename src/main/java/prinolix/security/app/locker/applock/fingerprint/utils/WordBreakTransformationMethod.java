/*
 * Text transformation that displays hyphens as non-breaking hyphens (U+2011) and spaces as
 * no-break spaces (U+00A0), so a TextView does not wrap lines at them.
 * ReplacementTransformationMethod maps each character in getOriginal to the character at the same
 * index in getReplacement.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import android.text.method.ReplacementTransformationMethod;

public class WordBreakTransformationMethod extends ReplacementTransformationMethod {
    private static WordBreakTransformationMethod instance;
    private static char[] dash = new char[]{'-', '\u2011'};
    private static char[] space = new char[]{' ', '\u00a0'};
    private static char[] original = new char[]{dash[0], space[0]};
    private static char[] replacement = new char[]{dash[1], space[1]};

    private WordBreakTransformationMethod() {
    }

    /**
     * Lazily created shared instance; it holds no per-view state, so one object can serve every
     * TextView.
     */
    public static WordBreakTransformationMethod getInstance() {
        if (instance == null) {
            instance = new WordBreakTransformationMethod();
        }
        return instance;
    }

    @Override
    protected char[] getOriginal() {
        return original;
    }

    @Override
    protected char[] getReplacement() {
        return replacement;
    }
}
