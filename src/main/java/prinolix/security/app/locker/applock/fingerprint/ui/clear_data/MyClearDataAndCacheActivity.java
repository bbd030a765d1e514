/*
 * Shows the app's data and cache sizes and lets the user clear either, while a
 * ClearDataAndCachePresenter does the work and calls back into this view. onCreate attaches the
 * view to the presenter, gives it a ClearDataAndCacheHelper, binds the views, then requests the
 * sizes, which arrive in displayAppDataAndCache. Clearing the cache updates its label in place.
 * Clearing data, after a confirmation dialog, removes app shortcuts, tells other open screens to
 * close and counts down before finishing. The screen also finishes whenever it resumes after a
 * pause.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.clear_data;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.utility.UtilsLib;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.service.AppCheckServices;
import prinolix.security.app.locker.applock.fingerprint.ui.app_shortcuts.AppShortcutHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.base.MvpViewHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.clear_data.model.ClearDataAndCacheHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.clear_data.presenter.ClearDataAndCachePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.clear_data.view.ClearDataAndCacheMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ViewToolBar;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.FileManager;
import prinolix.security.app.locker.applock.fingerprint.utils.MyTextUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.TimeSpan;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

public class MyClearDataAndCacheActivity extends AppCompatActivity implements ClearDataAndCacheMvpView, ViewToolBar.ItfToolbarClickListener {

    @BindView(R.id.view_root)
    View viewRoot;

    @BindView(R.id.tv_data)
    TextView tvDataSize;

    @BindView(R.id.tv_cache)
    TextView tvCacheSize;

    @BindView(R.id.lnl_clear_cache)
    LinearLayout lnlClearCache;

    @BindView(R.id.lnl_clear_data)
    LinearLayout lnlClearData;

    private ClearDataAndCachePresenter mClearDataAndCachePresenter;
    private ClearDataAndCacheHelper mClearDataAndCacheHelper;
    private AlertDialog mConfirmActionDialog = null;
    private ViewToolBar mToolbar;

    /**
     * Countdown length in seconds and the starting value of mRestTime.
     */
    private final int DELAY_TIME_FINISH = 4;
    /**
     * Seconds left as shown in the countdown toasts, decremented once per tick.
     */
    private int mRestTime;
    private CountDownTimer mCountDownTimer;
    /**
     * Set on every pause and never reset, so after the first pause any later onResume closes the
     * screen.
     */
    private boolean isOnPauseAlready = false;


    @Override
    public void onClickImgLeft() {
        onBackPressed();
    }

    @Override
    public void onClickImgRight() {

    }

    /**
     * Stops and drops the countdown so it no longer calls finish; safe to call when no timer
     * exists.
     */
    private void cancelTimerDelayFinish() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_activity_my_clear_data_and_cache);
        mClearDataAndCachePresenter = new ClearDataAndCachePresenter();
        mClearDataAndCachePresenter.attachView(this);
        mClearDataAndCacheHelper = new ClearDataAndCacheHelper(this);
        mClearDataAndCachePresenter.setClearDataAndCacheHelper(mClearDataAndCacheHelper);
        initViews();
        mClearDataAndCachePresenter.getAppDataAndCache();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The toolbar listener and the presenter's view are released here so neither keeps
        // pointing at this destroyed activity, and any running countdown is stopped.
        mToolbar.setItfToolbarClickListener(null);
        mClearDataAndCachePresenter.detachView();
        cancelTimerDelayFinish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isOnPauseAlready = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Close the screen when it comes back after having been paused.
        if (isOnPauseAlready)
            finish();
    }

    /**
     * ButterKnife.bind must run first because it fills viewRoot, which the toolbar is built on.
     */
    private void initViews() {
        ButterKnife.bind(this);
        mToolbar = new ViewToolBar(this, viewRoot);
        mToolbar.setItfToolbarClickListener(this);
        mToolbar.showTextTitle(getString(R.string.app_name_title));
    }

    /**
     * A dialog that is still showing is dismissed first so only one confirmation is open at a
     * time.
     */
    @Override
    public void confirmClearData() {
        if (null != mConfirmActionDialog && mConfirmActionDialog.isShowing()) {
            mConfirmActionDialog.dismiss();
            mConfirmActionDialog = null;
        }

        // The dialog cannot be cancelled by back or an outside touch, so the user must press yes
        // or no.
        mConfirmActionDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_delete_app_data))
                .setMessage(getString(R.string.msg_delete_app_data))
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After clearing data through the presenter, AppCheckServices is stopped,
                        // but only if it is currently running.
                        dialog.cancel();
                        mClearDataAndCachePresenter.clearDataApp();
                        if (UtilsLib.isServiceRunning(getContext(), AppCheckServices.class)) {
                            AppCheckServices.stopMy(getContext());
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Both rows share this handler; the clear-data row only starts the confirmation step rather
     * than clearing directly.
     */
    @OnClick({R.id.lnl_clear_cache, R.id.lnl_clear_data})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.lnl_clear_cache:
                mClearDataAndCachePresenter.clearCacheApp();
                break;
            case R.id.lnl_clear_data:
                mClearDataAndCachePresenter.confirmActionClearDataApp();
                break;
        }
    }

    @Override
    public void displayAppDataAndCache(String dataSize, String cacheSize) {
        tvDataSize.setText(MyTextUtils.format(getString(R.string.msg_size_data), dataSize));
        tvCacheSize.setText(MyTextUtils.format(getString(R.string.msg_size_cache), cacheSize));
    }

    /**
     * After a cache clear the label shows a zero size and the row is disabled and dimmed so it
     * cannot be pressed again.
     */
    @Override
    public void clearCacheSuccess() {
        tvCacheSize.setText(MyTextUtils.format(getString(R.string.msg_size_cache),
                FileManager.readableFileSize(0L)));
        lnlClearCache.setEnabled(false);
        lnlClearCache.setAlpha(0.5f);
    }

    /**
     * Starts the shutdown countdown, then shows a zero data size and disables and dims the row as
     * for the cache.
     */
    @Override
    public void clearDataSuccess() {
        showTimerDelayFinish();
        tvDataSize.setText(MyTextUtils.format(getString(R.string.msg_size_data),
                FileManager.readableFileSize(0L)));
        lnlClearData.setEnabled(false);
        lnlClearData.setAlpha(0.5f);
    }

    /**
     * The shortcut removal and the close broadcast go out before the timer starts; mRestTime
     * starts at 4 and drops before each toast, so the first toast shows 3, the next 2, and
     * onFinish then closes this screen.
     */
    private void showTimerDelayFinish() {
        //Clear all app shortcuts
        AppShortcutHelper.clearAllAppShortcuts(this);
        //Ask all open activities to close.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("com.prinolix.app.locker.KILL_ALL_ACTIVITY"));

        // Any earlier countdown is cancelled so two timers never run together.
        cancelTimerDelayFinish();
        mRestTime = DELAY_TIME_FINISH;
        mCountDownTimer = new CountDownTimer(TimeSpan.fromSeconds(DELAY_TIME_FINISH)
                , TimeSpan.fromSeconds(1)) {
            @Override
            public void onTick(long millis) {
                mRestTime--;
                Utils.showToast(getApplicationContext(), MyTextUtils.format(getString(R.string.mgs_app_lock_will_quit_after_1),
                        mRestTime + "", getString(R.string.mgs_app_lock_will_quit_after_2)));
            }

            @Override
            public void onFinish() {
                finish();
            }
        };
        mCountDownTimer.start();
    }


    @Override
    public void showLoading() {
        MvpViewHelper.detachMvpView(this);
    }

    @Override
    public void showLoading(String message) {
        MvpViewHelper.showMessage(this, message);
    }

    @Override
    public void hideLoading() {
        MvpViewHelper.attachMvpView(this);
    }

    /**
     * Returns the activity itself, which is also the context used for the service check and stop.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
