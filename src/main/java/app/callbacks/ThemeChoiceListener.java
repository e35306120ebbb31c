/*
 * Dialog click handler whose action depends on kind. Kind 0 saves isFirst as false in the
 * PREFERENCE store and closes the dialog. Any other kind stores the tapped item position in
 * activity.chosenTheme without closing, and ThemeApplyListener later compares and saves that
 * value.
 */
package app.callbacks;

import android.content.Context;
import android.content.DialogInterface;

import com.garnomex.cricpk.MainActivity;

public final class ThemeChoiceListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;
    public final int kind;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                activity.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).apply();
                dialog.dismiss();
                break;
            }
            default: {
                // which is the position of the tapped single-choice item, so tapping Light in the
                // drawer's theme list stores 2.
                activity.chosenTheme = which;
                break;
            }
        }
    }

    public ThemeChoiceListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }
}
