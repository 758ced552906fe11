/*
 * Supplies a Kotlin Random backed by ThreadLocalRandom. The suppression lets it extend the
 * library's internal platform-random base class.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

internal class ThreadLocalRandomSource : AbstractPlatformRandom() {
    /**
     * The getter fetches the generator on each access, so each call uses the calling thread's own
     * generator.
     */
    override val impl: Random get() {
        return ThreadLocalRandom.current()
    }
}
