/*
 * Process-wide registry of unfinished download requests keyed by download id, made on first
 * getInstance. DownloadTask removes an entry when the request finishes or fails, and
 * Downloader.getStatus reads it.
 */
package downloadinternal;

import downloadrequest.DownloadRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The requests not yet finished, by download id.
 */
public final class DownloadRequestQueue {
    public static DownloadRequestQueue instance;
    /**
     * A concurrent map, since the download thread removes entries while other threads read
     * statuses.
     */
    public final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();
    public final AtomicInteger sequence = new AtomicInteger();

    public static synchronized DownloadRequestQueue getInstance() {
        if (instance == null) {
            instance = new DownloadRequestQueue();
        }
        return instance;
    }
}
