/*
 * Runs the pattern-drawing step of password setup: the user draws a pattern once and then draws it
 * again to confirm it. PatternView reports each finished drawing to this fragment, which hands it
 * to SetupPatternPresenter. The presenter checks the pattern and keeps the setup state, then calls
 * back through SetupPatternMvpView to change the prompt text, reset the grid, apply a theme or
 * report confirmation. A confirmed pattern goes to the CheckAuthUnlockListener given by the host.
 * The presenter is created and attached in onCreateView before any of these callbacks can fire.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.fragment.pattern;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinolix.lock.themes.custom.CheckAuthUnlockListener;
import com.prinolix.lock.themes.custom.OnPasswordDispatcher;
import com.prinolix.lock.themes.custom.OnPasswordListener;
import com.prinolix.lock.themes.custom.pattern.PatternView;
import com.prinolix.lock.themes.custom.view.ScaledImageView;
import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.data.entity.PatternTheme;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.fragment.BaseSetupPasswordFragment;

public class SetupPatternFragment extends BaseSetupPasswordFragment implements SetupPatternMvpView, OnPasswordListener {

    private PatternView mPatternView;
    private TextView mTvState;
    private ScaledImageView mImgDefaultIcon;
    /**
     * Holds the last theme applied through setPassTheme.
     */
    private BaseTheme mTheme;

    private SetupPatternPresenter mPresenter;

    /**
     * Optional host callback that receives the confirmed pattern. When it is null, confirmation
     * only updates this fragment.
     */
    private CheckAuthUnlockListener mPasswordCheckListener;

    private void initListener() {
        mPatternView.setOnPasswordListener(this);
    }

    private void initView(View view) {
        mPatternView = view.findViewById(R.id.pv_setup_pattern);
        mTvState = view.findViewById(R.id.tv_state_setup_pattern);
        mImgDefaultIcon = view.findViewById(R.id.img_setup_pattern_default_icon);
        // Hidden with GONE at first. setPassTheme later switches it to VISIBLE or INVISIBLE,
        // depending on the theme.
        mImgDefaultIcon.setVisibility(View.GONE);
    }

    /**
     * Only valid after onCreateView, because mPresenter is null until then.
     */
    public int getCurrentState() {
        return mPresenter.getCurrentState();
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.laz_fragment_setup_pattern, viewGroup, false);
        // A new presenter on every view creation starts setup again in state 1, with no saved
        // pattern.
        mPresenter = new SetupPatternPresenter();
        mPresenter.attachView(this);
        initView(inflate);
        initListener();
        // Must run after initView, because initData can call setPassTheme and refreshLayout, and
        // both touch the bound views.
        mPresenter.initData(getActivity());
        return inflate;
    }

    public void onEditButtonDIY(int i) {
        OnPasswordDispatcher.dispatchEditButtonDIY(this, i);
    }

    /**
     * The string from PatternView is parsed by the presenter as a JSON list of points.
     */
    public void onPasswordDetected(String password) {
        mPresenter.onPatternDetected(password);
    }

    /**
     * Per-point progress is ignored. Only the start and the end of a drawing matter here.
     */
    public void onPasswordInput(int i) {
    }

    public void onPasswordStart() {
        mPresenter.onPatternStart();
    }

    /**
     * Called when the second drawing equals the first. The pattern is dropped if no listener has
     * been set.
     */
    public void onPatternConfirmed(String str) {
        if (mPasswordCheckListener != null) {
            mPasswordCheckListener.onPasswordConfirmed(str);
        }
    }

    /**
     * Fewer than four points. Resetting the grid lets the user redraw, and the setup state stays
     * the same.
     */
    public void onPatternNotAcceptable() {
        mTvState.setText(getText(R.string.warning_pattern_not_acceptable));
        mPatternView.reset();
    }

    /**
     * Called while confirming. The state stays confirming, so the next drawing is again compared
     * with the saved first one.
     */
    public void onPatternNotMatched() {
        mTvState.setText(getText(R.string.pattern_not_matched));
        mPatternView.reset();
    }

    public void onRefresh() {
        // Guarded because the host may ask for a refresh before onCreateView has created the
        // presenter.
        if (mPresenter != null) {
            mPresenter.refresh();
        }
    }

    public void onResetPassword() {
        OnPasswordDispatcher.dispatchResetPassword(this);
    }

    public void refreshLayout() {
        mPatternView.reset();
        mTvState.setText(getText(R.string.draw_locker_pattern));
    }

    /**
     * If the icon view is not bound yet, a 500 ms timer with 50 ms ticks retries. Each tick reads
     * the field again and applies the visibility once initView has set it. INVISIBLE keeps the
     * icon's layout space, unlike GONE.
     */
    public void setDefaultIconVisibility(final boolean z) {
        if (mImgDefaultIcon != null) {
            mImgDefaultIcon.setVisibility(z ? View.VISIBLE : View.INVISIBLE);
        } else {
            new CountDownTimer(500, 50) {
                public void onFinish() {
                }

                public void onTick(long j) {
                    if (mImgDefaultIcon != null) {
                        mImgDefaultIcon.setVisibility(z ? View.VISIBLE : View.INVISIBLE);
                        onFinish();
                    }
                }
            }.start();
        }
    }

    /**
     * Null themes are ignored. Views not yet bound are skipped, so calling this early only stores
     * the theme. The theme's text color is a resource id, resolved through getResources.
     */
    public void setPassTheme(PatternTheme patternTheme) {
        if (patternTheme == null) {
            return;
        }
        this.mTheme = patternTheme;
        if (mPatternView != null) {
            mPatternView.setTheme(patternTheme);
        }
        if (mTvState != null) {
            mTvState.setTextColor(getResources().getColor(patternTheme.getTextColor()));
        }
        // The default icon is shown only for theme id 1: id 1 gives VISIBLE, and any other id
        // gives INVISIBLE.
        setDefaultIconVisibility(patternTheme.getId() == 1);
    }

    public void setPasswordCheckListener(CheckAuthUnlockListener checkAuthUnlockListener) {
        mPasswordCheckListener = checkAuthUnlockListener;
    }

    /**
     * Called by the presenter after the first acceptable drawing. It prompts for a second drawing
     * and tells the host.
     */
    public void switchToConfirmingState() {
        mTvState.setText(getText(R.string.draw_pattern_again));
        mPatternView.reset();
        if (mPasswordCheckListener != null) {
            mPasswordCheckListener.switchToConfirmingState();
        }
    }

    /**
     * The state argument is ignored. Clearing the text when a drawing starts removes any earlier
     * warning or prompt.
     */
    public void updateStateText(int i) {
        mTvState.setText("");
    }
}
