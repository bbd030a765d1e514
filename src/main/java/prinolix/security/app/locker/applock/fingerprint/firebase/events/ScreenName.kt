/*
 * Fixed string identifiers for screens, held as compile-time constants in a single object.
 */
package prinolix.security.app.locker.applock.fingerprint.firebase.events

object ScreenName {

    const val HOME = "home"
    const val IN_APP_OTHER_SCREEN = "in_app_other_src"

    const val UNLOCK_APPLOCK = "unlock_applock"

    const val UNLOCK_OTHER_APPS = "unlock_other_apps"

}
