/*
 * Contract for a private notification list screen, letting a presenter show or hide a loading
 * state and pass in the loaded notifications.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.private_notification;

import java.util.List;

import prinolix.security.app.locker.applock.fingerprint.data.model.PrivateNotification;

/**
 * The private notification list screen.
 */
public interface PrivateNotificationMvp {
    void showLoading();

    void hideLoading();

    void showPrivateNotificationList(List<PrivateNotification> privateNotifications);
}
