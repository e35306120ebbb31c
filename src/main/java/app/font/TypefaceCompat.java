/*
 * Builds Typeface objects from font resources, using a platform-specific implementation chosen
 * once by SDK level when the class loads. Font files entries are decoded by that implementation.
 * Provider entries first try a named system family, then go through the shared FontRequestWorker
 * cache, pending-reply map and executor, either in the background or blocking with an optional
 * timeout. Results reach the caller's FontCallback through FontCallbackReceiver, posted on a
 * handler. Non-null typefaces from createFromResources, and from the files and provider-request
 * paths of createFromFontInfo, are stored in fontCache under a key from createCacheKey.
 */
package app.font;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.collection.LruCache;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat.FontRequestCallback;
import androidx.core.util.Consumer;

import fontrequest.AsyncFontLoadTask;
import fontrequest.CallbackWithHandler;
import fontrequest.FailureRunnable;
import fontrequest.FontRequestWorker;
import fontrequest.PendingRepliesConsumer;
import fontrequest.ReplyRunnable;
import fontrequest.ResultConsumer;
import fontrequest.SuccessRunnable;
import fontrequest.TimedFontLoadTask;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@SuppressLint("NewApi")
public class TypefaceCompat {

    /**
     * Process-wide cache holding at most 16 typefaces; when a 17th key is added, LruCache evicts
     * the least recently used entry.
     */
    public static final LruCache<String, Typeface> fontCache = new LruCache<>(16);
    /**
     * Assigned by the static initializer below; every creation call in this class delegates
     * decoding to it.
     */
    public static TypefaceCompatBaseImpl impl;

    static {
        // The checks run from the newest API down, so a device at API 30 gets the API 29
        // implementation and one at API 27 gets the API 26 one.
        if (Build.VERSION.SDK_INT >= 29) {
            impl = new TypefaceCompatApi29Impl();
        } else if (Build.VERSION.SDK_INT >= 28) {
            impl = new TypefaceCompatApi28Impl();
        } else if (Build.VERSION.SDK_INT >= 26) {
            impl = new TypefaceCompatApi26Impl();
        } else {
            // The API 24 implementation needs private methods collected by reflection
            boolean api24Available = false;
            // Below API 24 this block is skipped, api24Available stays false and the legacy
            // implementation is chosen.
            if (Build.VERSION.SDK_INT >= 24) {
                Method privateMethod = TypefaceCompatApi24Impl.privateMethod;
                if (privateMethod == null) {
                    Log.w("TypefaceCompatApi24Impl",
                            "Unable to collect necessary private methods.Fallback to legacy implementation.");
                }
                // At API 24 or 25 with a null reflected method, this is false and the legacy
                // implementation is used after the warning.
                api24Available = privateMethod != null;
            }
            if (api24Available) {
                impl = new TypefaceCompatApi24Impl();
            } else {
                impl = new TypefaceCompatLegacyImpl();
            }
        }
    }

    /**
     * Adapts FontRequestCallback notifications to a ResourcesCompat.FontCallback; a null callback
     * turns both notifications into no-ops, so a receiver can be built even when the caller passed
     * none.
     */
    public static class FontCallbackReceiver extends FontRequestCallback {
        public ResourcesCompat.FontCallback callback;

        public FontCallbackReceiver(ResourcesCompat.FontCallback fontCallback) {
            callback = fontCallback;
        }

        @Override
        public void onTypefaceRetrieved(Typeface typeface) {
            if (callback != null) {
                callback.onFontRetrieved(typeface);
            }
        }

        @Override
        public void onTypefaceRequestFailed(int reason) {
            if (callback != null) {
                callback.onFontRetrievalFailed(reason);
            }
        }
    }

    /**
     * Only a non-null result is cached, so a failed decode returns null and leaves fontCache
     * unchanged.
     */
    public static Typeface createFromResources(Context context, Resources resources, int id, String path, int style) {
        Typeface typeface = impl.createFromResourcesFontFile(context, resources, id, path, style);
        if (typeface != null) {
            String cacheKey = createCacheKey(resources, id, style);
            fontCache.put(cacheKey, typeface);
        }
        return typeface;
    }

