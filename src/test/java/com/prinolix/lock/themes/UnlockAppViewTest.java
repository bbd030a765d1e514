package com.prinolix.lock.themes;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.prinolix.lock.themes.custom.UnlockAppView;

import org.junit.Test;
import org.junit.runner.RunWith;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.annotation.Config;

@RunWith(ProgramTestRunner.class)
@Config(sdk = 35)
public class UnlockAppViewTest {

    private static int[] visibilities(UnlockAppView view) {
        return new int[]{view.findViewById(R.id.pv_pattern_view_full).getVisibility(),
                view.findViewById(R.id.pv_passcode_view).getVisibility(),
                view.findViewById(R.id.pv_diy_view).getVisibility()};
    }

    @Test
    public void storedLockTypeDecidesTheShownView() {
        int[][] expected = {{View.VISIBLE, View.GONE, View.GONE}, {View.GONE, View.VISIBLE, View.GONE},
                {View.GONE, View.GONE, View.VISIBLE}};
        for (int type = 0; type < 3; type++) {
            UnlockAppView view = new LockScreenTestSupport().showLockScreen(type, "[1, 2, 3, 4]");
            assertEquals(type, view.mThemStyle);
            int[] shown = visibilities(view);
            for (int i = 0; i < 3; i++) {
                assertEquals("lock type " + type + ", view " + i, expected[type][i], shown[i]);
            }
        }
    }
}
