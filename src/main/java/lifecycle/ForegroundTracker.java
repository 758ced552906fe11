package lifecycle;

/**
 * Counts the app's started screens: the app is in the foreground while at least one is started.
 */
public class ForegroundTracker {

    private static final ForegroundTracker INSTANCE = new ForegroundTracker();

    /**
     * Read and written only inside the synchronized methods.
     */
    private int startedCount;

    public static ForegroundTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void onStarted() {
        startedCount++;
    }

    public synchronized void onStopped() {
        // An unmatched stop leaves the count at 0 instead of going negative.
        if (startedCount > 0) {
            startedCount--;
        }
    }
}
