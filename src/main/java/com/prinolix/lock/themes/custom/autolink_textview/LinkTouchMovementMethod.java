/*
 * Tracks which TouchableSpan the finger is on, so that span can show a pressed state and receive
 * the click. On down, the span under the touch is marked pressed and its range is selected; moving
 * off it clears both. On any other action, such as up or cancel, a still-pressed span is released
 * and the event is handed to LinkMovementMethod for click handling. pressedSpan is the only state,
 * and it returns to null after each such event.
 */
package com.prinolix.lock.themes.custom.autolink_textview;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

class LinkTouchMovementMethod extends LinkMovementMethod {

    /**
     * Set only on ACTION_DOWN; once a move away has cleared it, sliding back onto the span does
     * not press it again until the next down.
     */
    private TouchableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = getPressedSpan(textView, spannable, event);
                if (pressedSpan != null) {
                    pressedSpan.setPressed(true);
                    Selection.setSelection(spannable, spannable.getSpanStart(pressedSpan),
                            spannable.getSpanEnd(pressedSpan));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                TouchableSpan touchedSpan = getPressedSpan(textView, spannable, event);
                if (pressedSpan != null && touchedSpan != pressedSpan) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                    Selection.removeSelection(spannable);
                }
                break;
            default:
                if (pressedSpan != null) {
                    pressedSpan.setPressed(false);
                    super.onTouchEvent(textView, spannable, event);
                }
                pressedSpan = null;
                Selection.removeSelection(spannable);
                break;
        }
        // Every event is reported as consumed, including touches that land outside any span.
        return true;
    }

    private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {


        int x = (int) event.getX();
        int y = (int) event.getY();

        // Converts view coordinates to layout coordinates: a touch at x=120 with 20 px of left
        // padding and scrollX 0 becomes x=100 inside the text layout.
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();

        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // A zero-length query returns the spans that cover the touched character offset; if
        // several overlap, the first one returned wins.
        TouchableSpan[] touchedSpans = spannable.getSpans(off, off, TouchableSpan.class);
        TouchableSpan touchedSpan = null;
        if (touchedSpans.length > 0) {
            touchedSpan = touchedSpans[0];
        }

        return touchedSpan;
    }
}
