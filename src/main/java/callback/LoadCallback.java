package callback;

/**
 * Told how loading a page or checking a URL ended: whether it failed and the HTTP status.
 */
public interface LoadCallback {
    /**
     * responseCode is the HTTP status that goes with the outcome.
     */
    void onLoaded(boolean isError, int responseCode);
}
