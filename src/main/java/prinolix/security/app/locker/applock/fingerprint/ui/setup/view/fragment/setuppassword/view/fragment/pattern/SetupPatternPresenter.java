/*
 * Drives two-step pattern setup as a small state machine. In state 1 an acceptable drawing is
 * saved and the view is switched to confirming. In state 2 each drawing is compared with the saved
 * one. Drawings with fewer than four points are rejected in either state. Themes come from
 * ThemeHelper and are passed to the view only when their style is 0.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.fragment.pattern;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinolix.lock.themes.custom.pattern.Point;
import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.data.entity.PatternTheme;
import com.prinolix.lock.themes.data.theme.ThemeHelper;

import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.change_theme.ChangePassThemeActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtils;

public class SetupPatternPresenter<T extends BaseTheme> extends BasePresenter<SetupPatternMvpView> {
    /**
     * The first accepted drawing, stored as the raw JSON string.
     */
    private String mSavedPassword;
    /**
     * 1 means waiting for the first drawing, and 2 means waiting for confirmation. Only refresh
     * sets it back to 1.
     */
    private int mState = 1;

    /**
     * Deserializes the JSON into a list of points and requires at least four. For example, three
     * points give false and five give true.
     */
    private boolean isAcceptablePattern(String str) {
        return ((List) new Gson().fromJson(str, new TypeToken<List<Point>>() {
        }.getType())).size() >= 4;
    }

    /**
     * Plain string equality, so both drawings must produce the same JSON. mSavedPassword is set in
     * state 1 before state 2 is reached.
     */
    private boolean isPatternMatched(String str) {
        return mSavedPassword.equals(str);
    }

    public int getCurrentState() {
        return mState;
    }

    public void initData(Context context) {
        // After setup is finished, only the selected theme is applied, and only if it is a pattern
        // theme. The layout is not refreshed, and the state stays at 1.
        if (AppUtils.isAppSetupFinished(context)) {
            BaseTheme selectedTheme = ThemeHelper.getInstance(((SetupPatternMvpView) getMvpView()).getContext()).getSelectedTheme(((SetupPatternMvpView) getMvpView()).getContext());
            if (selectedTheme.getStyle() == 0) {
                ((SetupPatternMvpView) getMvpView()).setPassTheme((PatternTheme) selectedTheme);
                return;
            }
            return;
        }
        refresh();
    }

    /**
     * Trace: in state 1, five points are saved, the view switches to confirming, and the state
     * becomes 2. In state 2 the same string confirms, and a different string reports a mismatch
     * while staying in state 2.
     */
    public void onPatternDetected(String str) {
        if (!isAcceptablePattern(str)) {
            ((SetupPatternMvpView) getMvpView()).onPatternNotAcceptable();
            return;
        }
        int i = this.mState;
        if (i == 1) {
            this.mSavedPassword = str;
            ((SetupPatternMvpView) getMvpView()).switchToConfirmingState();
            this.mState = 2;
        } else if (i == 2) {
            if (isPatternMatched(str)) {
                ((SetupPatternMvpView) getMvpView()).onPatternConfirmed(str);
            } else {
                ((SetupPatternMvpView) getMvpView()).onPatternNotMatched();
            }
        }
    }

    public void onPatternStart() {
        ((SetupPatternMvpView) getMvpView()).updateStateText(this.mState);
    }

    public void refresh() {
        this.mState = 1;
        // Inside ChangePassThemeActivity the theme already shown is kept. Elsewhere theme (0, 0)
        // is loaded and applied when it is a pattern theme.
        if (!(((SetupPatternMvpView) getMvpView()).getContext() instanceof ChangePassThemeActivity)) {
            BaseTheme theme = ThemeHelper.getInstance(((SetupPatternMvpView) getMvpView()).getContext()).getTheme(0, 0);
            if (theme != null && theme.getStyle() == 0) {
                ((SetupPatternMvpView) getMvpView()).setPassTheme((PatternTheme) theme);
            }
        }
        ((SetupPatternMvpView) getMvpView()).refreshLayout();
    }
}
