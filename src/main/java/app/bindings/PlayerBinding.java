/*
 * Holds the views of the player screen and builds them from an inflated view. bind looks up the
 * player view, overlay, quality button, battery text and error-layout child by id, in that order.
 * It binds the error layout's own children through ErrorLayoutBinding.bind and casts the given
 * view to FrameLayout as the root. Player.onCreate calls bind on its inflated layout and reads
 * these fields for touch, quality and battery handling.
 */
package app.bindings;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import com.garnomex.cricpk.R;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * The views of activity_player.
 */
public final class PlayerBinding {
    public final FrameLayout root;
    public final PlayerView playerView;
    public final LinearLayout overlay;
    public final ImageView qualityButton;
    public final TextView battery;
    public final ErrorLayoutBinding errorLayout;

    public PlayerBinding(FrameLayout root, PlayerView playerView, LinearLayout overlay, ImageView qualityButton,
                         TextView battery, ErrorLayoutBinding errorLayout) {
        this.root = root;
        this.playerView = playerView;
        this.overlay = overlay;
        this.qualityButton = qualityButton;
        this.battery = battery;
        this.errorLayout = errorLayout;
    }

    /**
     * missingId holds the id being looked up, so a null lookup names that id in the exception. A
     * child missing inside the error layout throws from ErrorLayoutBinding.bind instead, naming
     * its own id.
     */
    public static PlayerBinding bind(View root) {
        int missingId = R.id.player_view;
        PlayerView playerView = ViewBindings.findChildViewById(root, missingId);
        if (playerView != null) {
            missingId = R.id.overlay;
            LinearLayout overlay = ViewBindings.findChildViewById(root, missingId);
            if (overlay != null) {
                missingId = R.id.quality_btn;
                ImageView qualityButton = ViewBindings.findChildViewById(root, missingId);
                if (qualityButton != null) {
                    missingId = R.id.battery;
                    TextView battery = ViewBindings.findChildViewById(root, missingId);
                    if (battery != null) {
                        missingId = R.id.error_layout_player;
                        View errorRoot = ViewBindings.findChildViewById(root, missingId);
                        if (errorRoot != null) {
                            return new PlayerBinding((FrameLayout) root, playerView, overlay, qualityButton, battery,
                                    ErrorLayoutBinding.bind(errorRoot));
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
    }
}
