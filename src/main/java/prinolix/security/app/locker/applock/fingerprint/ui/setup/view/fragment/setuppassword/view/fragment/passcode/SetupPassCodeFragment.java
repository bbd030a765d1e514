/*
 * Passcode entry screen for password setup that asks for the passcode twice. The PasscodeView
 * reports input start and detected input to this fragment, which forwards them to
 * SetupPasscodePresenter. The presenter holds the entering or confirming state and calls back to
 * switch to confirming, report a mismatch or confirm. A confirmed passcode goes on to the
 * CheckAuthUnlockListener set by the host, if any. The presenter also supplies the passcode theme,
 * which styles the keypad and status text and decides whether the default icon is shown.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.fragment.passcode;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prinolix.lock.themes.custom.CheckAuthUnlockListener;
import com.prinolix.lock.themes.custom.OnPasswordDispatcher;
import com.prinolix.lock.themes.custom.OnPasswordListener;
import com.prinolix.lock.themes.custom.passcode.PasscodeStatusView;
import com.prinolix.lock.themes.custom.passcode.PasscodeView;
import com.prinolix.lock.themes.custom.view.ScaledImageView;
import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.data.entity.PasscodeTheme;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.fragment.BaseSetupPasswordFragment;

public class SetupPassCodeFragment extends BaseSetupPasswordFragment implements SetupPasscodeMvpView, OnPasswordListener {
    /**
     * Set by the host through setPasswordCheckListener and may stay null, so both places that use
     * it check for null first.
     */
    CheckAuthUnlockListener passwordCheckListener;
    PasscodeView passcodeView;
    PasscodeStatusView statusView;
    SetupPasscodePresenter presenter;
    private BaseTheme mTheme;


    private void initListener() {
        passcodeView.addOnPasswordListener(this);
        passcodeView.setOnClickCancelListener(() -> presenter.onClickCancel());
    }

    private void initView(View view) {
        statusView = view.findViewById(R.id.tv_state_setup_passcode);
        // The status view shows the entry prompt and the allowed length together, on two lines.
        statusView.setText(getString(R.string.enter_passcode) + "\n" + getString(R.string.passcode_4_12_digits));
        passcodeView = view.findViewById(R.id.pv_setup_passcode);
        mImgDefaultIcon = view.findViewById(R.id.simg_setup_passcode_default_icon);
        // Starts hidden; setPassTheme later makes it visible or invisible depending on the theme
        // id.
        mImgDefaultIcon.setVisibility(View.GONE);
        passcodeView.setConfirmButtonVisible(true);
        statusView.setIsSettingUpPassword(true);
        statusView.setupWithPassCodeView(passcodeView);
    }

    private void setupStateText(PasscodeTheme theme) {
        statusView.setTextColor(getResources().getColor(theme.getTextColor()));
        statusView.setTheme(theme);
    }

    @Override
    public void setPasswordCheckListener(CheckAuthUnlockListener passwordCheckListener) {
        this.passwordCheckListener = passwordCheckListener;
    }

    @Override
    public int getCurrentState() {
        return presenter.getCurrentState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.laz_fragment_setup_pass_code, container, false);
        // The presenter is attached before initView and initListener. initData runs last because
        // it may call setPassTheme or refreshLayout, which need passcodeView and statusView to be
        // found already.
        presenter = new SetupPasscodePresenter();
        presenter.attachView(this);
        initView(view);
        initListener();
        presenter.initData(getActivity());
        return view;
    }

    @Override
    public void onEditButtonDIY(int type) {
        OnPasswordDispatcher.dispatchEditButtonDIY(this, type);
    }

    @Override
    public void onPasscodeConfirmed(String pass) {
        if (passwordCheckListener != null) {
            passwordCheckListener.onPasswordConfirmed(pass);
        }
    }

    @Override
    public void onPasscodeNotMatched() {
        statusView.setText(getText(R.string.passcode_not_match));
        // The max length is read before reset() and set again after it, so the repeated entry
        // still expects as many entries as the first passcode had.
        int length = passcodeView.getMaxLength();
        passcodeView.reset();
        passcodeView.setMaxLength(length);
    }

    @Override
    public void onPasswordDetected(String pass) {
        presenter.onPasscodeDetected(pass);
    }

    @Override
    public void onPasswordInput(int size) {

    }

    @Override
    public void onPasswordStart() {
        presenter.onPasscodeStart();
    }

    @Override
    public void onRefresh() {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public void onResetPassword() {
        OnPasswordDispatcher.dispatchResetPassword(this);
    }

    @Override
    public void refreshLayout() {
        statusView.setText(getString(R.string.enter_passcode) + "\n" + getString(R.string.passcode_4_12_digits));
        passcodeView.reset();
        // Replaces the length fixed for confirmation with 0, matching the presenter's return to
        // state 1.
        passcodeView.setMaxLength(0);
    }

    @Override
    public void setDefaultIconVisibility(boolean visible) {
        if (mImgDefaultIcon != null) {
            mImgDefaultIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        } else {
            // If the icon view has not been found yet, this polls every 50 ms for up to 500 ms and
            // applies the visibility once the view exists.
            new CountDownTimer(500, 50) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (mImgDefaultIcon != null) {
                        mImgDefaultIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                        onFinish();
                    }
                }

                @Override
                public void onFinish() {

                }
            }.start();
        }
    }

    private ScaledImageView mImgDefaultIcon;

    @Override
    public void setPassTheme(PasscodeTheme theme) {
        if (theme == null)
            return;

        mTheme = theme;
        passcodeView.setTheme(theme);
        setupStateText(theme);
        // Only a theme with id 1 makes the default icon visible; other ids leave it invisible.
        setDefaultIconVisibility(theme.getId() == 1);
    }

    @Override
    public void switchToConfirmingState(String orgPass) {
        statusView.setText(getText(R.string.enter_passcode_again));
        // The passcode arrives as comma-separated entries, so the number of pieces becomes the
        // required length: "1,2,3,4" gives 4.
        int length = orgPass.split(",").length;
        Log.w("SetupPassCodeFragment", "switchToConfirmingState: " + length);
        passcodeView.reset();
        passcodeView.setMaxLength(length);
        if (passwordCheckListener != null) {
            // The host is notified after the view is reset, so it can also react to the confirming
            // state.
            passwordCheckListener.switchToConfirmingState();
        }
    }

    @Override
    public void updateStateText(int state) {
        // 1: entering a new passcode, 2: confirming it
        if (state == 1) {
            statusView.setText(getString(R.string.enter_passcode) + "\n" + getString(R.string.passcode_4_12_digits));
        } else if (state == 2) {
            statusView.setText(getText(R.string.enter_passcode_again));
        } else {
            statusView.setText("");
        }
    }
}
