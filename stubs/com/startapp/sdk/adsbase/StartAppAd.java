// Stand-in for the StartApp interstitial (not served; an ad service): shows nothing and counts
// the calls, so a test can see the app's fallback run.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppAd {
    public static boolean splashDisabled;
    public static int shown;

    public static void disableSplash() {
        splashDisabled = true;
    }

    public static void showAd(Context context) {
        shown++;
    }
}
