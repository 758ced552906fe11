/*
 * Zero-argument callback that does nothing; its type fits connect's deviceFound parameter.
 */
package app.iot

import kotlin.Function0 as ZeroArgFunction

object NoOpCallback : ZeroArgFunction<Unit> {
    override fun invoke() = Unit
}
