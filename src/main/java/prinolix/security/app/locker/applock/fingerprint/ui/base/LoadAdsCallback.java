/*
 * Base ad-load callback whose four hooks do nothing, so subclasses override only the ones they
 * need.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.base;

public class LoadAdsCallback<T> {
    public LoadAdsCallback() {
    }

    public void onAdLoad(T adView, String... msg) { }
    public void onAdClicked() { }
    public void onAdClosed() { }
    public void onAdFailed() {}
}
