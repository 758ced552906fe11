package net;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

/**
 * Starts the app's background tasks with their parameters: execute and run on the task's serial
 * executor, executeOnExecutor, executeAsync and executeOn on the executor given.
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        // Call from the main thread. Each task starts only once: a second start through any of
        // these methods throws IllegalStateException.
        task.execute(params);
    }

    @SafeVarargs
    public static <P> void run(AsyncTask<P, ?, ?> task, P... params) {
        task.execute(params);
    }

    @SafeVarargs
    public static <P> void executeOnExecutor(AsyncTask<P, ?, ?> task, Executor executor, P... params) {
        task.executeOnExecutor(executor, params);
    }

    @SafeVarargs
    public static <P> void executeAsync(AsyncTask<P, ?, ?> task, Executor executor, P... params) {
        task.executeOnExecutor(executor, params);
    }

    @SafeVarargs
    public static <P> void executeOn(AsyncTask<P, ?, ?> task, Executor executor, P... params) {
        task.executeOnExecutor(executor, params);
    }
}
