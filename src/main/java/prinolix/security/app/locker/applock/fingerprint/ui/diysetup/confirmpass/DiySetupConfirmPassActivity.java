/*
 * Second step of DIY photo passcode setup. It shows the photos picked in the previous step, asks
 * the user to enter a passcode twice, and saves it once the two entries match. Password events
 * from the DIY view go to the presenter, which answers through the MvpView callbacks. The confirm
 * button stays disabled until the presenter reports a match. Confirming saves the password, photo
 * URIs and theme index, broadcasts a finish request and closes this screen.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.diysetup.confirmpass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

import com.prinolix.lock.themes.custom.OnPasswordListener;
import com.prinolix.lock.themes.custom.diy.DiyViewWithIndicator;
import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.CustomButton;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ViewToolBar;
import prinolix.security.app.locker.applock.fingerprint.ui.diysetup.confirmpass.presenter.DiySetupConfirmPassPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.diysetup.confirmpass.view.DiySetupConfirmPassMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;

public class DiySetupConfirmPassActivity extends BaseActivity implements DiySetupConfirmPassMvpView, ViewToolBar.ItfToolbarClickListener {

    private ViewToolBar mToolbar;

    @BindView(R.id.view_root)
    public View viewRoot;
    private DiyViewWithIndicator mDiyViewWithIndicator;
    private ArrayList<MediaObj> mListSelectedPhotos;
    private DiySetupConfirmPassPresenter mPresenter;
    private CustomButton mBtnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_activity_diy_setup_confirm_pass);
        // Binding must come before initView, because the toolbar wraps viewRoot. The presenter
        // gets the intent early because savePassword later reads it to choose primary or secondary
        // storage.
        ButterKnife.bind(this);
        mPresenter = new DiySetupConfirmPassPresenter();
        mPresenter.attachView(this);
        mPresenter.setIntent(getIntent());
        // initView must run first, since initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initData(){
        // Expects the launching intent to carry the chosen photos as a serializable MediaObj list
        // under this key. The DIY view then shows their URIs.
        Bundle bundle = getIntent().getExtras();
        mListSelectedPhotos = (ArrayList<MediaObj>)bundle.getSerializable("EXTRA_SELECTED_PHOTOS");

        mDiyViewWithIndicator.show(getPhotoPaths());
    }

    private void initListener(){
        mDiyViewWithIndicator.setOnPasswordListener(new OnPasswordListener() {
            @Override
            public void onPasswordStart() {
                // Clears any earlier prompt, such as the mismatch message, when a new entry
                // begins.
                mDiyViewWithIndicator.setText("");
            }

            @Override
            public void onPasswordInput(int passwordLength) {

            }

            @Override
            public void onPasswordDetected(String password) {
                // Every completed entry goes to the presenter, which decides whether it is the
                // first entry or the confirmation.
                mPresenter.onPasswordDetected(password);
            }

            @Override
            public void onEditButtonDIY(int id) {

            }

            @Override
            public void onResetPassword() {

            }
        });

        mToolbar.setItfToolbarClickListener(this);

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickConfirmPassword();
            }
        });
    }

    private void initView(){
        mDiyViewWithIndicator = findViewById(R.id.diy_view_with_indicator);
        mDiyViewWithIndicator.show();
        mDiyViewWithIndicator.setBackgroundCurrTheme();

        mBtnConfirm = findViewById(R.id.btn_diy_setup_confirm);
        mBtnConfirm.setText(getResources().getString(R.string.confirm));
        // Stays disabled until onPasscodeConfirmed, so saving cannot start before the two entries
        // match.
        mBtnConfirm.setEnabled(false);

        mToolbar = new ViewToolBar(this, viewRoot);
        mToolbar.showTextTitle(getResources().getString(R.string.diy_theme));
    }

    /**
     * Builds the URI list in the same order as the selection list.
     */
    private ArrayList<String> getPhotoPaths(){
        ArrayList<String> photoPaths = new ArrayList<>();
        for (MediaObj photo : mListSelectedPhotos){
            photoPaths.add(photo.getUri());
        }
        return photoPaths;
    }

    @Override
    public void switchToConfirmingState() {
        // Clears the first entry from the view so the user types the passcode again to confirm it.
        mDiyViewWithIndicator.resetDiyView();
        mDiyViewWithIndicator.setText(getResources().getString(R.string.enter_passcode_again));
    }

    @Override
    public void onPasscodeConfirmed(String password) {
        ToastUtils.show(R.string.setup_successful);
        // The only place the confirm button is enabled.
        mBtnConfirm.setEnabled(true);
    }

    @Override
    public void onPasscodeNotMatched() {
        mDiyViewWithIndicator.resetDiyView();
        mDiyViewWithIndicator.setText(getResources().getString(R.string.passcode_not_match));
    }

    @Override
    public void refreshLayout() {

    }

    @Override
    public void onClickImgLeft() {
        onBackPressed();
    }

    @Override
    public void onClickImgRight() {

    }

    public void onClickConfirmPassword(){
        // The theme index comes from the INDEX_THEME extra and defaults to 0 when that extra is
        // absent. The password saved is the presenter's first entry.
        mPresenter.savePassword(mListSelectedPhotos, getIntent().getIntExtra("INDEX_THEME", 0));
        // After saving, broadcasts the finish action with its marker extra, then closes this
        // screen.
        Intent intent = new Intent("INTENT_FILTER_FINISH_ACTIVITY");
        intent.putExtra("EXTRA_KEY_FINISH_ACTIVITY", "EXTRA_KEY_FINISH_ACTIVITY");
        sendBroadcast(intent);
        finish();
    }
}
