/*
 * Empty final class with no members, state or behavior.
 */
package com.prinolix.lock.themes.custom.diy;

public final class DiyPlaceholder {
}
