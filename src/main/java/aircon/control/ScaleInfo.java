package aircon.control;

/**
 * Zoom state of a horizontally scrolled monitor graph: the current scale and the content width
 * at scale 1.
 */
class ScaleInfo {
    /**
     * Starts unzoomed: 1.0 means the content is shown at baseWidth.
     */
    float scale = 1.0f;
    int baseWidth;
}
