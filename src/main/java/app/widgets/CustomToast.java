/*
 * Wraps a Toast made from a context themed with styleRes, so the toast's text takes that style;
 * show displays it.
 */
package app.widgets;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

/**
 * A toast whose text takes the given style.
 */
public final class CustomToast {
    public final Toast toast;

    public CustomToast(Context context, String text, int duration, int styleRes) {
        toast = Toast.makeText(new ContextThemeWrapper(context, styleRes), text, duration);
    }

    public void show() {
        toast.show();
    }
}
