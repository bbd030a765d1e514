package prinolix.security.app.locker.applock.fingerprint.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.text.Normalizer;

/**
 * String helpers. The Base64 pair names vault folders and files on disk, so its form (standard
 * alphabet, '=' padding, no line wraps) must never change: "dont_remove" gives "ZG9udF9yZW1vdmU=".
 */
public class MyTextUtils {

    /**
     * Null, empty and blank strings all count as empty.
     */
    public static boolean isEmpty(String text) {
        // trim() drops only characters up to U+0020, so a string of non-breaking spaces counts as
        // text.
        return text == null || text.trim().isEmpty();
    }

    public static boolean isEquals(String first, String second) {
        // Two nulls are equal; null and "" are not.
        return TextUtils.equals(first, second);
    }

    /**
     * Strips diacritics so searches match with or without accents ("Đà Nẵng" gives "Da Nang").
     * "đ" has no decomposed form, so it is mapped by hand.
     */
    public static String removeAccents2(String text) {
        // text must not be null, because Normalizer throws on null.
        String normalized = Normalizer.normalize(text, Normalizer.Form.NFD);
        return normalized.replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
    }

    /**
     * Joins the parts in order with no separator; null parts are skipped.
     */
    public static String format(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part != null) builder.append(part);
        }
        return builder.toString();
    }

    public static String encodeStringToBase64(String text) {
        // NO_WRAP keeps long names on one line. DEFAULT would break every 76 characters and add a
        // trailing newline, which would change the names on disk.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Characters outside the alphabet are skipped; text that still cannot be decoded (bad padding,
     * for example) gives "".
     */
    public static String decodeBase64ToString(String encoded) {
        try {
            // DEFAULT decoding accepts both wrapped and unwrapped input.
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
