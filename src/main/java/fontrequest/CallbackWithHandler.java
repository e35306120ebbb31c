/*
 * Routes each TypefaceResult to one of the callback's two methods by posting a runnable to the
 * handler. The result code alone decides which path is taken.
 */
package fontrequest;

import android.os.Handler;

import androidx.core.provider.FontsContractCompat.FontRequestCallback;

/**
 * Reports a result to the callback on the handler's thread.
 */
public final class CallbackWithHandler {
    public final FontRequestCallback callback;
    public final Handler handler;

    public CallbackWithHandler(FontRequestCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    public void onTypefaceResult(FontRequestWorker.TypefaceResult result) {
        // Any code other than RESULT_OK, such as a provider-not-found reason, is passed on
        // unchanged as the failure reason.
        if (result.result == FontRequestCallback.RESULT_OK) {
            handler.post(new SuccessRunnable(this, callback, result.typeface));
        } else {
            handler.post(new FailureRunnable(this, callback, result.result));
        }
    }
}
