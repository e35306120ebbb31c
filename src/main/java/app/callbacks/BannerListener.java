/*
 * Swaps in a StartApp banner when the Unity banner fails to load. The container is cleared and the
 * new banner is loaded and added, so the layout then holds only the fallback. The other banner
 * events are left empty.
 */
package app.callbacks;

import android.app.Activity;
import android.widget.LinearLayout;

import com.garnomex.cricpk.App;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerBase;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

public class BannerListener implements BannerView.IListener {
    public final LinearLayout container;
    public final Activity activity;

    @Override
    public void onBannerLoaded(BannerView bannerView) {
    }

    @Override
    public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
        // Clearing first stops the failed Unity banner view from staying beside the fallback. Each
        // failure replaces whatever the container held.
        container.removeAllViews();
        BannerBase banner = new Banner(activity);
        banner.loadAd();
        container.addView(banner);
    }

    @Override
    public void onBannerClick(BannerView bannerView) {
    }

    @Override
    public void onBannerLeftApplication(BannerView bannerView) {
    }

    /**
     * The App argument is accepted but not stored.
     */
    public BannerListener(App app, LinearLayout container, Activity activity) {
        this.container = container;
        this.activity = activity;
    }
}
