/*
 * An abstract clickable span whose look follows a pressed flag. setPressed only stores the flag,
 * and the change shows when the text is next drawn and updateDrawState reads it to choose the
 * background and text size.
 */
package com.prinolix.lock.themes.custom.autolink_textview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * Link span drawn in its mode colour; while pressed it gets the pressed background and, when
 * enabled, a slightly larger text size.
 */
abstract class TouchableSpan extends ClickableSpan {
    /**
     * For example, 14 px text drawn while pressed, with highlighting on, becomes 15.4 px.
     */
    private static final float PRESSED_TEXT_SCALE = 1.1f;
    private final int normalTextColor;
    private final int pressedBackgroundColor;
    private final boolean isUnderLineEnabled;
    private final boolean isHighlightTextSizeEnabled;
    private boolean isPressed;

    TouchableSpan(int normalTextColor, int pressedBackgroundColor, boolean isUnderLineEnabled, boolean isHighlightTextSizeEnabled) {
        this.normalTextColor = normalTextColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
        this.isUnderLineEnabled = isUnderLineEnabled;
        this.isHighlightTextSizeEnabled = isHighlightTextSizeEnabled;
    }

    void setPressed(boolean isPressed) {
        this.isPressed = isPressed;
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // The base call sets the default link colour and underline first. The lines after it
        // override both, so the span's own colour and underline setting win.
        super.updateDrawState(textPaint);
        textPaint.setColor(normalTextColor);
        // A bgColor of 0 draws no background, so releasing the press removes the highlight.
        textPaint.bgColor = isPressed ? pressedBackgroundColor : 0;
        textPaint.setUnderlineText(isUnderLineEnabled);
        // The scale uses the paint's current size, so it is relative to whatever size the text
        // already has.
        if (isPressed && isHighlightTextSizeEnabled) {
            textPaint.setTextSize(textPaint.getTextSize() * PRESSED_TEXT_SCALE);
        }
    }
}
