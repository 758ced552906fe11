/*
 * Callback that receives one latitude and longitude pair as two doubles.
 */
package geo.callback;

public interface CoordinateCallback {
    void onCoordinates(double latitude, double longitude);
}
