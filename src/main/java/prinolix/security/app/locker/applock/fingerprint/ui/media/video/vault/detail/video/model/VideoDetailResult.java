/*
 * Callbacks through which DetailVideoHelper returns load, removal and unlock results.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.media.video.vault.detail.video.model;

public interface VideoDetailResult {
    void getVideoComplete(Object media, int videoID);
    void removeVideoComplete(Object media);
    void unlockVideoComplete(Object media);
}
