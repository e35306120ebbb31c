/*
 * Drives the update screen through its manage button, which cycles between Update, Cancel and
 * Install as a download starts, stops, resumes and finishes. The tests share the fragment's view
 * binding, the app's files directory, where the package is saved, and a preferences flag, which
 * marks a finished download. Installing goes through the unknown-sources settings screen when
 * installs are not allowed, then opens the system installer on a content URI. Each test starts the
 * app through the test support helper, and the fake server from that helper serves the download.
 */
package app.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.garnomex.cricpk.App;
import com.garnomex.cricpk.TestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateFragmentTest {
    FragmentActivity activity;
    UpdateFragment fragment;

    /**
     * Sets whether the package manager allows package installs before the fragment is added, then
     * runs the main looper so the fragment's views exist before any test reads the binding.
     */
    void open(boolean installsAllowed) {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(installsAllowed);
        fragment = new UpdateFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String button() {
        return fragment.binding.updateManageBtn.getText().toString();
    }

    /**
     * Takes the next activity started by the screen, so each call uses up one started intent.
     */
    void assertInstallerOpened() {
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://cricpkprovider/files/CricPK.apk", install.getDataString());
    }

    @Test
    public void downloadStopsGoesOnAndInstalls() throws Exception {
        App app = TestSupport.start();
        // The size text is what the progress line ends with, so the check below expects it to end
        // in " / 0.29 MB".
        app.size = "Size: 0.29 MB";
        app.link = TestSupport.server.base + "/update/CricPK.apk";
        open(true);
        File apk = new File(activity.getFilesDir(), "CricPK.apk");
        fragment.binding.updateManageBtn.performClick();
        assertEquals("Cancel", button());
        assertEquals(View.VISIBLE, fragment.binding.downloadLayout.getVisibility());
        // The download runs off the main thread, so the test polls until the progress bar has
        // moved past zero.
        TestSupport.waitFor(() -> fragment.binding.downloadProgress.getProgress() > 0);
        assertTrue(fragment.binding.progressTxt.getText().toString().endsWith(" / 0.29 MB"));

        // A second click cancels: the button returns to Update, the progress panel hides and the
        // percent resets to 0%.
        fragment.binding.updateManageBtn.performClick();
        assertEquals("Update", button());
        assertEquals(View.GONE, fragment.binding.downloadLayout.getVisibility());
        assertEquals("0%", fragment.binding.progressPercent.getText().toString());
        // Gives the stopped download time to settle before the partial file is measured; it must
        // be non-empty and shorter than the full file.
        Thread.sleep(100);
        long stoppedAt = apk.length();
        assertTrue(stoppedAt > 0 && stoppedAt < TestSupport.server.updateFile.length);

        // A third click resumes the download, and the test waits for the button to turn to
        // Install.
        fragment.binding.updateManageBtn.performClick();
        TestSupport.waitFor(() -> button().equals("Install"));
        assertArrayEquals(TestSupport.server.updateFile, Files.readAllBytes(apk.toPath()));
        // The finished download sets this preferences flag, which lets a later visit install at
        // once.
        assertTrue(activity.getSharedPreferences("PREFERENCE", 0).getBoolean("\u00efsDownloaded", false));
        assertEquals("100%", fragment.binding.progressPercent.getText().toString());
        assertInstallerOpened();
    }

    @Test
    public void unknownSourcesAreAskedForFirst() throws Exception {
        TestSupport.start();
        open(false);
        // A one-byte file stands in for a downloaded package; with installs not allowed,
        // installing opens the unknown-sources settings screen for this package.
        Files.write(new File(activity.getFilesDir(), "CricPK.apk").toPath(), new byte[] {1});
        fragment.installApk();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:com.example.cricpk", settings.getDataString());
        // A cancelled result while installs are still not allowed shows the permission toast and
        // opens no installer.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals("Permission required for installing update!", ShadowToast.getTextOfLatestToast());
        fragment.installApk();
        // The grant is made before the second result arrives, so the fragment checks the
        // permission again rather than trusting the result code.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // The settings screen answers "cancelled" even after the grant.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertInstallerOpened();
    }

    @Test
    public void alreadyDownloadedInstallsAtOnce() throws Exception {
        TestSupport.start();
        // The activity is built but not set up, only to write the flag and the file before the
        // fragment opens.
        activity = Robolectric.buildActivity(FragmentActivity.class).get();
        activity.getSharedPreferences("PREFERENCE", 0).edit().putBoolean("\u00efsDownloaded", true).apply();
        Files.write(new File(activity.getFilesDir(), "CricPK.apk").toPath(), new byte[] {1});
        open(true);
        // With the flag set and the file present, the screen shows Install and opens the installer
        // without a click.
        assertEquals("Install", button());
        assertInstallerOpened();
    }

    @Test
    public void failureResetsCloseGoesBackAndWebOpensTheUpdatesPage() throws Exception {
        // A link the server does not serve makes the download fail.
        TestSupport.start().link = TestSupport.server.base + "/update/missing.apk";
        open(true);
        fragment.binding.updateManageBtn.performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download failed, please try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Update", button());
        assertEquals(View.GONE, fragment.binding.downloadLayout.getVisibility());
        fragment.binding.webBtn.performClick();
        assertEquals("https://updates.example", shadowOf(activity).getNextStartedActivity().getDataString());
        // Close pops the back stack entry added in open, so once the looper has run no fragment is
        // left.
        fragment.binding.closeBtnUpdate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
    }
}
