/*
 * Abstract generic class whose type parameter is bounded by a nullable IotModuleConnector; it
 * declares no members.
 */
package app.iot

abstract class ConnectorHolder<T : IotModuleConnector?>
