package http2

/** Up to [COUNT] integer settings, each stored together with a presence bit. */
class Settings {
    private val values = IntArray(COUNT)
    /**
     * Bit i marks values[i] as present, so a stored 0 is distinct from an absent setting.
     */
    private var set: Int = 0

    fun valueAt(id: Int): Int = values[id]

    /**
     * Absent settings fall back to -1 here, 65535 for the window, and Integer.MAX_VALUE for
     * streams.
     */
    val headerTableSize: Int
        get() = if (set and (1 shl 1) != 0) values[1] else -1

    val initialWindowSize: Int
        get() = if (set and (1 shl 7) != 0) values[7] else 65535

    val maxConcurrentStreams: Int
        get() = if (set and (1 shl 4) != 0) values[4] else Integer.MAX_VALUE

    fun getMaxFrameSize(defaultValue: Int): Int = if (set and (1 shl 5) != 0) values[5] else defaultValue

    /** Writes [other] into this. Any setting declared in both will be overwritten by the other.  */
    fun merge(other: Settings) {
        for (i in 0 until COUNT) {
            // Settings absent from other keep this object's current values.
            if (!other.isSet(i)) continue
            set(i, other.valueAt(i))
        }
    }

    fun set(
        id: Int,
        value: Int,
    ): Settings {
        if (id < 0 || id >= values.size) {
            // Discard unknown settings.
            return this
        }

        set = set or (1 shl id)
        values[id] = value

        return this
    }

    fun isSet(id: Int): Boolean {
        return set and (1 shl id) != 0
    }

    fun size(): Int {
        // For example, if only ids 1 and 7 are set, the mask is 0b10000010 and the size is 2.
        return Integer.bitCount(set)
    }

    companion object {
        /** Number of setting slots.  */
        const val COUNT = 10
    }
}
