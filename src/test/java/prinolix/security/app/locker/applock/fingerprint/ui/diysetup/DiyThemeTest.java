/*
 * Tests the DIY lock theme under Robolectric, built on the ThemeStoreTest helpers openThemeStore,
 * start and waitFor. The first test writes three small images to external storage, registers a
 * fake media provider and taps a DIY tile. It picks all three photos in the gallery, hands that
 * result back and enters a passcode twice. It then checks the saved theme, password and photo
 * list, the service start, the lock screen's image loads and unlocking, and editing. The second
 * test enters mismatched passcodes and checks that nothing is saved. diyTile, openDiySetup and tap
 * all work on the store's DIY tab and the slot ids in SLOTS.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.diysetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static prinolix.security.app.locker.applock.fingerprint.ui.theme.ThemeStoreTest.openThemeStore;
import static prinolix.security.app.locker.applock.fingerprint.ui.theme.ThemeStoreTest.start;
import static prinolix.security.app.locker.applock.fingerprint.ui.theme.ThemeStoreTest.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.prinolix.lock.themes.ThemeModules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.ui.diysetup.selectphotos.GalleryPhotoDiyActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.VaultTest;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.ThemeStoreActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.theme.themestore.view.adapter.ThemeStorePagerAdapter;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;

/** The DIY lock theme: photos from the device, a DIY password entered twice, then the lock view. */
@RunWith(ProgramTestRunner.class)
public class DiyThemeTest {
    /**
     * Slot view ids indexed by digit: SLOTS[d] is the view for digit d, so tap(activity, 3, 1, 4,
     * 1) clicks slots 3, 1, 4 and 1.
     */
    private static final int[] SLOTS = {R.id.img_diy_0, R.id.img_diy_1, R.id.img_diy_2, R.id.img_diy_3,
            R.id.img_diy_4, R.id.img_diy_5, R.id.img_diy_6, R.id.img_diy_7, R.id.img_diy_8, R.id.img_diy_9};

