package app.interfaces;

/**
 * Implemented by Splash, which App.applyConfig reports the checked config to.
 */
public interface SplashCallback {
}
