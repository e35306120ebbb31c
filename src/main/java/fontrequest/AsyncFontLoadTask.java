/*
 * Wraps one FontRequestWorker.loadFont call as a Callable, so an executor can run the cache lookup
 * and provider fetch on its own thread. The key, context, request and style are fixed when the
 * task is built.
 */
package fontrequest;

import android.content.Context;

import androidx.core.provider.FontRequest;

import java.util.concurrent.Callable;

/**
 * Loads one font request off the calling thread.
 */
public class AsyncFontLoadTask implements Callable<FontRequestWorker.TypefaceResult> {
    public final String key;
    public final Context context;
    public final FontRequest request;
    public final int style;

    public AsyncFontLoadTask(String key, Context context, FontRequest request, int style) {
        this.key = key;
        this.context = context;
        this.request = request;
        this.style = style;
    }

    @Override
    public FontRequestWorker.TypefaceResult call() {
        return FontRequestWorker.loadFont(key, context, request, style);
    }
}
