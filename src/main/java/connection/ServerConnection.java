package connection;

public class ServerConnection {
    public final boolean multiplexed;
    public final Object handshake;

    public ServerConnection(boolean multiplexed, Object handshake) {
        this.multiplexed = multiplexed;
        this.handshake = handshake;
    }

    /**
     * True when several streams share this connection (HTTP/2).
     */
    public boolean isMultiplexed() {
        return multiplexed;
    }
}
