package androidx.fragment.app;

/**
 * The app's own binding of channels_items under a shrunk name: a the card, b the image, c the title.
 */
public final class l0_2 {
    public final Object a;
    public final Object b;
    public final Object c;

    public l0_2(Object a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
