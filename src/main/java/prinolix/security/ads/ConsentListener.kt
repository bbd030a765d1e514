/*
 * Consent callbacks: only consentGatheringComplete must be implemented; other callbacks default to
 * doing nothing.
 */
package prinolix.security.ads

import com.google.android.ump.FormError

interface ConsentListener {
    fun consentFormLoaded(consentManager: GoogleConsentManager) {}

    fun consentGatheringComplete(error: FormError?)

    fun consentTimeout() {}
}
