package app.font;

/**
 * API 26 and 27.
 */
public class TypefaceCompatApi26Impl extends TypefaceCompatApi24Impl {
}
