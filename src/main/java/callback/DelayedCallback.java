package callback;

/**
 * Work posted to run a little later on the main thread.
 */
public interface DelayedCallback {
    /**
     * Runs on the main thread, so long work here blocks the UI.
     */
    void run();
}
