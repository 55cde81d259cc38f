// Stand-in for the host ad SDK's placement type (not served, an ad service): what the host calls on a placement.
package com.tapjoy.mediation;

import android.content.Context;
import android.os.Bundle;

public interface TJCustomPlacement {
    void requestContentWithCustomPlacementParams(Context context, TJCustomPlacementListener listener, Bundle extras);

    void showContent();
}
