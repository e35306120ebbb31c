package base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import theme.ThemeHelper;

/**
 * Applies the saved theme choice (0 system, 1 dark, 2 light) before the screen is built.
 */
public class BaseActivity extends AppCompatActivity {
    public static final int[] MODES = {ThemeHelper.FOLLOW_SYSTEM, ThemeHelper.DARK, ThemeHelper.LIGHT};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getInt("theme", 0);
        if (theme >= 0 && theme < MODES.length) {
            ThemeHelper.setNewTheme(MODES[theme]);
        }
        super.onCreate(savedInstanceState);
    }
}
