/*
 * Stand-in for the Fabric SDK loader (not served by Maven Central): it starts no kit and only
 * logs which kits the app hands it.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "with " + kit.getClass().getName());
        }
    }
}
