package com.garnomex.cricpk;

/**
 * Stops what MainActivity leaves running when the app is left.
 */
public final class ExitHelper {
    public static void onAppExit() {
        MainActivity activity = MainActivity.instance;
        if (activity != null && activity.sliderTimer != null) {
            activity.sliderTimer.cancel();
        }
        MainActivity.instance = null;
    }
}
