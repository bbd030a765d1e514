/*
 * Immutable record of a remote theme: its id, name, two preview URLs and download URL.
 */
package prinolix.security.app.locker.applock.fingerprint.helper.themes

data class ThemeRemote(

    val id: String,
    val name: String,
    val previewPatternUrl: String,
    val previewPasscodeUrl: String,
    val downloadUrl: String

)
