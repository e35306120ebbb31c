/*
 * Holds the six views of the shared error layout and builds them from an inflated view. bind looks
 * up five children by id in a fixed order: icon, title, message, action and secondary. It returns
 * a binding only when all five are found, and it casts the given view itself to ConstraintLayout
 * as the root. PlayerBinding.bind calls it for the error layout nested in the player screen.
 */
package app.bindings;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.garnomex.cricpk.R;
import com.google.android.material.button.MaterialButton;

/**
 * The views of the shared error layout.
 */
public final class ErrorLayoutBinding {
    public final ConstraintLayout root;
    public final ImageView iconView;
    public final TextView titleView;
    public final TextView messageView;
    public final MaterialButton actionButton;
    public final MaterialButton secondaryButton;

    public ErrorLayoutBinding(ConstraintLayout root, ImageView iconView, TextView titleView, TextView messageView,
                              MaterialButton actionButton, MaterialButton secondaryButton) {
        this.root = root;
        this.iconView = iconView;
        this.titleView = titleView;
        this.messageView = messageView;
        this.actionButton = actionButton;
        this.secondaryButton = secondaryButton;
    }

    /**
     * missingId is moved forward before each lookup, so the exception names the first id not
     * found. For example, a layout with an icon and a title but no message reports R.id.message,
     * and the ids after it are never checked.
     */
    public static ErrorLayoutBinding bind(View view) {
        int missingId = R.id.icon;
        ImageView icon = ViewBindings.findChildViewById(view, missingId);
        if (icon != null) {
            missingId = R.id.title;
            TextView title = ViewBindings.findChildViewById(view, missingId);
            if (title != null) {
                missingId = R.id.message;
                TextView message = ViewBindings.findChildViewById(view, missingId);
                if (message != null) {
                    missingId = R.id.action;
                    MaterialButton action = ViewBindings.findChildViewById(view, missingId);
                    if (action != null) {
                        missingId = R.id.secondary;
                        MaterialButton secondary = ViewBindings.findChildViewById(view, missingId);
                        if (secondary != null) {
                            return new ErrorLayoutBinding((ConstraintLayout) view, icon, title, message, action, secondary);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
