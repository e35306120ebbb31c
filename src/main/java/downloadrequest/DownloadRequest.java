/*
 * Carries one download's target and its run state. The url, directory and file name are copied
 * from a builder and never change; status, future, listeners, id and sequence number are set
 * afterwards.
 */
package downloadrequest;

import downloader.CancelListener;
import downloader.DownloadListener;
import downloader.ProgressListener;

import java.util.concurrent.Future;

public final class DownloadRequest {
    public final String url;
    public final String dirPath;
    public final String fileName;
    /**
     * Downloader's status: 1 queued, 2 running, 3 stopped.
     */
    public volatile int status;
    public Future<?> future;
    public ProgressListener progressListener;
    public DownloadListener downloadListener;
    public CancelListener cancelListener;
    public int downloadId;
    public int sequenceNumber;

    public DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
    }
}
