/*
 * Shows the videos of one album in a grid and lets the user pick some to move into the vault. The
 * activity is the view of an MVP pair: SelectVideosPresenter holds the selection and decides what
 * happens, and this class only renders lists, titles, toasts and dialogs. The album must be stored
 * through setAlbumData before the activity starts, because onCreate reads that static value and
 * hands it to the presenter. Item clicks and the OK button are forwarded to the presenter, which
 * calls back into the SelectVideosMvpView methods below.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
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
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.model.SelectVideosHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.presenter.SelectVideosPresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.view.SelectVideosMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.view.adapter.SelectVideoAdapter;
import prinolix.security.app.locker.applock.fingerprint.utils.MyAnimationUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.ToastUtils;
import prinolix.security.app.locker.applock.fingerprint.utils.Utils;

/**
 * Select video and move to vault.
 */
public class SelectVideosActivity extends BaseActivity implements SelectVideosMvpView, ViewToolBar.ItfToolbarClickListener, SelectVideoAdapter.ItfSelectVideoListener {

    /**
     * Created and attached in onCreate and detached in onDestroy, so presenter callbacks reach
     * this activity only between those two points.
     */
    private SelectVideosPresenter mSelectVideoPresenter;
    private ViewToolBar mToolbar;
    /**
     * Backing list shared with videoAdapter; it is filled in place by displayVideosInAlbum.
     */
    private ArrayList<MediaObj> mPairVideos;

    protected SelectVideoAdapter videoAdapter;

    /**
     * Static, so it outlives this activity and is shared by every instance; onCreate reads
     * whatever was last stored.
     */
    public static MediaAlbum sAlbumData;
    private AlertDialog mConfirmActionDialog;
    private SelectVideosHelper mSelectVideosHelper;
    /**
     * Set when a finish request arrives while the activity is paused; onResume checks it and
     * finishes then.
     */
    private boolean haveToFinishWhenResume;
    private boolean isResume;

    @BindView(R.id.rv_videos)
    RecyclerView rvVideos;
    @BindView(R.id.view_root)
    View viewRoot;

    /**
     * set album data.
     *
     * @param albumData album data
     */
    public static void setAlbumData(MediaAlbum albumData) {
        // A null argument leaves any previously stored album in place; otherwise a clone is kept
        // rather than the caller's object.
        if (albumData != null)
            sAlbumData = albumData.clone();
    }

    @Override
    public void emptyVideoNeedPrivate() {
        Utils.showToast(getApplicationContext(), getString(R.string.msg_please_choose_at_least_one));
    }

    @OnClick({R.id.btn_ok })
    void onClick(View view) {
        // Plays the click animation first, then dispatches by id; btn_ok is the only id bound to
        // this handler.
        view.startAnimation(MyAnimationUtils.ANIM_BTN_CLICKED);
        switch (view.getId()) {
            case R.id.btn_ok:
                mSelectVideoPresenter.validateBeforeToPrivateVault();
                break;
        }
    }

    @Override
    public void finishActivityWhenResume() {
        // isResume is true between onResume and onPause, so a request that arrives while paused is
        // deferred through haveToFinishWhenResume.
        if (isResume) {
            finish();
        } else {
            haveToFinishWhenResume = true;
        }
    }

    @Override
    protected ViewGroup getRootContainer() {
        return null;
    }

