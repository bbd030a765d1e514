/*
 * Declares the callbacks a video-selection screen implements beyond BaseMvpView: confirmation and
 * finish steps, clearing the selection, showing a list of MediaObj items for an album, and setting
 * a toolbar title string.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.view;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;

public interface SelectVideosMvpView extends BaseMvpView {
    void confirmOnBackPressed();
    void onFinish();
    void unSelectAll();
    void confirmMoveVideoToPrivateVault();
    void backToPrivateVideoVault();
    void emptyVideoNeedPrivate();
    void displayVideosInAlbum(ArrayList<MediaObj> videoList);
    void finishActivityWhenResume();
    void showTitleToolBar(String title);
}
