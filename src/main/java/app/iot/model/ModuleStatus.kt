package app.iot.model

/**
 * The module's GetStatus answer (CONSETSTAT, STASTAT, STACONSTAT, EQREGSTAT, CURSSID), read by
 * toModuleStatus. The three state digits together form the state code, e.g. "113".
 */
data class ModuleStatus(
    val conSetStat: String,
    val staStat: String,
    val staConStat: String,
    val eqRegStat: String?,
    val curSsid: String?
) {
    fun stateCode(): String = conSetStat + staStat + staConStat

    /**
     * A phase is a prefix of the state code, e.g. "11" matches "113".
     */
    fun matchesPhase(phase: String): Boolean = stateCode().startsWith(phase)

    /**
     * All three digits must match.
     */
    fun matchesState(state: String): Boolean = stateCode() == state
}
