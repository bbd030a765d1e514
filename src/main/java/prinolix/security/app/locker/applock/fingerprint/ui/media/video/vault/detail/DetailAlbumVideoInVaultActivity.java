/*
 * Shows the videos of one vault album and lets the user select them to remove them or move them
 * out, with all decisions left to a presenter that calls back into this activity as its view. The
 * album arrives through the static sAlbumData, set by setAlbumData before the screen starts, and
 * onCreate passes it to the presenter after attaching the helper and building the views. The
 * toolbar's right button toggles between a view mode and an edit mode with checkboxes and a bottom
 * action bar. One field holds whichever confirm dialog is current, and results from the single
 * video screen either close this screen or remove one video from the list.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ViewToolBar;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.model.DetailAlbumVideoInVaultHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.presenter.DetailAlbumVideoInVaultPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video.DetailVideoActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.view.DetailAlbumVideoInVaultMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.view.adapter.DetailVideoInVaultAdapter;
import prinolix.security.app.locker.applock.fingerprint.utils.MyAnimationUtils;

public class DetailAlbumVideoInVaultActivity extends BaseActivity implements
        DetailAlbumVideoInVaultMvpView,
        ViewToolBar.ItfToolbarClickListener,
        DetailVideoInVaultAdapter.ItfDetailVideoInVaultListener {
    @BindView(R.id.view_root)
    View viewRoot;

    @BindView(R.id.view_banner_ads)
    FrameLayout viewBannerAds;

    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.rv_videos)
    RecyclerView rvVideos;

    @BindView(R.id.bottom_tabs)
    View bottomTabs;

    @BindView(R.id.contaner_banner_ads)
    View containerBannerAds;

    private ViewToolBar mToolbar;

    /**
     * Static, so it is shared by every instance and outlives the activity; each setAlbumData call
     * replaces it for the next screen opened.
     */
    public static MediaAlbum sAlbumData;
    /**
     * The list the adapter was built with; it is only refilled in place by displayVideoInAlbum.
     */
    private ArrayList<MediaObj> mThreeVideos;

    /**
     * Holds at most one dialog; each confirm method dismisses one that is still showing before
     * building the next.
     */
    private AlertDialog mConfirmActionDialog;
    private DetailVideoInVaultAdapter mAdapter;
    private DetailAlbumVideoInVaultHelper mDetailVaultHelper;
    private DetailAlbumVideoInVaultPresenter mDetailVaultPresenter;

    /**
     * Static accessor used from the anonymous delete listener to reach the presenter of the given
     * activity.
     */
    static DetailAlbumVideoInVaultPresenter getPresenter(DetailAlbumVideoInVaultActivity activity) {
        return activity.mDetailVaultPresenter;
    }

    public static void setAlbumData(MediaAlbum albumData) {
        // Stores a clone instead of the caller's object; a null argument leaves the previous album
        // in place.
        if (albumData != null) sAlbumData = albumData.clone();
    }

    /**
     * Matched in onActivityResult to pick out results coming back from DetailVideoActivity.
     */
    public final int REQUEST_CODE_VIDEO_DETAIL = 1234;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_activity_detail_album_video_in_vault);

        mDetailVaultPresenter = new DetailAlbumVideoInVaultPresenter();
        mDetailVaultPresenter.attachView(this);

        mDetailVaultHelper = new DetailAlbumVideoInVaultHelper(this);
        // The helper must be set before loadDefaultScreen and getVideoAlbumInVault run, since both
        // are called right after.
        mDetailVaultPresenter.setDetailAlbumVideoInVaultHelper(mDetailVaultHelper);

        initViews();

        mDetailVaultPresenter.loadDefaultScreen();
        // Reads the static field, which holds whatever album was set last, or null if none was
        // ever set.
        mDetailVaultPresenter.getVideoAlbumInVault(sAlbumData);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back press alone never closes the screen; finish is reached only
        // through onReturnVideoVault or a result from the video screen.
        mDetailVaultPresenter.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.setItfDetailVideoInVaultListener(null);
        mToolbar.setItfToolbarClickListener(null);
        // Pending presenter work is cancelled first and the view is detached after.
        mDetailVaultPresenter.cancelAllTaskExisted();
        mDetailVaultPresenter.detachView();
    }

    //BASE ACTIVITY
    @Override
    protected ViewGroup getBannerContainer() {
        return viewBannerAds;
    }

    //VIEW
    private void initViews() {
        ButterKnife.bind(this);

        mToolbar = new ViewToolBar(this, viewRoot);
        mToolbar.setItfToolbarClickListener(this);

        // The right image is the edit and done toggle, handled in onClickImgRight.
        mToolbar.setVisibilityImgRight(View.VISIBLE);

        mThreeVideos = new ArrayList<>();
        mAdapter = new DetailVideoInVaultAdapter(this, mThreeVideos);
        mAdapter.setItfDetailVideoInVaultListener(this);
        rvVideos.setAdapter(mAdapter);
    }

    @Override
    public void loadDetailVideo(int currentIndex, MediaAlbum mediaAlbum) {
        Intent intent = new Intent(this, DetailVideoActivity.class);
        // The index goes in the intent extra, while the album goes through DetailVideoActivity's
        // static setter before the activity starts.
        intent.putExtra("indexFocus", currentIndex);
        DetailVideoActivity.setAlbumData(mediaAlbum);
        startActivityForResult(intent, REQUEST_CODE_VIDEO_DETAIL);
    }

    @Override
    public void onReturnVideoVault() {
        finish();
    }

    @Override
    public void loadScreenEditVideos() {
        mToolbar.setImageForImgRight(R.drawable.laz_ic_done_white);
        // Edit mode hides the banner area and shows the animated bottom bar and the adapter's
        // checkboxes; loadScreenViewVideo reverses each step.
        containerBannerAds.setVisibility(View.GONE);
        bottomTabs.setVisibility(View.VISIBLE);
        MyAnimationUtils.showToTop(DetailAlbumVideoInVaultActivity.this, bottomTabs);
        mAdapter.showCheckboxSelectVideos();
    }

    @Override
    public void loadScreenViewVideo() {
        mToolbar.setImageForImgRight(R.drawable.ic_edit_white_large);
        containerBannerAds.setVisibility(View.VISIBLE);
        bottomTabs.setVisibility(View.GONE);
        mAdapter.hideCheckboxSelectVideo();
    }

    @Override
    public void emptyVideoSelected() {
        showToastResource(R.string.msg_please_choose_at_least_one);
    }

    @Override
    public void justSelectedAllVideos() {
        mAdapter.updateFlagSelectAllVideos(true);
    }

    @Override
    public void justUnSelectAllVideos() {
        mAdapter.updateFlagSelectAllVideos(false);
    }

    @Override
    public void confirmRemoveVideoSelected() {
        // Closes a dialog that is still showing so two confirm dialogs never stack.
        if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
            mConfirmActionDialog.dismiss();
            mConfirmActionDialog = null;
        }
        mConfirmActionDialog = new AlertDialog.Builder(DetailAlbumVideoInVaultActivity.this)
                .setTitle(getString(R.string.title_delete))
                .setMessage(getString(R.string.msg_confirm_delete_video_action))
                .setPositiveButton(getString(R.string.action_delete), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Deletion runs only after the user confirms with the delete button.
                        getPresenter(DetailAlbumVideoInVaultActivity.this).deleteAllVideoSelected();
                    }
                }).setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void confirmOnBackPressed() {
        if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
            mConfirmActionDialog.dismiss();
            mConfirmActionDialog = null;
        }
        mConfirmActionDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.msg_discard_selected))
                .setPositiveButton(R.string.action_ok, (dialog, which) -> {
                    dialog.cancel();
                    // OK discards the selection by closing the screen; No only closes the dialog.
                    onReturnVideoVault();
                })
                .setNegativeButton(R.string.action_no, (dialog, which) -> dialog.cancel())
                .setCancelable(false)
                .create();

        // show is wrapped so an exception while showing is printed and the screen keeps running
        // without the dialog.
        try {
            mConfirmActionDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void confirmUnlockVideoSeleted() {
        if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
            mConfirmActionDialog.dismiss();
            mConfirmActionDialog = null;
        }
        mConfirmActionDialog = new AlertDialog.Builder(DetailAlbumVideoInVaultActivity.this)
                .setTitle(getString(R.string.title_move_out))
                .setMessage(getString(R.string.msg_confirm_move_out))
                .setPositiveButton(R.string.yes, (dialog, id) -> {
                    dialog.cancel();
                    mDetailVaultPresenter.unLockAllVideoSelected();
                    // After moving out, this acts as a tap on the toolbar toggle: all videos are
                    // unselected and the presenter updates the current screen mode.
                    onClickImgRight();
                })
                .setNegativeButton(R.string.no, (dialog, id) -> dialog.cancel())
                .setCancelable(false)
                .show();
    }

    @Override
    public void showTitleToolbar(String title) {
        mToolbar.showTextTitle(title);
    }

    @Override
    public void displayVideoInAlbum(ArrayList<MediaObj> mediaObjs) {
        // Replaces the contents in place so the adapter sees the new list without being rebuilt.
        mThreeVideos.clear();
        mThreeVideos.addAll(mediaObjs);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_VIDEO_DETAIL) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK from the video screen closes this album screen as well.
                finish();
            } else {
                // Result code 2324 carries the removed video's URI in REMOVE_MEDIA_URI, and the
                // presenter drops it and refreshes the list; any non-OK result, including a plain
                // back, then shows an interstitial ad.
                if (resultCode == 2324) {
                    String removeMediaUri = data.getStringExtra("REMOVE_MEDIA_URI");
                    mDetailVaultPresenter.removeVideoAndRefreshView(removeMediaUri);
                }
                showInterstitialAds();
            }
        }
    }

    @Override
    public void onClickImgLeft() {
        onBackPressed();
    }

    @OnClick({R.id.img_select_all, R.id.img_unlock, R.id.img_trash})
    void onClick(View view) {
        view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
        switch (view.getId()) {
            case R.id.img_select_all: {
                // The adapter flips the select-all state itself and reports the new selection back
                // through onVideoSelectedAll.
                mAdapter.updateAllVideoSelect();
                break;
            }
            case R.id.img_trash: {
                mDetailVaultPresenter.validateForRemoveAllVideoSelected();
                break;
            }
            case R.id.img_unlock: {
                mDetailVaultPresenter.validateForUnLockAllVideoSelected();
                break;
            }
        }
    }

    @Override
    public void onClickImgRight() {
        // Selections are cleared before the presenter switches modes, so none carry over into the
        // next mode.
        mAdapter.unSelectAllVideos();
        mDetailVaultPresenter.updateCurrScreen();
    }

    @Override
    public void onVideoClick(MediaObj mediaObj) {
        mDetailVaultPresenter.loadDetailVideo(mediaObj);
    }

    @Override
    public void onVideoSelect(MediaObj mediaObj) {
        mDetailVaultPresenter.updateListVideoSelect(mediaObj);
    }

    @Override
    public void onVideoSelectedAll(boolean isSelectAll, ArrayList<MediaObj> mLstSelecteds) {
        // Only the selected list is passed on; the presenter keeps its own record of the
        // selection.
        mDetailVaultPresenter.updateAllVideoSelected(mLstSelecteds);
    }
}
