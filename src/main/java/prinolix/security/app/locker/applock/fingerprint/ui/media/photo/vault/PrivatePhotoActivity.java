/*
 * Drives the vault photo-album screen through PrivatePhotoPresenter. onResume asks for the albums
 * when storage access is granted, and the presenter answers through loadPrivateAlbumPhotos or
 * emptyPrivatePhotos, which update the shared album list, the loading text and the empty view. The
 * add button checks storage permission, creates the vault folder and checks SD-card permission
 * before it opens the gallery picker with GET_GALLERY_PHOTO. Skipping SD-card access or returning
 * from request 113 also opens the picker. A tapped album opens its detail screen, and onDestroy
 * cancels the load and detaches the presenter.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.utility.UtilsLib;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMediaActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyRecyclerView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ViewToolBar;
import prinolix.security.app.locker.applock.fingerprint.ui.media.GalleryMediaAdapter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.FileManager;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.gallery.GalleryMediaActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.DetailAlbumMediaInVaultActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.presenter.PrivatePhotoPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.view.PrivatePhotoMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.CheckPermissions;
import prinolix.security.app.locker.applock.fingerprint.utils.MyAnimationUtils;

/**
 * Screen listing the photo albums kept in the vault; it shows the albums, an empty state, and
 * opens the gallery picker so more photos can be added. The photo sibling of PrivateVideoActivity.
 */
public class PrivatePhotoActivity extends BaseMediaActivity implements
        PrivatePhotoMvpView,
        ViewToolBar.ItfToolbarClickListener,
        GalleryMediaAdapter.ItfGalleryMediaListener {

    private ViewGroup viewBannerAdsBottom;
    private TextView tvLoading;
    private EmptyView emptyView;

    private ViewToolBar mToolbar;
    private GalleryMediaAdapter mAdapter;
    private ArrayList<MediaAlbum> mAlbums;
    private PrivatePhotoPresenter mPhotoPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_screen_private_photo);
        mPhotoPresenter = new PrivatePhotoPresenter(this);
        // The view is attached before any load starts, because onResume, which follows onCreate,
        // calls into the presenter.
        mPhotoPresenter.attachView(this);
        initViews();

        // Only prompts for the permission; the albums are loaded in onResume.
        checkStoragePermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadPrivatePhotos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.setItfGalleryMediaListener(null);
        mToolbar.setItfToolbarClickListener(null);
        mPhotoPresenter.onCancelTask();
        mPhotoPresenter.detachView();
    }

    private void initViews() {
        viewBannerAdsBottom = findViewById(R.id.view_banner_ads_bottom);
        tvLoading = findViewById(R.id.tv_loading);
        emptyView = findViewById(R.id.empty_view);
        EmptyRecyclerView rvVault = findViewById(R.id.rv_vault);
        findViewById(R.id.btn_add).setOnClickListener(this::onClickAdd);

        mToolbar = new ViewToolBar(this, findViewById(R.id.view_root));
        mToolbar.setItfToolbarClickListener(this);
        mToolbar.showTextTitle(getString(R.string.title_private_photo));
        mToolbar.setVisibilityImgRight(View.INVISIBLE);

        mAlbums = new ArrayList<>();
        mAdapter = new GalleryMediaAdapter(this, mAlbums);
        mAdapter.setItfGalleryMediaListener(this);
        rvVault.setAdapter(mAdapter);
        rvVault.setEmptyView(emptyView);
    }

    private void loadPrivatePhotos() {
        // Without storage access nothing is read and the empty state is shown, so a denied
        // permission looks the same as an empty vault.
        if (CheckPermissions.getInstant().checkAccessStoragePermission(this)) {
            tvLoading.setVisibility(View.VISIBLE);
            mPhotoPresenter.getPrivatePhotos();
        } else {
            emptyPrivatePhotos();
        }
    }

    //BASE ACTIVITY
    @Override
    protected ViewGroup getBannerContainer() {
        return viewBannerAdsBottom;
    }

    @Override
    protected void onEmptyHook() {
        if (mPhotoPresenter != null) {
            tvLoading.setVisibility(View.VISIBLE);
            mPhotoPresenter.getPrivatePhotos();
        }
    }

    @Override
    protected void onSdcardPermissionSkipped() {
        // Skipping SD-card access still lets the user add photos, just as granting it does.
        addNewPrivatePhotos();
    }

    //VIEW
    @Override
    public void addNewPrivatePhotos() {
        Intent intent = new Intent(this, GalleryMediaActivity.class);
        // The TYPE extra makes the gallery screen list photo albums only.
        intent.putExtra("TYPE", "GET_GALLERY_PHOTO");
        startActivity(intent);
    }

    @Override
    public void emptyPrivatePhotos() {
        // Clears the list even if it may already be empty, so a permission denial after a
        // successful load leaves no stale albums.
        tvLoading.setVisibility(View.GONE);
        mAlbums.clear();
        mAdapter.notifyDataSetChanged();

        showBannerEmptyScreen(emptyView.getViewCenterAd());
        emptyView.showEmptyImage(true);
        // Joins the two message parts with a quoted plus sign between them.
        emptyView.setTextBottom(getString(R.string.title_no_media_yet_1) + " \"+\" " + getString(R.string.title_no_media_yet_2));
    }

    @Override
    public void loadPrivateAlbumPhotos(ArrayList<MediaAlbum> albums) {
        tvLoading.setVisibility(View.GONE);
        mAlbums.clear();
        mAlbums.addAll(albums);
        mAdapter.notifyDataSetChanged();

        // An empty result goes through emptyPrivatePhotos, so the banner and empty image are set
        // up just as for a denied permission.
        if (UtilsLib.isEmptyList(mAlbums)) {
            emptyPrivatePhotos();
        } else {
            emptyView.showEmptyImage(false);
        }
        // Runs for both empty and non-empty results, after the list is shown; ".photo" selects the
        // photo type for the base class's check.
        checkLostMedia(albums, ".photo");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // As in PrivateVideoActivity, the picker opens right after request 113 returns.
        if (requestCode == 113) {
            addNewPrivatePhotos();
        }
    }

    @Override
    public void onAlbumClick(MediaAlbum mediaAlbum) {
        // The album reaches the detail screen through a static setter, set before the activity
        // starts.
        DetailAlbumMediaInVaultActivity.setAlbumData(mediaAlbum);
        startActivity(new Intent(this, DetailAlbumMediaInVaultActivity.class));
    }

    private void onClickAdd(View view) {
        view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
        // Each step depends on the one before: missing storage access stops here, the vault folder
        // is created before anything can be added to it, and without SD-card access the grant flow
        // runs instead of the picker.
        if (!checkStoragePermission()) return;
        FileManager.createPrivateVaultFolder();
        if (isSDCardPermissionGranted()) {
            addNewPrivatePhotos();
        } else {
            grantSdcardPermission();
        }
    }

    @Override
    public void onClickImgLeft() {
        onBackPressed();
    }

    @Override
    public void onClickImgRight() {
    }
}
