/*
 * Methods a video vault screen implements so it can open the picker to add videos, show its empty
 * state, or show the loaded albums.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.view;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;

/**
 * View contract for the private video vault screen.
 */
public interface PrivateVideoMvpView extends BaseMvpView {

    void addNewPrivateVideos();

    void emptyPrivateVideo();

    void loadPrivateAlbumVideos(ArrayList<MediaAlbum> pairAlbums);
}
