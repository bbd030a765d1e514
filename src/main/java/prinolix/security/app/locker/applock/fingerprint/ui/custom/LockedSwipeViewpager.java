/*
 * Both touch hooks return false, so the pager neither takes gestures from its pages nor turns
 * drags into page changes.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that ignores swipes: its pages change only through setCurrentItem.
 */
public class LockedSwipeViewpager extends ViewPager {

    public LockedSwipeViewpager(Context context) {
        super(context);
    }

    public LockedSwipeViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets touches reach the child views of the current page, so taps
        // inside a page still work.
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
