package androidx.lifecycle;

/**
 * The app's own shrunk helpers.
 */
public final class z_2 {
    /**
     * True for the methods that may carry a request body: all but GET and HEAD.
     */
    public static boolean e(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }
}
