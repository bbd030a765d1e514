/*
 * Progress screen for LockMediaToVaultService, started through show with a flag that picks the
 * copy title or the delete title. It listens on EventBus: each LockFilesEvent puts the handled
 * file's path under the title, and any of four step-ending MessageEvents closes the screen.
 * Because show uses SINGLE_TOP, a second call while the screen is on top arrives in onNewIntent,
 * which resets the title and clears the file line for the new step.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.service.vault.LockMediaToVaultService;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.events.LockFilesEvent;
import prinolix.security.app.locker.applock.fingerprint.utils.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows LockMediaToVaultService at work (copying into the vault, or deleting the originals) with
 * the file it has just handled, and lets the user cancel. It closes when the service posts the
 * end of the step; the result screen follows.
 */
public class LockMediaProgressActivity extends BaseActivity {

    private static final String EXTRA_DELETING_FILES = "EXTRA_DELETING_FILES";

    private TextView tvTitle;
    private TextView tvFile;

    public static void show(Context context, boolean isDeletingFiles) {
        Intent intent = new Intent(context, LockMediaProgressActivity.class);
        // NEW_TASK lets show be called with a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_DELETING_FILES, isDeletingFiles);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_screen_lock_media_progress);
        tvTitle = findViewById(R.id.tv_title);
        tvFile = findViewById(R.id.tv_file);
        // Cancel only calls the service; the screen itself closes only on one of the step-ending
        // events handled below.
        findViewById(R.id.btn_cancel).setOnClickListener(v -> LockMediaToVaultService.cancelLockMedia(this));
        showStep(getIntent());
        // Registration comes after the views are found, because the handlers write to tvTitle's
        // neighbour tvFile.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest step shown.
        setIntent(intent);
        showStep(intent);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the bus from holding this activity and calling into it after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void showStep(Intent intent) {
        tvTitle.setText(intent.getBooleanExtra(EXTRA_DELETING_FILES, false)
                ? R.string.msg_start_delete_media : R.string.msg_start_move_media);
        tvFile.setText("");
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, wherever it was posted, so setText is
     * called on the right thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LockFilesEvent event) {
        tvFile.setText(event.getPath());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        Event e = event.getEvent();
        // Success and failure of either step both close this screen; the outcome is not shown
        // here.
        if (e == Event.LOCK_MEDIA_SUCCESS || e == Event.LOCK_MEDIA_FAILED
                || e == Event.DELETE_ORIGINAL_FILES_SUCCESS || e == Event.DELETE_ORIGINAL_FILES_FAILED) {
            finish();
        }
    }
}
