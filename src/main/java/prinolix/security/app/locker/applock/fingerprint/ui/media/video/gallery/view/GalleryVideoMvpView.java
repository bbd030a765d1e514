/*
 * Declares what a video gallery screen handles: an empty result through emptyGallery, or a list of
 * MediaAlbum entries to show.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.gallery.view;

import java.util.ArrayList;

import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseMvpView;
import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;

public interface GalleryVideoMvpView extends BaseMvpView {
    void emptyGallery();
    void loadGalleryAlbums(ArrayList<MediaAlbum> albums);
}
