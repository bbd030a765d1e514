/*
 * Presenter for the password setup screen that chooses the unlock view, guards leaving during
 * confirmation and saves the confirmed password. Before setup has finished, initData always shows
 * the pattern view; after that, it picks pattern or passcode from the selected theme. When the
 * view reports a confirmed password, onPasswordConfirmed stores theme data and the password
 * through a SetupPasswordModel and then asks the view to move on. handleBackPressed tells the host
 * whether the back key was consumed.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.prinolix.lock.themes.data.entity.BaseTheme;
import com.prinolix.lock.themes.data.theme.ThemeHelper;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.model.SetupPasswordModel;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.view.SetupPasswordMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.AppUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.DialogUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.FlavorHelper;

public class SetupPasswordPresenter<T extends BaseTheme> extends BasePresenter<SetupPasswordMvpView> {

    private Intent activityIntent;

    /**
     * Go to next step
     */
    private void gotoNextStep() {
        getMvpView().goToNextStep();
    }

    /**
     * Returns true only for state 2, after showing an exit confirmation whose positive button
     * finishes the activity; for any other state the caller handles back itself.
     */
    public boolean handleBackPressed(int state) {
        boolean needHandling = false;
        switch (state) {
            // 2: confirming the password
            case 2:
                DialogUtils.showConfirmDialog(getMvpView().getContext(), R.string.comfirm_exit_setup_pass, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getMvpView().finishActivity();
                    }
                }, null);
                needHandling = true;
                break;
        }

        return needHandling;
    }

    public void initData(Context context) {
        if (!AppUtils.isAppSetupFinished(context)) {
            getMvpView().showPatternUnlock();
        } else {
            BaseTheme theme = ThemeHelper.getInstance(getMvpView().getContext()).getSelectedTheme(getMvpView().getContext());
            // A selected theme with id 1 passes true to hideFirstSetupIcons; any other id passes
            // false.
            boolean isIconVisible = theme.getId() == 1;
            getMvpView().hideFirstSetupIcons(isIconVisible);
            // style 0 is the pattern style
            if (theme.getStyle() == 0) {
                getMvpView().showPatternUnlock();
            } else {
                getMvpView().showPasscodeUnlock();
            }
        }
    }

    /**
     * This method be called when the user has confirmed the password successfully
     */
    public void onPasswordConfirmed(String typePassword, Context context) {
        SetupPasswordModel model = new SetupPasswordModel(getMvpView().getContext());
        int defaultTheme = FlavorHelper.indexThemeDefault();

        // Before setup has finished, the flavour's default theme index is stored; afterwards the
        // current index is kept, so setting the password again leaves the theme unchanged.
        boolean isNeedSetupTheme = !AppUtils.isAppSetupFinished(context);

        int indexTheme = isNeedSetupTheme ? defaultTheme : getThemeModules().getCurrentThemeIndex(getMvpView().getContext());

        // Theme data and the password are both written before gotoNextStep runs, so the next step
        // finds them already saved.
        model.saveThemeData(indexTheme, getMvpView().getPasswordType());
        model.savePassword(typePassword);

        gotoNextStep();

    }

    public void setIntent(Intent invokeIntent) {
        activityIntent = invokeIntent;
    }
}
