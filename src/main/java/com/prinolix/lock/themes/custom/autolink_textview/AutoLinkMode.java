package com.prinolix.lock.themes.custom.autolink_textview;

/**
 * Kinds of text AutoLinkTextView can turn into links; MODE_CUSTOM uses the added custom regexes.
 */
public enum AutoLinkMode {
    /**
     * Utils uses the web URL pattern for MODE_URL and for any mode it does not list.
     */
    MODE_HASHTAG, MODE_MENTION, MODE_URL, MODE_PHONE, MODE_EMAIL, MODE_CUSTOM
}
