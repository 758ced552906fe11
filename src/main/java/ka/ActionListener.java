/*
 * Callback pair reporting success, or failure with a message string.
 */
package ka;

public interface ActionListener {
    public void onSuccess();

    public void onFailure(String e);
}
