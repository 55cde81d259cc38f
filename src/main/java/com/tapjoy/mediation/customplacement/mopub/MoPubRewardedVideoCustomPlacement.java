/*
 * Bridges MoPub rewarded videos into Tapjoy's custom placement contract. A request keeps the
 * Activity, the Tapjoy listener and the ad unit ID from the extras. Then, on the main thread, it
 * initializes MoPub rewarded videos, registers this object as their listener and loads that ad
 * unit. MoPub's load, failure, start, close and completion callbacks are passed on to the Tapjoy
 * listener as load, failure, shown, dismiss and reward, and playback errors are not. showContent
 * asks MoPub to show the stored ad unit ID.
 */
package com.tapjoy.mediation.customplacement.mopub;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.mopub.common.MediationSettings;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.tapjoy.TapjoyErrorMessage;
import com.tapjoy.TapjoyLog;
import com.tapjoy.mediation.TJCustomPlacement;
import com.tapjoy.mediation.TJCustomPlacementListener;

import java.util.Set;

/**
 * A CustomPlacement implementation for the MoPub mobile SDK rewarded videos.
 */
public class MoPubRewardedVideoCustomPlacement implements MoPubRewardedVideoListener, TJCustomPlacement {
    private static final String TAG = "MoPubRewardedVideoCustomPlacement";
    public static final String AD_UNIT_ID_KEY = "adUnitID";

    private Activity activity;
    private TJCustomPlacementListener tapjoyListener;
    /**
     * Ad unit ID read from the extras by the latest request, which showContent reuses so that it
     * shows the same unit that was loaded.
     */
    private String videoId;

    static {
        TapjoyLog.i(TAG, "Class initialized with  version 5.0.0");
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        TapjoyLog.i(TAG, "MoPub rewarded video load succeeded");
        tapjoyListener.onCustomPlacementLoad();
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR, "MoPub rewarded video failed to load"));
        tapjoyListener.onCustomPlacementFailure(new Error("MoPub onRewardedVideoLoadFailure: " + errorCode));
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        TapjoyLog.i(TAG, "MoPub rewarded video started");
        // A video starting is reported to Tapjoy as content shown.
        tapjoyListener.onCustomPlacementContentShown();
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        // No Tapjoy callback required.
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        // Notify the Tapjoy listener that the rewarded video is closed.
        TapjoyLog.i(TAG, "MoPub rewarded video closed");
        // Closing is reported to Tapjoy as a content dismiss.
        tapjoyListener.onCustomPlacementContentDismiss();
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        TapjoyLog.i(TAG, "MoPub rewarded video completed with reward: " + reward.getLabel() + ", amount:" + reward.getAmount());
        // The reward label and amount are passed on unchanged, and the set of ad unit IDs is not
        // used.
        tapjoyListener.onCustomPlacementReward(reward.getLabel(), reward.getAmount());
    }

    /**
     * Empty settings type passed to loadRewardedVideo, and it carries no values.
     */
    public static final class TapjoyMediationSettings implements MediationSettings {}

    @Override
    public void requestContentWithCustomPlacementParams(final Context context, final TJCustomPlacementListener listener, final Bundle extras) {
        TapjoyLog.i(TAG, "Requesting content for custom placement class: MoPubRewardedVideoCustomPlacement");
        if(context instanceof Activity) {
            // MoPub rewarded video initialization takes an Activity, so other contexts fail at
            // once through the listener that was passed in.
            activity = (Activity) context;
        } else {
            TapjoyLog.e(TAG, new TapjoyErrorMessage(TapjoyErrorMessage.ErrorType.SDK_ERROR,
                    "Creation of MoPub rewarded video failed"));
            listener.onCustomPlacementFailure(new Error("MoPubRewardedVideoCustomPlacement" +
                    "Cannot construct ad unit. Context was not an activity."));
            return;
        }
        tapjoyListener = listener;
        // The ID is read on the calling thread before any posting, so videoId is already set when
        // this method returns, even if the load runs later.
        videoId = extras.getString(AD_UNIT_ID_KEY);
        Runnable r = new Runnable() {
            public void run() {
                // Initialization comes first, then listener registration, then the load, so this
                // object is registered before any load result can be reported.
                MoPubRewardedVideos.initializeRewardedVideo(activity);
                MoPubRewardedVideos.setRewardedVideoListener(MoPubRewardedVideoCustomPlacement.this);
                MoPubRewardedVideos.loadRewardedVideo(videoId, new TapjoyMediationSettings());
            }
        };
        // Runs inline on the main thread, and from any other thread it is posted to the context's
        // main looper.
        if ( Looper.myLooper() == Looper.getMainLooper() ) {
            r.run();
        } else {
            new Handler(context.getMainLooper()).post(r);
        }
    }

    @Override
    public void showContent() {
        TapjoyLog.i(TAG, "Showing content for custom placement class: MoPubRewardedVideoCustomPlacement");
        // Unlike the interstitial, this has no readiness check and no main thread post. videoId is
        // null if no request has stored an ID or if the key was missing.
        MoPubRewardedVideos.showRewardedVideo(videoId);
    }
}
