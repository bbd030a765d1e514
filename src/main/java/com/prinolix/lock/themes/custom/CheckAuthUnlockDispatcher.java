/*
 * Static hooks for the start and end of unlock authentication; both have empty bodies and ignore
 * the listener.
 */
package com.prinolix.lock.themes.custom;

public final class CheckAuthUnlockDispatcher {


    public static void dispatchAuthEnd(CheckAuthUnlockListener listener) {

    }

    public static void dispatchAuthStart(CheckAuthUnlockListener listener) {

    }


}
