// Stand-in for the ad network SDK's error codes (not served, an ad service): the two the stand-ins give.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID,
    VIDEO_NOT_AVAILABLE
}
