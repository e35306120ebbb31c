package downloadhttp;

import downloadinternal.DownloaderConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ConnectionClient {
    /**
     * Opens a GET of url with the config's timeouts and user agent, from the given byte on.
     */
    public HttpURLConnection connect(String url, long fromByte) throws IOException {
        DownloaderConfig config = DownloaderConfig.instance;
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setReadTimeout(config.readTimeout);
        connection.setConnectTimeout(config.connectTimeout);
        connection.setRequestProperty("User-Agent", config.userAgent);
        if (fromByte > 0) {
            connection.setRequestProperty("Range", "bytes=" + fromByte + "-");
        }
        connection.connect();
        return connection;
    }
}
