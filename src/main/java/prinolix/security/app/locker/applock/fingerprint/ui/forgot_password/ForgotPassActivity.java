/*
 * Lets a user who forgot the lock password enter a reset code or ask for one, and hands both
 * actions to ForgotPassPresenter, which answers through the ForgotPassMvpView methods. onCreate
 * sends the user to StartupActivity when setup is unfinished; otherwise it inflates the layout,
 * attaches the presenter with the launching intent, then binds views. When no restore email is
 * stored, the send-code action becomes a contact-support mail chooser. The
 * EXTRA_OPEN_RESET_PASS_FROM_SERVICE flag marks a launch from the locking service; it changes what
 * back does and is passed on to ResetPassActivity.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.forgot_password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinolix.lock.themes.ThemeModules;
import com.utility.UtilsLib;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.firebase.FirebaseRemoteConfigHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.InputYouSecurityMailDialog;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ViewToolBar;
import prinolix.security.app.locker.applock.fingerprint.ui.diysetup.DiySetupActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.forgot_password.presenter.ForgotPassPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.forgot_password.view.ForgotPassMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.settings.model.SettingsHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.unlock_app.StartupActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.AppLogger;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.MyViewUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;

public class ForgotPassActivity extends BaseActivity
        implements ViewToolBar.ItfToolbarClickListener, ForgotPassMvpView, TextView.OnEditorActionListener {
    @BindView(R.id.activity_forgot_pass)
    View viewRoot;
    @BindView(R.id.edt_code_to_reset_pass)
    EditText mEdtCodeToResetPass;
    @BindView(R.id.tv_forgot_pass_send_code)
    TextView tvSendCodeTitle;
    @BindView(R.id.tv_forgot_pass_enter_code)
    TextView tvEnterCodeTitle;
    @BindView(R.id.tv_send_me)
    TextView tvSendMe;

    private ViewToolBar mToolbar;
    private ForgotPassPresenter mPresenter;

    /**
     * Pressing the keyboard's done action submits the code through onEditorAction.
     */
    private void initListener() {
        mEdtCodeToResetPass.setOnEditorActionListener(this);
    }

    private void initView() {
        // Must follow setContentView in onCreate, since binding looks the views up in the inflated
        // layout.
        ButterKnife.bind(this);
        mToolbar = new ViewToolBar(this, viewRoot);
        mToolbar.setItfToolbarClickListener(this);
        mToolbar.showTextTitle(getString(R.string.forgot_password));
        mToolbar.setVisibilityImgRight(View.INVISIBLE);

        // A null or empty restore email means no code can be sent, so the labels switch to a
        // support request; the remote-config fetch starts here, ahead of openSendSupportMail,
        // which reads the support address from the same helper.
        if (TextUtils.isEmpty(ThemeModules.getInstance().getRestoreEmail(this))) {
            tvSendCodeTitle.setText(getString(R.string.lbl_cant_reset_password));
            tvSendMe.setText(getString(R.string.action_contact_support));

            FirebaseRemoteConfigHelper.getInstance()
                    .fetchRemoteData(getApplicationContext(), true);
        }
    }

    @Override
    public void onClickImgLeft() {
        onBackPressed();
    }

    @Override
    public void onClickImgRight() {
    }

    @Override
    public void gotoDiySetupActivity() {
        startActivityNow(DiySetupActivity.class);
        finish();
    }

    @Override
    public void inputYourMail() {
        InputYouSecurityMailDialog inputEmailDialog = InputYouSecurityMailDialog.newInstance();
        inputEmailDialog.setItfYourSecurityMailListener(email -> {
            SettingsHelper helper = new SettingsHelper(getContext());
            helper.saveSecurityEmail(getContext(), email);

            showToastResource(R.string.msg_success);
        });

        MyViewUtils.showDialogFragment(this, inputEmailDialog, "InputYouSecurityMailDialog");
    }

    @Override
    public void onBackPressed() {
        // From the service, the lock popup is requested again by local broadcast and the task
        // moves to the background; the default back handling still runs afterwards in both cases.
        if (getIntent().getExtras() != null && getIntent().getExtras()
                .getBoolean("EXTRA_OPEN_RESET_PASS_FROM_SERVICE", false)) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("INTENT_ACTION_REQUEST_SHOW_POPUP_LOCK_APP"));
            AppLogger.d("sendBroadcast INTENT_ACTION_REQUEST_SHOW_POPUP_LOCK_APP");

            moveTaskToBack(true);
        }

        super.onBackPressed();
    }

    public void onClickResetPassword(View view) {
        // The text is not trimmed, so only a truly empty field is rejected here; a code of spaces
        // still reaches the presenter.
        final String code = mEdtCodeToResetPass.getText().toString();
        if (code.isEmpty()) {
            ToastUtils.show(getString(R.string.enter_reset_code));
            return;
        }
        mPresenter.onClickResetPassword(code);
    }

    public void onClickSendVerifyCode(View view) {
        // without a restore email, contact support by mail instead
        if (TextUtils.isEmpty(ThemeModules.getInstance().getRestoreEmail(this))) {
            openSendSupportMail();
        } else {
            mPresenter.sendVerifyCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before setContentView, so initView and the presenter never run and the bound
        // fields stay null for this instance.
        if (!AppUtils.isAppSetupFinished(this)) {
            startActivityClearTask(StartupActivity.class);
            finish();
            return;
        }

        setContentView(R.layout.laz_activity_forgot_pass);

        mPresenter = new ForgotPassPresenter();
        mPresenter.attachView(this);
        // The presenter gets the launching intent before any click can reach it.
        mPresenter.setIntent(getIntent());

        initView();
        initListener();
    }

    @Override
    protected ViewGroup getToolbarContainer() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Mails the support address from remote config; the subject joins the lbl_forgot_password_for
     * string and the app name with one space, and the body opens with two blank lines before the
     * device-info block.
     */
    public void openSendSupportMail() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/email");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{FirebaseRemoteConfigHelper.getInstance().getSupportMail()});
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.lbl_forgot_password_for) + " " + getString(R.string.app_name));
        email.putExtra(Intent.EXTRA_TEXT, "\n\n" + "---- Device Info ----" + "\n" + UtilsLib.getInfoDevices(this) );
        startActivity(Intent.createChooser(email, getString(R.string.action_contact_support_with)));
    }

    @Override
    public void processToReset2ndPassword() {
        // Reports RESULT_OK to whichever activity awaits a result and closes, opening no reset
        // screen, unlike processToResetPass.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void processToResetPass() {
        Intent intent = new Intent(this, ResetPassActivity.class);

        // Passing the flag on lets ResetPassActivity take the service path in goToNextStep; this
        // activity is not finished and stays on the back stack.
        if (getIntent().getExtras() != null && getIntent().getExtras()
                .getBoolean("EXTRA_OPEN_RESET_PASS_FROM_SERVICE", false)) {
            intent.putExtra("EXTRA_OPEN_RESET_PASS_FROM_SERVICE", true);
        }

        startActivity(intent);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        boolean handled = false;
        // Only the done action is consumed; any other action id returns false so default editor
        // handling goes on. onClickResetPassword ignores its view argument, so passing null is
        // fine.
        if (i == EditorInfo.IME_ACTION_DONE) {
            onClickResetPassword(null);
            handled = true;
        }
        return handled;
    }
}
