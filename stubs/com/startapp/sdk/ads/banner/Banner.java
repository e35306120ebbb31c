// Stand-in for the StartApp banner (see BannerBase).
package com.startapp.sdk.ads.banner;

import android.app.Activity;

public class Banner extends BannerBase {
    public Banner(Activity activity) {
        super(activity);
    }
}
