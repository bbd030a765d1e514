/*
 * Exercises the media vault through its screens under Robolectric. Setup grants storage access on
 * a shadowed external volume and registers a fake media store that lists the image and video files
 * written there. Each test opens the main screen through the launcher intent and taps through the
 * screens. Screen and service requests are taken from the application shadow and started by hand,
 * and file and list results are polled until the background work finishes. Every started screen is
 * kept in `screens` so teardown can close them newest first. Screen requests drained from the
 * shadow but not yet consumed wait in `requested` for the next expectStarted call.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import prinolix.security.app.locker.applock.fingerprint.ProgramTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

import prinolix.security.app.locker.applock.fingerprint.BaseApplication;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.ApplicationModules;
import prinolix.security.app.locker.applock.fingerprint.service.vault.LockMediaToVaultService;
import prinolix.security.app.locker.applock.fingerprint.service.vault.UnlockMediaFromVaultService;
import prinolix.security.app.locker.applock.fingerprint.ui.main.MainActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.gallery.GalleryMediaActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.PrivatePhotoActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.DetailAlbumMediaInVaultActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.DetailPhotoActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.SelectVideosActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.PrivateVideoActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.DetailAlbumVideoInVaultActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video.DetailVideoActivity;

/**
 * The vault: hide photos and videos from the device, browse, view, restore and delete them, as the
 * main screen's vault tab and the drawer's private photo / private video reach it.
 */
