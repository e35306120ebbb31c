/*
 * Handles the API reply that supplies the player's stream link. On success the link field is set
 * on the channel before playback starts, and a parse error or any failure other than code 3 starts
 * playback with the URL already held. Code 3 instead leaves the player, either by handing the slug
 * to MainActivity's interstitial or by relaunching MainActivity.
 */
package app.callbacks;

import android.content.Intent;

import com.garnomex.cricpk.MainActivity;
import com.garnomex.cricpk.Player;

import app.ui2.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerFallbackCallback implements ApiClient.ApiCallback {
    public final Player player;

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject linkResponse = new JSONObject(response);
            player.channel.setUrl(linkResponse.getString("link"));
            // setupPlayer runs after setUrl so that playback picks up the new link.
            player.setupPlayer();
        } catch (JSONException e) {
            e.printStackTrace();
            player.setupPlayer();
        }
    }

    @Override
    public void onFailure(int code) {
        // Only code 3 closes the player. Any other code plays the channel with its URL unchanged.
        if (code == 3) {
            MainActivity mainActivity = MainActivity.instance;
            // MainActivity.instance can be null, and in that case a new MainActivity is started in
            // its place.
            if (mainActivity != null) {
                mainActivity.showInterstitial(player.slug, code);
            } else {
                Intent intent = new Intent(player, MainActivity.class);
                player.startActivity(intent);
            }
            // finish runs on both paths, so the player closes after code 3 either way.
            player.finish();
        } else {
            player.setupPlayer();
        }
    }

    public PlayerFallbackCallback(Player player) {
        this.player = player;
    }

}
