/*
 * Callbacks that SetupPatternPresenter uses to drive the pattern setup screen.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.fragment.pattern;

import com.prinolix.lock.themes.data.entity.PatternTheme;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;

/**
 * The view also provides getContext, which the presenter uses for theme lookups.
 */
public interface SetupPatternMvpView extends BaseMvpView {
    void onPatternConfirmed(String str);

    void onPatternNotAcceptable();

    void onPatternNotMatched();

    void refreshLayout();

    void setPassTheme(PatternTheme patternTheme);

    void switchToConfirmingState();

    /**
     * Receives the presenter's current state, 1 or 2.
     */
    void updateStateText(int i);
}
