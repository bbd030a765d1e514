// Stand-in for the User Messaging Platform (com.google.android.ump.ConsentForm): written from this project's calls, not the real library.
// The stand-in never loads or shows a form (UserMessagingPlatform.loadConsentForm fails), so nothing implements show().
package com.google.android.ump;

import android.app.Activity;

/** A loaded consent form, shown once. */
public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {
        /** The form closed, or was not needed; the error is null unless loading or showing failed. */
        void onConsentFormDismissed(FormError formError);
    }
}
