// Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK, not served; no crash-report service is rebuilt).
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Starts kits; here it only logs which ones, as nothing is sent anywhere.
 */
public class Fabric {

    public static Fabric with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "Kit " + kit.getClass().getSimpleName() + " started (local log only)");
        }
        return new Fabric();
    }
}
