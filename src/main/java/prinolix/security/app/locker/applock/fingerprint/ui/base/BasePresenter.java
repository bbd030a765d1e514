package prinolix.security.app.locker.applock.fingerprint.ui.base;

import com.prinolix.lock.themes.ThemeModules;

/**
 * Holds the attached view; getMvpView() is null before attachView and after detachView.
 */
public class BasePresenter<V> {
    private V mMvpView;

    public void attachView(V mvpView) {
        mMvpView = mvpView;
    }

    public void detachView() {
        // Drops the reference so the presenter no longer holds a finished screen.
        mMvpView = null;
    }

    public boolean isViewAttached() {
        return mMvpView != null;
    }

    /**
     * Null when detached; async callbacks should check isViewAttached first.
     */
    public V getMvpView() {
        return mMvpView;
    }

    public ThemeModules getThemeModules() {
        return ThemeModules.getInstance();
    }
}
