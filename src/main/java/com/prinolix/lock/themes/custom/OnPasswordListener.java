/*
 * Callbacks for password entry: start, current input length, detected password, reset and DIY
 * button edits.
 */
package com.prinolix.lock.themes.custom;

public interface OnPasswordListener {

    void onEditButtonDIY(int id);

    void onPasswordDetected(String password);

    void onPasswordInput(int length);

    void onPasswordStart();

    void onResetPassword();
}
