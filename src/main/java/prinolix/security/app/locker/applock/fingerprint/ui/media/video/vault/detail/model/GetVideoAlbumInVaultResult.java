/*
 * Callbacks a vault video-album screen receives when the album loads, selected videos are unlocked
 * or deleted, and the album name is known.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.model;

import prinolix.security.app.locker.applock.fingerprint.ui.media.base.obj.MediaAlbum;

public interface GetVideoAlbumInVaultResult {

    void onSuccess(MediaAlbum mediaAlbum);

    void unlockVideoSelectedComplete();

    void deleteVideoSelectedComplete();

    void getAlbumNameComplete(String name);
}
