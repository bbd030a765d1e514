/*
 * Shows the vault's private video albums in a list, loading them through a presenter and switching
 * to an empty state with an add hint when storage permission is missing or no albums come back.
 * onCreate builds the presenter and views, and onResume reloads on every return, so changes made
 * in the gallery picker or album detail screens show up afterwards. The presenter answers through
 * loadPrivateAlbumVideos or emptyPrivateVideo, and both rewrite the one album list the adapter was
 * built with. The add button passes storage and SD card checks before opening the gallery picker,
 * and tapping an album hands it to the detail screen through a static setter.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.utility.UtilsLib;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMediaActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyRecyclerView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ToolbarRightClickHandler;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ViewToolBar;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.gallery.GalleryMediaActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.view.adapter.GalleryVideoAdapter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.DetailAlbumVideoInVaultActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.presenter.PrivateVideoPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.view.PrivateVideoMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.CheckPermissions;
import prinolix.security.app.locker.applock.fingerprint.utils.MyAnimationUtils;

public class PrivateVideoActivity extends BaseMediaActivity implements
        PrivateVideoMvpView,
        ViewToolBar.ItfToolbarClickListener,
        GalleryVideoAdapter.ItfGalleryVideoListener {

    @BindView(R.id.activity_private_video)
    View viewRoot;

    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAdsBottom;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @BindView(R.id.tv_loading)
    TextView tvLoading;

    @BindView(R.id.rv_vault)
    EmptyRecyclerView rvPhotoVault;

    @BindView(R.id.empty_view)
    EmptyView emptyView;

    @BindView(R.id.container)
    ViewGroup container;

    private ViewToolBar mToolbar;
    private GalleryVideoAdapter mAdapter;
    /**
     * Handed to the adapter in initViews and afterwards only changed in place (clear, addAll)
     * followed by notifyDataSetChanged, so it must never be reassigned.
     */
    private ArrayList<MediaAlbum> mPairAlbums;
    private PrivateVideoPresenter mVideoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_activity_private_video);
        // The presenter is created and attached before initViews, so any callback it makes can
        // already reach this view; tvLoading and the list are only bound once initViews runs.
        mVideoPresenter = new PrivateVideoPresenter(this);
        mVideoPresenter.attachView(this);
        initViews();

        // The result is not used here; the actual load happens in onResume, which checks storage
        // permission again on its own.
        checkStoragePermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so albums added or removed
        // elsewhere are reloaded each time.
        loadPrivateVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are cleared so the adapter and toolbar stop calling back into a destroyed
        // activity; the presenter's work is then cancelled before the view is detached.
        mAdapter.setItfGalleryVideoListener(null);
        mToolbar.setItfToolbarClickListener(null);

        mVideoPresenter.onCancelTask();
        mVideoPresenter.detachView();
    }

    private void initViews() {
        // Must run before any bound field is used; the toolbar on the next line already needs
        // viewRoot.
        ButterKnife.bind(this);

        mToolbar = new ViewToolBar(this, viewRoot);
        mToolbar.setItfToolbarClickListener(this);
        mToolbar.showTextTitle(getString(R.string.title_private_video));
        mToolbar.setVisibilityImgRight(View.INVISIBLE);

        mPairAlbums = new ArrayList<>();
        mAdapter = new GalleryVideoAdapter(this, mPairAlbums);
        mAdapter.setItfGalleryVideoListener(this);
        rvPhotoVault.setAdapter(mAdapter);
        rvPhotoVault.setEmptyView(emptyView);
    }

    @SuppressLint("CheckResult")
    private void loadPrivateVideos() {
        // Without storage permission nothing is queried and the screen goes straight to the empty
        // state.
        if (CheckPermissions.getInstant().checkAccessStoragePermission(this)) {
            tvLoading.setVisibility(View.VISIBLE);
            mVideoPresenter.getPrivateVideos();
        } else {
            emptyPrivateVideo();
        }
    }

    //BASE ACTIVITY
    @Override
    protected ViewGroup getBannerContainer() {
        return viewBannerAdsBottom;
    }

    @Override
    protected void onEmptyHook() {
        // mVideoPresenter is null only until onCreate assigns it, so a call in that window does
        // nothing.
        if (mVideoPresenter != null) {
            tvLoading.setVisibility(View.VISIBLE);
            mVideoPresenter.getPrivateVideos();
        }
    }

    @Override
    protected void onSdcardPermissionSkipped() {
        // Skipping the SD card request still opens the picker, just as a granted permission does.
        addNewPrivateVideos();
    }

    //VIEW
    @Override
    public void addNewPrivateVideos() {
        Intent intent = new Intent(this, GalleryMediaActivity.class);
        intent.putExtra("TYPE", "GET_GALLERY_VIDEO");
        startActivity(intent);
    }

    @Override
    public void emptyPrivateVideo() {
        tvLoading.setVisibility(View.GONE);
        // Clears the shared list too, so stale albums from an earlier load do not stay on screen.
        mPairAlbums.clear();
        mAdapter.notifyDataSetChanged();

        showBannerEmptyScreen(emptyView.getViewCenterAd());
        emptyView.showEmptyImage(true);
        // Joins two strings around a quoted plus sign, e.g. first text, then a space, "+" in
        // quotes and a space, then the second text.
        emptyView.setTextBottom(getString(R.string.title_no_video_yet_1) + " \"+\" " + getString(R.string.title_no_media_yet_2));
    }

    @Override
    public void loadPrivateAlbumVideos(ArrayList<MediaAlbum> pairAlbums) {
        tvLoading.setVisibility(View.GONE);
        mPairAlbums.clear();
        mPairAlbums.addAll(pairAlbums);
        mAdapter.notifyDataSetChanged();

        // An empty result goes through emptyPrivateVideo, which clears the list again and shows
        // the empty image and hint; otherwise the image is hidden.
        if (UtilsLib.isEmptyList(mPairAlbums)) {
            emptyPrivateVideo();
        } else {
            emptyView.showEmptyImage(false);
        }

        // Receives the presenter's list, not the copy, and runs even when it is empty.
        checkLostMedia(pairAlbums, ".video");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 113 opens the picker whatever the resultCode is.
        if (requestCode == 113) {
            addNewPrivateVideos();
        }
    }

    @Override
    public void onAlbumClick(MediaAlbum mediaAlbum) {
        Intent intent = new Intent(PrivateVideoActivity.this, DetailAlbumVideoInVaultActivity.class);
        // The album travels through a static field, not the intent, and must be set before
        // startActivity; a null album is ignored there and the previous one stays.
        DetailAlbumVideoInVaultActivity.setAlbumData(mediaAlbum);
        startActivity(intent);
    }

    @OnClick({R.id.btn_add})
    void onClick(View view) {
        view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
        switch (view.getId()) {
            case R.id.btn_add: {
                // Stops when checkStoragePermission reports false; only then is SD card access
                // checked, and either the picker opens or SD card permission is requested.
                if (!checkStoragePermission()) return;

                if (isSDCardPermissionGranted()) {
                    addNewPrivateVideos();
                } else {
                    grantSdcardPermission();
                }
                break;
            }
        }
    }

    @Override
    public void onClickImgLeft() {
        onBackPressed();
    }

    @Override
    public void onClickImgRight() {
        ToolbarRightClickHandler.handleClick(this);
    }
}
