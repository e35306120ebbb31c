package fontrequest;

import android.os.Handler;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;

/**
 * Runs the task where it is executed and replies with its result on the handler's thread.
 */
public final class ReplyRunnable<T> implements Runnable {
    public final Handler handler;
    public final Callable<T> task;
    public final Consumer<T> consumer;

    public ReplyRunnable(Handler handler, Callable<T> task, Consumer<T> consumer) {
        this.handler = handler;
        this.task = task;
        this.consumer = consumer;
    }

    @Override
    public void run() {
        T result;
        try {
            result = task.call();
        } catch (Exception e) {
            result = null;
        }
        T reply = result;
        handler.post(() -> consumer.accept(reply));
    }
}
