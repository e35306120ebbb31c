/*
 * Drains FontRequestWorker.pendingReplies for one key and passes the single load result to each
 * waiting consumer, in list order.
 */
package fontrequest;

import androidx.core.util.Consumer;

import java.util.ArrayList;

/**
 * Hands one result to every caller waiting on the key, and ends the wait.
 */
public final class PendingRepliesConsumer implements Consumer<FontRequestWorker.TypefaceResult> {
    public final String key;

    public PendingRepliesConsumer(String key) {
        this.key = key;
    }

    @Override
    public void accept(FontRequestWorker.TypefaceResult result) {
        ArrayList<Consumer<FontRequestWorker.TypefaceResult>> replies;
        synchronized (FontRequestWorker.lock) {
            // Removed under the lock but called outside it. A null list, when the key was never
            // queued or was already drained, does nothing.
            replies = FontRequestWorker.pendingReplies.remove(key);
        }
        if (replies != null) {
            for (Consumer<FontRequestWorker.TypefaceResult> reply : replies) {
                reply.accept(result);
            }
        }
    }
}
