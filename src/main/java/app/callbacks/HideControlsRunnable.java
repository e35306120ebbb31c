/*
 * Runnable that hides one player control. Kind 0 hides the overlay and any other kind hides the
 * battery view, so one class covers both hides depending on how it was built.
 */
package app.callbacks;

import android.view.View;

import com.garnomex.cricpk.Player;

public final class HideControlsRunnable implements Runnable {
    public final Player player;
    public final int kind;

    @Override
    public final void run() {
        if (this.kind == 0) {
            player.binding.overlay.setVisibility(View.GONE);
        } else {
            player.binding.battery.setVisibility(View.GONE);
        }
    }

    public HideControlsRunnable(Player player, int kind) {
        this.kind = kind;
        this.player = player;
    }
}
