package aircon.control;

/**
 * A callback the Application keeps while it is open (EoliaApplication.addCallback); close() ends
 * it when the Application clears its callbacks.
 */
public interface ActivityCallback {
    /**
     * Called when the Application clears its callbacks. The implementer ends itself here.
     */
    void close();
}
