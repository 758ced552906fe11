package app.calsavia

object IotConnectorHolder : BleModule() {
    /**
     * Shared mutable slot with no synchronization; null until assigned.
     */
    var connector: IotModuleWiFiConnector? = null
}
