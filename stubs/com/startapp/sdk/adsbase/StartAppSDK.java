// Stand-in for the StartApp SDK (not served; an ad service): records its start and fills no ad.
package com.startapp.sdk.adsbase;

import android.content.Context;

public final class StartAppSDK {
    public static String appId;

    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }
}
