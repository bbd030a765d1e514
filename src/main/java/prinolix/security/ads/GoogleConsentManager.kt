package prinolix.security.ads

import android.app.Activity
import android.content.Context
import com.google.android.ump.FormError

/**
 * Consent of the user to ad requests. This build asks no consent service: no consent form is
 * required, ads may always be requested and every gathering completes at once without error.
 */
class GoogleConsentManager private constructor() {

    /** Called when consent gathering or the form ends; the error is null on success. */
    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: FormError?)
    }

    companion object {
        private val instance = GoogleConsentManager()

        @JvmStatic
        fun getInstance(context: Context?): GoogleConsentManager = instance
    }

    fun canRequestAds(): Boolean = true

    fun isReadyToShowForm(): Boolean = false

    fun isRequireConsentForm(): Boolean = false

    fun loadStatusAndLoadFormIfNeeded(activity: Activity, listener: ConsentListener) {
        listener.consentGatheringComplete(null)
    }

    fun gatherConsent(activity: Activity, listener: OnConsentGatheringCompleteListener) {
        listener.consentGatheringComplete(null)
    }

    /** There is no form to show: the gathering ends at once. */
    fun show(activity: Activity, listener: OnConsentGatheringCompleteListener) {
        gatherConsent(activity, listener)
    }

    /** No consent status is stored in this build, so there is nothing to clear. */
    fun reset() {
    }
}
