/*
 * Tests the home screen: the slider and channel grid filled from the app's loaded data, the
 * slider's timed advance, the welcome dialog, ads, channel and slider taps, back handling, the API
 * client's errors and the error view's buttons. The openHome helper is shared with the drawer
 * tests and waits for both the channel list and the slider timer before returning. Network state
 * is switched through the shadow connectivity manager, and started activities are summed up as
 * class and slug or action and data.
 */
package com.garnomex.cricpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.startapp.sdk.ads.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Waits until the channels are loaded and the slider timer exists, then idles the main looper
     * so the posted UI updates have run.
     */
    public static MainActivity openHome() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor(() -> App.getInstance().channels != null && activity.sliderTimer != null);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Measures and lays out the list at 1080 by 1920 so its view holders exist; without layout
     * findViewHolderForAdapterPosition returns null.
     */
    static RecyclerView channels(MainActivity activity) {
        RecyclerView list = activity.contentBinding.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Offline means no active network at all; online is a connected Wi-Fi network.
     */
    static void setOnline(boolean online) {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Activity intents read as class name and slug, other intents as action and data; each call
     * uses up one started intent.
     */
    static String started(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() + " " + intent.getStringExtra("slug")
                : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void homeFillsSliderAndChannelGridAndWelcomes() throws Exception {
        TestSupport.start();
        MainActivity activity = openHome();
        ViewPager slider = (ViewPager) activity.contentBinding.progressOrPager;
        assertEquals(2, slider.getAdapter().getCount());
        RecyclerView list = channels(activity);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, activity.mainBinding.progressOrPager.getVisibility());
        assertEquals("Cricket Live", ((android.widget.TextView) list.findViewHolderForAdapterPosition(1)
                .itemView.findViewById(R.id.titleChannel)).getText().toString());

        // The slider moves on by itself, and from the last page back to the first.
        activity.new SliderTimerTask().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, slider.getCurrentItem());
        activity.new SliderTimerTask().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, slider.getCurrentItem());

        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(welcome.isShowing());
        welcome.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the dialog dismissed by its negative button, a fresh home screen must show no
        // welcome dialog at all.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void adsPutTheFallbackBannerInPlaceOfTheFailedOne() throws Exception {
        App app = TestSupport.start();
        app.adsEnabled = true;
        // The first ad is enabled and the second is not; the test expects exactly one child, a
        // fallback banner with a load requested.
        app.adsObject = new org.json.JSONObject("{\"ad1\": true, \"ad2\": false}");
        MainActivity activity = openHome();
        LinearLayout adLayout = (LinearLayout) activity.mainBinding.adLayoutOrToolbar;
        assertEquals(1, adLayout.getChildCount());
        assertTrue(adLayout.getChildAt(0) instanceof Banner);
        assertTrue(((Banner) adLayout.getChildAt(0)).loadRequested);
    }

    @Test
    public void channelTapOpensThePlayerOrRetriesOnceOnline() throws Exception {
        TestSupport.start();
        MainActivity activity = openHome();
        RecyclerView list = channels(activity);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("com.garnomex.cricpk.Player sports-one", started(activity));

        setOnline(false);
        // Offline, the tap on the third channel starts nothing and shows the error view instead.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.errorBinding.root.getVisibility());
        setOnline(true);
        // Once back online, the retry button opens the channel that was tapped, then hides the
        // error view.
        activity.errorBinding.actionButton.performClick();
        assertEquals("com.garnomex.cricpk.Player sports-extra", started(activity));
        assertEquals(View.GONE, activity.errorBinding.root.getVisibility());
    }

    @Test
    public void sliderTapOpensThePlayerOrTheLink() throws Exception {
        TestSupport.start();
        MainActivity activity = openHome();
        ViewPager slider = (ViewPager) activity.contentBinding.progressOrPager;
        slider.getChildAt(0).performClick();
        assertEquals("com.garnomex.cricpk.Player sports-one", started(activity));
        slider.getChildAt(1).performClick();
        assertEquals(Intent.ACTION_VIEW + " https://news.example/final", started(activity));
        // Leaving the screen, as on rotation, stops the auto-advance.
        activity.onDestroy();
        assertThrows(IllegalStateException.class, () -> activity.sliderTimer.schedule(activity.new SliderTimerTask(), 1));
    }

    @Test
    public void backToastsFirstThenLeaves() throws Exception {
        TestSupport.start();
        MainActivity activity = openHome();
        // The first back only shows the toast; the second finishes and clears the static instance
        // and the API client.
        activity.onBackPressed();
        assertEquals("Press back again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(MainActivity.instance);
        assertNull(activity.apiClient);
    }

    /**
     * Records the error code given to onError, starting at -1 so a callback that never arrives is
     * told apart from code 2.
     */
    static class Errors implements com.garnomex.cricpk.Helpers.ApiClient.ApiCallback {
        int code = -1;
        public void onSuccess(String response) {}
        public void onError(int code) { this.code = code; }
    }

    @Test
    public void overlappingRequestsEachGetTheirOwnError() throws Exception {
        TestSupport.start();
        com.garnomex.cricpk.Helpers.ApiClient client = new com.garnomex.cricpk.Helpers.ApiClient(RuntimeEnvironment.getApplication());
        Errors first = new Errors(), second = new Errors();
        // Two requests are sent before either answers; each callback must receive error code 2 on
        // its own.
        client.sendRequest("missing.php", null, first);
        client.sendRequest("missing.php", null, second);
        TestSupport.waitFor(() -> first.code == 2 && second.code == 2);
    }

    @Test
    public void errorViewButtons() throws Exception {
        App app = TestSupport.start();
        MainActivity activity = openHome();
        app.channels = null;
        setOnline(false);
        // State 0 with no network only shows the toast; once online the same button hides the view
        // and loads the channels again.
        activity.errorView.showState(0);
        activity.errorBinding.actionButton.performClick();
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        setOnline(true);
        activity.errorBinding.actionButton.performClick();
        assertEquals(View.GONE, activity.errorBinding.root.getVisibility());
        TestSupport.waitFor(() -> app.channels != null);

        // State 1 retries the load as well, so the cleared channels come back.
        activity.errorView.showState(1);
        app.channels = null;
        activity.errorBinding.actionButton.performClick();
        TestSupport.waitFor(() -> app.channels != null);

        activity.errorView.showState(2);
        activity.errorBinding.actionButton.performClick();
        assertEquals(Intent.ACTION_SENDTO + " mailto:support@mail.example", started(activity));
        activity.errorView.showState(4);
        activity.errorBinding.actionButton.performClick();
        assertEquals(Intent.ACTION_VIEW + " https://blog.example/app-review/", started(activity));
        // State 3's button ends the app, which assertExits checks.
        activity.errorView.showState(3);
        TestSupport.assertExits(() -> activity.errorBinding.actionButton.performClick());

        android.content.pm.PackageInfo sniffer = new android.content.pm.PackageInfo();
        sniffer.packageName = "com.guoshi.httpcanary";
        sniffer.applicationInfo = new android.content.pm.ApplicationInfo();
        sniffer.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(sniffer);
        // Resuming with that package installed and enabled shows a blocking dialog whose title
        // names it.
        activity.onResume();
        AlertDialog blocked = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Detected Http Canary", ((android.widget.TextView) blocked.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }
}
