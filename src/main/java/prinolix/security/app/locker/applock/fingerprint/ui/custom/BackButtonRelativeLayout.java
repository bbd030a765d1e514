/*
 * RelativeLayout that reports hardware back presses to an optional listener and throttles them.
 * When a listener is set, back key events are consumed here. A key-down fires the callback only if
 * more than 200 ms have passed since the last callback or since the layout was constructed.
 * Without a listener, back events reach the normal dispatch.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public class BackButtonRelativeLayout extends RelativeLayout {
    /**
     * Starts at construction time, so a back press within 200 ms of creating the layout is also
     * ignored.
     */
    private long time = System.currentTimeMillis();

    public BackButtonRelativeLayout(Context context) {
        super(context);
    }

    public BackButtonRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackButtonRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Nullable
    private BackButtonListener mListener;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the back key is intercepted, and only when a listener exists. Every other key goes
        // to super.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mListener != null) {
            long currentTime = System.currentTimeMillis();
            // Down and up events of a single press both arrive here; only the down event can
            // trigger the callback, and the throttle limits how often it does.
            if (event.getAction() == KeyEvent.ACTION_DOWN && currentTime - time > 200) {
                time = currentTime;
                mListener.onBackButtonPressed();
            }
            // Consumes both down and up events, throttled ones included, so the system never sees
            // this back press.
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    public void setBackButtonListener(@Nullable BackButtonListener backButtonListener) {
        this.mListener = backButtonListener;
    }

    public interface BackButtonListener {
        void onBackButtonPressed();
    }
}
