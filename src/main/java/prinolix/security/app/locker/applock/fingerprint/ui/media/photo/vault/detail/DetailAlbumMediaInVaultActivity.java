/*
 * Shows the media of one vault album in a grid and lets the user open an item, or switch to an
 * edit mode to select items and delete or move them out. The album comes in through the static
 * sAlbumData, which setAlbumData must fill before the activity starts because onCreate hands it
 * straight to the presenter. The presenter drives the screen by calling back into the view methods
 * here, such as displayPhotosInAlbum, loadScreenEditPhotos and the confirm dialogs. The adapter
 * reports taps and selections back through the listener methods. Result codes from the photo and
 * video detail screens either close this screen, refresh the grid or remove one item. The last of
 * those codes is passed on to this screen's own caller.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail;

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
import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ViewToolBar;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.model.DetailAlbumPhotoInVaultHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.DetailPhotoActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.presenter.DetailAlbumPhotoInVaultPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.view.DetailAlbumMediaInVaultMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.view.adapter.DetailMediaInVaultAdapter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video.DetailVideoActivity;
import prinolix.security.app.locker.applock.fingerprint.utils.MyAnimationUtils;

/**
 * Acts as the presenter's view and also listens to the toolbar buttons and to taps and selections
 * in the adapter.
 */
