/*
 * Ends one download: DownloadTask calls one of these methods, through the main-thread delivery
 * executor.
 */
package downloader;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(String message);
}
