/*
 * Names the button actions that an AppEventListener receives through onEvent.
 */
package app.control;

public enum AppEvent {
    BUTTON_SEND,
    BUTTON_START,
    BUTTON_CANCEL,
    BUTTON_NEXT,
}
