package app.store;

/**
 * An entry KeyedCache stores under its group and key; a second put for the same place merges the
 * new entry into the stored one.
 */
public interface CacheEntry {

    String getGroup();

    String getKey();

    /**
     * other has the same group and key; this stored entry absorbs it and stays in place.
     */
    void merge(CacheEntry other);
}
