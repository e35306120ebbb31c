/*
 * When a player dialog is dismissed, clears player.trackDialogOpen and calls hideSystemUi, so the
 * player leaves its dialog state for whatever dismissed it.
 */
package app.callbacks;

import android.content.DialogInterface;

import com.garnomex.cricpk.Player;

public final class PlayerDismissListener implements DialogInterface.OnDismissListener {

    public final Player player;

    @Override
    public final void onDismiss(DialogInterface dialog) {
        player.trackDialogOpen = false;
        player.hideSystemUi();
    }

    public PlayerDismissListener(Player player) {
        this.player = player;
    }
}
