/*
 * Static forwarding points, one for each of the five OnPasswordListener callbacks; each takes the
 * listener and its event data but has an empty body.
 */
package com.prinolix.lock.themes.custom;

public final class OnPasswordDispatcher {

    public static void dispatchEditButtonDIY(OnPasswordListener listener, int id) {

    }

    public static void dispatchPasswordDetected(OnPasswordListener listener, String password) {

    }

    public static void dispatchPasswordInput(OnPasswordListener listener, int length) {

    }

    public static void dispatchPasswordStart(OnPasswordListener listener) {

    }

    public static void dispatchResetPassword(OnPasswordListener listener) {

    }

}
