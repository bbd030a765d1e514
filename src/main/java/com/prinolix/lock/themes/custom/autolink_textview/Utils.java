package com.prinolix.lock.themes.custom.autolink_textview;

import android.util.Patterns;

class Utils {
    /**
     * AutoLinkTextView lowercases every pattern, so these use only escapes that keep their
     * meaning in lower case.
     */
    private static final String HASHTAG_PATTERN = "(?:^|\\s|$)#\\w*";
    /**
     * A mention may also follow a dot. Both patterns allow an empty name, so a lone # or @
     * matches, and the match includes the space or dot before it.
     */
    private static final String MENTION_PATTERN = "(?:^|\\s|$|[.])@\\w*";

    /**
     * MODE_CUSTOM returns the custom regex itself; the other modes ignore it.
     */
    static String getRegexByAutoLinkMode(AutoLinkMode autoLinkMode, String customRegex) {
        switch (autoLinkMode) {
            case MODE_HASHTAG:
                return HASHTAG_PATTERN;
            case MODE_MENTION:
                return MENTION_PATTERN;
            case MODE_PHONE:
                return RegexParser.phonePattern;
            case MODE_EMAIL:
                return RegexParser.emailPattern;
            case MODE_CUSTOM:
                return customRegex;
            case MODE_URL:
            default:
                return Patterns.WEB_URL.pattern();
        }
    }
}
