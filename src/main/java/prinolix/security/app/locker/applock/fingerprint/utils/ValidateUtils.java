package prinolix.security.app.locker.applock.fingerprint.utils;

import android.util.Patterns;

public class ValidateUtils {
    /**
     * @param email String. May be is email format.
     * @return boolean. True if email is valid syntax
     */
    public static final boolean isEmailFormat(String email) {
        // A null address counts as invalid instead of being passed to the matcher.
        if (email == null)
            return false;
        return Patterns.EMAIL_ADDRESS.matcher(email)
                .matches();
    }
}
