// Stand-in for the ad network SDK's mediation settings type (not served, an ad service).
package com.mopub.common;

public interface MediationSettings {
}
