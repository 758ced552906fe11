/*
 * Callback that reports a GPS-enabled flag together with a double distancePrev.
 */
package geo.callback;

public interface StateCallback {
    void onStateChanged(boolean isGPSEnabled, double distancePrev);
}
