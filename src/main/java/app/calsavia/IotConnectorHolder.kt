/*
 * Holds one mutable, nullable IotModuleWiFiConnector reference as a process-wide object.
 */
package app.calsavia

import app.iot.ConnectorHolder

object IotConnectorHolder : ConnectorHolder<IotModuleWiFiConnector?>() {
    var connector: IotModuleWiFiConnector? = null
}
