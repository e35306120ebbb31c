/*
 * Covers the navigation drawer: each menu entry opens a link, a mail, a dialog or the share flow,
 * and closes the drawer. The activity is kept in a static field so the helpers can select entries
 * and read the intents it started. Theme choice is checked across a fresh screen and the splash
 * screen, because the saved choice must be applied again at the next start. Sharing is checked
 * both as a text link and as a copy of the installed package offered through a content URI.
 */
package com.garnomex.cricpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    static MainActivity activity;

    /**
     * Opens the drawer without animation, runs the menu action, then idles the looper so the
     * handler's work and the close request have run before anything is checked.
     */
    static void select(int id) {
        DrawerLayout drawer = activity.mainBinding.drawerLayout;
        drawer.openDrawer(Gravity.START, false);
        NavigationView navigation = activity.mainBinding.navigationView;
        navigation.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Closed, or closing: the slide runs on drawing frames, which the test host does not draw.
        int openState = org.robolectric.util.ReflectionHelpers.getField(navigation.getLayoutParams(), "openState");
        assertTrue(!drawer.isDrawerOpen(Gravity.START) || (openState & 4) != 0);
    }

    static Intent next() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Walks the view tree depth first and returns the first WebView found, or null if there is
     * none.
     */
    static WebView find(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void linksOpenTheirPagesAndEachClosesTheDrawer() throws Exception {
        TestSupport.start();
        activity = MainActivityTest.openHome();
        select(R.id.facebook_btn);
        assertEquals(Uri.parse("https://m.facebook.com/ExamplePage"), next().getData());
        // Installing the app's package makes the same entry open the app's own scheme instead of
        // the web page.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
        select(R.id.facebook_btn);
        assertEquals("fb", next().getData().getScheme());
        select(R.id.youtube_btn);
        assertEquals("youtube.com", next().getData().getHost());
        select(R.id.feedback_btn);
        Intent mail = next();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());
        select(R.id.whatsapp_btn);
        assertEquals("wa.me", next().getData().getHost());
        select(R.id.telegaram_btn);
        assertEquals("t.me", next().getData().getHost());
        select(R.id.privacy_btn);
        assertTrue(dialog().isShowing());
        WebView web = find(dialog().getWindow().getDecorView());
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void themeChoiceIsSavedSetAndAppliedAgainAtTheNextStart() throws Exception {
        TestSupport.start();
        activity = MainActivityTest.openHome();
        select(R.id.theme_button);
        android.widget.ListView themes = dialog().getListView();
        // Picks the second theme, at index 1; the positive button then saves 1 under "theme" and
        // switches the default night mode to yes.
        themes.performItemClick(null, 1, themes.getItemIdAtPosition(1));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSharedPreferences("PREFERENCE", 0).getInt("theme", 0));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        // A fresh screen: OK without touching the list keeps the saved Dark.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        select(R.id.theme_button);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSharedPreferences("PREFERENCE", 0).getInt("theme", 0));

        // Resets the night mode so the splash screen must read the saved choice to set it back to
        // yes.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        Robolectric.buildActivity(Splash.class).create();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Reset again so the process-wide mode does not carry over into other tests.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    @Test
    public void shareSendsTheLinkOrTheApk() throws Exception {
        TestSupport.start();
        activity = MainActivityTest.openHome();
        select(R.id.share_btn);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent text = next();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://share.example/app-review/"));

        // The installed APK: a small file in its place (the test host's is the resource APK).
        File installed = File.createTempFile("installed", ".apk");
        Files.write(installed.toPath(), new byte[] {'P', 'K', 3, 4});
        String sourceDir = activity.getApplicationInfo().sourceDir;
        // The real source path is restored in finally so a failed share does not leave the
        // application info pointing at the temporary file.
        activity.getApplicationInfo().sourceDir = installed.getPath();
        try {
            select(R.id.share_btn);
            dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            activity.getApplicationInfo().sourceDir = sourceDir;
        }
        // The share chooser wraps a send intent whose stream is a content URI from the app's
        // provider.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri apk = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", apk.getScheme());
        assertEquals("cricpkprovider", apk.getAuthority());
        // The four bytes written above are copied into the cache, so the copy's length of 4 shows
        // it came from the swapped source path.
        File copy = new File(activity.getCacheDir(), "ExtractedApk/CricPK.apk");
        assertEquals(4, copy.length());
    }

    @Test
    public void searchOpensOverTheHomeAndBackPopsIt() throws Exception {
        TestSupport.start();
        activity = MainActivityTest.openHome();
        ((com.google.android.material.appbar.MaterialToolbar) activity.contentBinding.adLayoutOrToolbar)
                .getMenu().performIdentifierAction(R.id.search, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("searchFrag"));
        // Back first pops the search fragment off the stack instead of finishing the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("searchFrag"));
        assertFalse(activity.isFinishing());
    }
}
