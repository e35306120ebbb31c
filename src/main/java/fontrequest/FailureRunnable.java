/*
 * CallbackWithHandler posts this for a failed load; when the handler's thread runs it, it reports
 * the stored reason code to onTypefaceRequestFailed.
 */
package fontrequest;

import androidx.core.provider.FontsContractCompat.FontRequestCallback;

public final class FailureRunnable implements Runnable {
    public final CallbackWithHandler owner;
    public final FontRequestCallback callback;
    public final int reason;

    public FailureRunnable(CallbackWithHandler owner, FontRequestCallback callback, int reason) {
        this.owner = owner;
        this.callback = callback;
        this.reason = reason;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(reason);
    }
}
