package com.garnomex.cricpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.callbacks.PlayerLinkCallback;
import app.ui2.TrackSelectionDialog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.startapp.sdk.adsbase.StartAppAd;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * setup() takes the activity through create, start and resume, so the player has begun loading
     * by the time the controller is returned.
     */
    static ActivityController<Player> open(String slug) {
        return Robolectric.buildActivity(Player.class, new Intent().putExtra("slug", slug)).setup();
    }

    /**
     * Returns as soon as the player field is set, running the main looper meanwhile; if it never
     * appears within TestSupport's 10 s limit, the test fails with a timeout.
     */
    static String playing(Player player) throws InterruptedException {
        TestSupport.waitFor(() -> player.player != null);
        return player.player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    static String stream(String name) {
        return TestSupport.server.base + "/streams/" + name + ".ts";
    }

    @Test
    public void typeZeroPlaysItsUrl() throws Exception {
        TestSupport.start();
        ActivityController<Player> controller = open("sports-one");
        assertEquals(stream("sports-one"), playing(controller.get()));
        // Destroying the activity must release the player and clear the field, as the null check
        // below expects.
        controller.destroy();
        assertNull(controller.get().player);
    }

    @Test
    public void typeOneAsksItsLinkPath() throws Exception {
        TestSupport.start();
        Player player = open("cricket-live").get();
        assertEquals(stream("cricket-live"), playing(player));
        assertNotNull(new JSONObject(TestSupport.server.lastToken).getString("hash"));

        // A callback built by hand against the live player, so each answer below can be fed
        // without a network round trip.
        PlayerLinkCallback callback = new PlayerLinkCallback(player);
        // A Failed status leaves the stream that is already playing untouched.
        callback.onSuccess("{\"status\": \"Failed\"}");
        assertEquals(stream("cricket-live"), playing(player));
        player.channel.setUrl(stream("other"));
        // An answer that is not JSON makes the player fall back to the channel's own URL, which is
        // why that URL is changed just before.
        callback.onSuccess("not json");
        assertEquals(stream("other"), playing(player));
        // Error 1 leaves the current stream playing.
        callback.onError(1);
        assertEquals(stream("other"), playing(player));

        // Error 3 with no home screen alive starts it, and the player ends.
        MainActivity.instance = null;
        callback.onError(3);
        assertEquals(MainActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }

    @Test
    public void errorThreeShowsTheHomeScreensInterstitial() throws Exception {
        TestSupport.start();
        MainActivity home = MainActivityTest.openHome();
        Player player = open("cricket-live").get();
        // With the home screen alive, error 3 ends the player and puts the sniffing warning on the
        // home screen's error view.
        new app.callbacks.PlayerFallbackCallback(player).onFailure(3);
        assertTrue(player.isFinishing());
        assertEquals(View.VISIBLE, home.errorBinding.root.getVisibility());
        assertEquals(home.getString(R.string.sniffing_warning_title),
                home.errorBinding.titleView.getText().toString());
    }

    @Test
    public void typeTwoPostsItsParamsAndHeaders() throws Exception {
        TestSupport.start();
        Player player = open("sports-extra").get();
        assertEquals(stream("extra"), playing(player));
        assertEquals("extra", TestSupport.server.lastParams.get("id"));
    }

    /**
     * A track map built through reflection for two renderers. The video renderer has one group of
     * 720p and 360p formats, both handled and adaptive seamless. The audio renderer has no groups,
     * so only a video tab should appear.
     */
    static MappingTrackSelector.MappedTrackInfo videoTracks() {
        TrackGroup group = new TrackGroup(
                new Format.Builder().setId("720").setSampleMimeType("video/avc").setWidth(1280).setHeight(720).build(),
                new Format.Builder().setId("360").setSampleMimeType("video/avc").setWidth(640).setHeight(360).build());
        int handled = RendererCapabilities.create(C.FORMAT_HANDLED);
        return ReflectionHelpers.callConstructor(MappingTrackSelector.MappedTrackInfo.class,
                ClassParameter.from(String[].class, new String[] {"video", "audio"}),
                ClassParameter.from(int[].class, new int[] {C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO}),
                ClassParameter.from(TrackGroupArray[].class, new TrackGroupArray[] {new TrackGroupArray(group), TrackGroupArray.EMPTY}),
                ClassParameter.from(int[].class, new int[] {RendererCapabilities.ADAPTIVE_SEAMLESS, 0}),
                ClassParameter.from(int[][][].class, new int[][][] {{{handled, handled}}, {}}),
                ClassParameter.from(TrackGroupArray.class, TrackGroupArray.EMPTY));
    }

    static TrackSelectionDialog openQuality(Player player) {
        player.binding.qualityButton.performClick();
        // Idling the main looper lets the click's fragment transaction commit, so the dialog can
        // be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        return (TrackSelectionDialog) player.getSupportFragmentManager().findFragmentByTag("trackSelection");
    }

    @Test
    public void qualityDialogAppliesTheChosenVideoTrack() throws Exception {
        TestSupport.start();
        Player player = open("sports-one").get();
        playing(player);
        MappingTrackSelector.MappedTrackInfo info = videoTracks();
        // Hands the track map to the selector as if playback had just mapped its tracks; the
        // dialog builds its tabs from it.
        player.trackSelector.onSelectionActivated(info);

        TrackSelectionDialog dialog = openQuality(player);
        assertTrue(player.trackDialogOpen);
        assertEquals(1, dialog.trackTabs.size());
        assertEquals(List.of(C.TRACK_TYPE_VIDEO), dialog.rendererTypes);
        // Cancel must close the dialog, clear trackDialogOpen and leave no override on renderer 0.
        dialog.getDialog().findViewById(R.id.track_selection_dialog_cancel_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.trackDialogOpen);
        assertNull(player.trackSelector.getParameters().getSelectionOverride(0, info.getTrackGroups(0)));

        dialog = openQuality(player);
        // Group 0, track 1 is the 360p format in the map built above.
        DefaultTrackSelector.SelectionOverride lowest = new DefaultTrackSelector.SelectionOverride(0, 1);
        dialog.trackTabs.get(0).onTrackSelectionChanged(false, List.of(lowest));
        dialog.getDialog().findViewById(R.id.track_selection_dialog_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(lowest, player.trackSelector.getParameters().getSelectionOverride(0, info.getTrackGroups(0)));
        assertFalse(player.trackDialogOpen);
        // Once the dialog closes, the window must be back in fullscreen.
        assertTrue((player.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }

    /**
     * Down time and event time are both now, so the event looks fresh; recycle hands it back to
     * MotionEvent's pool after dispatch.
     */
    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void tapShowsControlsAndReleaseHidesThemLater() throws Exception {
        TestSupport.start();
        Player player = open("sports-one").get();
        touch(player.binding.playerView, MotionEvent.ACTION_DOWN, 10, 10);
        touch(player.binding.playerView, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.VISIBLE, player.binding.overlay.getVisibility());
        assertEquals(View.VISIBLE, player.binding.battery.getVisibility());
        assertTrue(player.binding.battery.getText().toString().endsWith("%"));
        // Advancing the clock by exactly HIDE_DELAY is enough for the hide scheduled on release to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Player.HIDE_DELAY));
        assertEquals(View.GONE, player.binding.overlay.getVisibility());
        assertEquals(View.GONE, player.binding.battery.getVisibility());

        player.showControls();
        // A secondary finger lifting is not the end of the gesture: after the same delay, the
        // overlay must still be visible.
        touch(player.binding.playerView, MotionEvent.ACTION_POINTER_UP, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Player.HIDE_DELAY));
        assertEquals(View.VISIBLE, player.binding.overlay.getVisibility());
    }

    @Test
    public void interstitialFallsBackToStartAppOnce() throws Exception {
        App app = TestSupport.start();
        app.adsEnabled = true;
        app.adsObject = new JSONObject("{\"ad1\": false, \"ad2\": true}");
        // The counter is static and shared across tests, so it is reset before counting.
        StartAppAd.shown = 0;
        // With the first ad setting off and the second on, two opens must show the interstitial a
        // single time.
        open("sports-one");
        open("sports-one");
        assertEquals(1, StartAppAd.shown);
    }
}
