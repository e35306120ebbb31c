package downloader;

public interface ProgressListener {
    /**
     * total is -1 when the server gives no length.
     */
    void onProgress(long downloadedBytes, long totalBytes);
}
