/*
 * Performs one HTTP download on whatever thread runs it and reports back on the main thread. run
 * opens the connection through the configured client, appends to or rewrites the target file, and
 * posts progress after each buffer. On completion or an I/O failure, finish drops the request from
 * the database and the queue before the listener is told. The status field is shared with whoever
 * stops the request and is checked between buffers.
 */
package downloadinternal;

import downloadcore.DownloadCore;
import downloader.Downloader;
import downloadrequest.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;

/**
 * Runs one request into dirPath/fileName. It runs while the status stays RUNNING; a stopped
 * request that is queued again goes on from the bytes already written, where the server sends
 * the rest, or starts over.
 */
public final class DownloadTask implements Runnable {
    public final DownloadRequest request;

    public DownloadTask(DownloadRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        DownloaderConfig config = DownloaderConfig.instance;
        Executor delivery = DownloadCore.getInstance().executorSupplier.delivery;
        request.status = Downloader.RUNNING;
        File file = new File(request.dirPath, request.fileName);
        // Resumes only when the database records a started download and the partial file still
        // exists; otherwise the request starts from byte 0.
        long downloaded = config.database.isStarted(request.downloadId) && file.exists() ? file.length() : 0;
        try {
            HttpURLConnection connection = config.httpClient.connect(request.url, downloaded);
            int code = connection.getResponseCode();
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            // A 200 reply to a ranged request means the server ignored the range. The count resets
            // to 0 and the file is rewritten from the start instead of appended.
            boolean resumed = downloaded > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!resumed) {
                downloaded = 0;
            }
            long length = connection.getContentLengthLong();
            // The content length counts only what this response sends, so a resume adds the bytes
            // already on disk. For example, 1000 written plus 4000 sent gives a total of 5000. An
            // unknown length stays -1.
            long total = length < 0 ? -1 : downloaded + length;
            config.database.started(request.downloadId);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, resumed)) {
                byte[] buffer = new byte[8192];
                int read;
                while (request.status == Downloader.RUNNING && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    // Copied into an effectively final local for the lambda, since downloaded
                    // keeps changing.
                    long done = downloaded;
                    delivery.execute(() -> request.progressListener.onProgress(done, total));
                }
            } finally {
                connection.disconnect();
            }
            // Stopped mid-stream: return without finish, so the request stays queued and marked as
            // started, and a later run can resume it.
            if (request.status != Downloader.RUNNING) {
                return;
            }
            finish();
            delivery.execute(request.downloadListener::onDownloadComplete);
        } catch (IOException e) {
            // Any I/O failure, including an HTTP status of 400 or above, removes the request
            // before onError is posted.
            finish();
            delivery.execute(() -> request.downloadListener.onError(e.toString()));
        }
    }

    private void finish() {
        DownloaderConfig.instance.database.remove(request.downloadId);
        DownloadRequestQueue.getInstance().requests.remove(request.downloadId);
        request.status = Downloader.UNKNOWN;
    }
}
