package picker;

/**
 * Told by a wheel picker when the user starts scrolling it and which item it settled on.
 */
public interface LoopViewListener {
    /**
     * Called once scrolling stops, with the settled item's index.
     */
    void onItemSelected(int index);

    void onScrollStart();
}
