/*
 * Handles the link API reply for the player. A status of Success carries a Base64 link, which is
 * decoded through App and set on the channel before playback starts. A status of Failed, or a
 * reply that fails to parse, starts playback with the current URL. Error code 3 closes the player
 * and routes back to MainActivity.
 */
package app.callbacks;

import android.content.Intent;

import com.garnomex.cricpk.App;
import com.garnomex.cricpk.Helpers.ApiClient;
import com.garnomex.cricpk.MainActivity;
import com.garnomex.cricpk.Player;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerLinkCallback implements ApiClient.ApiCallback {
    public final Player player;

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject linkResponse = new JSONObject(response);
            String status = linkResponse.getString("status");
            // Only the exact strings Success and Failed are acted on. A reply such as
            // {"status":"Pending"} matches neither branch, so this callback never calls
            // setupPlayer. A missing status or link key throws JSONException and is handled by the
            // catch below.
            if (status.equals("Success")) {
                String encodedLink = linkResponse.getString("link");
                player.channel.setUrl(App.getInstance().decodeBase64(encodedLink));
                player.setupPlayer();
            } else if (status.equals("Failed")) {
                player.setupPlayer();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            player.setupPlayer();
        }
    }

    @Override
    public void onError(int code) {
        // Same routing as PlayerFallbackCallback. Code 3 shows MainActivity's interstitial for
        // this slug when MainActivity.instance exists, otherwise starts MainActivity, and then
        // finishes the player. Every other code plays the existing URL.
        if (code == 3) {
            MainActivity mainActivity = MainActivity.instance;
            if (mainActivity != null) {
                mainActivity.showInterstitial(player.slug, code);
            } else {
                Intent intent = new Intent(player, MainActivity.class);
                player.startActivity(intent);
            }
            player.finish();
        } else {
            player.setupPlayer();
        }
    }

    public PlayerLinkCallback(Player player) {
        this.player = player;
    }

}
