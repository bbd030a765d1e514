package prinolix.security.app.locker.applock.fingerprint.ui.custom;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import prinolix.security.ads.GoogleConsentManager;
import prinolix.security.app.locker.applock.fingerprint.ui.base.BaseActivity;

/**
 * Shows the consent form again when the user taps the consent warning of the lock screen. Once
 * ads may be requested the lock screen is told ("action_gdpr_updated"); the screen then closes.
 */
public class GrantGDPRActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoogleConsentManager consentManager = GoogleConsentManager.getInstance(this);
        // The callback runs whether or not the form reported an error, and the screen closes in
        // both cases.
        consentManager.show(this, formError -> {
            if (consentManager.canRequestAds()) {
                // Sent only when ads may be requested. A local broadcast reaches receivers in this
                // process only.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("action_gdpr_updated"));
            }
            finish();
        });
    }
}
