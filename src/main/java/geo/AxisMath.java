/*
 * Snaps floats down or up to multiples of a step and picks round step sizes for axis lines.
 */
package geo;

public class AxisMath {
    public static float floorTo(float v, float s) { return (float)Math.floor(v / s) * s; }
    public static float ceilTo(float v, float s) { return (float)Math.ceil(v / s) * s; }

    /**
     * Returns the smallest 1, 2 or 5 times a power of ten, starting at 1, that is not below the
     * range per line; 0 to 73 over 5 lines gives 14.6, so the result is 20.
     */
    public static float niceStep(float min, float max, int targetLines) {
        float raw = (max - min) / (float)targetLines;
        int[] mults = {1, 2, 5};

        int mag = 1;
        while (true) {
            for (int m : mults) {
                float cand = m * mag;
                if (cand >= raw) return cand;   // 値比較（切り捨てない）
            }
            mag *= 10;
        }
    }
}
