package app.font;

/**
 * Below API 24, and where TypefaceCompatApi24Impl lacks its method: the base loading.
 */
public class TypefaceCompatLegacyImpl extends TypefaceCompatBaseImpl {
}
