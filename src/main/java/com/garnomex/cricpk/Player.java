/*
 * Full-screen activity that fetches a channel by slug, works out its stream address and plays it
 * with ExoPlayer. onCreate binds the layout, wires the touch and quality-button handlers, may
 * start a Unity interstitial, then calls loadChannel. The player.php response comes back through
 * onSuccess, which either plays at once or sends a second request to a callback object. Errors go
 * to ErrorView, whose retry calls loadChannel again. The overlay appears on tap and is hidden by
 * delayed runnables on the shared main-thread handler. onDestroy clears that handler, the player
 * and the pending requests.
 */
package com.garnomex.cricpk;

import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.bindings.PlayerBinding;
import app.callbacks.AdLoadListener;
import app.callbacks.AdShowListener;
import app.callbacks.HideControlsRunnable;
import app.callbacks.PlayerDismissListener;
import app.callbacks.PlayerFallbackCallback;
import app.callbacks.PlayerLinkCallback;
import app.callbacks.PlayerTouchListener;
import app.ui2.ErrorView;
import app.ui2.TrackSelectionApplyListener;
import app.ui2.TrackSelectionDialog;

import com.garnomex.cricpk.Helpers.ApiClient;
import com.garnomex.cricpk.Models.Channel;
import com.garnomex.cricpk.Models.Json;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.gson.Gson;
import com.unity3d.ads.UnityAds;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plays the channel of the "slug" extra. The channel's type tells how its stream address is had:
 * 0 its url as it is, 1 from the API path in its link, 2 from a POST to its link.
 */
public class Player extends AppCompatActivity implements ApiClient.ApiCallback, ErrorView.RetryListener {
    /**
     * Milliseconds the overlay stays up after a touch ends, before the hide runnables run.
     */
    public static final long HIDE_DELAY = 3000;

