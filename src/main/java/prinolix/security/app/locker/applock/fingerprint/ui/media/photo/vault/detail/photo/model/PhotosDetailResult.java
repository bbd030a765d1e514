/*
 * Callback through which PhotoDetailHelper reports loaded, reloaded, removed and unlocked photos
 * to the presenter.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.model;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaObj;

public interface PhotosDetailResult {
    void getPhotosComplete(Object obj, int i);

    void reloadPhoto(MediaObj file);

    void reloadPhotos();

    void removePhotoComplete(Object obj);

    void unlockPhotoComplete(MediaObj file);
}
