package app.calsavia

import app.iot.model.ConnectResult

/**
 * A module reached over its Wi-Fi access point, which first asks the module to accept HTTP.
 */
interface WiFiModuleConnector {
    /**
     * Reports its outcome only through completion, not a return value.
     */
    fun permitRequest(completion: (ConnectResult) -> Unit)
}
