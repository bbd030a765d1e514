package prinolix.security.app.locker.applock.fingerprint.ui.base;

import android.content.Context;

/**
 * What every presenter may ask of its screen: a context and a loading state.
 */
public interface BaseMvpView {
    Context getContext();

    void showLoading();

    /**
     * Same as showLoading, with text to show while loading.
     */
    void showLoading(String message);

    void hideLoading();
}