    /**
     * Field initializers run for each test instance, so every test reads the current application.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final ThemeModules themes = ThemeModules.getInstance();

    @Test
    public void diyThemeFromOwnPhotosLocksWithItsPassword() throws Exception {
        ThemeStoreActivity store = openThemeStore();
        List<String> photos = putPhotos("beach.jpg", "cat.png", "dog.jpg");
        DiySetupActivity setup = openDiySetup(store, 2);
        // The tile at position 2 carries INDEX_THEME 1.
        assertEquals(1, setup.getIntent().getIntExtra("INDEX_THEME", -1));

        setup.findViewById(R.id.btn_diy_setup_confirm).performClick();
        IntentForResult toGallery = shadowOf(setup).getNextStartedActivityForResult();
        // The test expects request code 888 for the multi-photo gallery.
        assertEquals(888, toGallery.requestCode);
        GalleryPhotoDiyActivity gallery = start(GalleryPhotoDiyActivity.class, toGallery.intent);
        RecyclerView grid = gallery.findViewById(R.id.rv_photos);
        // The grid fills asynchronously; waitFor polls until all three images are bound.
        waitFor(() -> grid.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            // Idles after each click so every selection is registered before the next.
            grid.getChildAt(i).findViewById(R.id.cv_container).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        gallery.findViewById(R.id.btn_done).performClick();
        assertTrue(gallery.isFinishing());
        // Hands the gallery's result code and intent back to the setup screen, as the framework
        // would on return.
        shadowOf(setup).receiveResult(toGallery.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        tap(setup, 3, 1, 4, 1);
        // The first entry sets the passcode and the second confirms it.
        tap(setup, 3, 1, 4, 1);
        setup.findViewById(R.id.btn_diy_setup_confirm).performClick();
        assertTrue(setup.isFinishing());
        // The test expects theme type 2, DIY index 1, the password as list text "[3, 1, 4, 1]",
        // and the photo paths as a JSON array in pick order.
        assertEquals(2, themes.getCurrentTypeTheme(app));
        assertEquals(1, themes.getIndexDiyThemeSelect(app));
        assertEquals("[3, 1, 4, 1]", themes.getLockedPassword(app));
        assertEquals(photos, Arrays.asList(new Gson().fromJson(themes.getDiyPhoto(app), String[].class)));
        // The store receives setup's result, after which AppCheckServices is expected to be
        // started.
        shadowOf(store).receiveResult(new Intent(store, DiySetupActivity.class), shadowOf(setup).getResultCode(), null);
        assertEquals(AppCheckServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // A null intent means a plain launch of the lock screen.
        StartupActivity lock = start(StartupActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        View diyView = lock.findViewById(R.id.view_unlock_app).findViewById(R.id.pv_diy_view);
        assertTrue(diyView.isShown());
        for (int i = 0; i < 3; i++) {
            // Glide keeps its request as a tag on the target view; the test expects its string
            // form to contain the path, so slot i shows photos.get(i).
            Object request = diyView.findViewById(SLOTS[i]).findViewById(R.id.img_custom_shape_view_background)
                    .getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
            assertTrue(String.valueOf(request), String.valueOf(request).contains(photos.get(i)));
        }
        tap(lock, 3, 1, 4, 1);
        // The right DIY passcode leads to MainActivity being started for result.
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Editing: the applied DIY theme is checked in the store and opens its setup again; a slot
        // in edit mode picks one photo for that place.
        ThemeStoreActivity storeAgain = start(ThemeStoreActivity.class, null);
        // The applied DIY tile shows its check mark.
        assertTrue(diyTile(storeAgain, 2).findViewById(R.id.img_item_them_check).isShown());
        DiySetupActivity edit = openDiySetup(storeAgain, 2);
        edit.findViewById(R.id.iv_edit_theme).performClick();
        edit.findViewById(R.id.diy_view_with_indicator).findViewById(SLOTS[1]).performClick();
        IntentForResult toPhoto = shadowOf(edit).getNextStartedActivityForResult();
        // In edit mode, clicking slot 1 starts a single-photo pick with request code 777 and that
        // position as an extra.
        assertEquals(777, toPhoto.requestCode);
        assertEquals(1, toPhoto.intent.getIntExtra("EXTRA_EDIT_PHOTO_AT_POSITION", -1));
    }

    @Test
    public void mismatchedDiyPasswordIsRefused() throws Exception {
        DiySetupActivity setup = openDiySetup(openThemeStore(), 0);
        // The tile at position 0 carries INDEX_THEME 5.
        assertEquals(5, setup.getIntent().getIntExtra("INDEX_THEME", -1));
        View confirm = setup.findViewById(R.id.btn_diy_setup_confirm);
        TextView state = setup.findViewById(R.id.tv_diy_view_with_indicator_title);

        tap(setup, 1, 2, 3, 4);
        // After the first entry the title asks for the passcode again.
        assertEquals(setup.getString(R.string.enter_passcode_again), state.getText().toString());
        tap(setup, 4, 3, 2, 1);
        assertEquals(setup.getString(R.string.passcode_not_match), state.getText().toString());
        // After a mismatch the confirm button is disabled, and clicking it anyway does not finish
        // the screen.
        assertFalse(confirm.isEnabled());
        confirm.performClick();
        assertFalse(setup.isFinishing());
        // The stored type stays 1 and the password is not replaced by the mismatched "[4, 3, 2,
        // 1]".
        assertEquals(1, themes.getCurrentTypeTheme(app));
        assertEquals("[1, 2, 3, 4]", themes.getLockedPassword(app));

        tap(setup, 1, 2, 3, 4);
        // Entering the first passcode again after the mismatch enables confirm.
        assertTrue(confirm.isEnabled());
    }

    /** The tile at that position in the store's DIY tab. */
    private static View diyTile(ThemeStoreActivity store, int position) {
        ViewPager pager = store.findViewById(R.id.viewpager);
        // Page 2 is the DIY tab; switching without animation and idling creates the fragment's
        // view before getItem(2).getView() reads it.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView tiles = ((ThemeStorePagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.recycler_view);
        // getChildAt only counts laid-out children, so the position must be one the list has
        // bound.
        return tiles.getChildAt(position);
    }

    /** Taps the tile at that position in the store's DIY tab. */
    private DiySetupActivity openDiySetup(ThemeStoreActivity store, int position) {
        diyTile(store, position).performClick();
        IntentForResult toSetup = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(DiySetupActivity.class.getName(), toSetup.intent.getComponent().getClassName());
        // The setup screen is opened for result, which the first test later feeds back to the
        // store.
        return start(DiySetupActivity.class, toSetup.intent);
    }

    /** Taps DIY slots (or passcode keys) by digit on the screen's DIY view. */
    private static void tap(Activity activity, int... digits) {
        // Setup screens hold a diy_view; on other screens, such as the lock screen, the search
        // falls back to the whole window so the slot ids are still found.
        View diy = activity.findViewById(R.id.diy_view) != null ? activity.findViewById(R.id.diy_view) : activity.getWindow().getDecorView();
        for (int digit : digits) diy.findViewById(SLOTS[digit]).performClick();
        // One idle after all taps lets the screen process the complete entry.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Image files on the device's storage, as the media store lists them. */
    private List<String> putPhotos(String... names) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        List<String> paths = new ArrayList<>();
        for (String name : names) {
            File file = new File(camera, name);
            // An 8 by 8 magenta bitmap saved as PNG; PNG is lossless, so the quality of 100 has no
            // effect.
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.MAGENTA);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Paths are kept in write order, which is the pick order the first test compares
            // against.
            paths.add(file.getPath());
        }
        // Registers VaultTest.DeviceMediaStore under the "media" authority, the one MediaStore
        // queries use, so media-store lookups reach it.
        Robolectric.setupContentProvider(VaultTest.DeviceMediaStore.class, "media");
        return paths;
    }
}
