package app.iot

import app.functions.ZeroArgFunction

/**
 * A stateless filler for connect's no-argument callback slot.
 */
object NoOpCallback : ZeroArgFunction<Unit> {
    override fun invoke() = Unit
}
