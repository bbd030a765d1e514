/*
 * Three-value status enum: none, loading or completed.
 */
package prinolix.security.app.locker.applock.fingerprint.data.model

enum class OPAStatus {
    NONE, LOADING, COMPLETED
}
