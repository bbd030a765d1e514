package com.prinolix.lock.themes.custom.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prinolix.lock.themes.LockScreenTestSupport;
import com.prinolix.lock.themes.R;
import com.prinolix.lock.themes.custom.UnlockAppView;

import org.junit.Test;
import org.junit.runner.RunWith;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.annotation.Config;

@RunWith(ProgramTestRunner.class)
@Config(sdk = 35)
public class PasscodeUnlockTest {
    private static final int[] KEYS = {R.id.img_passcode_view_number_0, R.id.img_passcode_view_number_1,
            R.id.img_passcode_view_number_2, R.id.img_passcode_view_number_3, R.id.img_passcode_view_number_4,
            R.id.img_passcode_view_number_5, R.id.img_passcode_view_number_6, R.id.img_passcode_view_number_7,
            R.id.img_passcode_view_number_8, R.id.img_passcode_view_number_9};

    private static void type(PasscodeView passcodeView, int... digits) {
        for (int digit : digits) {
            passcodeView.findViewById(KEYS[digit]).performClick();
        }
    }

    @Test
    public void rightCodeIsConfirmedWrongCodeIsRefusedAndCleared() {
        LockScreenTestSupport lock = new LockScreenTestSupport();
        UnlockAppView view = lock.showLockScreen(1, "[1, 2, 3, 4]");
        PasscodeView passcodeView = view.findViewById(R.id.passcode_view_passcode_view_with_indicator);

        type(passcodeView, 5, 6, 7, 8);
        assertEquals(1, lock.refusedCount);
        assertNull(lock.confirmedPassword);
        assertTrue(passcodeView.inputNumbers.isEmpty());

        type(passcodeView, 1, 2, 3, 4);
        assertEquals("[1, 2, 3, 4]", lock.confirmedPassword);
        assertEquals(1, lock.refusedCount);
    }
}
