package app.iot.model

/**
 * The module's GetProfile answer (HASHGUID, COMMID, PARTID, ADPVER, SUPPORTFUNC,
 * PROHIBITEDSECURITY), read by toDeviceProfile.
 */
data class DeviceProfile(
    val hashGuid: String,
    val commId: String,
    val partId: String,
    val adpVer: String,
    val supportFuncList: List<String>,
    val prohibitedSecurityList: List<String>
) {
    /** SUPPORTFUNC lists "DisableTKIP" when the module can refuse TKIP networks. */
    fun supportDisableTkip(): Boolean = supportFuncList.contains("DisableTKIP")

    /** PROHIBITEDSECURITY names TKIP: the module refuses TKIP networks. */
    fun isDisableTkip(): Boolean = prohibitedSecurityList.any { it.contains("TKIP") }

    /** SUPPORTFUNC lists "GetSecurityType" when the module answers that request. */
    fun isSecurityTypeSupported(): Boolean = supportFuncList.contains("GetSecurityType")

    /** The ids registration reports are all present. */
    fun isValid(): Boolean = hashGuid.isNotEmpty() && partId.isNotEmpty() && commId.isNotEmpty()
}
