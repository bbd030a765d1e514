/*
 * Lists gallery albums and lets the user pick one to import. On each resume, GalleryMediaHelper
 * loads the albums named by the TYPE extra and reports back through the GetAlbumMediaResults
 * methods, which refill the shared album list and the adapter. A tapped album is handed to
 * SelectVideosActivity through a static setter and started for a result, and a RESULT_OK reply
 * finishes this screen. onDestroy drops the listeners and cancels any load still running.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyRecyclerView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ViewToolBar;
import prinolix.security.app.locker.applock.fingerprint.ui.media.GalleryMediaAdapter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetAlbumMediaResults;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.photo.gallery.model.GalleryMediaHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.SelectVideosActivity;

/**
 * The gallery's albums of the kind named by the "TYPE" extra (GET_GALLERY_PHOTO, GET_GALLERY_VIDEO
 * or GET_GALLERY_PHOTO_AND_VIDEO). An album opens the selection screen, which moves the chosen
 * files into the vault; this screen closes when that succeeded.
 */
public class GalleryMediaActivity extends BaseActivity implements GetAlbumMediaResults,
        ViewToolBar.ItfToolbarClickListener, GalleryMediaAdapter.ItfGalleryMediaListener {

    /**
     * Request code for the selection screen; onActivityResult acts only when this code comes back
     * together with RESULT_OK.
     */
    public static final int REQUEST_CODE_SELECT_MEDIA = 9876;

    private ViewGroup viewBannerAdsBottom;
    private EmptyView emptyView;
    private ViewToolBar mToolbar;
    private GalleryMediaAdapter mAdapter;
    /**
     * Created once and given to the adapter; the result callbacks clear and refill it in place.
     */
    private ArrayList<MediaAlbum> mAlbums;
    private GalleryMediaHelper mGalleryHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_screen_gallery_media);
        mGalleryHelper = new GalleryMediaHelper(this);
        mGalleryHelper.setGetAlbumPhotoResult(this);

        viewBannerAdsBottom = findViewById(R.id.view_banner_ads_bottom);
        emptyView = findViewById(R.id.empty_view);
        EmptyRecyclerView rvGallery = findViewById(R.id.rv_gallery);
        mToolbar = new ViewToolBar(this, findViewById(R.id.view_root));
        mToolbar.setItfToolbarClickListener(this);
        mToolbar.showTextTitle(getString(R.string.title_gallery));
        mAlbums = new ArrayList<>();
        mAdapter = new GalleryMediaAdapter(this, mAlbums);
        mAdapter.setItfGalleryMediaListener(this);
        rvGallery.setAdapter(mAdapter);
        rvGallery.setEmptyView(emptyView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so files moved away meanwhile drop out of the albums.
        mGalleryHelper.getGalleryAlbums(getIntent().getStringExtra("TYPE"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.setItfGalleryMediaListener(null);
        mToolbar.setItfToolbarClickListener(null);
        // Disposes the album load that the last onResume started.
        mGalleryHelper.cancelExistTasks();
    }

    @Override
    protected ViewGroup getBannerContainer() {
        return viewBannerAdsBottom;
    }

    @Override
    public void getAlbumMediaSuccess(Vector<? extends MediaAlbum> albums, long numberMediaInDevice) {
        // Replaces the whole list rather than merging, since each onResume reloads every album
        // from scratch.
        mAlbums.clear();
        mAlbums.addAll(albums);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void emptyAlbumMedia() {
        // Clears albums left from an earlier load, so a gallery that is now empty shows the empty
        // view instead of stale entries.
        mAlbums.clear();
        mAdapter.notifyDataSetChanged();
        // Posted so the empty view is laid out before the ad is put into it.
        new Handler().post(() -> {
            // The visibility check keeps a second banner from being requested when the center ad
            // already shows, e.g. after repeated resumes with an empty gallery.
            if (emptyView.getViewCenterAd().getVisibility() != View.VISIBLE) {
                showBannerEmptyScreen(emptyView.getViewCenterAd());
            }
        });
    }

    @Override
    public void getAlbumMediaError() {
        // A failed load is shown the same way as an empty one.
        emptyAlbumMedia();
    }

    @Override
    public void onAlbumClick(MediaAlbum album) {
        // The album is set before the start call, so it is in place when the selection screen
        // opens.
        SelectVideosActivity.setAlbumData(album);
        startActivityForResult(new Intent(this, SelectVideosActivity.class), REQUEST_CODE_SELECT_MEDIA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other outcome, such as the user backing out, leaves this screen open to choose
        // another album.
        if (requestCode == REQUEST_CODE_SELECT_MEDIA && resultCode == Activity.RESULT_OK) {
            finish();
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
