/*
 * Receives password entry progress: start, current length, and detected string.
 */
package prinolix.app.locker.themestyles.custom;

public interface OnPasswordListener {
    void onPasswordInput(int i);

    void onPasswordDetected(String str);

    void onPasswordStart();
}
