/*
 * Handles the forgot-password flow in two calls that share one stored value. sendVerifyCode
 * creates a code, saves it in preferences under KEY_RESET_CODE, and asks ApiHelper to mail it to
 * the restore email. onClickResetPassword compares what the user typed against that saved code and
 * then sends the view to one of three reset screens. setIntent must be called first to choose the
 * second-password path; without that call the flag stays false.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.forgot_password.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prinolix.lock.themes.data.entity.BaseTheme;

import java.util.Locale;
import java.util.Random;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.data.DataManager;
import prinolix.security.app.locker.applock.fingerprint.data.model.ErrorObj;
import prinolix.security.app.locker.applock.fingerprint.data.network.ApiHelper;
import prinolix.security.app.locker.applock.fingerprint.data.network.core.ApiListener;
import prinolix.security.app.locker.applock.fingerprint.data.network.response.ResponseForgotPass;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.forgot_password.view.ForgotPassMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;

/**
 * Mails a six-digit reset code to the restore email and checks the code the user types. The code
 * is kept in preferences, so it still works after the screen or the app was closed; a right code
 * is used once.
 */
public class ForgotPassPresenter extends BasePresenter<ForgotPassMvpView> {
    /**
     * Preference key for the pending code; an empty value means no code is pending.
     */
    private static final String KEY_RESET_CODE = "KEY_RESET_PASSWORD_CODE";
    private boolean isForgotSecondaryPassword;

    public void setIntent(Intent intent) {
        // Both a null intent and a missing extra mean the main password is being reset.
        isForgotSecondaryPassword = intent != null && intent.getBooleanExtra("EXTRA_FORGOT_SECONDARY_PASSWORD", false);
    }

    public void sendVerifyCode() {
        Context context = getMvpView().getContext();
        String email = getThemeModules().getRestoreEmail(context);
        if (TextUtils.isEmpty(email)) {
            // With no restore email, no code is created and the view asks for an email instead.
            getMvpView().inputYourMail();
            return;
        }
        // nextInt gives 0 to 999999, and %06d zero-pads it, so 4271 becomes "004271". Locale.US
        // keeps the digits ASCII.
        String code = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
        // Saved before the request, so every send replaces the previous code. The code is stored
        // even if the mail later fails.
        DataManager.getInstance(context).saveString(KEY_RESET_CODE, code);
        getMvpView().showLoading(context.getString(R.string.msg_loading));
        ApiHelper.getInstance().forgotPassword(context.getString(R.string.app_name_en), email, code, new ApiListener<ResponseForgotPass>() {
            @Override
            public void onSuccess(ResponseForgotPass obj, String... extraParams) {
                // The view may have gone away while the request ran, so loading is hidden only if
                // it is still attached; the toast shows either way.
                if (isViewAttached()) getMvpView().hideLoading();
                ToastUtils.showLong(R.string.msg_reset_code_sent);
            }

            @Override
            public void onFailure(ErrorObj error) {
                if (isViewAttached()) getMvpView().hideLoading();
                ToastUtils.showLong(R.string.msg_reset_code_not_sent);
            }
        });
    }

    /**
     * A right code leads to the second-password reset, the DIY setup when the lock is a DIY theme,
     * or else the password reset.
     */
    public void onClickResetPassword(String code) {
        Context context = getMvpView().getContext();
        DataManager dataManager = DataManager.getInstance(context);
        // The empty default means a code that was never sent can't be matched, not even by empty
        // input.
        String sentCode = dataManager.getString(KEY_RESET_CODE, "");
        // Only the typed code is trimmed, and it must not be null.
        if (TextUtils.isEmpty(sentCode) || !sentCode.equals(code.trim())) {
            ToastUtils.show(R.string.msg_reset_code_incorrect);
            return;
        }
        // Clearing it makes each code work once; a second try with the same code fails the empty
        // check.
        dataManager.saveString(KEY_RESET_CODE, "");
        if (isForgotSecondaryPassword) {
            getMvpView().processToReset2ndPassword();
        } else if (getThemeModules().getCurrentTypeTheme(context) == BaseTheme.TYPE_DIY) {
            getMvpView().gotoDiySetupActivity();
        } else {
            getMvpView().processToResetPass();
        }
    }
}
