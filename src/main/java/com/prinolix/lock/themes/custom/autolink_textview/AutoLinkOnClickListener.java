package com.prinolix.lock.themes.custom.autolink_textview;

/**
 * For to event click on select rule
 *
 */
public interface AutoLinkOnClickListener {

    /**
     * Receives the mode whose pattern matched and the matched text, lowercased as in matching.
     */
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);

}
