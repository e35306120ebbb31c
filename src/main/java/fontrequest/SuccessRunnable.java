/*
 * CallbackWithHandler posts this for a RESULT_OK load; when the handler's thread runs it, it hands
 * the stored typeface to onTypefaceRetrieved.
 */
package fontrequest;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat.FontRequestCallback;

public final class SuccessRunnable implements Runnable {
    public final CallbackWithHandler owner;
    public final FontRequestCallback callback;
    public final Typeface typeface;

    public SuccessRunnable(CallbackWithHandler owner, FontRequestCallback callback, Typeface typeface) {
        this.owner = owner;
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(typeface);
    }
}
