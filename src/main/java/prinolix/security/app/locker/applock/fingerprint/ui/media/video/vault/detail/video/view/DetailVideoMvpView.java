/*
 * Lets the video detail presenter drive its screen: confirmation prompts, showing the video list
 * at a focused index, sharing, full screen, and reporting a removal, an unlock or an emptied list.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video.view;

import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;

public interface DetailVideoMvpView extends BaseMvpView {
    void confirmRemoveCurrVideo();

    void confirmUnlockCurrVideo();

    void displayVideos(Vector<Object> videos, int id);
    void loadDetailInfoVideo(Object mediaObj);
    void shareCurrVideoViaOtherApps();
    void removeVideoSuccess(Object media);
    void unlockVideoSuccess(Object media);
    void showVideoFullScreen(boolean isFullScreen);
    void emptyVideo();

}
