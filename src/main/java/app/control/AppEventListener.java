/*
 * Receives each AppEvent and, separately, a no-argument finish notification.
 */
package app.control;

public interface AppEventListener {

    public void onEvent(AppEvent event);

    public void onFinished();
}
