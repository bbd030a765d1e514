/*
 * Holds the two-step passcode setup state for SetupPassCodeFragment: state 1 stores the first
 * passcode, and state 2 compares the next one with it. Results go back through
 * SetupPasscodeMvpView callbacks. refresh returns to state 1 and may apply a default passcode
 * theme, while initData applies the selected theme only after setup has finished.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.fragment.passcode;

import android.content.Context;

import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.data.entity.PasscodeTheme;
import com.prinolix.lock.themes.data.theme.ThemeHelper;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.change_theme.ChangePassThemeActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtils;

public class SetupPasscodePresenter<T extends BaseTheme> extends BasePresenter<SetupPasscodeMvpView> {
    private String mSavedPassword;
    // 1: entering a new passcode, 2: confirming it
    private int mState = 1;

    public SetupPasscodePresenter() {

    }

    /**
     * @param pass confirming password
     */
    private boolean isPasscodeMatched(String pass) {
        return mSavedPassword.equals(pass);
    }

    public int getCurrentState() {
        return mState;
    }


    public void initData(Context context) {
        if (AppUtils.isAppSetupFinished(context)) {
            BaseTheme theme = ThemeHelper.getInstance(getMvpView().getContext()).getSelectedTheme(getMvpView().getContext());
            // style 1 is the passcode style
            if (theme.getStyle() == 1) {
                getMvpView().setPassTheme((PasscodeTheme) theme);
            }
        } else {
            refresh();
        }
    }

    /**
     * this method be called when we press cancel button
     */
    public void onClickCancel() {
        getMvpView().updateStateText(mState);
    }

    /**
     * callback method when a new password change is detecting
     */
    public void onPasscodeDetected(String pass) {
        // Example: "1,2,3,4" in state 1 is saved and moves the presenter to state 2. Entering
        // "1,2,3,4" again then confirms it, while "1,2,3,5" reports a mismatch and stays in state
        // 2, so the user retries against the same saved passcode.
        switch (mState) {
            case 1:
                mSavedPassword = pass;
                getMvpView().switchToConfirmingState(pass);
                mState = 2;
                break;
            case 2:
                if (isPasscodeMatched(pass))
                    getMvpView().onPasscodeConfirmed(pass);
                else
                    getMvpView().onPasscodeNotMatched();
                break;
        }
    }

    /**
     * callback method when a new password change is started
     */
    public void onPasscodeStart() {
        // State 0 makes updateStateText clear the status text while the user types.
        getMvpView().updateStateText(0);
    }

    public void refresh() {
        mState = 1;
        // Skips the default theme when hosted by ChangePassThemeActivity; otherwise the theme from
        // getTheme(0, 1) is applied only if it is non-null and has style 1.
        if (!(getMvpView().getContext() instanceof ChangePassThemeActivity)) {
            BaseTheme theme = ThemeHelper.getInstance(getMvpView().getContext()).getTheme(0, 1);
            if (theme != null && theme.getStyle() == 1) {
                getMvpView().setPassTheme((PasscodeTheme) theme);
            }
        }
        getMvpView().refreshLayout();
    }
}
