package prinolix.security.app.locker.applock.fingerprint.ui.base;

/**
 * Marker for view contracts driven by a presenter.
 */
public interface MvpView {
}
