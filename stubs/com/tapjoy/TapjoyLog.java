// Stand-in for the host ad SDK's log (not served, an ad service): only what the placements call.
package com.tapjoy;

import android.util.Log;

public class TapjoyLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, TapjoyErrorMessage error) {
        Log.e(tag, error.toString());
    }
}
