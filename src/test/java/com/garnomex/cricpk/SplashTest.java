package com.garnomex.cricpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.update.UpdateFragment;

import com.android.volley.VolleyError;
import com.startapp.sdk.adsbase.StartAppSDK;
import com.unity3d.ads.UnityAds;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @After
    public void restore() {
        TestSupport.server.raw.clear();
    }

    static String title(Splash splash) {
        return splash.binding.titleView.getText().toString();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Rewrites this package's record in the shadow package manager with one certificate made from
     * the hex. Both the older signatures array and SigningInfo carry it, so either API the app
     * reads sees the same certificate.
     */
    static void setSignature(String hex) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.example.cricpk");
        info.signatures = new Signature[] {new Signature(hex)};
        info.signingInfo = new SigningInfo();
        shadowOf(info.signingInfo).setSignatures(info.signatures);
    }

    @Test
    public void configLandsAndAForeignSignatureIsRefused() throws Exception {
        App app = TestSupport.start();
        setSignature("0102030405");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The panel only becomes visible once the check has a result, so waiting on visibility
        // also waits for the config request.
        TestSupport.waitFor(() -> splash.binding.root.getVisibility() == View.VISIBLE);
        assertEquals("Size: 0.29 MB", app.size);
        assertEquals(TestSupport.server.base + "/update/CricPK.apk", app.link);
        assertFalse(app.adsEnabled);
        assertEquals("unity-game-id", app.unityId);
        assertEquals(text(R.string.app_warning_title), title(splash));
        // The warning's action button starts a view intent for the review page.
        splash.binding.actionButton.performClick();
        Intent review = shadowOf(splash).getNextStartedActivity();
        assertEquals(Uri.parse("https://blog.example/app-review/"), review.getData());
    }

    @Test
    public void withoutASigningCertificateItGoesNoFurther() throws Exception {
        App app = TestSupport.start();
        // Robolectric gives the package no signing certificate by default.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TestSupport.waitFor(() -> app.size != null);
        // Idling once more after the config lands lets any work posted from the answer run before
        // the test checks that nothing happened.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, splash.binding.root.getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aDataPathWith999IsRefusedBeforeAnyRequest() throws Exception {
        // The data dir path contains -999, and the warning is already up by the time setup
        // returns.
        App app = TestSupport.start("cricpk-test-999/com.example.cricpk-dataDir");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(text(R.string.app_warning_title), title(splash));
        // The sleep gives a request, had one been sent, time to be answered; size still being null
        // shows that none was.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(app.size);
    }

    @Test
    public void requestErrorsShowTheirStates() throws Exception {
        App app = TestSupport.start();
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // With no active network, the offline state shows at once during setup.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        assertEquals(View.VISIBLE, splash.binding.root.getVisibility());
        assertEquals(text(R.string.no_internet_title), title(splash));
        // Retry while still offline only toasts.
        splash.binding.actionButton.performClick();
        assertNull(app.size);
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // Once Wi-Fi is connected, the same retry loads the config.
        splash.binding.actionButton.performClick();
        TestSupport.waitFor(() -> app.size != null);

        // An HTML body in place of the encoded config must produce the server warning.
        TestSupport.server.raw.put("/api/app.php", "<html>maintenance</html>");
        // The splash is passed as the listener, so the state change lands on the splash panel.
        splash.getConfigLoader().sendRequest("app.php", null, splash);
        TestSupport.waitFor(() -> title(splash).equals(text(R.string.server_warning_title)));

        // An address the test expects nothing to answer on, which gives the connect error.
        app.apiBase = "http://127.0.0.1:9/api/";
        splash.getConfigLoader().sendRequest("app.php", null, splash);
        TestSupport.waitFor(() -> title(splash).equals(text(R.string.connect_error_title)));

        // What Volley reports on a device when the server's certificate does not validate.
        splash.getConfigLoader().onErrorResponse(new VolleyError(
                "javax.net.ssl.SSLHandshakeException: java.security.cert.CertPathValidatorException: Trust anchor not found"));
        // No waiting here: the state is set synchronously inside onErrorResponse.
        assertEquals(text(R.string.sniffing_warning_title), title(splash));
    }

    @Test
    public void anUpdateShowsState5WhoseButtonOpensTheUpdateScreen() throws Exception {
        App app = TestSupport.start();
        // The config enforces the signature, so a foreign one stops at 4 before any update.
        setSignature("0a0b");
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        TestSupport.waitFor(() -> splash.binding.root.getVisibility() == View.VISIBLE);
        assertEquals(text(R.string.app_warning_title), title(splash));
        // Behind the check: what state 5 does.
        splash.statePresenter.showState(5);
        assertEquals(text(R.string.update_title), title(splash));
        assertEquals(View.VISIBLE, splash.binding.secondaryButton.getVisibility());
        // The action button of state 5 adds the update fragment, tagged "update", once the looper
        // idles.
        splash.binding.actionButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        UpdateFragment update = (UpdateFragment) splash.getSupportFragmentManager().findFragmentByTag("update");
        assertNotNull(update);
        // The update screen shows the same size text that the config gave.
        assertEquals("Size: 0.29 MB", update.binding.size.getText().toString());
    }

    @Test
    public void nextScreenIsTheHomeOrThePlayerOfALink() throws Exception {
        App app = TestSupport.start();
        app.adsEnabled = true;
        app.adId = "startapp-id";
        app.unityId = "unity-game-id";
        // Built without setup, so onCreate's checks and requests never run and openNextScreen can
        // be called directly.
        Splash splash = Robolectric.buildActivity(Splash.class).get();
        splash.openNextScreen();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // With ads enabled, leaving the splash initialises both ad SDKs with the ids held by the
        // app.
        assertEquals("startapp-id", StartAppSDK.appId);
        assertTrue(UnityAds.initialized);

        // For a view intent on a watch link, the last path segment becomes the player's slug.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://sportsapp.example/watch/abc"));
        Splash linked = Robolectric.buildActivity(Splash.class, link).get();
        linked.openNextScreen();
        Intent player = shadowOf(linked).getNextStartedActivity();
        assertEquals(Player.class.getName(), player.getComponent().getClassName());
        assertEquals("abc", player.getStringExtra("slug"));
    }

    @Test
    public void anInstalledSnifferIsShownAndItsExitEndsTheApp() throws Exception {
        TestSupport.start();
        ApplicationInfo sniffer = new ApplicationInfo();
        sniffer.packageName = "com.emanuelef.remote_capture";
        sniffer.enabled = true;
        PackageInfo info = new PackageInfo();
        info.packageName = sniffer.packageName;
        info.applicationInfo = sniffer;
        // Installs an enabled package under the capture app's package name, so the splash finds it
        // during setup.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The alert is shown during setup, so it is the latest dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Detected PCAPdroid", title.getText().toString());
        // The positive button ends the app through System.exit(0), which assertExits turns into a
        // SecurityException and checks for status 0.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.assertExits(() -> shadowOf(android.os.Looper.getMainLooper()).idle());
        assertTrue(splash.isFinishing());
    }
}
