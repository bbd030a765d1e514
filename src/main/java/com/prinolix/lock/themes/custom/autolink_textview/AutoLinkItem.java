/*
 * An immutable record of one link match, filled in once by the constructor and read through
 * package-private getters.
 */
package com.prinolix.lock.themes.custom.autolink_textview;

/**
 * One match in the text: its range [startPoint, endPoint), the matched text and its mode.
 */
class AutoLinkItem {
    /**
     * Start is inclusive and end is exclusive, so 3 and 8 describe a 5-character match.
     */
    private final int startPoint;
    private final int endPoint;
    private final String matchedText;
    private final AutoLinkMode autoLinkMode;

    AutoLinkItem(int startPoint, int endPoint, String matchedText, AutoLinkMode autoLinkMode) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.matchedText = matchedText;
        this.autoLinkMode = autoLinkMode;
    }

    int getStartPoint() {
        return startPoint;
    }

    int getEndPoint() {
        return endPoint;
    }

    String getMatchedText() {
        return matchedText;
    }

    AutoLinkMode getAutoLinkMode() {
        return autoLinkMode;
    }
}
