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
)
