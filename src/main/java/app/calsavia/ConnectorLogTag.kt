/*
 * Provides the log tag, the simple class name of IotModuleWiFiConnector.
 */
package app.calsavia

object ConnectorLogTag {
    val TAG: String = IotModuleWiFiConnector::class.java.simpleName
}
