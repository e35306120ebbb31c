package androidx.activity;

/**
 * The app's own shrunk string helper.
 */
public final class b_2 {
    /**
     * Appends first and second to the builder and returns the text.
     */
    public static String a(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
}
