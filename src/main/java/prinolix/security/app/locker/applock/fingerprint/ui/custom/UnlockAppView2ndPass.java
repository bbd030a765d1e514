/*
 * Unlock view variant that reads the secondary password's settings. Its theme, background,
 * defaults flag, theme type and saved password all come from the "2nd" getters rather than the
 * ones the base view uses.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import com.prinolix.lock.themes.ThemeModules;
import com.prinolix.lock.themes.custom.UnlockAppView;
import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.data.theme.ThemeHelper;

public class UnlockAppView2ndPass<T extends BaseTheme> extends UnlockAppView {

    private static final String TAG = "UnlockAppView2ndPass";

    public UnlockAppView2ndPass(Context context) {
        super(context);
    }

    public UnlockAppView2ndPass(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chooses the selected secondary APK theme by style, then loads that theme's background image
     * from the theme APK using the theme's app id and background image id.
     */
    @Override
    public Drawable getBkgApkThemeApplied() {
        Log.w(TAG, "getBkgApkThemeApplied: ");
        BaseTheme baseTheme;
        // style 1 is passcode, anything else is pattern
        if (mThemStyle == 1) {
            baseTheme = getThemeModules().getPasscodeThemeApkSelected2nd(getContext());
        } else {
            baseTheme = getThemeModules().getPatternThemeApkSelected2nd(getContext());
        }
        String id = baseTheme.getAppThemeId();
        int bkgID = baseTheme.getImgBgId();
        return getThemeModules().getDrawableFromApkTheme(getContext(), id, bkgID);
    }

    @Override
    public boolean isUseThemeDefaults() {
        return getThemeModules().isUseThemeDefaults2nd(getContext());
    }

    @Override
    public String getSavedPassword() {
        Log.w(TAG, "getSavedPassword: ");
        // Returns the secondary password, so an unlock with this view is checked against the 2nd
        // password rather than the primary one.
        return ThemeModules.getInstance().get2ndPassword(getContext());
    }

    @Override
    public int getCurrentTypeTheme() {
        return getThemeModules().getCurrentTypeTheme2nd(getContext());
    }

    @Override
    public T getCurrentTheme() {
        // The cast is unchecked, so a theme that is not of type T fails only where the caller uses
        // it as T.
        return (T) ThemeHelper.getInstance(getContext()).getCurrentTheme2nd(getContext());
    }
}
