/*
 * Names AppCompat's three night-mode constants; setNewTheme passes one of them to
 * AppCompatDelegate as the app-wide default.
 */
package theme;

import androidx.appcompat.app.AppCompatDelegate;

public final class ThemeHelper {
    public static final int FOLLOW_SYSTEM = AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM;
    public static final int DARK = AppCompatDelegate.MODE_NIGHT_YES;
    public static final int LIGHT = AppCompatDelegate.MODE_NIGHT_NO;

    /**
     * Sets the app's night mode.
     */
    public static void setNewTheme(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}
