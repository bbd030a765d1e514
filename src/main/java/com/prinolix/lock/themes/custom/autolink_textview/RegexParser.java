/*
 * Holds the platform's phone and email pattern strings from android.util.Patterns.
 */
package com.prinolix.lock.themes.custom.autolink_textview;

import android.util.Patterns;

class RegexParser {
    final static String phonePattern = Patterns.PHONE.pattern();
    final static String emailPattern = Patterns.EMAIL_ADDRESS.pattern();
}
