package engine;

import anim.AnimationState;

import java.util.EnumMap;
import java.util.Map;

/**
 * Frame table of the animation states, built once on the first prepare.
 */
public final class AnimationEngine {
    /**
     * Null until the first prepare, then never replaced.
     */
    private static Map<AnimationState, AnimationFrame> frames;

    private AnimationEngine() {
    }

    public static synchronized void prepare() {
        if (frames != null) {
            return;
        }
        frames = new EnumMap<>(AnimationState.class);
        for (AnimationState state : AnimationState.values()) {
            // Every state gets a frame; only DRIVE_NONE's frame is invisible.
            frames.put(state, new AnimationFrame(state != AnimationState.DRIVE_NONE));
        }
    }

    /**
     * A state without a frame (null) draws nothing.
     */
    public static AnimationFrame getFrame(AnimationState state) {
        prepare();
        AnimationFrame frame = state == null ? null : frames.get(state);
        // A null state, or one with no entry, falls back to DRIVE_NONE's frame.
        return frame != null ? frame : frames.get(AnimationState.DRIVE_NONE);
    }
}
