/*
 * Callback that receives one string result through onValue.
 */
package ka;

public interface JsonResultCallback {
    void onValue(String jsonResult);
}
