package callback;

/**
 * Told when a minimum wait has passed.
 */
public interface WaitCallback {
    /**
     * Called once the wait ends; the caller sets what it waits on.
     */
    void onFinish();
}
