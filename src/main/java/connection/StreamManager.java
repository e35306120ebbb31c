package connection;

/**
 * Hands out the streams of one connection.
 */
public class StreamManager {
    public final ServerConnection connection;
    public boolean noNewStreams;

    public StreamManager(ServerConnection connection) {
        this.connection = connection;
    }

    /**
     * The connection takes no new streams from now on.
     */
    public void noNewStreams() {
        noNewStreams = true;
    }

    public ServerConnection connection() {
        return connection;
    }
}
