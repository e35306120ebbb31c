package com.garnomex.cricpk;

import android.view.View;

import com.garnomex.cricpk.Models.Channels;
import com.garnomex.cricpk.Models.Slider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the API stand-in up, the launcher activity opened, what each screen shows printed.
 * Not among the tests (its name does not end in Test); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        App app = TestSupport.start();
        System.out.println("API stand-in at " + app.apiBase);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TestSupport.waitFor(() -> app.size != null);
        boolean state = splash.binding.root.getVisibility() == View.VISIBLE;
        System.out.println("Splash: config loaded (" + app.size + ", ads " + app.adsEnabled + "); "
                + (state ? "shows " + splash.binding.titleView.getText()
                : "stops at the integrity check: this install has no signing certificate"));
        MainActivity home = MainActivityTest.openHome();
        System.out.println("MainActivity (opened behind the check):");
        for (Slider slider : home.sliders) {
            System.out.println("  slider page: " + slider.getImg() + (slider.getType() == 0 ? " -> player " + slider.getSlug() : " -> " + slider.getLink()));
        }
        for (Channels channel : App.getInstance().channels) {
            System.out.println("  channel: " + channel.getTitle() + " (" + channel.getSlug() + ")");
        }
    }
}
