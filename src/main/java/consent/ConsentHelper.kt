/*
 * Static entry points, callable from Java without a companion reference, take a nullable listener
 * and a consent manager; both return without doing anything.
 */
package consent

import prinolix.security.ads.ConsentListener
import prinolix.security.ads.GoogleConsentManager

class ConsentHelper {
    companion object {
        @JvmStatic
        fun attachConsent(listener: ConsentListener?, consentManager: GoogleConsentManager) {

        }

        @JvmStatic
        fun detachConsent(listener: ConsentListener?) {

        }
    }
}
