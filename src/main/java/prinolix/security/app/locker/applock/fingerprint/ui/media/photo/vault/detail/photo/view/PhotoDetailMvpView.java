/*
 * Declares the callbacks a photo detail screen offers: results of removing or unlocking a photo,
 * reloading one item, toggling full screen, confirmation prompts, sharing, and filling or
 * refreshing a photo list with a position to select first.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.photo.vault.detail.photo.view;

import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;

public interface PhotoDetailMvpView extends BaseMvpView {
    void removePhotoSuccess(Object uri);

    void unlockPhotoSuccess(Object uri);

    void reloadPhoto(Object uri, int position);

    void loadDetailInfoPhoto(Object uri);

    void showPhotoFullScreen(boolean toggle);

    void shareCurrPhotoViaOtherApps();

    void confirmUnlockCurrPhoto();

    void confirmRemoveCurrPhoto();

    void loadMoreActions();

    void emptyPhoto();

    void refreshPhotos(Vector<Object> photos, int priorSelectItem);

    void displayPhotos(Vector<Object> photos, int priorSelectItem);

}
