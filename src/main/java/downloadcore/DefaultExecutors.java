package downloadcore;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DefaultExecutors {
    /**
     * Runs the downloads, one at a time.
     */
    public final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();
    /**
     * Delivers progress and results on the main thread.
     */
    public final Executor delivery = new Handler(Looper.getMainLooper())::post;
}
