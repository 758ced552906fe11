package app.listener;

/**
 * Choice made in an error dialog: retry (with the button's key) or cancel.
 */
public interface RetryListener {
    /**
     * button is the key of the pressed button, so one listener can serve several.
     */
    void onRetry(String button);

    void onCancel();
}