@RunWith(ProgramTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VaultTest {
    /** How long the background work (gallery scan, copy, delete, restore) may take. */
    private static final long WAIT_MS = 30_000;

    /**
     * The application under test, taken from Robolectric in setUp.
     */
    private Application app;
    /**
     * Root of the shadowed external volume; test media is written here and the vault is created
     * under it.
     */
    private File storage;
    /**
     * Every controller built by start, in start order, so tearDown can close them in reverse.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Screen requests in oldest-first order that were drained from the shadow and still remain
     * after the last screen was found. Those ahead of the match were dropped.
     */
    private final List<Intent> requested = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granted together, so the app finds storage access without showing a permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The primary storage volume, which Environment.isExternalStorageManager() looks at.
        ShadowEnvironment.addExternalDir("emulated-0");
        // Read after the shadow volume is added, so it points at that volume.
        storage = Environment.getExternalStorageDirectory();
        // 4 GB free: the copy stops when 400 MB or less is left.
        ShadowStatFs.registerStats(storage.getCanonicalPath(), 1 << 20, 1 << 20, 1 << 20);
        // "media" is the authority of MediaStore URIs, so the app's gallery queries reach
        // DeviceMediaStore.
        Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
    }

    @After
    public void tearDown() {
        // Newest screen first, so each is closed before the screen beneath it.
        for (int i = screens.size() - 1; i >= 0; i--) {
            try {
                screens.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    @Test
    public void hidePhotoFromVaultTabThenViewRotateAndRestore() throws Exception {
        // A 4 by 2 PNG, wide, so a turn to the right makes it 2 by 4.
        File photo = writePng(new File(storage, "DCIM/Camera/cat.png"), 4, 2);
        // A video too, so the gallery lists two albums.
        writeFile(new File(storage, "Movies/clip.mp4"));
        MainActivity main = startMainScreen();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitUntil(() -> shows(main, app.getString(R.string.title_no_media_yet_1)));

        click(main.findViewById(R.id.btn_add));
        Activity gallery = expectStarted(GalleryMediaActivity.class);
        waitUntil(() -> itemCount(gallery.findViewById(R.id.rv_gallery)) == 2);
        // Deletes the originals, which is why the photo must then be gone from the camera folder.
        hide(gallery, "Camera", true);

        assertFalse(photo.exists());
        // Fails unless exactly one file now sits in the vault folder for this photo's folder.
        File hidden = vaultFile(photo, ".photo");
        // A .nomedia file sits in the root of the vault tree.
        assertTrue(new File(storage, ".prinolix.security.app.locker.applock/.nomedia").exists());

        // The vault tab lists the album; the album opens, then the photo, which turns right.
        RecyclerView albums = main.findViewById(R.id.rv_vault);
        waitUntil(() -> itemCount(albums) == 1);
        clickItem(albums, "Camera");
        Activity album = expectStarted(DetailAlbumMediaInVaultActivity.class);
        clickItem(album.findViewById(R.id.rv_photos), "cat.png");
        Activity detail = expectStarted(DetailPhotoActivity.class);
        assertEquals("cat.png", ((TextView) detail.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertSharesFile(detail, hidden);
        click(detail.findViewById(R.id.img_more));
        click(detail.findViewById(R.id.btn_rotate_right));
        // size returns width then height, so 2 and 4 mean the file on disk was turned, not just
        // the display.
        waitUntil(() -> size(hidden)[0] == 2 && size(hidden)[1] == 4);
        // Back to the album screen, which is still open under the viewer.
        detail.onBackPressed();

        // Restore: edit mode, select the photo, move it out and confirm.
        click(album.findViewById(R.id.img_toolbar_right));
        clickItem(album.findViewById(R.id.rv_photos), "cat.png");
        click(album.findViewById(R.id.img_unlock));
        confirm();
        // The album screen only asks for the restore service, so the test starts it.
        runService(UnlockMediaFromVaultService.class);
        waitUntil(photo::exists);
        assertFalse(hidden.exists());
        // Width 2 shows the restored file keeps the turn made in the vault.
        assertEquals(2, size(photo)[0]);
        waitUntil(album::isFinishing);
        // The vault tab's list empties once its only album is restored.
        waitUntil(() -> itemCount(albums) == 0);
        assertEquals(app.getString(R.string.msg_unlock_media_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideVideoFromDrawerKeepingOriginalThenPlayAndRestore() throws Exception {
        // An eight-byte file under Movies; the fake media store matches it by its .mp4 name.
        File video = writeFile(new File(storage, "Movies/clip.mp4"));
        // A photo is present too, but the gallery opened from the video screen lists only the one
        // video album.
        writePng(new File(storage, "DCIM/Camera/cat.png"), 4, 2);
        MainActivity main = startMainScreen();
        click(main.findViewById(R.id.item_private_video));
        Activity videos = expectStarted(PrivateVideoActivity.class);
        waitUntil(() -> shows(videos, app.getString(R.string.title_no_video_yet_1)));

        click(videos.findViewById(R.id.btn_add));
        Activity gallery = expectStarted(GalleryMediaActivity.class);
        waitUntil(() -> itemCount(gallery.findViewById(R.id.rv_gallery)) == 1);
        // Keeps the original, so the restore must pick a new name.
        hide(gallery, "Movies", false);
        assertTrue(video.exists());
        // Fails unless exactly one file now sits in the vault folder for this video's folder.
        File hidden = vaultFile(video, ".video");

        RecyclerView albums = videos.findViewById(R.id.rv_vault);
        waitUntil(() -> itemCount(albums) == 1);
        clickItem(albums, "Movies");
        Activity album = expectStarted(DetailAlbumVideoInVaultActivity.class);
        clickItem(album.findViewById(R.id.rv_videos), "clip.mp4");
        Activity player = expectStarted(DetailVideoActivity.class);
        assertEquals("clip.mp4", ((TextView) player.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // Share must send the vault copy, not the kept original.
        assertSharesFile(player, hidden);
        player.onBackPressed();

        // Restored next to the kept original under a free name.
        click(album.findViewById(R.id.img_toolbar_right));
        clickItem(album.findViewById(R.id.rv_videos), "clip.mp4");
        click(album.findViewById(R.id.img_unlock));
        confirm();
        runService(UnlockMediaFromVaultService.class);
        // clip.mp4 still exists, so the restored copy is expected as clip(1).mp4.
        File restored = new File(video.getParentFile(), "clip(1).mp4");
        waitUntil(restored::exists);
        assertFalse(hidden.exists());
        waitUntil(album::isFinishing);
        waitUntil(() -> itemCount(albums) == 0);
    }

    @Test
    public void deletePhotoAfterEmptySelectionsAreRefused() throws Exception {
        writePng(new File(storage, "DCIM/Camera/cat.png"), 4, 2);
        MainActivity main = startMainScreen();
        click(main.findViewById(R.id.item_private_photo));
        Activity photos = expectStarted(PrivatePhotoActivity.class);
        waitUntil(() -> shows(photos, app.getString(R.string.title_no_media_yet_1)));
        click(photos.findViewById(R.id.btn_add));
        // Keeps the original; the vault copy is found next from its path.
        hide(expectStarted(GalleryMediaActivity.class), "Camera", false);
        File hidden = vaultFile(new File(storage, "DCIM/Camera/cat.png"), ".photo");

        RecyclerView albums = photos.findViewById(R.id.rv_vault);
        waitUntil(() -> itemCount(albums) == 1);
        clickItem(albums, "Camera");
        Activity album = expectStarted(DetailAlbumMediaInVaultActivity.class);
        click(album.findViewById(R.id.img_toolbar_right));
        // With nothing selected, both restore and delete are refused with the same toast, and the
        // file stays.
        for (int action : new int[]{R.id.img_unlock, R.id.img_trash}) {
            // Cleared so the assertion reads the toast from this click only.
            ShadowToast.reset();
            click(album.findViewById(action));
            assertEquals(app.getString(R.string.msg_please_choose_at_least_one), ShadowToast.getTextOfLatestToast());
            assertTrue(hidden.exists());
        }

        clickItem(album.findViewById(R.id.rv_photos), "cat.png");
        click(album.findViewById(R.id.img_trash));
        confirm();
        // Deleting from the vault removes the hidden file itself.
        waitUntil(() -> !hidden.exists());
        waitUntil(album::isFinishing);
        // The vault screen is resumed so it reloads its albums after the album screen closed.
        returnTo(photos);
        waitUntil(() -> itemCount(albums) == 0 && shows(photos, app.getString(R.string.title_no_media_yet_1)));
    }

    @Test
    public void deletingInTheViewersShowsThePreviousPhotoAndVideo() throws Exception {
        // Writes a.png, b.png, c.png under DCIM/Camera and a.mp4, b.mp4, c.mp4 under Movies.
        for (String name : new String[]{"a", "b", "c"}) {
            writePng(new File(storage, "DCIM/Camera/" + name + ".png"), 4, 2);
            writeFile(new File(storage, "Movies/" + name + ".mp4"));
        }
        MainActivity main = startMainScreen();
        // Runs the photo vault first, then the video vault, through the same main screen.
        deleteTheThirdInItsViewer(hideAndOpen(main, R.id.item_private_photo, PrivatePhotoActivity.class, "Camera",
                DetailAlbumMediaInVaultActivity.class).findViewById(R.id.rv_photos), DetailPhotoActivity.class);
        deleteTheThirdInItsViewer(hideAndOpen(main, R.id.item_private_video, PrivateVideoActivity.class, "Movies",
                DetailAlbumVideoInVaultActivity.class).findViewById(R.id.rv_videos), DetailVideoActivity.class);
    }

    // HELPERS

    /** From the drawer's vault screen: hides the gallery album's files, then opens the album in the vault. */
    private Activity hideAndOpen(MainActivity main, int drawerItem, Class<? extends Activity> vaultScreen, String album,
                                 Class<? extends Activity> albumScreen) throws Exception {
        // Returns the album screen, so the caller can reach its list.
        click(main.findViewById(drawerItem));
        Activity vault = expectStarted(vaultScreen);
        click(vault.findViewById(R.id.btn_add));
        // Keeps the originals in the gallery.
        hide(expectStarted(GalleryMediaActivity.class), album, false);
        RecyclerView albums = vault.findViewById(R.id.rv_vault);
        waitUntil(() -> itemCount(albums) == 1);
        clickItem(albums, album);
        return expectStarted(albumScreen);
    }

    /** Opens the album's third item and deletes it in the viewer, which then shows the second. */
    private void deleteTheThirdInItsViewer(RecyclerView items, Class<? extends Activity> viewerClass) throws Exception {
        // Waits for three items, since the third is chosen by position.
        waitUntil(() -> itemCount(items) == 3);
        // Laid out first so the first three rows exist as child views.
        layOut(items);
        // All texts of the second row, one of which must become the viewer's title.
        List<String> second = text(items.getChildAt(1));
        // The row's first visible text is the name that clickItem matches and the viewer shows as
        // its title.
        String third = text(items.getChildAt(2)).get(0);
        clickItem(items, third);
        TextView title = expectStarted(viewerClass).findViewById(R.id.tv_toolbar_title);
        assertEquals(third, title.getText().toString());
        // The trash button is found from the title's root view, so the viewer itself need not be
        // kept.
        click(title.getRootView().findViewById(R.id.img_trash));
        confirm();
        // Waits until the viewer moves off the deleted item.
        waitUntil(() -> !third.equals(title.getText().toString()));
        // The viewer now shows the second item, the one before the deleted third.
        assertTrue(second.contains(title.getText().toString()));
    }

    /** The program's start (set up, just unlocked) up to its main screen. */
    private MainActivity startMainScreen() throws Exception {
        // Marked as set up and unlocked, so the launch goes on to the main screen.
        ApplicationModules.getInstant().getDataManagerWithCheck(app).setAppSetupStatus(true);
        BaseApplication.getInstance().appUnlocked();
        // The launcher entry is an activity-alias. Its targetActivity names the class to build, so
        // the launcher's intent reaches the real screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityInfo info = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        start(Class.forName(info.targetActivity).asSubclass(Activity.class), launch);
        return expectStarted(MainActivity.class);
    }

    /**
     * From the gallery picker: opens the album, refuses an empty selection, selects its files,
     * moves them into the vault (progress, then result screen) and answers the question about the
     * originals.
     */
    private void hide(Activity gallery, String albumName, boolean deleteOriginals) throws Exception {
        // The gallery's list of albums, filled by the background scan.
        RecyclerView albums = gallery.findViewById(R.id.rv_gallery);
        waitUntil(() -> itemCount(albums) > 0);
        clickItem(albums, albumName);
        Activity select = expectStarted(SelectVideosActivity.class);
        // OK with nothing selected must only show the "choose at least one" toast.
        click(select.findViewById(R.id.btn_ok));
        assertEquals(app.getString(R.string.msg_please_choose_at_least_one), ShadowToast.getTextOfLatestToast());
        RecyclerView files = select.findViewById(R.id.rv_videos);
        waitUntil(() -> itemCount(files) > 0);
        // Only laid-out rows exist as children, so count is the number of files selected, not
        // always the album size.
        layOut(files);
        int count = files.getChildCount();
        // Taps each row's container, which selects it in the picker.
        for (int i = 0; i < count; i++) click(files.getChildAt(i).findViewById(R.id.cv_container));
        click(select.findViewById(R.id.btn_ok));

        // Built from the request the picker made; its start moves the selected files.
        ServiceController<LockMediaToVaultService> lockService = runService(LockMediaToVaultService.class);
        // The progress screen is shown first, then the result screen.
        assertTrue(shows(expectStarted(LockMediaProgressActivity.class), app.getString(R.string.msg_start_move_media)));
        Activity result = expectStarted(LockMediaResultActivity.class);
        // The message reads count, then the singular or plural word, then the success text. For 1
        // file it is "1 " + lbl_file + " " + msg_successful_handle.
        assertEquals(count + " " + app.getString(count > 1 ? R.string.lbl_files : R.string.lbl_file) + " " + app.getString(R.string.msg_successful_handle),
                ((TextView) result.findViewById(R.id.tv_message)).getText().toString());
        // The result screen's answer to the question about the originals.
        click(result.findViewById(deleteOriginals ? R.id.btn_delete : R.id.btn_ok));
        // The answer is a second request to the same service. It is handed to the existing
        // controller as start 2 instead of building a new service.
        lockService.withIntent(nextService(LockMediaToVaultService.class)).startCommand(0, 2);
        if (deleteOriginals) {
            // Only deleting the originals brings a second progress and result screen.
            assertTrue(shows(expectStarted(LockMediaProgressActivity.class), app.getString(R.string.msg_start_delete_media)));
            result = expectStarted(LockMediaResultActivity.class);
            assertTrue(shows(result, app.getString(R.string.msg_success)));
            // After deleting, the delete button is no longer shown.
            assertFalse(result.findViewById(R.id.btn_delete).isShown());
            assertEquals(0, itemCount(files)); // the picker drops the deleted originals
        }
    }

    /** The one file hidden from this original: vault/<Base64 of its folder>/<type>/<name>. */
    private File vaultFile(File original, String type) {
        // The folder name is the Base64 of the original's parent path. For a photo in DCIM/Camera,
        // every file hidden from that folder lands under that one encoded name, then the type
        // folder.
        File folder = new File(storage, ".prinolix.security.app.locker.applock/ZG9udF9yZW1vdmU=/.vault/"
                + Base64.getEncoder().encodeToString(original.getParent().getBytes(StandardCharsets.UTF_8)) + "/" + type);
        // Exactly one file is expected there, and it is returned.
        assertEquals(1, folder.listFiles().length);
        return folder.listFiles()[0];
    }

    /** Share sends the hidden file itself, as a content URI of the app's FileProvider. */
    private void assertSharesFile(Activity screen, File hidden) throws IOException {
        // The activity requested is a chooser; the send intent travels inside it as EXTRA_INTENT.
        click(screen.findViewById(R.id.img_share));
        Intent send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Scheme and authority are checked together against the app's provider.
        assertEquals("content://prinolix.security.app.locker.applock.provider", stream.getScheme() + "://" + stream.getAuthority());
        // Reading through the content resolver must give the hidden file's exact bytes.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(Files.readAllBytes(hidden.toPath()), in.readAllBytes());
        }
    }

    /** Back on this screen after the one above it closed. */
    private void returnTo(Activity activity) {
        for (ActivityController<?> controller : screens) {
            // Pause then resume runs the screen's onResume again, as after the screen above it
            // finished.
            if (controller.get() == activity) controller.pause().resume();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the service the app asked for, as the system would. */
    private <T extends android.app.Service> ServiceController<T> runService(Class<T> cls) {
        // Created and started once with start id 1; later requests go through nextService and
        // withIntent.
        return Robolectric.buildService(cls, nextService(cls)).create().startCommand(0, 1);
    }

    /** The app's latest request to start this service (other services it started are passed over). */
    private Intent nextService(Class<?> cls) {
        // Idles first so requests posted on the main looper are made.
        shadowOf(Looper.getMainLooper()).idle();
        // Consumes requests in turn; those for other services are dropped, and the first match is
        // returned.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) {
            if (next.getComponent().getClassName().equals(cls.getName())) return next;
        }
        fail("not started: " + cls.getName());
        return null;
    }

    /** Waits for the app to ask for a screen of this class (screens asked for before it are passed over) and starts it. */
    private <T extends Activity> T expectStarted(Class<T> cls) throws Exception {
        // Polls until WAIT_MS has passed, idling the looper and sleeping 25 ms between rounds.
        for (long end = System.currentTimeMillis() + WAIT_MS; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric hands back the newest request first; keep them oldest first.
            List<Intent> newest = new ArrayList<>();
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                newest.add(0, next);
            }
            // Appended after any requests left from earlier calls, so the queue stays oldest
            // first.
            requested.addAll(newest);
            while (!requested.isEmpty()) {
                Intent next = requested.remove(0);
                // Requests ahead of the match are removed and dropped; those after it stay in
                // `requested`.
                if (next.getComponent().getClassName().equals(cls.getName())) return start(cls, next);
            }
            Thread.sleep(25);
        }
        fail("not started: " + cls.getName());
        return null;
    }

    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // Recorded before setup, so tearDown closes it even if a later step fails.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        screens.add(controller);
        // Made visible so its views are attached and isShown can be true.
        T activity = controller.setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A tap; ButterKnife's click listeners take one tap per main-loop turn. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the positive button of the newest dialog, which must be an appcompat AlertDialog.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Polls until WAIT_MS has passed, then asserts once more so a timeout fails with the
        // condition false.
        for (long end = System.currentTimeMillis() + WAIT_MS; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static int itemCount(RecyclerView list) {
        // A list with no adapter yet counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static void layOut(RecyclerView list) {
        // A fixed 1080 by 1920 size, exact in both directions, so RecyclerView creates child views
        // for the items that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static void clickItem(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            // Matches when one visible TextView in the row has exactly this text.
            if (text(item).contains(text)) {
                click(item.findViewById(R.id.cv_container));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The message lists the texts the list showed.
        fail("no item " + text + " in " + text(list));
    }

    private static boolean shows(Activity activity, String text) {
        // Joins all visible texts with newlines and looks for the text as a substring.
        return String.join("\n", text(activity.getWindow().getDecorView())).contains(text);
    }

    private static List<String> text(View view) {
        List<String> texts = new ArrayList<>();
        // Checks only each TextView's own visibility, not its parents'.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static int[] size(File image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the image bounds, so the pixels are never decoded.
        options.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(image)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        // Width first, then height.
        return new int[]{options.outWidth, options.outHeight};
    }

    private static File writePng(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank bitmap of the given size, compressed as PNG.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static File writeFile(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The same eight bytes for every fake video; only the file name tells the media store
            // what it is.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return file;
    }

    /**
     * The device's media store: every file under the storage root whose path ends with one of
     * the extensions the query asks for ("_data LIKE '%.jpg' OR ...").
     */
    public static class DeviceMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns are exactly those the query asked for.
            MatrixCursor cursor = new MatrixCursor(projection);
            List<File> files = new ArrayList<>();
            // Walks the whole storage root on each query, so files written or deleted since the
            // last query are seen.
            collect(Environment.getExternalStorageDirectory(), files);
            // Counts every file walked, matched or not. An id is thus the file's place in the
            // sorted walk, and a file keeps the same id across queries while the tree is
            // unchanged.
            int id = 1;
            for (File file : files) {
                String name = file.getName();
                // The extension runs from the last dot, so "cat.png" gives ".png". The file
                // matches when the selection contains "'%.png'". Files without a dot, and queries
                // without a selection, match nothing.
                if (name.contains(".") && selection != null
                        && selection.contains("'%" + name.substring(name.lastIndexOf('.')) + "'")) {
                    Object[] row = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
                        // "_id" gets the counter, "_data" the full path, and any other column the
                        // file name.
                        row[i] = "_id".equals(projection[i]) ? (Object) id
                                : "_data".equals(projection[i]) ? file.getPath() : name;
                    }
                    cursor.addRow(row);
                }
                id++;
            }
            return cursor;
        }

        private static void collect(File folder, List<File> files) {
            File[] children = folder.listFiles();
            // Null when the folder cannot be listed, which ends this branch of the walk.
            if (children == null) return;
            Arrays.sort(children); // the store lists by name
            for (File child : children) {
                if (child.isDirectory()) collect(child, files);
                else files.add(child);
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
