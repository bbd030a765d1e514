package com.prinolix.lock.themes.custom.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.prinolix.lock.themes.LockScreenTestSupport;
import com.prinolix.lock.themes.R;
import com.prinolix.lock.themes.custom.UnlockAppView;

import org.junit.Test;
import org.junit.runner.RunWith;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(ProgramTestRunner.class)
@Config(sdk = 35)
public class PatternUnlockTest {

    /** Drags a finger through the centres of the given cells. */
    private static void draw(PatternView patternView, Point... cells) {
        int cell = patternView.getWidth() / 3;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            patternView.onTouchEvent(MotionEvent.obtain(time, time, action,
                    cells[i].x * cell + cell / 2f, cells[i].y * cell + cell / 2f, 0));
        }
        Point last = cells[cells.length - 1];
        patternView.onTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP,
                last.x * cell + cell / 2f, last.y * cell + cell / 2f, 0));
    }

    @Test
    public void rightPatternIsConfirmedWrongPatternIsRefusedAndCleared() {
        Point[] saved = {new Point(0, 0), new Point(1, 0), new Point(2, 0), new Point(2, 1)};
        String password = new Gson().toJson(Arrays.asList(saved));
        LockScreenTestSupport lock = new LockScreenTestSupport();
        UnlockAppView view = lock.showLockScreen(0, password);
        PatternView patternView = view.findViewById(R.id.pv_pattern_view);
        patternView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        patternView.layout(0, 0, 300, 300);

        draw(patternView, new Point(0, 0), new Point(0, 1), new Point(0, 2), new Point(1, 2));
        assertEquals(1, lock.refusedCount);
        assertNull(lock.confirmedPassword);
        assertTrue(patternView.practicePattern.isEmpty());

        draw(patternView, saved);
        assertEquals(password, lock.confirmedPassword);
        assertEquals(1, lock.refusedCount);
    }
}
