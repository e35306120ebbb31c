/*
 * Turns a FontRequest into a Typeface through the font provider and keeps successful results in a
 * shared LRU cache. loadFont checks the cache, fetches the provider's font family, maps each
 * failing stage to a FontRequestCallback reason, then builds and caches the typeface. The
 * single-thread executor, the lock and pendingReplies are static state shared with the task and
 * consumer classes. pendingReplies maps a key to the consumers waiting on it, and
 * PendingRepliesConsumer removes that list under the lock and hands each entry the result.
 */
package fontrequest;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.core.util.Consumer;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Fetches typefaces from a font provider, one at a time, and caches them under "id-style" keys.
 */
public final class FontRequestWorker {
    /**
     * Holds at most 16 typefaces. loadFont puts only successful results here, so a key that failed
     * is fetched again on the next call.
     */
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);
    /**
     * Core size 0, maximum 1 and an unbounded queue: one thread runs queued loads one at a time in
     * order, and exits after 10 idle seconds.
     */
    public static final ExecutorService executor = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>());
    /**
     * Guards pendingReplies, because SimpleArrayMap does no synchronisation of its own.
     */
    public static final Object lock = new Object();
    /**
     * The callers waiting on a key that is loading.
     */
    public static final SimpleArrayMap<String, ArrayList<Consumer<TypefaceResult>>> pendingReplies = new SimpleArrayMap<>();

    /**
     * loadFont sets typeface only when result is RESULT_OK and leaves it null otherwise.
     */
    public static final class TypefaceResult {
        public final Typeface typeface;
        /**
         * FontRequestCallback.RESULT_OK, or the reason it failed.
         */
        public final int result;

        public TypefaceResult(Typeface typeface, int result) {
            this.typeface = typeface;
            this.result = result;
        }
    }

    /**
     * Returns a result for each failure it checks instead of throwing. A cache hit returns at once
     * and ignores request and style, so the key must already encode the style.
     */
    public static TypefaceResult loadFont(String key, Context context, FontRequest request, int style) {
        Typeface cached = cache.get(key);
        if (cached != null) {
            return new TypefaceResult(cached, FontsContractCompat.FontRequestCallback.RESULT_OK);
        }
        FontsContractCompat.FontFamilyResult family;
        try {
            // Blocking provider query; passing null as the cancellation signal means it cannot be
            // cancelled. A provider package that is not installed surfaces as
            // NameNotFoundException.
            family = FontsContractCompat.fetchFonts(context, null, request);
        } catch (PackageManager.NameNotFoundException e) {
            return new TypefaceResult(null, FontsContractCompat.FontRequestCallback.FAIL_REASON_PROVIDER_NOT_FOUND);
        }
        // STATUS_WRONG_CERTIFICATES gets its own reason; any other non-OK family status becomes
        // FAIL_REASON_FONT_LOAD_ERROR.
        if (family.getStatusCode() != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            return new TypefaceResult(null, family.getStatusCode() == FontsContractCompat.FontFamilyResult.STATUS_WRONG_CERTIFICATES
                    ? FontsContractCompat.FontRequestCallback.FAIL_REASON_WRONG_CERTIFICATES
                    : FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
        FontsContractCompat.FontInfo[] fonts = family.getFonts();
        if (fonts == null || fonts.length == 0) {
            return new TypefaceResult(null, FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_NOT_FOUND);
        }
        for (FontsContractCompat.FontInfo font : fonts) {
            // Stops at the first font whose code is not OK. A negative code becomes
            // FAIL_REASON_FONT_LOAD_ERROR, while a positive code such as 1 is returned unchanged
            // as the reason.
            if (font.getResultCode() != FontsContractCompat.Columns.RESULT_CODE_OK) {
                return new TypefaceResult(null, font.getResultCode() < 0
                        ? FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR : font.getResultCode());
            }
        }
        // Null here means the fonts could not be turned into a typeface even though every entry
        // reported OK.
        Typeface typeface = TypefaceCompat.createFromFontInfo(context, null, fonts, style);
        if (typeface == null) {
            return new TypefaceResult(null, FontsContractCompat.FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR);
        }
        // Only reached after every check has passed.
        cache.put(key, typeface);
        return new TypefaceResult(typeface, FontsContractCompat.FontRequestCallback.RESULT_OK);
    }
}
