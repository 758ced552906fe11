package engine;

/**
 * What one animation state draws in a frame.
 */
public class AnimationFrame {
    /**
     * False makes the state draw nothing for that frame.
     */
    public final boolean visible;

    public AnimationFrame(boolean visible) {
        this.visible = visible;
    }
}
