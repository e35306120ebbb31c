package downloader;

/**
 * Told of a cancelled download; the app's one has nothing to do.
 */
public interface CancelListener {
}
