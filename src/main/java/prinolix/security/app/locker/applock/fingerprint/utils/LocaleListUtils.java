/*
 * Wraps a Java Locale array into an Android LocaleList through one static conversion method.
 */
package prinolix.security.app.locker.applock.fingerprint.utils;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListUtils {
    public static LocaleList toLocaleList(Locale[] systemLocales) {
        return new LocaleList(systemLocales);
    }
}
