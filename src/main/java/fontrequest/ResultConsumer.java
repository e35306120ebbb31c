package fontrequest;

import androidx.core.util.Consumer;

/**
 * One waiting caller: hands the result to its callback.
 */
public final class ResultConsumer implements Consumer<FontRequestWorker.TypefaceResult> {
    public final CallbackWithHandler callback;

    public ResultConsumer(CallbackWithHandler callback) {
        this.callback = callback;
    }

    @Override
    public void accept(FontRequestWorker.TypefaceResult result) {
        callback.onTypefaceResult(result);
    }
}