    /**
     * Package name, resource id and style joined by dashes, e.g. package "app", id 2131296256 and
     * style 1 give "app-2131296256-1".
     */
    public static String createCacheKey(Resources resources, int id, int style) {
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }

    /**
     * Provider entries resolve to a matching system font, a cached downloaded font, or a request
     * to FontRequestWorker, which may report only through the callback; every other entry is
     * treated as a font files entry. useEntryStrategy decides whether the entry's own fetch
     * strategy and timeout are honoured.
     */
    public static Typeface createFromFontInfo(Context context, FontResourcesParserCompat.FamilyResourceEntry entry, Resources resources, int id, int style, ResourcesCompat.FontCallback fontCallback, Handler handler, boolean useEntryStrategy) {
        Handler callbackHandler;
        Typeface loaded;
        Typeface typeface;

        boolean alreadyPending;
        if (entry instanceof FontResourcesParserCompat.ProviderResourceEntry) {
            FontResourcesParserCompat.ProviderResourceEntry providerEntry = (FontResourcesParserCompat.ProviderResourceEntry) entry;
            String familyName = providerEntry.getSystemFontFamilyName();
            Typeface systemTypeface = null;
            // A non-empty family name is looked up first; an unknown name makes Typeface.create
            // fall back to the default, so a result equal to the normal default counts as no
            // match.
            if (familyName != null && !familyName.isEmpty()) {
                typeface = Typeface.create(familyName, Typeface.NORMAL);
                Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
                if (typeface != null && !typeface.equals(defaultTypeface)) {
                    systemTypeface = typeface;
                }
            }
            if (systemTypeface != null) {
                if (fontCallback != null) {
                    fontCallback.callbackSuccessAsync(systemTypeface, handler);
                }
                // A matching system font is returned without being cached
                return systemTypeface;
            } else {
                // With useEntryStrategy the entry's fetch strategy decides; otherwise the fetch
                // blocks exactly when the caller gave no callback to receive a later result. The
                // timeout likewise comes from the entry or is infinite.
                boolean blockingFetch = useEntryStrategy ? providerEntry.getFetchStrategy() == FontResourcesParserCompat.FETCH_STRATEGY_BLOCKING : fontCallback == null;
                int timeout = useEntryStrategy ? providerEntry.getTimeout() : FontResourcesParserCompat.INFINITE_TIMEOUT_VALUE;
                // Resolves the handler that success and failure notifications are posted on.
                callbackHandler = ResourcesCompat.FontCallback.getHandler(handler);
                FontCallbackReceiver fontCallbackReceiver = new FontCallbackReceiver(fontCallback);
                FontRequest request = providerEntry.getRequest();
                CallbackWithHandler callbackWithHandler = new CallbackWithHandler(fontCallbackReceiver, callbackHandler);
                if (!blockingFetch) {
                    // Key is the request identifier, a dash and the style, e.g. style 2 gives
                    // "<identifier>-2"; the blocking branch builds the same key, so both branches
                    // share cache entries and pending replies.
                    String key = request.getIdentifier() + "-" + style;
                    loaded = FontRequestWorker.cache.get(key);
                    // A cache hit is returned at once, but the callback still receives it
                    // asynchronously through a posted SuccessRunnable.
                    if (loaded != null) {
                        callbackHandler.post(new SuccessRunnable(callbackWithHandler, fontCallbackReceiver, loaded));
                    } else {
                        ResultConsumer resultConsumer = new ResultConsumer(callbackWithHandler);
                        // Holding the lock makes the lookup and the insert one step, so when two
                        // threads ask for the same key, the first creates the reply list and the
                        // second only appends to it.
                        synchronized (FontRequestWorker.lock) {
                            SimpleArrayMap<String, ArrayList<Consumer<FontRequestWorker.TypefaceResult>>> pendingReplies = FontRequestWorker.pendingReplies;
                            ArrayList<Consumer<FontRequestWorker.TypefaceResult>> orDefault = pendingReplies.getOrDefault(key, null);
                            alreadyPending = true;
                            if (orDefault != null) {
                                orDefault.add(resultConsumer);
                            } else {
                                ArrayList<Consumer<FontRequestWorker.TypefaceResult>> replies = new ArrayList<>();
                                replies.add(resultConsumer);
                                pendingReplies.put(key, replies);
                                alreadyPending = false;
                            }
                        }
                        // Only the first request for a key starts loading; later ones wait for its reply
                        if (!alreadyPending) {
                            // The load runs on the shared executor; ReplyRunnable gets the reply
                            // handler and a consumer for this key's pending replies, and
                            // ResultConsumer hands the result to the callback.
                            AsyncFontLoadTask loadTask = new AsyncFontLoadTask(key, context, request, style);
                            ExecutorService executorService = FontRequestWorker.executor;
                            PendingRepliesConsumer repliesConsumer = new PendingRepliesConsumer(key);
                            // Uses the calling thread's looper when it has one; otherwise the main
                            // looper, since new Handler() needs a looper on the current thread.
                            Handler replyHandler = Looper.myLooper() == null ? new Handler(Looper.getMainLooper()) : new Handler();
                            ReplyRunnable replyRunnable = new ReplyRunnable<>(replyHandler, loadTask, repliesConsumer);
                            ((ThreadPoolExecutor) executorService).execute(replyRunnable);
                        }
                    }
                } else {
                    String key = request.getIdentifier() + "-" + style;
                    loaded = FontRequestWorker.cache.get(key);
                    if (loaded != null) {
                        callbackHandler.post(new SuccessRunnable(callbackWithHandler, fontCallbackReceiver, loaded));
                    } else if (timeout == FontResourcesParserCompat.INFINITE_TIMEOUT_VALUE) {
                        FontRequestWorker.TypefaceResult result = FontRequestWorker.loadFont(key, context, request, style);
                        callbackWithHandler.onTypefaceResult(result);
                        loaded = result.typeface;
                    } else {
                        // With a finite timeout, the load runs on the executor and the caller
                        // waits at most that many milliseconds. A timeout is rethrown as
                        // InterruptedException, so timeouts and interruptions share the failure
                        // path that posts FAIL_REASON_FONT_LOAD_ERROR. A task that throws is
                        // rethrown to the caller as a RuntimeException instead.
                        TimedFontLoadTask loadTask = new TimedFontLoadTask(key, context, request, style);
                        try {
                            Future submit = FontRequestWorker.executor.submit(loadTask);
                            try {
                                FontRequestWorker.TypefaceResult result = (FontRequestWorker.TypefaceResult) submit.get(timeout, TimeUnit.MILLISECONDS);
                                callbackWithHandler.onTypefaceResult(result);
                                loaded = result.typeface;
                            } catch (ExecutionException e) {
                                throw new RuntimeException(e);
                            } catch (InterruptedException e2) {
                                throw e2;
                            } catch (TimeoutException unused) {
                                throw new InterruptedException("timeout");
                            }
                        } catch (InterruptedException unused2) {
                            FontRequestCallback requestCallback = callbackWithHandler.callback;
                            callbackWithHandler.handler.post(new FailureRunnable(callbackWithHandler, requestCallback, FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR));
                        }
                    }
                }
                // On an asynchronous cache miss, loaded is null, so null is returned, nothing is
                // cached and the typeface arrives only through the callback.
                typeface = loaded;
            }
        } else {
            // Any entry that is not a provider entry is cast to a files entry; the callback is
            // told of success or failure asynchronously, and the result is also returned.
            Typeface filesTypeface = impl.createFromFilesEntry(context, (FontResourcesParserCompat.FontFamilyFilesResourceEntry) entry, resources, style);
            if (fontCallback != null) {
                if (filesTypeface != null) {
                    fontCallback.callbackSuccessAsync(filesTypeface, handler);
                } else {
                    fontCallback.callbackFailAsync(FontRequestCallback.FAIL_REASON_FONT_LOAD_ERROR, handler);
                }
            }
            typeface = filesTypeface;
        }
        // A matched system font has already returned above, so only files results and
        // provider-request results reach this cache.
        if (typeface != null) {
            String cacheKey = createCacheKey(resources, id, style);
            fontCache.put(cacheKey, typeface);
        }
        return typeface;
    }
}
