/*
 * Loads the private vault videos for a view and reloads them when media is locked or unlocked
 * elsewhere. PrivateMediaHelper does the loading and calls back into this presenter through
 * GetAlbumMediaResults. Results reach the view only while one is attached. attachView and
 * detachView register and unregister the presenter on the default EventBus, so lock events arrive
 * only between those calls, and each attach needs a matching detach.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.presenter;

import android.annotation.SuppressLint;
import android.content.Context;

import com.utility.RuntimePermissions;

import java.util.ArrayList;
import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BasePresenter;
import prinolix.security.app.locker.applock.fingerprint.ui.media.PrivateMediaHelper;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.GetAlbumMediaResults;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.view.PrivateVideoMvpView;
import prinolix.security.app.locker.applock.fingerprint.utils.events.Event;
import prinolix.security.app.locker.applock.fingerprint.utils.events.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrivateVideoPresenter extends BasePresenter<PrivateVideoMvpView> implements GetAlbumMediaResults {

    private Context mContext;
    private PrivateMediaHelper mPrivateMediaHelper;

    public PrivateVideoPresenter(Context context) {
        mContext = context;
        // Setting this presenter as the result callback right after creating the helper makes
        // every load started by getPrivateVideos report back here.
        mPrivateMediaHelper = new PrivateMediaHelper(mContext);
        mPrivateMediaHelper.setGetAlbumMediaResults(this);
    }

    @Override
    public void attachView(PrivateVideoMvpView mvpView) {
        super.attachView(mvpView);
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void getAlbumMediaSuccess(Vector<? extends MediaAlbum> albums, long timeStamp) {
        // Copies the albums into a list for the view and ignores the timestamp.
        ArrayList privateVideos = new ArrayList<>(albums);
        // Results that arrive after detachView are dropped.
        if (isViewAttached()) {
            getMvpView().loadPrivateAlbumVideos(privateVideos);
        }
    }

    @Override
    public void getAlbumMediaError() {

    }

    @Override
    public void emptyAlbumMedia() {
        if (isViewAttached()) {
            getMvpView().emptyPrivateVideo();
        }
    }

    @SuppressLint("CheckResult")
    public void getPrivateVideos() {
        // Requests video albums, and the outcome comes back through getAlbumMediaSuccess or
        // emptyAlbumMedia.
        mPrivateMediaHelper.getPrivateMedia(".video", false);
    }

    public void onCancelTask() {
        // Passes cancellation on to the helper and does nothing while there is no helper.
        if (mPrivateMediaHelper != null) {
            mPrivateMediaHelper.onCancelTask();
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the reload also starts from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        if (messageEvent.getEvent() == Event.UNLOCK_MEDIA_SUCCESS || messageEvent.getEvent() == Event.LOCK_MEDIA_SUCCESS) {
            // Only events that carry no media object trigger a full reload, and events that name a
            // single item are ignored here.
            if (messageEvent.getMediaObj() == null) {
                // The reload is skipped while storage permission is missing.
                if (RuntimePermissions.checkAccessStoragePermission(mContext)) {
                    getPrivateVideos();
                }
            }
        }
    }
}
