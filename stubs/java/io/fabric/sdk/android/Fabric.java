// Stand-in for the crash reporting framework's start-up: logs the kits it is given and starts
// nothing.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class Fabric {

    public static void with(Context context, Object... kits) {
        Log.d("Fabric", "started with " + Arrays.toString(kits));
    }
}
