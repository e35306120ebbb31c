/*
 * Exercises the app's TypefaceCompat under Robolectric with real font resources and a provider
 * authority that is not installed. It checks caching, callback reporting and the shared provider
 * load in FontRequestWorker. Reported results land in one list in arrival order, and only after
 * the main looper is idled; FontRequestWorker's static state is shared by all tests.
 */
package app.font;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontRequest;

import com.garnomex.cricpk.R;

import fontrequest.FontRequestWorker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypefaceCompatTest {
    final Context context = RuntimeEnvironment.getApplication();
    final Resources resources = context.getResources();
    final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Holds typefaces and Integer failure codes together, so one equality check covers both what
     * was reported and in what order.
     */
    final List<Object> reported = new ArrayList<>();
    final ResourcesCompat.FontCallback callback = new ResourcesCompat.FontCallback() {
        @Override
        public void onFontRetrieved(@NonNull Typeface typeface) {
            reported.add(typeface);
        }

        @Override
        public void onFontRetrievalFailed(int reason) {
            reported.add(reason);
        }
    };

    /**
     * No provider is installed for this authority, so any real fetch fails. family, when non-null,
     * is the system family name; strategy and timeout pass through unchanged.
     */
    static FontResourcesParserCompat.ProviderResourceEntry provider(String family, int strategy, int timeout) {
        FontRequest request = new FontRequest("com.example.fonts.missing", "com.example.fonts", "name=Sports", List.of());
        return new FontResourcesParserCompat.ProviderResourceEntry(request, strategy, timeout, family);
    }

    @Test
    public void fontResourceIsLoadedAndCached() {
        assertTrue(TypefaceCompat.impl instanceof TypefaceCompatApi29Impl);
        Typeface typeface = TypefaceCompat.createFromResources(context, resources, R.font.roboto_medium_numbers, "", 0);
        assertNotNull(typeface);
        // The cache key includes the style: the style-0 key finds the very object returned, and
        // the style-1 key for the same resource finds nothing.
        assertSame(typeface, TypefaceCompat.fontCache.get(TypefaceCompat.createCacheKey(resources, R.font.roboto_medium_numbers, 0)));
        assertNull(TypefaceCompat.fontCache.get(TypefaceCompat.createCacheKey(resources, R.font.roboto_medium_numbers, 1)));
    }

    @Test
    public void filesEntryReturnsAndReports() {
        FontResourcesParserCompat.FontFamilyFilesResourceEntry files = new FontResourcesParserCompat.FontFamilyFilesResourceEntry(
                new FontResourcesParserCompat.FontFileResourceEntry[] {
                        new FontResourcesParserCompat.FontFileResourceEntry("regular", 400, false, null, 0, R.font.roboto_medium_numbers),
                        new FontResourcesParserCompat.FontFileResourceEntry("bold", 700, false, null, 0, R.font.roboto_medium_numbers)});
        // The two entries, weights 400 and 700, share one font resource. BOLD gives a typeface,
        // while the empty entry array below gives null.
        Typeface bold = TypefaceCompat.createFromFontInfo(context, files, resources, R.drawable.cric, Typeface.BOLD, callback, main, false);
        assertNotNull(bold);
        FontResourcesParserCompat.FontFamilyFilesResourceEntry broken = new FontResourcesParserCompat.FontFamilyFilesResourceEntry(
                new FontResourcesParserCompat.FontFileResourceEntry[0]);
        assertNull(TypefaceCompat.createFromFontInfo(context, broken, resources, R.drawable.update, 0, callback, main, false));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling delivers both posts in call order: the bold typeface, then -3, the
        // font-load-error reason, for the empty family.
        assertEquals(List.of(bold, -3), reported);
        // The base implementation, for older levels, picks the closest file itself.
        assertEquals("bold", TypefaceCompatBaseImpl.closest(files, Typeface.BOLD).getFileName());
        // With no italic file, ITALIC resolves to the 400-weight "regular" entry.
        assertEquals("regular", TypefaceCompatBaseImpl.closest(files, Typeface.ITALIC).getFileName());
    }

    @Test
    public void providerEntryWithASystemFamilyIsReturnedUncached() {
        // Strategy 0, timeout -1 and family "serif": a typeface other than Typeface.DEFAULT comes
        // back, nothing is cached under the resource key, and the callback still receives it.
        Typeface serif = TypefaceCompat.createFromFontInfo(context, provider("serif", 0, -1), resources, R.drawable.error, 0, callback, main, true);
        assertNotNull(serif);
        assertNotEquals(Typeface.DEFAULT, serif);
        assertNull(TypefaceCompat.fontCache.get(TypefaceCompat.createCacheKey(resources, R.drawable.error, 0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(serif), reported);
    }

    @Test
    public void missingProviderFailsAndWaitingCallersShareOneLoad() throws Exception {
        // Strategy 0 with a null callback just returns null. The next two calls use async strategy
        // 1 on the same resource, so they wait on one key and leave a single pendingReplies entry.
        assertNull(TypefaceCompat.createFromFontInfo(context, provider(null, 0, -1), resources, R.drawable.ic_warning, 0, null, main, false));
        assertNull(TypefaceCompat.createFromFontInfo(context, provider(null, 1, 500), resources, R.drawable.ic_warning, 0, callback, main, true));
        assertNull(TypefaceCompat.createFromFontInfo(context, provider(null, 1, 500), resources, R.drawable.ic_warning, 0, callback, main, true));
        assertEquals(1, FontRequestWorker.pendingReplies.size());
        long end = System.currentTimeMillis() + 5000;
        // The load runs on the worker thread and posts back afterwards, so the loop idles the
        // looper for up to 5 seconds.
        while (reported.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Both waiters get -1, provider not found, from the one load, and the key is cleared.
        assertEquals(List.of(-1, -1), reported);
        assertEquals(0, FontRequestWorker.pendingReplies.size());
    }

    @Test
    public void timedFetchPastItsTimeoutReportsMinus3() throws Exception {
        CountDownLatch busy = new CountDownLatch(1);
        // Holds the executor's single thread until the latch opens, so the 50 ms fetch queued
        // behind it cannot start in time.
        FontRequestWorker.executor.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException ignored) {
            }
        });
        assertNull(TypefaceCompat.createFromFontInfo(context, provider(null, 0, 50), resources, R.drawable.ic_warning, 0, callback, main, true));
        busy.countDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The timed call returned null and reported -3, not the provider's -1.
        assertEquals(List.of(-3), reported);
    }
}
