/*
 * Callback that receives either a result value or a failure message.
 */
package prinolix.security.app.locker.applock.fingerprint.data.db;

public interface DbListener<T> {
    void onSuccess(T value);

    void onFailure(String message);
}