    @Override
    public void backToPrivateVideoVault() {
        ToastUtils.show(R.string.move_to_vault_successfully);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void confirmMoveVideoToPrivateVault() {
        // Dismisses any dialog still showing, so the field only ever tracks one dialog.
        if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
            mConfirmActionDialog.dismiss();
            mConfirmActionDialog = null;
        }

        // Not cancelable, so only Yes or No can close it; Yes asks the presenter to move the
        // selected videos.
        mConfirmActionDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.title_move_in_media))
                .setMessage(getString(R.string.msg_confirm_to_move_into_private_vault))
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    dialog.cancel();
                    mSelectVideoPresenter.moveVideosToVault();

                }).setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel()).setIcon(R.drawable.laz_ic_lock)
                .setCancelable(false).show();
    }

    @Override
    public void confirmOnBackPressed() {
        if (mConfirmActionDialog != null && mConfirmActionDialog.isShowing()) {
            mConfirmActionDialog.dismiss();
            mConfirmActionDialog = null;
        }

        // Same single-dialog pattern as the move confirmation; OK discards the selection by
        // finishing the activity.
        mConfirmActionDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.msg_discard_selected))
                .setPositiveButton(R.string.action_ok, (dialog, which) -> {
                    dialog.cancel();
                    onFinish();
                })
                .setNegativeButton(R.string.action_no, (dialog, which) -> dialog.cancel())
                .setCancelable(false)
                .show();
    }

    @Override
    public void displayVideosInAlbum(ArrayList<MediaObj> pairVideos) {
        // Refills the list instance that initViews gave to the adapter instead of replacing the
        // field, then notifies the adapter of the change.
        this.mPairVideos.clear();
        this.mPairVideos.addAll(pairVideos);
        videoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinish() {
        finish();
    }

    @Override
    public void showTitleToolBar(String title) {
        mToolbar.showTextTitle(title);
    }

    @Override
    public void unSelectAll() {
        if (videoAdapter != null) {
            videoAdapter.unSelectAll();
        }
    }

    /**
     * Init all views
     */
    public void initViews() {
        // Needs setContentView to have run already, because the bound views are looked up in the
        // inflated layout.
        ButterKnife.bind(this);
        mToolbar = new ViewToolBar(this, viewRoot);
        mToolbar.setItfToolbarClickListener(this);
        // Created before the adapter because the adapter is built on this same list.
        mPairVideos = new ArrayList<>();
        videoAdapter = new SelectVideoAdapter(this, mPairVideos);
        videoAdapter.setItfSelectVideoListener(this);
        // The span count passed here is the resolved integer value of the resource.
        videoAdapter.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.span_count_gallery)));
        rvVideos.setAdapter(videoAdapter);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the presenter decides whether to finish at once or ask for
        // confirmation first.
        mSelectVideoPresenter.onBackPressed();
    }

    @Override
    public void onClickImgLeft() {
        onBackPressed();
    }

    @Override
    public void onClickImgRight() {
        //no-op
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.laz_activity_select_videos);
        // The presenter registers with EventBus in its constructor, and detachView in onDestroy
        // undoes that.
        mSelectVideoPresenter = new SelectVideosPresenter(this);
        mSelectVideoPresenter.attachView(this);
        mSelectVideosHelper = new SelectVideosHelper(this);
        // Wires both ways: the presenter keeps the helper, and the helper takes the presenter as
        // its result callback.
        mSelectVideoPresenter.setGetAlbumVideoAndMoveToVaultResult(mSelectVideosHelper);

        // Must run before getPhotoInAlbums, since loading the album immediately sets the toolbar
        // title and fills mPairVideos and videoAdapter.
        initViews();
        // With a null sAlbumData the presenter does nothing, and the grid stays empty with no
        // title.
        mSelectVideoPresenter.getPhotoInAlbums(sAlbumData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears listeners so the toolbar and adapter stop calling back into a destroyed activity.
        mToolbar.setItfToolbarClickListener(null);
        videoAdapter.setItfSelectVideoListener(null);
        mSelectVideoPresenter.detachView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, finishActivityWhenResume defers finishing instead of finishing
        // immediately.
        isResume = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        if (haveToFinishWhenResume) {
            finish();
        }
    }

    @Override
    public void onVideoClick(MediaObj pairVideo) {
        // The presenter reads the item's selected flag, so the adapter must have updated that flag
        // before calling this.
        mSelectVideoPresenter.updateListVideoNeedPrivate(pairVideo);
    }
}
