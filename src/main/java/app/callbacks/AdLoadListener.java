/*
 * Falls back from a failed Unity Ads load to a StartApp ad, using two flags on the shared App
 * object. It sets app.initialized before showing the fallback, so a later failure callback from
 * this listener or AdShowListener finds the flag set and skips.
 */
package app.callbacks;

import android.app.Activity;
import android.util.Log;

import com.garnomex.cricpk.App;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;

public class AdLoadListener implements IUnityAdsLoadListener {
    public final App app;
    public final Activity activity;

    @Override
    public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
        Log.d("sheda", "onUnityAdsShowFailure: " + error.toString());
        // Falls back only while both flags are clear. initialized is set by either listener just
        // before a fallback ad, and checked is set by AdShowListener once a Unity ad starts
        // showing.
        if (!app.initialized && !app.checked) {
            if (activity != null) {
                app.initialized = true;
                StartAppAd.showAd(activity);
            }
        }
    }

    @Override
    public void onUnityAdsAdLoaded(String placementId) {
    }

    public AdLoadListener(App app, Activity activity) {
        this.app = app;
        this.activity = activity;
    }
}
