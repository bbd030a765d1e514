// Stand-in for the User Messaging Platform (com.google.android.ump.ConsentInformation): written from this project's calls, not the real library.
// It keeps the consent status the app's calls set in the app's SharedPreferences, so a later start sees it. No consent
// form is required here: an info update sets NOT_REQUIRED, which allows ad requests; reset() clears the status.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/** The user's consent status and whether ads may be requested. */
public class ConsentInformation {
    private static final String KEY_STATUS = "consent_status";
    private final SharedPreferences preferences;

    ConsentInformation(Context context) {
        preferences = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    /** Values of getConsentStatus(). */
    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /** No consent is required here: the status becomes NOT_REQUIRED and the update succeeds at once. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        preferences.edit().putInt(KEY_STATUS, ConsentStatus.NOT_REQUIRED).apply();
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return preferences.getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
    }

    /** Ads may be requested once an update found that no consent is required. */
    public boolean canRequestAds() {
        // Unlike UMP, this stub has no OBTAINED status (3), so only NOT_REQUIRED allows ads.
        return getConsentStatus() == ConsentStatus.NOT_REQUIRED;
    }

    /** A form exists only where consent is required, which it never is here. */
    public boolean isConsentFormAvailable() {
        return getConsentStatus() == ConsentStatus.REQUIRED;
    }

    /** Forgets the stored status: it is UNKNOWN until the next update. */
    public void reset() {
        preferences.edit().remove(KEY_STATUS).apply();
    }
}
