/*
 * Result screen for LockMediaToVaultService, opened through copyFilesToVaultSuccess after the copy
 * step or deleteOriginalFilesSuccess after the delete step. Both pass a message and a success flag
 * through start. showResult shows the message, falling back to a generic success text when it is
 * empty, and shows the delete question and button only for a successful copy. The two buttons and
 * the back key all end in answer.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.service.vault.LockMediaToVaultService;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;

/**
 * Result of a step of LockMediaToVaultService. After the copy the service waits for the user's
 * choice about the originals: this screen asks it (when something was copied) and always answers
 * the service, so the next queued batch can start. After the delete it only shows the message.
 */
public class LockMediaResultActivity extends BaseActivity {

    private static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
    private static final String EXTRA_SUCCESS = "EXTRA_SUCCESS";
    /**
     * Marks which step the screen reports, and so whether the service is waiting for a choice.
     */
    private static final String EXTRA_COPY_RESULT = "EXTRA_COPY_RESULT";

    /**
     * Set by showResult so that answer, called later from a click, knows the step of the intent
     * shown last.
     */
    private boolean isCopyResult;

    public static void copyFilesToVaultSuccess(Context context, String message, boolean isSuccess) {
        start(context, message, isSuccess, true);
    }

    public static void deleteOriginalFilesSuccess(Context context, String message, boolean isSuccess) {
        start(context, message, isSuccess, false);
    }

    private static void start(Context context, String message, boolean isSuccess, boolean isCopyResult) {
        Intent intent = new Intent(context, LockMediaResultActivity.class);
        // With SINGLE_TOP, a result that arrives while this screen is on top goes to onNewIntent,
        // which redraws it for the newer step.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_SUCCESS, isSuccess);
        intent.putExtra(EXTRA_COPY_RESULT, isCopyResult);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_screen_lock_media_result);
        findViewById(R.id.btn_delete).setOnClickListener(v -> answer(true));
        findViewById(R.id.btn_ok).setOnClickListener(v -> answer(false));
        showResult(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showResult(intent);
    }

    private void showResult(Intent intent) {
        String message = intent.getStringExtra(EXTRA_MESSAGE);
        isCopyResult = intent.getBooleanExtra(EXTRA_COPY_RESULT, false);
        // The deleting of the originals is offered only when some file reached the vault.
        boolean askDelete = isCopyResult && intent.getBooleanExtra(EXTRA_SUCCESS, false);
        ((TextView) findViewById(R.id.tv_message)).setText(TextUtils.isEmpty(message) ? getString(R.string.msg_success) : message);
        findViewById(R.id.tv_question).setVisibility(askDelete ? View.VISIBLE : View.GONE);
        findViewById(R.id.btn_delete).setVisibility(askDelete ? View.VISIBLE : View.GONE);
        ((Button) findViewById(R.id.btn_ok)).setText(askDelete ? R.string.action_keep_it : R.string.action_ok);
    }

    private void answer(boolean deleteOriginalFiles) {
        if (isCopyResult) {
            // Called for every copy result, including a failed one where the delete was not
            // offered; in that case only OK and back remain, so the answer is false.
            LockMediaToVaultService.deleteOriginalFiles(this, deleteOriginalFiles);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as keeping the originals, so leaving this way still answers the service and
        // finishes the screen.
        answer(false);
    }
}
