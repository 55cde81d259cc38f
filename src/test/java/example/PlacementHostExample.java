/*
 * Acts as the host SDK for one placement class named by a system property, which must have a
 * public no-argument constructor. It passes the ad unit ID in the extras under the "adUnitID" key
 * and prints every listener callback. After draining the main looper it calls showContent, but
 * only if a load callback arrived. A missing adUnitID property leaves the extras empty, which
 * shows how the placement handles a missing ID.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.tapjoy.mediation.TJCustomPlacement;
import com.tapjoy.mediation.TJCustomPlacementListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Does the host SDK's part for one placement class:
 * mvn -B test -Dtest=PlacementHostExample -Dplacement=<class name> -DadUnitID=<id>
 */
@RunWith(RobolectricTestRunner.class)
public class PlacementHostExample {
    /**
     * Set only by onCustomPlacementLoad; decides whether showContent is called.
     */
    private boolean loaded;

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TJCustomPlacement placement = (TJCustomPlacement) Class.forName(System.getProperty("placement"))
                .getDeclaredConstructor().newInstance();
        Bundle extras = new Bundle();
        if (System.getProperty("adUnitID") != null) {
            extras.putString("adUnitID", System.getProperty("adUnitID"));
        }
        placement.requestContentWithCustomPlacementParams(activity, new TJCustomPlacementListener() {
            public void onCustomPlacementLoad() {
                System.out.println("onCustomPlacementLoad");
                loaded = true;
            }

            public void onCustomPlacementFailure(Error error) {
                System.out.println("onCustomPlacementFailure " + error.getMessage());
            }

            public void onCustomPlacementContentShown() {
                System.out.println("onCustomPlacementContentShown");
            }

            public void onCustomPlacementContentDismiss() {
                System.out.println("onCustomPlacementContentDismiss");
            }

            public void onCustomPlacementReward(String label, int amount) {
                System.out.println("onCustomPlacementReward " + label + " " + amount);
            }
        }, extras);
        // Delivers any callbacks the placement queued on the main thread before loaded is read.
        shadowOf(Looper.getMainLooper()).idle();
        if (loaded) {
            placement.showContent();
            // Drains the looper again so the shown, reward and dismiss callbacks print before the
            // test ends.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
