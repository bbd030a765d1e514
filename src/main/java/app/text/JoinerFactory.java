/*
 * Static factory returning a new StringJoiner built from the given delimiter, prefix and suffix.
 */
package app.text;

import java.util.StringJoiner;

public final class JoinerFactory {
    public static StringJoiner newJoiner(final CharSequence delimiter, final CharSequence prefix, final CharSequence suffix) {
        return new StringJoiner(delimiter, prefix, suffix);
    }
}
