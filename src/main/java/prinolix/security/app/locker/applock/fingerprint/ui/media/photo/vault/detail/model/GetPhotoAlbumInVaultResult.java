/*
 * Callbacks that report a loaded vault album, its name, and the end of unlocking or deleting the
 * selected photos.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.model;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;

public interface GetPhotoAlbumInVaultResult {

  void onSuccess(MediaAlbum vaultItemAlbum);

  void getAlbumNameComplete(String albumName);

  void unlockPhotoSelectedComplete();

  void deletePhotoSelectedComplete();
}
