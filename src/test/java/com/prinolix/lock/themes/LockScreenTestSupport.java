package com.prinolix.lock.themes;

import android.app.Activity;

import com.prinolix.lock.themes.custom.CheckAuthUnlockListener;
import com.prinolix.lock.themes.custom.UnlockAppView;
import com.prinolix.lock.themes.data.preference.PreferencesThemeHelper;

import org.robolectric.Robolectric;

/**
 * Builds the lock screen the way the app does: a stored lock type and password, then an
 * UnlockAppView shown in an activity, with a listener that records the outcome.
 */
public class LockScreenTestSupport implements CheckAuthUnlockListener {
    public String confirmedPassword;
    public int refusedCount;

    public UnlockAppView showLockScreen(int lockType, String password) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PreferencesThemeHelper.mInstance = null; // the helper keeps the first test's application
        ThemeModules.getInstance().setContext(activity.getApplicationContext());
        ThemeModules.getInstance().setCurrentTypeTheme(activity, lockType);
        ThemeModules.getInstance().setLockedPassword(activity, password);
        UnlockAppView view = new UnlockAppView(activity);
        view.setOnPasswordCheckListener(this);
        activity.setContentView(view);
        return view;
    }

    @Override
    public void onPasswordConfirmed(String newPassword) {
        confirmedPassword = newPassword;
    }

    @Override
    public void onPasswordNotCorrect(String oldPassword) {
        refusedCount++;
    }

    @Override
    public void forgotPassword() {
    }

    @Override
    public void onAuthenSuccess() {
    }

    @Override
    public void onBackToPrevious() {
    }

    @Override
    public void openManageThemes() {
    }

    @Override
    public void switchToConfirmingState() {
    }
}
