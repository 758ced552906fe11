package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import randombase.RandomBase

class ThreadLocalRandomSource : RandomBase() {
    /**
     * Returns the current thread's generator, so results must not be shared across threads.
     */
    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
