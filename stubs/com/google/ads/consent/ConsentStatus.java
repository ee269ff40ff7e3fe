/* Stand-in for the Consent SDK's ConsentStatus (see ConsentInformation.java). */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
