package j;

/**
 * The app's own shrunk string helper.
 */
public final class f_2 {
    /**
     * x followed by y.
     */
    public static String a(String x, String y) {
        return x + y;
    }
}
