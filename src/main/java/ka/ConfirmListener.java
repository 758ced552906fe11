/*
 * Callback with a single no-argument method, onFinish, returning nothing.
 */
package ka;

public interface ConfirmListener {
    public void onFinish();
}
