package app.control;

/**
 * Button presses arrive as AppEvent values. Completion is signalled separately through onFinished.
 */
public interface AppEventListener {

    public void onButtonEvent(AppEvent event);

    public void onFinished();
}
