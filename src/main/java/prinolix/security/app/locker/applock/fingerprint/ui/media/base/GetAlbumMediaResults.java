package prinolix.security.app.locker.applock.fingerprint.ui.media.base;

import java.util.Vector;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;

/**
 * Callback for album loading; exactly one of these outcomes is reported per load.
 */
public interface GetAlbumMediaResults {
    /**
     * Get albums success and the mediaAlbums list is not empty
     * @param mediaAlbums: the albums who has media inside
     * @param numberMediaInDevice: the total files is get
     */
    void getAlbumMediaSuccess(Vector<? extends MediaAlbum> mediaAlbums, long numberMediaInDevice);

    default void getAlbumMediaSuccess(Vector<? extends MediaAlbum> mediaAlbums) {
        getAlbumMediaSuccess(mediaAlbums, 0);
    }

    /**
     * Get albums success and the mediaAlbums list is empty
     */
    void emptyAlbumMedia();

    /**
     * Get albums error (cancel or error)
     */
    void getAlbumMediaError();
}
