package app.calsavia

/**
 * Renaming WifiSoftApBinder changes the tag these log lines carry.
 */
object WiFiAccessTag {
    /**
     * Log lines about the access-point link share the binder class's simple name.
     */
    val TAG: String = WifiSoftApBinder::class.java.simpleName
}
