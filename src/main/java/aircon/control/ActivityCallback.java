package aircon.control;

/**
 * A screen the application can close when it unwinds its open screens.
 */
public interface ActivityCallback {
    void close();
}
