// Stand-in for the Mobiprobe monitoring SDK (com.mobiprobe.Mobiprobe), which no registry serves.
// A small replacement written from this app's only caller (ApplicationClass), not the SDK's code.
package com.mobiprobe;

import android.content.Context;

/**
 * Lets the app start. Keeps nothing and sends nothing.
 */
public class Mobiprobe {

    public static void activate(Context context, String appId) {
    }
}
