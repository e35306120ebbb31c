/*
 * Keeps download settings in one shared, mutable instance whose timeouts, user agent, client and
 * store stay unset until something assigns them.
 */
package downloadinternal;

import downloadhttp.ConnectionClient;
import storage.RequestStore;

public final class DownloaderConfig {
    public static final DownloaderConfig instance = new DownloaderConfig();

    public int readTimeout;
    public int connectTimeout;
    public String userAgent;
    public ConnectionClient httpClient;
    public RequestStore database;
}
