/*
 * Sets a secondary password on the DIY confirm screen in secondary-password mode, then checks that
 * Confirm2ndPassActivity accepts it and refuses the app's primary password. ThemeModules holds
 * both passwords, so the test also checks that the primary one is left unchanged. The tap helper
 * clicks the DIY digit views by index and then runs the main looper once.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.unlock_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.prinolix.lock.themes.ThemeModules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.UnlockAppView2ndPass;
import prinolix.security.app.locker.applock.fingerprint.ui.diysetup.confirmpass.DiySetupConfirmPassActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;

/** The secondary password, set through the DIY confirm screen and asked by Confirm2ndPassActivity. */
@RunWith(ProgramTestRunner.class)
public class SecondaryPasswordTest {
    /**
     * Indexed by digit: SLOTS[5] is the view for 5.
     */
    private static final int[] SLOTS = {R.id.img_diy_0, R.id.img_diy_1, R.id.img_diy_2, R.id.img_diy_3,
            R.id.img_diy_4, R.id.img_diy_5, R.id.img_diy_6, R.id.img_diy_7, R.id.img_diy_8, R.id.img_diy_9};

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void secondaryPasswordSetOnDiyScreenIsAcceptedAndAWrongOneRefused() {
        // A distinct primary password, so the test can check that it stays and is not taken as the
        // secondary one.
        ThemeModules.getInstance().setLockedPassword(app, "[1, 2, 3, 4]");
        Intent setup = new Intent(app, DiySetupConfirmPassActivity.class);
        setup.putExtra("EXTRA_SETUP_SECONDARY_PASSWORD", true);
        setup.putExtra("EXTRA_SELECTED_PHOTOS", photos("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg"));
        DiySetupConfirmPassActivity diy = Robolectric.buildActivity(DiySetupConfirmPassActivity.class, setup).setup().get();
        View confirm = diy.findViewById(R.id.btn_diy_setup_confirm);
        tap(diy.findViewById(R.id.diy_view_with_indicator), 5, 6, 7, 8);
        // The second entry is compared with the first. 5,6,7,9 against 5,6,7,8 does not match,
        // while the next 5,6,7,8 does and enables the confirm button.
        tap(diy.findViewById(R.id.diy_view_with_indicator), 5, 6, 7, 9); // mismatch: stays unconfirmed
        assertFalse(confirm.isEnabled());
        tap(diy.findViewById(R.id.diy_view_with_indicator), 5, 6, 7, 8);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(diy.isFinishing());
        ThemeModules themes = ThemeModules.getInstance();
        assertEquals("[5, 6, 7, 8]", themes.get2ndPassword(app));
        // The secondary lock is stored as type 2, with the chosen photos as a JSON array of their
        // URIs.
        assertEquals(2, themes.getCurrentTypeTheme2nd(app));
        assertEquals("[\"/sdcard/DCIM/a.jpg\",\"/sdcard/DCIM/b.jpg\"]", themes.getDiyPhoto2nd(app));
        assertEquals("[1, 2, 3, 4]", themes.getLockedPassword(app)); // the app's own password stays

        // Built without an intent; it reads the secondary password from ThemeModules.
        Confirm2ndPassActivity confirm2nd = Robolectric.buildActivity(Confirm2ndPassActivity.class).setup().visible().get();
        UnlockAppView2ndPass<?> lock = confirm2nd.findViewById(R.id.view_unlock_app);
        View diyLock = lock.findViewById(R.id.pv_diy_view);
        assertTrue(diyLock.isShown());
        tap(diyLock, 1, 2, 3, 4); // the primary password is not the secondary one
        assertEquals(app.getString(R.string.please_try_again), ShadowToast.getTextOfLatestToast());
        assertFalse(confirm2nd.isFinishing());
        // A refused entry leaves the result at RESULT_CANCELED and keeps the screen open.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(confirm2nd).getResultCode());
        tap(diyLock, 5, 6, 7, 8);
        assertTrue(confirm2nd.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm2nd).getResultCode());
    }

    /**
     * Each MediaObj gets only its URI, which is all the stored photo list shows.
     */
    private static ArrayList<MediaObj> photos(String... paths) {
        ArrayList<MediaObj> list = new ArrayList<>();
        for (String path : paths) {
            MediaObj photo = new MediaObj();
            photo.setUri(path);
            list.add(photo);
        }
        return list;
    }

    private static void tap(View diyView, int... digits) {
        for (int digit : digits) {
            diyView.findViewById(SLOTS[digit]).performClick();
        }
        // One idle after all the digits runs the work posted by the clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
