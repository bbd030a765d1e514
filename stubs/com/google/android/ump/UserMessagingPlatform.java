// Stand-in for the User Messaging Platform (com.google.android.ump.UserMessagingPlatform): written from this project's calls, not the real library.
// It hands out the ConsentInformation stand-in and never shows a form: no form is required here and none can be loaded.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/** Entry point of the consent SDK. */
public final class UserMessagingPlatform {
    private UserMessagingPlatform() {
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    /** Loads and shows a form only while the status is REQUIRED; otherwise the listener hears at once that none was needed. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        if (getConsentInformation(activity).getConsentStatus() != ConsentInformation.ConsentStatus.REQUIRED) {
            onConsentFormDismissedListener.onConsentFormDismissed(null);
            return;
        }
        loadConsentForm(activity, form -> form.show(activity, onConsentFormDismissedListener),
                onConsentFormDismissedListener::onConsentFormDismissed);
    }

    /** There is no form to load here, so loading fails (code 3, invalid operation). */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        onFailure.onConsentFormLoadFailure(new FormError(3, "No consent form here"));
    }
}
