package prinolix.security.ads

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Consent of the user to ad requests, through the User Messaging Platform: the consent status is
 * updated, and a consent form is loaded and shown when consent is required.
 */
class GoogleConsentManager private constructor(context: Context) {
    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(context)

    /** The form loaded by loadStatusAndLoadFormIfNeeded; a form is shown once, so show() drops it. */
    private var consentForm: ConsentForm? = null

    /** Called when consent gathering or the form ends; the error is null on success. */
    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: FormError?)
    }

    companion object {
        @Volatile
        private var instance: GoogleConsentManager? = null

        @JvmStatic
        fun getInstance(context: Context): GoogleConsentManager =
            instance ?: synchronized(this) {
                // Only the application context is kept, so no activity is held; the second check
                // inside the lock makes one instance across threads.
                instance ?: GoogleConsentManager(context.applicationContext).also { instance = it }
            }
    }

    fun canRequestAds(): Boolean = consentInformation.canRequestAds()

    fun isReadyToShowForm(): Boolean = consentForm != null

    fun isRequireConsentForm(): Boolean =
        consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED

    /**
     * Updates the consent status and, when a form is available, loads it for show(). The listener
     * hears of the loaded form, then that gathering ended (with the error of a failed update or load).
     */
    fun loadStatusAndLoadFormIfNeeded(activity: Activity, listener: ConsentListener) {
        // Every path, including a failed update or form load, ends in exactly one
        // consentGatheringComplete call.
        consentInformation.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(), {
            if (consentInformation.isConsentFormAvailable) {
                UserMessagingPlatform.loadConsentForm(activity, { form ->
                    consentForm = form
                    // The form is stored before the listener hears of it, so a show() called from
                    // consentFormLoaded finds it.
                    listener.consentFormLoaded(this)
                    listener.consentGatheringComplete(null)
                }, listener::consentGatheringComplete)
            } else {
                listener.consentGatheringComplete(null)
            }
        }, listener::consentGatheringComplete)
    }

    /** Updates the consent status, then loads and shows the consent form if consent is required. */
    fun gatherConsent(activity: Activity, listener: OnConsentGatheringCompleteListener) {
        consentInformation.requestConsentInfoUpdate(activity, ConsentRequestParameters.Builder().build(), {
            // Runs even when consent is not required; the form call then completes without showing
            // anything.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::consentGatheringComplete)
        }, listener::consentGatheringComplete)
    }

    /** Shows the loaded form; with none loaded, gathers consent instead. */
    fun show(activity: Activity, listener: OnConsentGatheringCompleteListener) {
        val form = consentForm ?: return gatherConsent(activity, listener)
        // Cleared before showing, so a second show() falls back to gatherConsent.
        consentForm = null
        form.show(activity, listener::consentGatheringComplete)
    }

    /** Clears the stored consent status and the loaded form, so consent is gathered again. */
    fun reset() {
        consentInformation.reset()
        consentForm = null
    }
}
