package streams;

import java.util.logging.Logger;

public final class Streams {
    public static final Logger logger = Logger.getLogger(Streams.class.getName());
}
