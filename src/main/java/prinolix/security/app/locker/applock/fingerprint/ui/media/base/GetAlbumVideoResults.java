/*
 * Callbacks for loading video albums: either none were found, the albums loaded, or loading
 * failed.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.base;

import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;

public interface GetAlbumVideoResults {
    void emptyVideo();
    void getAlbumVideoSuccess(Vector<MediaAlbum> albums);
    void getPhotosError();
}
