package progress;

/**
 * Marks a screen or fragment that shows its own progress while it loads.
 */
public interface ProgressAware {
}
