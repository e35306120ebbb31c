/*
 * Applies a newly picked theme when OK is pressed. If the choice differs from the saved index, it
 * stores the new index, switches AppCompat's night mode through ThemeHelper and restarts
 * MainActivity as a fresh task. Otherwise it only closes the dialog.
 */
package app.callbacks;

import android.app.Activity;
import android.app.TaskStackBuilder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;

import com.garnomex.cricpk.MainActivity;

import theme.ThemeHelper;

/**
 * theme is the saved index when the dialog opened; activity.chosenTheme holds the index chosen
 * since.
 */
public final class ThemeApplyListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final int theme;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Check if theme is actually changed or not
        if (activity.chosenTheme != theme) {
            // apply() updates the in-memory preferences at once and writes to disk later, so the
            // restarted MainActivity already reads the new index.
            SharedPreferences sharedPreferences = activity.getSharedPreferences("PREFERENCE", Activity.MODE_PRIVATE);
            // Saving new theme to Shared Preference
            sharedPreferences.edit().putInt("theme", activity.chosenTheme).apply();
            // For example, with saved 0 and picked 1, the values differ, 1 is stored and
            // MODE_NIGHT_YES is set. An index outside 0 to 2 is saved but sets no mode.
            if (activity.chosenTheme == 0) {
                ThemeHelper.setNewTheme(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            } else if (activity.chosenTheme == 1) {
                ThemeHelper.setNewTheme(AppCompatDelegate.MODE_NIGHT_YES);
            } else if (activity.chosenTheme == 2) {
                ThemeHelper.setNewTheme(AppCompatDelegate.MODE_NIGHT_NO);
            }
            // startActivities launches the stack as a new task and clears the existing one, so
            // MainActivity is rebuilt under the new mode.
            TaskStackBuilder.create(activity).addNextIntent(new Intent(activity, MainActivity.class)).startActivities();
        }
        dialog.dismiss();
    }

    public ThemeApplyListener(MainActivity activity, int theme) {
        this.activity = activity;
        this.theme = theme;
    }
}