    public PlayerBinding binding;
    /**
     * Blocks a second quality dialog while one is open; showQualityDialog sets it just before
     * showing.
     */
    public boolean trackDialogOpen = false;
    public Channel channel;
    public String slug;
    public SimpleExoPlayer player;
    public DefaultTrackSelector trackSelector;
    public ApiClient apiClient;
    public app.ui2.ApiClient fallbackClient;
    public ErrorView errorView;
    /**
     * All overlay timers run on this handler, so removeCallbacksAndMessages(null) cancels every
     * pending hide at once.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the FrameLayout cast in bind depends on the layout's top
        // view being a FrameLayout.
        binding = PlayerBinding.bind(getLayoutInflater().inflate(R.layout.activity_player, null, false));
        setContentView(binding.root);
        hideSystemUi();
        slug = getIntent().getStringExtra("slug");
        errorView = new ErrorView(this, binding.errorLayout, this);
        apiClient = new ApiClient(this);
        GestureDetector detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                showControls();
                // Not consumed, so the touch listener sees the release and hides them again.
                return false;
            }
        });
        binding.playerView.setOnTouchListener(new PlayerTouchListener(this, detector, 0));
        binding.qualityButton.setOnClickListener(v -> showQualityDialog());
        App app = App.getInstance();
        // Both app-level checks must pass. Load and show are called back to back, and loadChannel
        // below does not wait for the ad.
        if (app.adsEnabled && app.isAdEnabled(2)) {
            UnityAds.load("Interstitial_Android", new AdLoadListener(app, this));
            UnityAds.show(this, "Interstitial_Android", new AdShowListener(app, this));
        }
        loadChannel();
    }

    public void loadChannel() {
        Map<String, String> map = new HashMap<>();
        map.put("slug", slug);
        apiClient.sendRequest("player.php", map, this);
    }

    /**
     * The response's "data" is Base64 text of the channel.
     */
    @Override
    public void onSuccess(String response) {
        try {
            // A missing "data" key or a response that is not JSON throws JSONException, which is
            // caught below and shown as an error.
            String data = App.getInstance().decodeBase64(new JSONObject(response).getString("data"));
            channel = new Gson().fromJson(data, Channel.class);
            // The type selects the route. Types 1 and 2 ask again elsewhere, and any other value,
            // 0 included, plays channel.url directly.
            if (channel.getType() == 1) {
                Map<String, String> map = new HashMap<>();
                map.put("slug", slug);
                // The token sent is the JSON text of a freshly made Json object.
                map.put("token", new Gson().toJson(new Json()));
                apiClient.sendRequest(channel.getLink(), map, new PlayerLinkCallback(this));
            } else if (channel.getType() == 2) {
                // Kept in a field so onDestroy can cancel its queue.
                fallbackClient = new app.ui2.ApiClient(this);
                // Both toMap calls run before sendRequest, so a malformed body or header throws
                // JSONException into the catch below and no request goes out.
                fallbackClient.sendRequest(channel.getLink(), toMap(channel.getBody()), toMap(channel.getHeader()),
                        new PlayerFallbackCallback(this));
            } else {
                setupPlayer();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorView.showState(2);
        }
    }

    /**
     * A JSON object of strings as a map; none gives an empty map.
     */
    public static Map<String, String> toMap(String json) throws JSONException {
        Map<String, String> map = new HashMap<>();
        if (json != null && !json.isEmpty()) {
            JSONObject object = new JSONObject(json);
            // Each value is read with getString, so a value that is not a string arrives as its
            // text form.
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.getString(key));
            }
        }
        return map;
    }

    @Override
    public void onError(int code) {
        errorView.showState(code);
    }

    @Override
    public void onRetry(int code) {
        // Only codes 0 and 1 retry; for any other code the error layout stays as it is.
        if (code == 0 || code == 1) {
            binding.errorLayout.root.setVisibility(View.GONE);
            loadChannel();
        }
    }

    /**
     * Plays channel.url, replacing any player made before.
     */
    public void setupPlayer() {
        // Releasing the old instance first means repeated calls leave only one live player.
        if (player != null) {
            player.release();
        }
        // Each player gets a new selector, and showQualityDialog reads this field.
        trackSelector = new DefaultTrackSelector(this);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(trackSelector).build();
        binding.playerView.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(channel.getUrl()));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /**
     * One page for each video renderer, with the selector's current choice for it.
     */
    public void showQualityDialog() {
        // The track info is null until the player has mapped its tracks, so taps before the stream
        // is prepared do nothing.
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector == null ? null : trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null || trackDialogOpen) {
            return;
        }
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters();
        TrackSelectionDialog dialog = new TrackSelectionDialog();
        for (int i = 0; i < trackInfo.getRendererCount(); i++) {
            // Renderers without video tracks get no page, so trackTabs is keyed by renderer index
            // and may have gaps. For example, if renderer 0 is video and renderer 1 is not, only
            // key 0 is added.
            if (TrackSelectionDialog.hasVideoTracks(trackInfo, i)) {
                TrackSelectionDialog.TrackSelectionPage page = new TrackSelectionDialog.TrackSelectionPage();
                page.trackInfo = trackInfo;
                page.rendererIndex = i;
                page.rendererDisabled = parameters.getRendererDisabled(i);
                DefaultTrackSelector.SelectionOverride override = parameters.getSelectionOverride(i, trackInfo.getTrackGroups(i));
                // The selector gives at most one override for the renderer's groups, so the list
                // holds zero or one item.
                page.overrides = override == null ? Collections.emptyList() : Collections.singletonList(override);
                dialog.trackTabs.put(i, page);
                dialog.rendererTypes.add(trackInfo.getRendererType(i));
            }
        }
        dialog.titleResId = R.string.quality;
        dialog.positiveListener = new TrackSelectionApplyListener(parameters, trackInfo, dialog, trackSelector);
        dialog.dismissListener = new PlayerDismissListener(this);
        trackDialogOpen = true;
        dialog.show(getSupportFragmentManager(), "trackSelection");
    }

    public void showControls() {
        // Cancels any pending hide so the overlay stays up while the user keeps tapping.
        handler.removeCallbacksAndMessages(null);
        BatteryManager batteryManager = (BatteryManager) getSystemService(BATTERY_SERVICE);
        // The battery level is read fresh on each tap; a capacity of 57 shows as "57%".
        binding.battery.setText(batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) + "%");
        binding.overlay.setVisibility(View.VISIBLE);
        binding.battery.setVisibility(View.VISIBLE);
    }

    public void onTouchReleased() {
        handler.removeCallbacksAndMessages(null);
        // Both runnables fire after HIDE_DELAY. Clearing first means only the pair from the latest
        // release survives.
        handler.postDelayed(new HideControlsRunnable(this, 0), HIDE_DELAY);
        handler.postDelayed(new HideControlsRunnable(this, 1), HIDE_DELAY);
    }

    public void hideSystemUi() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    @Override
    protected void onDestroy() {
        // Drops pending hides so none run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
        apiClient.cancelAll();
        // fallbackClient exists only after a type-2 response, hence the null checks; its requests
        // are cancelled by the "apiCall" tag.
        if (fallbackClient != null && fallbackClient.requestQueue != null) {
            fallbackClient.requestQueue.cancelAll("apiCall");
        }
        super.onDestroy();
    }
}
