/*
 * Declares callbacks for unlock and password flows: success, password checks, confirmation,
 * forgotten password, navigation and switching into the confirming state.
 */
package com.prinolix.lock.themes.custom;

public interface CheckAuthUnlockListener {

    void forgotPassword();

    void onAuthenSuccess();

    void onBackToPrevious();

    void onPasswordConfirmed(String newPassword);

    void onPasswordNotCorrect(String oldPassword);

    void openManageThemes();

    void switchToConfirmingState();
}
