/*
 * Watches a Unity Ads show attempt and, if it fails before any ad has started, shows a StartApp ad
 * in its place. onUnityAdsShowStart sets app.checked, and both this listener and AdLoadListener
 * test that flag, so after a Unity ad starts neither of them falls back again.
 */
package app.callbacks;

import android.app.Activity;
import android.util.Log;

import com.garnomex.cricpk.App;
import com.startapp.sdk.adsbase.StartAppAd;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

public class AdShowListener implements IUnityAdsShowListener {
    public final App app;
    public final Activity activity;

    @Override
    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
        Log.d("sheda", "onUnityAdsShowFailure: " + error.toString());
        // Same guard as in AdLoadListener. Setting initialized before the StartApp call means a
        // second failure callback finds it set and does nothing.
        if (!app.initialized && !app.checked) {
            if (activity != null) {
                app.initialized = true;
                StartAppAd.showAd(activity);
            }
        }
    }

    @Override
    public void onUnityAdsShowStart(String placementId) {
        // Records that a Unity ad really appeared, which turns off the failure fallback in both
        // listeners.
        app.checked = true;
    }

    @Override
    public void onUnityAdsShowClick(String placementId) {
    }

    @Override
    public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
    }

    public AdShowListener(App app, Activity activity) {
        this.app = app;
        this.activity = activity;
    }
}
