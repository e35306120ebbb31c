/*
 * Passes each touch on a player view to a GestureDetector and calls player.onTouchReleased when a
 * touch ends that the detector did not consume. Both kind branches run identical code, so kind
 * does not change behaviour. onTouch returns true for every event, so the view keeps receiving the
 * rest of each gesture.
 */
package app.callbacks;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.garnomex.cricpk.Player;

public final class PlayerTouchListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;
    public final Player player;
    public final int kind;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (this.kind == 0) {
            if (!gestureDetector.onTouchEvent(event)) {
                // Masking with 0xff keeps the action and drops the pointer-index bits, giving the
                // same value as getActionMasked. For example, a second finger lifting gives
                // 0x0106, which masks to 6 (ACTION_POINTER_UP), not ACTION_UP (1), so
                // onTouchReleased is not called.
                int action = event.getAction() & 0xff;
                // Touch released, cancelled or outside
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                        || action == MotionEvent.ACTION_OUTSIDE) {
                    player.onTouchReleased();
                }
            }
        } else {
            if (!gestureDetector.onTouchEvent(event)) {
                int action = event.getAction() & 0xff;
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                        || action == MotionEvent.ACTION_OUTSIDE) {
                    player.onTouchReleased();
                }
            }
        }
        return true;
    }

    public PlayerTouchListener(Player player, GestureDetector gestureDetector, int kind) {
        this.kind = kind;
        this.player = player;
        this.gestureDetector = gestureDetector;
    }
}