public class DetailAlbumMediaInVaultActivity extends BaseActivity implements DetailAlbumMediaInVaultMvpView,
        ViewToolBar.ItfToolbarClickListener, DetailMediaInVaultAdapter.ItfDetailPhotoInVaultListener {
    @BindView(R.id.view_root)
    View viewRoot;
    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.rv_photos)
    RecyclerView rvPhotos;
    @BindView(R.id.contaner_banner_ads)
    View contanerBannerAds;
    @BindView(R.id.view_banner_ads)
    FrameLayout viewBannerAds;
    @BindView(R.id.bottom_tabs)
    View bottomTabs;

    private ViewToolBar mToolbar;
    private DetailAlbumPhotoInVaultPresenter mDetailVaultPresenter;
    private DetailMediaInVaultAdapter mAdapter;
    private DetailAlbumPhotoInVaultHelper mDetailVaultHelper;

    private AlertDialog mConfirmActionDialog;
    /**
     * The same list object is handed to the adapter, so it is only ever changed in place, never
     * reassigned.
     */
    private ArrayList<MediaObj> mPhotos;

    /**
     * Holds the last result code any detail screen returned, including unknown codes; it stays 0
     * (RESULT_CANCELED) if none came back.
     */
    public int mReturnActivityOnResult;
    public final int REQUEST_CODE_VIDEO_DETAIL = 1235;
    public final int REQUEST_CODE_PHOTO_DETAIL = 1234;

    /**
     * Static, so it outlives each instance and keeps the last album set, even when a later
     * setAlbumData call passes null.
     */
    public static MediaAlbum sAlbumData;

    public DetailAlbumMediaInVaultActivity() {

    }

    private void initViews() {
        // Must run first: the @BindView fields are null until binding, and the toolbar and
        // RecyclerView below use them.
        ButterKnife.bind(this);
        mToolbar = new ViewToolBar(this, viewRoot);
        mToolbar.setItfToolbarClickListener(this);
        mToolbar.setVisibilityImgRight(View.VISIBLE);

        mPhotos = new ArrayList<>();
        mAdapter = new DetailMediaInVaultAdapter(this, mPhotos);
        mAdapter.setItfDetailPhotoInVaultListener(this);
        rvPhotos.setAdapter(mAdapter);
    }

    /**
     * A null album is ignored, leaving any earlier album in place; otherwise a clone is stored
     * rather than the caller's object.
     */
    public static void setAlbumData(MediaAlbum album) {
        if (album != null) {
            sAlbumData = album.clone();
        }
    }

    @Override
    protected ViewGroup getBottomBanner() {
        return viewBannerAds;
    }

    @Override
    public void confirmOnBackPressed() {
        // The three confirm dialogs share mConfirmActionDialog, so any one still showing is
        // dismissed before it is replaced.
        if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
            mConfirmActionDialog.dismiss();
            mConfirmActionDialog = null;
        }
        mConfirmActionDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.msg_discard_selected))
                .setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // Confirming discards the selection by leaving the screen with the stored
                        // result code.
                        onReturnPhotoVault();
                    }
                })
                .setNegativeButton(R.string.action_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }).setCancelable(false).show();
    }

    @Override
    public void confirmRemovePhotoSelected() {
        if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
            mConfirmActionDialog.dismiss();
            mConfirmActionDialog = null;
        }
        mConfirmActionDialog =  new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_delete))
                .setMessage(getString(R.string.msg_confirm_delete_photo_action))
                .setPositiveButton(getString(R.string.action_delete),
                        (dialog, i) -> {
                    dialog.cancel();
                    mDetailVaultPresenter.deleteAllPhotoSelected();
                }).setNegativeButton(getString(R.string.action_cancel),
                        (dialog, i) -> dialog.cancel()).setCancelable(false).show();
    }

    @Override
    public void confirmUnlockPhotoSeleted() {
        if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
            mConfirmActionDialog.dismiss();
            mConfirmActionDialog = null;
        }
        mConfirmActionDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.title_move_out))
                .setMessage(getString(R.string.msg_confirm_move_out))
                .setPositiveButton(R.string.yes, (dialog, i) -> {
                    dialog.cancel();
                    mDetailVaultPresenter.unLockAllPhotoSelected();
                    // Runs the same path as the right toolbar button, clearing selections and
                    // letting the presenter update the current screen.
                    onClickImgRight();
                }).setNegativeButton(R.string.no,  (dialog, i) -> dialog.cancel())
                .setCancelable(false).show();
    }

    @Override
    public void displayPhotosInAlbum(Vector<MediaObj> mPhotos) {
        // Refilling the list in place keeps the adapter's reference valid, so notifyDataSetChanged
        // is enough to redraw the grid.
        this.mPhotos.clear();
        this.mPhotos.addAll(mPhotos);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void emptyPhotoSelected() {
        showToastResource(R.string.msg_please_choose_at_least_one);
    }

    @Override
    public void justSelectedAllPhotos() {
        mAdapter.updateFlagSelectAllPhotos(true);
    }

    @Override
    public void justUnSelectAllPhotos() {
        mAdapter.updateFlagSelectAllPhotos(false);
    }

    @Override
    public void loadDetailMedia(int indexFocus, MediaAlbum album) {
        // indexFocus must be a valid index into the album's media list. An item that is neither a
        // photo nor a video opens nothing.
        MediaObj mMedia = (MediaObj) album.getMediaList().get(indexFocus);
        if (mMedia.isPhoto()) {
            Intent detailPhotoScreen = new Intent(this, DetailPhotoActivity.class);
            detailPhotoScreen.putExtra("indexFocus", indexFocus);
            // Only the index goes in the Intent; the album itself goes through the target
            // activity's static setter.
            DetailPhotoActivity.setAlbumData(album);
            startActivityForResult(detailPhotoScreen, REQUEST_CODE_PHOTO_DETAIL);
        } else if (mMedia.isVideo()) {
            Intent detailVideoScreen = new Intent(this, DetailVideoActivity.class);
            detailVideoScreen.putExtra("indexFocus", indexFocus);
            DetailVideoActivity.setAlbumData(album);
            startActivityForResult(detailVideoScreen, REQUEST_CODE_VIDEO_DETAIL);
        }
    }

    @Override
    public void loadScreenEditPhotos() {
        mToolbar.setImageForImgRight(R.drawable.laz_ic_done_white);
        contanerBannerAds.setVisibility(View.GONE);
        bottomTabs.setVisibility(View.VISIBLE);
        MyAnimationUtils.showToTop(this, bottomTabs);
        mAdapter.showCheckboxSelectPhotos();
    }

    @Override
    public void loadScreenViewPhotos() {
        mToolbar.setImageForImgRight(R.drawable.ic_edit_white_large);
        contanerBannerAds.setVisibility(View.VISIBLE);
        bottomTabs.setVisibility(View.GONE);
        mAdapter.hideCheckboxSelectPhotos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stored before branching, so onReturnPhotoVault later reports whatever the detail screen
        // returned.
        mReturnActivityOnResult = resultCode;
        if (requestCode == REQUEST_CODE_PHOTO_DETAIL) {
            // Any result other than RESULT_OK shows an interstitial first. For example, 2322 shows
            // the ad and then refreshes every photo.
            if(resultCode!= RESULT_OK) showInterstitialAds();
            switch (resultCode) {
                case RESULT_OK:
                    // RESULT_OK closes this screen as well, with no ad.
                    finish();
                    break;
                case 2322:
                    // Turns off the adapter's cache flag before reloading; onClickImgRight turns
                    // it back on.
                    mAdapter.setLoadImageWithCache(false);

                    mAdapter.refreshAllPhotos();
                    break;
                case 2323:
                    mAdapter.setLoadImageWithCache(false);
                    // Relies on the detail screen returning an Intent that carries the
                    // REMOVE_MEDIA_URI extra for this code.
                    String mediaUriToRemove = data.getStringExtra("REMOVE_MEDIA_URI");
                    mDetailVaultPresenter.removeMediaAndRefreshView(mediaUriToRemove);
                    break;
                default:
                    break;
            }
        } else if (requestCode == REQUEST_CODE_VIDEO_DETAIL) {
            if(resultCode!=RESULT_OK) showInterstitialAds();
            switch (resultCode) {
                case RESULT_OK:
                    finish();
                    break;
                // Video removal uses its own code, 2324, and leaves the adapter's cache flag
                // unchanged.
                case 2324:
                    String mediaUriToRemove = data.getStringExtra("REMOVE_MEDIA_URI");
                    mDetailVaultPresenter.removeMediaAndRefreshView(mediaUriToRemove);
                    break;
                default: break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the presenter instead of super, so the activity closes only when the
        // presenter calls back.
        mDetailVaultPresenter.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_activity_detail_album_photo_in_vault);
        // The presenter and helper are wired, and initViews runs, before loadDefaultScreen and
        // getPhotoAlbumInVault. This way callbacks that use mToolbar and mAdapter find them set.
        mDetailVaultPresenter = new DetailAlbumPhotoInVaultPresenter(this);
        mDetailVaultPresenter.attachView(this);
        mDetailVaultHelper = new DetailAlbumPhotoInVaultHelper(this);
        mDetailVaultPresenter.setDetailAlbumInVaultHelper(mDetailVaultHelper);
        initViews();
        mDetailVaultPresenter.loadDefaultScreen();

        // Passes whatever setAlbumData stored last, or null if it was never called.
        mDetailVaultPresenter.getPhotoAlbumInVault(sAlbumData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the toolbar listener and cancels the presenter's pending tasks before detaching,
        // so no callback reaches a destroyed view.
        mToolbar.setItfToolbarClickListener(null);
        mDetailVaultPresenter.cancelAllTaskExisted();
        mDetailVaultPresenter.detachView();
    }

    @Override
    public void onMediaClick(MediaObj media) {
        mDetailVaultPresenter.loadDetail(media);
    }

    @Override
    public void onMediaSelect(MediaObj mediaObj) {
        mDetailVaultPresenter.updateListPhotoSelect(mediaObj);
    }

    @Override
    public void onMediaSelectedAll(boolean isSelectAll, ArrayList<MediaObj> photoAlbumsInVault) {
        // The isSelectAll flag is not forwarded; the presenter receives only the list.
        mDetailVaultPresenter.updateAllPhotoSelected(photoAlbumsInVault);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onReturnPhotoVault() {
        // Passes the last detail screen's result code up to this screen's caller.
        setResult(mReturnActivityOnResult);
        finish();
    }

    @Override
    public void showTitleToolbar(String title) {
        mToolbar.showTextTitle(title);
    }

    @OnClick({R.id.img_trash, R.id.img_select_all, R.id.img_unlock })
    void onClick(View view) {
        view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
        switch (view.getId()) {
            case R.id.img_unlock:
                mDetailVaultPresenter.validateForUnLockAllPhotoSelected();
                break;
            case R.id.img_select_all:
                // Select-all is toggled in the adapter directly, not through the presenter.
                mAdapter.updateAllPhotoSelect();
                break;
            case R.id.img_trash:
                mDetailVaultPresenter.validateForRemoveAllPhotoSelected();
                break;
        }
    }

    @Override
    public void onClickImgLeft() {
        onBackPressed();
    }

    @Override
    public void onClickImgRight() {
        // Guards against the adapter not yet existing, since initViews creates it.
        if (mAdapter != null) {
            mAdapter.setLoadImageWithCache(true);
            mAdapter.unSelectAllPhotos();
            mDetailVaultPresenter.updateCurrScreen();
        }

    }
}
