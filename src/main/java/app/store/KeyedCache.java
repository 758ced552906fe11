package app.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory storage class for handling {@link CacheEntry} objects, indexable
 * by keys and groups.
 */
public class KeyedCache {
    /**
     * Outer map is keyed by group, inner map by key. Only the outer map is concurrent; each inner
     * map is a plain HashMap.
     */
    private final Map<String, Map<String, CacheEntry>> entries;

    /**
     * Create an instance of {@link KeyedCache}.
     */
    public KeyedCache() {
        this.entries = new ConcurrentHashMap<>();
    }

    /**
     * Store an entry for its group and key.
     * If an entry already exists for the same group and key,
     * the existing entry is merged with the given one.
     *
     * @param entry the {@link CacheEntry} stored.
     */
    public void put(CacheEntry entry) {
        String group = entry.getGroup();
        String key = entry.getKey();

        // Check-then-put is not atomic, so two concurrent first puts for one group can each
        // install a fresh inner map, and the later one replaces the earlier.
        if (!entries.containsKey(group)) {
            entries.put(group, new HashMap<String, CacheEntry>());
        }

        // Merging keeps the already stored instance, so references callers hold to it stay
        // current.
        if (entries.get(group).containsKey(key)) {
            entries.get(group).get(key).merge(entry);
        } else {
            entries.get(group).put(key, entry);
        }
    }

    /**
     * Remove all stored entries.
     */
    public void clear() {
        entries.clear();
    }

    /**
     * Search and retrieve a {@link CacheEntry} stored for with the
     * specified key within the default group.
     *
     * @param key the key associated to the entity.
     *
     * @return the stored {@link CacheEntry} instance,
     *         null when not existing.
     */
    public CacheEntry get(String key) {
        return find(key, "");
    }

    /**
     * Search and retrieve a {@link CacheEntry} stored for with the
     * specified key and group pairing.
     *
     * @param key the key associated to the entity.
     * @param group the group associated to the entity.
     *
     * @return the stored {@link CacheEntry} instance,
     *         null when not existing.
     */
    public CacheEntry find(String key, String group) {
        try {
            // An unknown group makes get return null, and the chained get then throws; the catch
            // turns that into a null result. A null group is looked up as "", the default group.
            return entries.get(group == null ? "" : group).get(key);

        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Retrieve all the stored {@link CacheEntry} instances.
     *
     * @return a {@link List} with all the stored instances.
     */
    public List<CacheEntry> getAll() {
        List<CacheEntry> list = new ArrayList<>();

        // The outer map is concurrent, so iteration does not throw if groups are added meanwhile,
        // but those groups may or may not be seen.
        Iterator it = entries.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Map<String, CacheEntry>> groupEntry
                    = ((Map.Entry<String, Map<String, CacheEntry>>) it.next());

            // Empty groups remain after removals and add nothing here.
            for (Map.Entry<String, CacheEntry> entry
                           : groupEntry.getValue().entrySet()) {
                list.add(entry.getValue());
            }
        }

        return list;
    }

    /**
     * Retrieve all the {@link CacheEntry} instances stored within
     * the specified group.
     *
     * @param group the instances group.
     *
     * @return a {@link List} with all the stored instances.
     */
    public List<CacheEntry> listGroup(String group) {
        List<CacheEntry> list = new ArrayList<>();

        // A missing group throws NullPointerException inside the loop, which yields an empty list.
        try {
            for (Map.Entry<String, CacheEntry> entry
                    : entries.get(group).entrySet()) {
                list.add(entry.getValue());
            }

        } catch (NullPointerException e) {
            // do nothing.
        }

        return list;
    }

    /**
     * Retrieve all the {@link CacheEntry} instances stored within
     * the default group.
     *
     * @return a {@link List} with all the stored instances.
     */
    public List<CacheEntry> getAllDefault() {
        return listGroup("");
    }

    /**
     * Check if there is any {@link CacheEntry} stored.
     *
     * @return true if there are {@link CacheEntry} stored,
     *         false otherwise.
     */
    public boolean isEmpty() {
        // Groups are never dropped when their last entry is removed, so emptiness is judged by
        // the stored entries rather than by the groups.
        return getAll().isEmpty();
    }

    /**
     * Remove the specified {@link CacheEntry} from the storage.
     * <p></p>
     * No errors are thrown if the entry does not exist in the storage.
     *
     * @param entry the entry to remove.
     */
    public void remove(CacheEntry entry) {
        String group = entry.getGroup();
        String key = entry.getKey();

        // A null group here is not mapped to "", unlike find, so entries are removed only by their
        // exact stored group.
        if (!entries.containsKey(group)) {
            return;
        }

        if (!entries.get(group).containsKey(key)) {
            return;
        }

        entries.get(group).remove(key);
    }

    /**
     * Remove the specified list of {@link CacheEntry} from the storage.
     * <p></p>
     * Entries not existing in the storage will not cause any error.
     *
     * @param entries the list of {@link CacheEntry} entries to remove.
     */
    public void removeAll(List<CacheEntry> entries) {
        // Only other code that locks the same map is excluded; put and remove do not lock it.
        synchronized (this.entries) {
            for (CacheEntry entry : entries) {
                remove(entry);
            }
        }
    }

    /**
     * Remove all of the {@link CacheEntry} instances stored for the
     * specified group.
     *
     * @param group the instances group.
     *
     * @return a {@link List} with all the removed instances.
     */
    public List<CacheEntry> removeGroup(String group) {
        // The list is taken before removal, so it still holds the removed instances for the
        // caller.
        List<CacheEntry> list = listGroup(group);
        if (!list.isEmpty()) {
            removeAll(list);
        }

        return list;
    }
}
