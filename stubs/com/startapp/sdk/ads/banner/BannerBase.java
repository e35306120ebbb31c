// Stand-in for the StartApp banner (not served; an ad service): an empty view that fills no ad.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerBase extends FrameLayout {
    public boolean loadRequested;

    public BannerBase(Context context) {
        super(context);
    }

    public void loadAd() {
        loadRequested = true;
    }
}
