package downloadcore;

/**
 * Holds the downloader's executors, made on first use.
 */
public final class DownloadCore {
    public static DownloadCore instance;
    public final DefaultExecutors executorSupplier = new DefaultExecutors();

    public static synchronized DownloadCore getInstance() {
        if (instance == null) {
            instance = new DownloadCore();
        }
        return instance;
    }
}
