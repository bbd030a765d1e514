/*
 * Names the events the app-lock module reports. Only one event is defined: a successful
 * authentication.
 */
package com.prinolix.lock.themes;

public enum AppLockModuleEvent {
    AUTHENTICATE_SUCCESS;
}
