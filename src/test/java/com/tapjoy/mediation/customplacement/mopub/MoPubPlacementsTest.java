/*
 * Runs both MoPub placements under Robolectric and checks the exact order of host listener
 * callbacks each one produces. The MoPub classes they use answer at once on the calling thread.
 * One listener adds a string for each callback to calls, so each test compares the whole ordered
 * list. requestAndShow follows the host's order: request, drain the main looper, show, drain
 * again. The cases are a full success for each placement, a context that is not an Activity, and a
 * missing ad unit ID.
 */
package com.tapjoy.mediation.customplacement.mopub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.tapjoy.mediation.TJCustomPlacement;
import com.tapjoy.mediation.TJCustomPlacementListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoPubPlacementsTest {
    /**
     * Shared record of callbacks in the order they arrive; tests that reuse it between placements
     * must clear it first.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Each callback becomes one string, with the error message or the reward label and amount
     * added, so the assertions can check content as well as order.
     */
    private final TJCustomPlacementListener listener = new TJCustomPlacementListener() {
        public void onCustomPlacementLoad() {
            calls.add("load");
        }

        public void onCustomPlacementFailure(Error error) {
            calls.add("failure " + error.getMessage());
        }

        public void onCustomPlacementContentShown() {
            calls.add("shown");
        }

        public void onCustomPlacementContentDismiss() {
            calls.add("dismiss");
        }

        public void onCustomPlacementReward(String label, int amount) {
            calls.add("reward " + label + " " + amount);
        }
    };

    /**
     * A null adUnitId leaves the key out of the extras entirely, which drives the placement down
     * its missing-ID path.
     */
    private void requestAndShow(TJCustomPlacement placement, String adUnitId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        if (adUnitId != null) {
            extras.putString(MoPubCustomPlacement.AD_UNIT_ID_KEY, adUnitId);
        }
        placement.requestContentWithCustomPlacementParams(activity, listener, extras);
        // Runs anything queued on the main looper so the load or failure callback has arrived
        // before showContent is called.
        shadowOf(Looper.getMainLooper()).idle();
        placement.showContent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialLoadsShowsAndDismisses() {
        requestAndShow(new MoPubCustomPlacement(), "interstitial-unit");
        assertEquals(Arrays.asList("load", "shown", "dismiss"), calls);
    }

    @Test
    public void rewardedVideoLoadsShowsRewardsAndDismisses() {
        requestAndShow(new MoPubRewardedVideoCustomPlacement(), "rewarded-unit");
        // The reward "coins 10" is the label and amount the rewarded-video class grants every ad
        // unit, and it must fall between shown and dismiss.
        assertEquals(Arrays.asList("load", "shown", "reward coins 10", "dismiss"), calls);
    }

    @Test
    public void contextThatIsNotAnActivityFails() {
        for (TJCustomPlacement placement : new TJCustomPlacement[] {
                new MoPubCustomPlacement(), new MoPubRewardedVideoCustomPlacement()}) {
            calls.clear();
            Bundle extras = new Bundle();
            extras.putString(MoPubCustomPlacement.AD_UNIT_ID_KEY, "unit");
            // The application context is not an Activity, and showContent is never called here, so
            // exactly one callback is expected.
            placement.requestContentWithCustomPlacementParams(RuntimeEnvironment.getApplication(), listener, extras);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, calls.size());
            assertTrue(calls.get(0), calls.get(0).contains("Context was not an activity"));
        }
    }

    @Test
    public void missingAdUnitIdReachesFailure() {
        requestAndShow(new MoPubCustomPlacement(), null);
        // showContent still runs after the failed load but adds nothing. The failure message names
        // the MoPub callback and the error code.
        assertEquals(Arrays.asList("failure MoPub onInterstitialFailed: MISSING_AD_UNIT_ID"), calls);
        calls.clear();
        requestAndShow(new MoPubRewardedVideoCustomPlacement(), null);
        assertEquals(Arrays.asList("failure MoPub onRewardedVideoLoadFailure: MISSING_AD_UNIT_ID"), calls);
    }
}
