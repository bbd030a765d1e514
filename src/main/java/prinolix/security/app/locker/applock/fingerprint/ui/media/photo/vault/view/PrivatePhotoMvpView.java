/*
 * Screen contract for the private photo vault, through which the presenter pushes album lists or
 * an empty state.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.view;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;

public interface PrivatePhotoMvpView extends BaseMvpView {

    void loadPrivateAlbumPhotos(ArrayList<MediaAlbum> pAlbums);

    void emptyPrivatePhotos();

    void addNewPrivatePhotos();
}
