/*
 * Callbacks a caller implements to receive the outcomes of an authentication check.
 */
package prinolix.app.locker.themestyles.custom;

public interface CheckAuthUnlockListener {
    void onAuthenSuccess();

    void onBackToPrevious();

    void onPasswordConfirmed(String str);

    void onPasswordNotCorrect(String str);

    void forgotPassword();
}
