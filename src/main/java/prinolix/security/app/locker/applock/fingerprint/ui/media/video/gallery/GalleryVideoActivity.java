/*
 * Screen that lists video gallery albums in an EmptyRecyclerView and opens SelectVideosActivity
 * for the album the user taps. onCreate creates and attaches a GalleryVideoPresenter, then
 * initViews binds the views and builds the adapter over mPairAlbums. The presenter's callbacks
 * refill that list in place. A successful pick in the child screen closes this one too, and
 * onDestroy clears the listeners, then cancels and detaches the presenter.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.utility.files.FileUtils;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.R;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyRecyclerView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.EmptyView;
import prinolix.security.app.locker.applock.fingerprint.ui.custom.ViewToolBar;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.presenter.GalleryVideoPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.SelectVideosActivity;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.view.GalleryVideoMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.view.adapter.GalleryVideoAdapter;

public class GalleryVideoActivity extends BaseActivity implements GalleryVideoMvpView, ViewToolBar.ItfToolbarClickListener, GalleryVideoAdapter.ItfGalleryVideoListener {
    /**
     * Lets onActivityResult pick out the result of SelectVideosActivity.
     */
    public static final int REQUEST_CODE_SELECT_VIDEOS = 9876;
    @BindView(R.id.view_root)
    View viewRoot;
    @BindView(R.id.view_banner_ads_bottom)
    FrameLayout viewBannerAdsBottom;
    @BindView(R.id.empty_view)
    EmptyView emptyView;
    @BindView(R.id.rv_gallery)
    EmptyRecyclerView rvGallery;
    private ViewToolBar mToolbar;
    private GalleryVideoAdapter mAdapter;
    /**
     * The adapter holds this same list object, so the callbacks clear and refill it rather than
     * assigning a new list; a new list would leave the adapter showing the old albums.
     */
    private ArrayList<MediaAlbum> mPairAlbums;
    private GalleryVideoPresenter mGalleryPresenter;

    /**
     * Must run after setContentView, because ButterKnife looks the views up in the layout already
     * set.
     */
    private void initViews() {
        ButterKnife.bind(this);

        mToolbar = new ViewToolBar(this, viewRoot);
        mToolbar.setItfToolbarClickListener(this);
        mToolbar.showTextTitle(getString(R.string.title_gallery));
        mPairAlbums = new ArrayList<>();
        mAdapter = new GalleryVideoAdapter(this, mPairAlbums);
        mAdapter.setItfGalleryVideoListener(this);
        rvGallery.setAdapter(mAdapter);
        rvGallery.setEmptyView(emptyView);
    }

    /**
     * Posts the check to the current thread's queue, so it runs after the current call returns.
     * The banner is requested only while the center ad view is not visible, so repeated empty
     * results do not request it again.
     */
    private void loadEmptyAd() {
        Handler handler = new Handler();
        handler.post(() -> {
            if (emptyView.getViewCenterAd().getVisibility() != View.VISIBLE) {
                showBannerEmptyScreen(emptyView.getViewCenterAd());
            }
        });
    }

    @Override
    protected ViewGroup getBannerAdContainer() {
        return viewBannerAdsBottom;
    }

    /**
     * Clearing the list and notifying the adapter lets EmptyRecyclerView switch to emptyView.
     */
    @Override
    public void emptyGallery() {
        mPairAlbums.clear();
        mAdapter.notifyDataSetChanged();
        loadEmptyAd();
    }

    @Override
    public void loadGalleryAlbums(ArrayList<MediaAlbum> prAlbums) {
        mPairAlbums.clear();
        mPairAlbums.addAll(prAlbums);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A successful selection also finishes this screen. For any other result, request code 113 is
     * handed to FileUtils' tree URI handler, and every other code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELECT_VIDEOS && resultCode == Activity.RESULT_OK) {
            finish();
        } else {
            if (requestCode == 113) {
                FileUtils.processRequestTreeUriPermissionResult(this, requestCode, resultCode, data);
            }
        }
    }

    /**
     * The album goes through a static setter on SelectVideosActivity, not an intent extra, so it
     * must be set before the activity starts. The request code lets onActivityResult close this
     * screen afterwards.
     */
    @Override
    public void onAlbumClick(MediaAlbum pAlbum) {
        Intent intent = new Intent(GalleryVideoActivity.this, SelectVideosActivity.class);
        SelectVideosActivity.setAlbumData(pAlbum);
        startActivityForResult(intent, REQUEST_CODE_SELECT_VIDEOS);
    }

    @Override
    public void onClickImgLeft() {
        onBackPressed();
    }

    /**
     * The right toolbar button has no action on this screen.
     */
    @Override
    public void onClickImgRight() {

    }

    /**
     * The presenter is attached before initViews creates mPairAlbums and mAdapter, and
     * emptyGallery and loadGalleryAlbums use both. So no load may start before initViews has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_activity_gallery_video);

        mGalleryPresenter = new GalleryVideoPresenter(this);
        mGalleryPresenter.attachView(this);

        initViews();
    }

    /**
     * The listeners are cleared so that late clicks cannot reach a destroyed activity.
     * onCancelTask and detachView both end in cancelExistTasks on the helper.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAdapter.setItfGalleryVideoListener(null);
        mToolbar.setItfToolbarClickListener(null);
        mGalleryPresenter.onCancelTask();
        mGalleryPresenter.detachView();
    }

    /**
     * Runs each time the screen comes back to the foreground, including after returning from
     * SelectVideosActivity without a result.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getGalleryAlbums();
    }

    @SuppressLint("CheckResult")
    private void getGalleryAlbums() {
    }
}
