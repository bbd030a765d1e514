/*
 * Callbacks for album loading and for the outcome of moving videos to the vault;
 * SelectVideosPresenter implements them.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.select.model;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;

public interface GetAlbumVideoAndMoveToVaultResult {
    void getAlbumNameComplete(String albumName);

    void moveAllVideoToVaultFailed();

    void moveAllVideoToVaultSuccess();

    void onSuccess(MediaAlbum mediaAlbum);
}
