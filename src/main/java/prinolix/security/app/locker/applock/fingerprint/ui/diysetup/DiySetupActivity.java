/*
 * Runs the screen that builds a DIY lock theme: the user picks photos for the theme slots and
 * enters a passcode twice before anything is saved. Passcode entry goes to DiySetupPresenter,
 * whose callbacks switch the bottom button between a custom-theme state and a confirm state; the
 * button opens the gallery picker or saves. Photos are held in mListSelectedPhotos, which gets ten
 * placeholders in onCreate, is updated from gallery results and saved state, and is passed to the
 * DIY view as URI strings in onResume. Saving stores the theme index, passcode and photos, then
 * broadcasts a finish intent that this activity also registers for.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.diysetup;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prinolix.lock.themes.custom.OnPasswordDispatcher;
import com.prinolix.lock.themes.custom.OnPasswordListener;
import com.prinolix.lock.themes.custom.diy.DiyViewWithIndicator;

import java.io.Serializable;
import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.CustomButton;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ViewToolBar;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ToolbarListeners;
import prinolix.security.app.locker.applock.fingerprint.ui.diysetup.selectphotos.GalleryPhotoDiyActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.DialogUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class DiySetupActivity extends BaseActivity implements DiySetupMvpView, ViewToolBar.ItfToolbarClickListener {

    /**
     * Bound fields are assigned by DiySetupActivity_ViewBinding during ButterKnife.bind in
     * onCreate, so they are null before that call; viewRoot hosts the toolbar.
     */
    @BindView(R.id.view_root)
    public View viewRoot;

    @BindView(R.id.fr_bottom_banner)
    ViewGroup frBottomBanner;

    @BindView(R.id.btn_diy_setup_confirm)
    CustomButton btnDiySetupConfirm;

    private ViewToolBar mToolbar;


    @Override
    protected ViewGroup getBannerContainer() {
        return frBottomBanner;
    }

    /**
     * Looked up in initView, so initData must run after initView or it dereferences null.
     */
    private DiyViewWithIndicator mDiyViewWithIndicator;
    /**
     * Holds one entry per theme slot, with empty MediaObj placeholders for slots that have no
     * photo; it is replaced wholesale by gallery results and by restored instance state.
     */
    private ArrayList<MediaObj> mListSelectedPhotos = new ArrayList<>();
    private DiySetupPresenter mPresenter;

    /**
     * Read from the INDEX_THEME extra in initData, with 5 as the fallback; onResetToDefaultTheme
     * sets it back to that value. It is what onClickConfirmPassword saves.
     */
    private int selectedThemeIndex;

    /**
     * Keeps list position so slot order matches the view, and turns null entries into null paths;
     * DiySetupPresenter.savePassword does the same mapping before writing JSON.
     */
    private ArrayList<String> getPhotoPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaObj obj : mListSelectedPhotos) {
            paths.add(obj != null ? obj.getUri() : null);
        }
        return paths;
    }

    private void initData() {
        selectedThemeIndex = getIntent().getIntExtra("INDEX_THEME", 5);

        mDiyViewWithIndicator.show(selectedThemeIndex);
        mDiyViewWithIndicator.setBackgroundCurrTheme();
        mDiyViewWithIndicator.setupResetButton(
                this.getString(R.string.action_resset),
                R.drawable.laz_ic_arrow_circle);
        // Edit opens the gallery for one slot with request code 777; the result comes back through
        // onActivityResult into putObjToList.
        mDiyViewWithIndicator.showResetAndEditButton(new DiyViewWithIndicator.Listener() {

            @SuppressLint("VisibleForTests")
            @Override
            public void onEditButtonDIY(int pos) {
                if(!Utils.isAvailableClick()) {
                    return;
                }
                int indexDiyThemeSelect =  getThemeModules().getIndexDiyThemeSelect(getContext());
                MediaObj mediaObj = new MediaObj();
                // A position past the end of the list sends a fresh MediaObj instead of an
                // existing photo.
                if (pos < mListSelectedPhotos.size()) {
                    mediaObj = mListSelectedPhotos.get(pos);
                }
                Intent customDiyLockScreenIntent = new Intent(getContext(), GalleryPhotoDiyActivity.class);
                // An empty list is passed here, unlike onClickCustomDiy, which passes the full
                // selection.
                customDiyLockScreenIntent.putExtra("EXTRA_SELECTED_PHOTOS", new ArrayList<MediaObj>());
                customDiyLockScreenIntent.putExtra("EXTRA_MEDIA_OBJECT", (Serializable) mediaObj);
                // An INDEX_THEME already on this activity's intent wins over the index saved in
                // theme modules.
                customDiyLockScreenIntent.putExtra("INDEX_THEME", getIntent().getIntExtra("INDEX_THEME",indexDiyThemeSelect));
                customDiyLockScreenIntent.putExtra("TYPE", "GET_GALLERY_PHOTO");
                customDiyLockScreenIntent.putExtra("EXTRA_EDIT_PHOTO_AT_POSITION", pos);
                customDiyLockScreenIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(customDiyLockScreenIntent, 777);
            }

            @Override
            public void onResetToDefaultTheme() {
                selectedThemeIndex = 5;
                getIntent().putExtra("INDEX_THEME", 5);
            }
        });

        mDiyViewWithIndicator.setOnPasswordListener(new OnPasswordListener() {
            @Override
            public void onEditButtonDIY(int idx) {
                OnPasswordDispatcher.dispatchEditButtonDIY(this,idx);
            }

            @Override
            public void onPasswordDetected(String password) {
                mPresenter.onPasswordDetected(password);
            }

            // Typing the first digit before a passcode is confirmed shows a disabled Confirm
            // label. Clearing every digit while still in the first entry restores the enabled
            // custom-theme button.
            @Override
            public void onPasswordInput(int count) {
                if (count > 0 && !mPresenter.isSetupPasswordDone()) {
                    setupBtnSetupConfirm(true, false);
                } else if (count == 0 && mPresenter.isInitializingState()) {
                    setupBtnSetupConfirm(false, true);
                }
            }

            @Override
            public void onPasswordStart() {
                // Clears any earlier prompt, such as the mismatch message, when a new entry
                // begins.
                mDiyViewWithIndicator.setText("");
            }

            @Override
            public void onResetPassword() {
                // Puts the presenter back into first-entry state, so the next detected passcode is
                // stored rather than compared.
                mPresenter.resetPassword();
                setupBtnSetupConfirm(false, true);
            }
        });
    }

    private void initDefaultPhotos() {
        // Ten slots are created up front; putObjToList pads back to the same count.
        for (int i = 0; i < 10; i++) {

            mListSelectedPhotos.add(new MediaObj());
        }
    }

    private void initView() {

        mToolbar = new ViewToolBar(this, viewRoot);
        mToolbar.showTextTitle(getResources().getString(R.string.diy_theme));
        mToolbar.setVisibility(View.GONE);
        mToolbar.setItfToolbarClickListener(this);
        mDiyViewWithIndicator = findViewById(R.id.diy_view_with_indicator);
        // The choice is made at click time: only after the second entry matched does the button
        // save; before that it opens the photo picker.
        btnDiySetupConfirm.setOnClickListener(view -> {
            if (mPresenter.isSetupPasswordDone()) {
                onClickConfirmPassword();
            } else {
                onClickCustomDiy();
            }
        });
    }

    private void onClickConfirmPassword() {
        // The index is stored before the presenter saves, so both save paths use the same
        // selectedThemeIndex.
        getThemeModules().saveIndexDiyThemeSelect(this,selectedThemeIndex);
        mPresenter.savePassword(mListSelectedPhotos, selectedThemeIndex);

        // Any activity registered for this filter receives the key and finishes, including this
        // one through its own registration in onCreate.
        Intent intent = new Intent("INTENT_FILTER_FINISH_ACTIVITY");
        intent.putExtra("EXTRA_KEY_FINISH_ACTIVITY", "EXTRA_KEY_FINISH_ACTIVITY");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        this.setResult(RESULT_OK);
        this.finish();
    }

    private void onClickCustomDiy() {
        int indexDiyThemeSelect =  getThemeModules().getIndexDiyThemeSelect(this);

        Intent customDiyLockScreenIntent = new Intent(this, GalleryPhotoDiyActivity.class);
        customDiyLockScreenIntent.putExtra("EXTRA_SELECTED_PHOTOS", mListSelectedPhotos);
        customDiyLockScreenIntent.putExtra("INDEX_THEME", getIntent().getIntExtra("INDEX_THEME",indexDiyThemeSelect));
        customDiyLockScreenIntent.putExtra("TYPE", "GET_GALLERY_PHOTO");
        startActivityForResult(customDiyLockScreenIntent, 888);
        // Turned off after launching the picker, so the view leaves edit mode when the user comes
        // back.
        mDiyViewWithIndicator.disableEditMode();
    }

    /**
     * Pads the list to ten entries and then clamps the index to the last slot. Example: with 7
     * entries and pos 12, three placeholders are added to reach 10, and the object is written at
     * index 9.
     */
    private void putObjToList(MediaObj obj, int pos) {
        if (mListSelectedPhotos.size() < 10) {
            int fixSize = 10 - mListSelectedPhotos.size();
            for (int i = 0; i < fixSize; i++) {
                mListSelectedPhotos.add(new MediaObj());
            }
        }
        int indexEditItem = pos >= mListSelectedPhotos.size() ? mListSelectedPhotos.size() - 1 : pos;
        mListSelectedPhotos.set(indexEditItem, obj);
    }

    /**
     * true,false gives a disabled Confirm label and hides the view's setup button; false,true
     * gives an enabled custom-theme label and shows it.
     */
    private void setupBtnSetupConfirm(boolean isConfirmingState, boolean enable) {
        if (isConfirmingState) {
            btnDiySetupConfirm.setText(getString(R.string.confirm));
        } else {
            btnDiySetupConfirm.setText(getString(R.string.custom_this_theme));
        }
        btnDiySetupConfirm.setEnabled(enable);
        mDiyViewWithIndicator.setVisibleSetupButton(!isConfirmingState);
    }

    @Override
    public void handleOnReceiver(Intent intent) {
        // Reacts only to intents that carry the finish key, as sent by onClickConfirmPassword.
        if (intent.getExtras() != null && intent.getExtras().containsKey("EXTRA_KEY_FINISH_ACTIVITY")) {
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    @Override
    public void onClickImgLeft() {
        onBackPressed();
    }

    @Override
    public void onClickImgRight() {
        ToolbarListeners.attachClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks with no data leave the current selection unchanged.
        if (data == null || data.getExtras() == null) {
            return;
        }
        // 777 is an edit of one slot from onEditButtonDIY; 888 replaces the whole selection from
        // onClickCustomDiy.
        if (requestCode == 777) {
            if (data.hasExtra("EXTRA_EDIT_PHOTO_AT_POSITION") && data.hasExtra("EXTRA_MEDIA_OBJECT")) {
                int pos = data.getIntExtra("EXTRA_EDIT_PHOTO_AT_POSITION", 0);
                MediaObj editMediaObject = (MediaObj) data.getExtras().getSerializable("EXTRA_MEDIA_OBJECT");
                putObjToList(editMediaObject, pos);
            }
        } else if (requestCode == 888) {
            mListSelectedPhotos = (ArrayList<MediaObj>) data.getExtras().getSerializable("EXTRA_SELECTED_PHOTOS");
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back only leaves the screen when the dialog's positive button
        // runs finish.
        DialogUtils.showConfirmDialog(this, R.string.comfirm_exit_setup_pass, (dialog, which) -> finish(), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: binding must precede initView, which uses the bound views. The presenter
        // must exist before any listener can call it, and placeholders are added before the view
        // first shows paths in onResume.
        setContentView(R.layout.laz_activity_diy_setup);
        ButterKnife.bind(this);
        mPresenter = new DiySetupPresenter();
        mPresenter.attachView(this);
        mPresenter.setIntent(getIntent());
        initDefaultPhotos();
        initView();
        initData();

        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, new IntentFilter("INTENT_FILTER_FINISH_ACTIVITY"));
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onPasscodeConfirmed(String passcode) {
        ToastUtils.show(R.string.setup_successful);
        // Enables the Confirm button; the presenter sets its confirmed flag right after this call,
        // so the next click takes the save path.
        btnDiySetupConfirm.setEnabled(true);
    }

    @Override
    public void onPasscodeNotMatched() {
        // The presenter stays in the confirming state, so the next entry is compared against the
        // same first passcode.
        mDiyViewWithIndicator.resetDiyView();
        mDiyViewWithIndicator.setText(getResources().getString(R.string.passcode_not_match));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Replaces the ten placeholders made in onCreate; onResume runs afterwards and shows the
        // restored paths.
        if (savedInstanceState.containsKey("EXTRA_SELECTED_PHOTOS")) {
            mListSelectedPhotos = savedInstanceState.getParcelableArrayList("EXTRA_SELECTED_PHOTOS");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mDiyViewWithIndicator != null) {
            // onActivityResult runs before onResume, so a photo picked in the gallery is already
            // in the list when the view is refreshed here.
            mDiyViewWithIndicator.show(getPhotoPaths());
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putParcelableArrayList("EXTRA_SELECTED_PHOTOS", mListSelectedPhotos);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void switchToConfirmingState() {
        // Clears the first entry and prompts for the second. The button stays disabled until
        // onPasscodeConfirmed.
        mDiyViewWithIndicator.resetDiyView();
        mDiyViewWithIndicator.setText(getResources().getString(R.string.enter_passcode_again));
        mDiyViewWithIndicator.resetToDefault();
        setupBtnSetupConfirm(true, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        // Both save overloads store the list under the same key that onRestoreInstanceState reads.
        outState.putParcelableArrayList("EXTRA_SELECTED_PHOTOS", mListSelectedPhotos);
        super.onSaveInstanceState(outState, outPersistentState);
    }

}
