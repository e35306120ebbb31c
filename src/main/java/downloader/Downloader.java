package downloader;

import downloadinternal.DownloadRequestQueue;
import downloadrequest.DownloadRequest;

public final class Downloader {
    public static final int UNKNOWN = 0;
    public static final int QUEUED = 1;
    public static final int RUNNING = 2;
    public static final int STOPPED = 3;

    /**
     * The status of a queued request; a finished or unknown one is UNKNOWN.
     */
    public static int getStatus(int downloadId) {
        DownloadRequest request = DownloadRequestQueue.getInstance().requests.get(downloadId);
        return request == null ? UNKNOWN : request.status;
    }
}
