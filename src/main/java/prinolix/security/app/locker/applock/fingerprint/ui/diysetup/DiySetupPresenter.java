/*
 * Runs a two-step passcode check. The first detected passcode is stored and the state moves to
 * confirming; each later one is compared with it and sets the confirmed flag that the activity
 * reads before saving. savePassword converts photo URIs to a JSON array, stores them with the
 * theme index, the theme's style and the passcode, then broadcasts a success action.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.diysetup;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.prinolix.lock.themes.data.entity.BaseTheme;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.model.SetupPasswordModel;

public class DiySetupPresenter extends BasePresenter<DiySetupMvpView> {

    /**
     * Only these two values are assigned to mState, by onPasswordDetected and resetPassword.
     */
    public final int STATE_INITIALIZING = 1;
    public final int STATE_CONFIRMING = 2;
    private int mState = STATE_INITIALIZING;

    private String mSavedPassword;

    private boolean isPasswordConfirmed;

    private Intent mIntent;


    public DiySetupPresenter() {

    }

    private boolean isPasscodeMatched(String password) {
        // Called only in the confirming state, after the first entry has set mSavedPassword.
        return mSavedPassword.equals(password);
    }

    public boolean isInitializingState() {
        return mState == STATE_INITIALIZING;
    }

    public boolean isSetupPasswordDone() {
        return isPasswordConfirmed;
    }

    /**
     * Example: entering 1234 stores it and switches the view to confirming. Entering 1234 again
     * confirms it; entering 5678 reports a mismatch and keeps 1234 for the next try.
     */
    public void onPasswordDetected(String inputPassword) {
        if (mState == STATE_INITIALIZING) {
            mSavedPassword = inputPassword;
            getMvpView().switchToConfirmingState();
            mState = STATE_CONFIRMING;
            isPasswordConfirmed = false;
        } else if (mState == STATE_CONFIRMING) {

            if (isPasscodeMatched(inputPassword)) {
                getMvpView().onPasscodeConfirmed(inputPassword);
                isPasswordConfirmed = true;
            } else {
                getMvpView().onPasscodeNotMatched();
                isPasswordConfirmed = false;
            }
        }
    }

    public void resetPassword() {
        // An empty string rather than null, so any comparison after a reset stays a string
        // comparison.
        mSavedPassword = "";
        mState = STATE_INITIALIZING;
        isPasswordConfirmed = false;
    }

    public void savePassword(ArrayList<MediaObj> listSelectedPhotos, int selectedThemeIndex) {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaObj obj : listSelectedPhotos) {
            // Null list entries become JSON null, which keeps slot positions in the saved array.
            paths.add(obj != null ? obj.getUri() : null);
        }

        BaseTheme theme = getThemeModules().getDiyThemeSelect(getMvpView().getContext());
        SetupPasswordModel setupPasswordModel = new SetupPasswordModel(getMvpView().getContext());
        String jsonListPaths = new Gson().toJson(paths);

        setupPasswordModel.saveThemeData(selectedThemeIndex, theme.getStyle());
        setupPasswordModel.savePassword(mSavedPassword);
        setupPasswordModel.savePhoto(jsonListPaths);

        // Sent after all three writes, so receivers react only once the data has been stored.
        Intent intentPass = new Intent("action_setup_pass_success");
        LocalBroadcastManager.getInstance(getMvpView().getContext()).sendBroadcast(intentPass);
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }
}
