package app.font;

/**
 * API 28.
 */
public class TypefaceCompatApi28Impl extends TypefaceCompatApi26Impl {
}
