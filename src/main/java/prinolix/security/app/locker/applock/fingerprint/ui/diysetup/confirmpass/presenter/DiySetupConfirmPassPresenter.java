/*
 * Runs the two-entry passcode check for DIY setup and stores the result. The first detected
 * passcode is kept and the view is told to ask again. Later entries are compared with it, and the
 * view is told of a match or a mismatch. setIntent must be called before savePassword, which
 * chooses primary or secondary storage from the intent.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.diysetup.confirmpass.presenter;

import android.content.Intent;

import com.google.gson.Gson;

import java.util.ArrayList;

import com.prinolix.lock.themes.data.entity.BaseTheme;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.diysetup.confirmpass.view.DiySetupConfirmPassMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.ui.setup.view.fragment.setuppassword.model.SetupPasswordModel;

public class DiySetupConfirmPassPresenter extends BasePresenter<DiySetupConfirmPassMvpView> {

    private Intent mIntent;

    public final int STATE_INITIALIZING = 1;
    public final int STATE_CONFIRMING = 2;

    /**
     * Starts in the first-entry state. A mismatch does not reset it, so each retry is checked
     * against the first entry.
     */
    private int mState = STATE_INITIALIZING;
    private String mSavedPassword;

    public DiySetupConfirmPassPresenter(){

    }

    private boolean isPasscodeMatched(String passcode) {
        // mSavedPassword is set before the state becomes confirming, so it is non-null whenever
        // this runs.
        if (mSavedPassword.equals(passcode)) {
            return true;
        }
        else return false;
    }

    public void onPasswordDetected(String password) {
        if (mState == STATE_INITIALIZING) {
            mSavedPassword = password;
            getMvpView().switchToConfirmingState();
            mState = STATE_CONFIRMING;
        } else if (mState == STATE_CONFIRMING) {
            if (isPasscodeMatched(password)) {
                getMvpView().onPasscodeConfirmed(password);
            } else {
                getMvpView().onPasscodeNotMatched();
            }
        }
    }
    
    /**
     * Goes back to first-entry mode. The old stored passcode is kept until the next entry
     * overwrites it.
     */
    public void refresh() {
        mState = STATE_INITIALIZING;
        getMvpView().refreshLayout();
    }

    public void savePassword(ArrayList<MediaObj> mListSelectedPhotos, int indexSelected){
        ArrayList<String> photoPaths = new ArrayList<>();
        for (MediaObj photo : mListSelectedPhotos){
            photoPaths.add(photo.getUri());
        }
        BaseTheme theme = getThemeModules().getDiyThemeSelect(getMvpView().getContext());
        SetupPasswordModel setupPasswordModel = new SetupPasswordModel(getMvpView().getContext());
        Gson gson = new Gson();
        // Turns the URIs into a JSON string array, so two photos give ["uriA","uriB"].
        String jsonPhoto = gson.toJson(photoPaths);
        // Only the presence of this extra matters, not its value. Without it, the primary
        // password, theme and photos are written; with it, their 2nd counterparts are written.
        if (!mIntent.hasExtra("EXTRA_SETUP_SECONDARY_PASSWORD")) {
            setupPasswordModel.saveThemeData(indexSelected, theme.getStyle());
            setupPasswordModel.savePassword(mSavedPassword);
            setupPasswordModel.savePhoto(jsonPhoto);

        } else {
            setupPasswordModel.saveThemeData2nd(indexSelected, theme.getStyle());
            setupPasswordModel.savePassword2nd(mSavedPassword);
            setupPasswordModel.savePhoto2nd(jsonPhoto);
        }
    }

    public void setIntent(Intent mIntent) {
        this.mIntent = mIntent;
    }
}
