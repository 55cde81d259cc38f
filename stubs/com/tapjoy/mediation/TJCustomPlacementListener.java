// Stand-in for the host ad SDK's listener type (not served, an ad service): the host hands one in to each request.
package com.tapjoy.mediation;

public interface TJCustomPlacementListener {
    void onCustomPlacementLoad();

    void onCustomPlacementFailure(Error error);

    void onCustomPlacementContentShown();

    void onCustomPlacementContentDismiss();

    void onCustomPlacementReward(String label, int amount);
}
