/*
 * Calls a vault album screen's presenter makes on its view: confirming back navigation, removing
 * or unlocking selected videos, showing the album's videos and a title, switching between editing
 * and viewing, and opening one video's detail.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.view;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;

public interface DetailAlbumVideoInVaultMvpView extends BaseMvpView {
    void confirmOnBackPressed();
    void confirmRemoveVideoSelected();
    void confirmUnlockVideoSeleted();
    void displayVideoInAlbum(ArrayList<MediaObj> list);
    void emptyVideoSelected();
    void justSelectedAllVideos();
    void justUnSelectAllVideos();
    /**
     * Receives the index of the chosen video and the album that holds it.
     */
    void loadDetailVideo(int id, MediaAlbum mediaAlbum);
    void loadScreenEditVideos();
    void loadScreenViewVideo();
    void onReturnVideoVault();
    void showTitleToolbar(String title);
}
