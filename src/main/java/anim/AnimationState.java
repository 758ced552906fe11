package anim;

/**
 * Drive state an animation view shows; DRIVE_NONE shows nothing.
 */
public enum AnimationState {
    /**
     * Keep first: it has ordinal 0 and leads values().
     */
    DRIVE_NONE,
    WELCOME
}
