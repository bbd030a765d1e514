package com.prinolix.lock.themes.utils;

/**
 * EventBus events posted by the lock views to the host app.
 */
public enum ModuleEvent {
    /**
     * Posted after a fingerprint is accepted.
     */
    FINGER_AUTH_SUCCESS
}
