/*
 * Bridges a MoPub interstitial into Tapjoy's custom placement contract.
 * requestContentWithCustomPlacementParams keeps the Activity and Tapjoy listener, then on the main
 * thread replaces any earlier interstitial with one for the ad unit ID from the extras and starts
 * its load. MoPub then calls back into this object, and load, failure, shown and dismissed events
 * are passed on to the stored Tapjoy listener. showContent shows the ad on the main thread only if
 * it is ready, and a request has to run first because showContent uses the interstitial that the
 * request creates.
 */
package com.tapjoy.mediation.customplacement.mopub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.tapjoy.TapjoyErrorMessage;
import com.tapjoy.TapjoyLog;
import com.tapjoy.mediation.TJCustomPlacement;
import com.tapjoy.mediation.TJCustomPlacementListener;

/**
 * A {@link TJCustomPlacement} implementation for MoPub interstitial ads.
 */
public class MoPubCustomPlacement implements MoPubInterstitial.InterstitialAdListener, TJCustomPlacement {
    private static final String TAG = "MoPubCustomPlacement";
    public static final String AD_UNIT_ID_KEY = "adUnitID";

    private Activity activity;
    private TJCustomPlacementListener tapjoyListener;
    /**
     * Null until the first request's runnable runs, then replaced on the main thread by each later
     * request.
     */
    private MoPubInterstitial mInterstitialAd;

    static {
        TapjoyLog.i(TAG, "Class initialized with  version 5.0.0");
    }

    private void requestNewInterstitial() {
        mInterstitialAd.load();
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        TapjoyLog.i(TAG, "MoPub interstitial loaded");
        // tapjoyListener is assigned before this object is registered as the interstitial's
        // listener, so it is set by the time MoPub calls back.
        tapjoyListener.onCustomPlacementLoad();
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // Interstitial failed to load.
        TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "MoPub interstitial request failed"));
        // Appending the MoPub error code passes the load failure reason on to the Tapjoy side.
        tapjoyListener.onCustomPlacementFailure(new Error("MoPub onInterstitialFailed: " + errorCode));
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        TapjoyLog.i(TAG, "MoPub interstitial shown");
        tapjoyListener.onCustomPlacementContentShown();
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        // No Tapjoy callback required.
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        // Notify the Tapjoy listener that the interstitial is closed.
        TapjoyLog.i(TAG, "MoPub interstitial dismissed");
        tapjoyListener.onCustomPlacementContentDismiss();
    }

    @Override
    public void requestContentWithCustomPlacementParams(final Context context, final TJCustomPlacementListener listener, final Bundle extras) {
        TapjoyLog.i(TAG, "Requesting content for custom placement class: MoPubCustomPlacement");
        // MoPubInterstitial needs an Activity, so any other context fails at once through the
        // listener that was passed in, because tapjoyListener has not been updated yet.
        if(context instanceof Activity) {
            activity = (Activity) context;
        } else {
            TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR,
                    "Creation of MoPub interstitial failed"));
            listener.onCustomPlacementFailure(new Error("MoPubCustomPlacement" +
                    "Cannot construct ad unit. Context was not an activity."));
            return;
        }
        tapjoyListener = listener;
        Runnable r = new Runnable() {
            public void run() {
                // The previous interstitial is destroyed before the field is overwritten, because
                // no other reference to it is kept here.
                if (mInterstitialAd != null) {
                    mInterstitialAd.destroy();
                }
                // If the extras lack the key, getString yields null and that null ad unit ID is
                // handed to MoPub.
                mInterstitialAd = new MoPubInterstitial(activity, extras.getString(AD_UNIT_ID_KEY));
                mInterstitialAd.setInterstitialAdListener(MoPubCustomPlacement.this);
                requestNewInterstitial();
            }
        };
        // Creation and loading always happen on the main thread, either inline when the caller is
        // already there or posted to the context's main looper.
        if ( Looper.myLooper() == Looper.getMainLooper() ) {
            r.run();
        } else {
            new Handler(context.getMainLooper()).post(r);
        }
    }

    @Override
    public void showContent() {
        // The show is always posted, even from the main thread, so it runs on a later pass of the
        // main loop.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                TapjoyLog.i(TAG, "Showing content for custom placement class: MoPubCustomPlacement");
                if (mInterstitialAd.isReady()) {
                    mInterstitialAd.show();
                } else {
                    TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR,
                            "Can't show MoPub interstitial. Ad not ready or loaded"));
                }
            }
        });

    }
}
