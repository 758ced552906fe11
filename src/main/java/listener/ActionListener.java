package listener;

/**
 * Choice made in a dialog: an action with its value (the item or text chosen, or "") or cancel.
 */
public interface ActionListener {
    void onAction(String value);

    /**
     * The other outcome of a choice; it carries no value.
     */
    void onCancel();
}
