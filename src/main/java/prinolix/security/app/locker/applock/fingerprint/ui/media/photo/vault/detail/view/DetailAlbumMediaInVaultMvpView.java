package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.view;

import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;

public interface DetailAlbumMediaInVaultMvpView extends BaseMvpView {

    /**
     * Receives the album to show and its position; how index is used is up to the implementation,
     * as this interface sets no range.
     */
    void loadDetailMedia(int index, MediaAlbum currAlbum);

    /**
     * Takes the vault contents as a Vector; the adapter in this package holds an ArrayList, so the
     * list must be copied or wrapped before it is handed over.
     */
    void displayPhotosInAlbum(Vector<MediaObj> mListMedia);

    /**
     * load layout static show photos in album
     */
    void loadScreenViewPhotos();

    /**
     * load layout edit photos in album
     */
    void loadScreenEditPhotos();

    /**
     * just selected all photos
     */
    void justSelectedAllPhotos();

    /**
     * just unselected all photos
     */
    void justUnSelectAllPhotos();

    /**
     * unlock photos selected
     */
    void confirmUnlockPhotoSeleted();

    /**
     * remove photos selected
     */
    void confirmRemovePhotoSelected();

    /**
     * confirm leaving the screen on back press
     */
    void confirmOnBackPressed();

    /**
     * return to the photo vault
     */
    void onReturnPhotoVault();

    /**
     * no photo is selected
     */
    void emptyPhotoSelected();

    /**
     * show a title in the toolbar
     */
    void showTitleToolbar(String message);

}
