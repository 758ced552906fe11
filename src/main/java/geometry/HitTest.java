package geometry;

/**
 * Touch geometry of the animation views.
 */
public final class HitTest {
    private HitTest() {
    }

    /**
     * Straight-line distance; (0, 0) to (3, 4) gives 5.
     */
    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x1 - x2, y1 - y2);
    }
}
