package datasource

import app.wifi.WhiteListProvider
import com.zennolor.onboardingmanager.datashare.model.WhiteList

/**
 * The partner packages (with certificate hashes) that Wi-Fi data is shared with. The list the
 * product ships is not in the tree; it is given here, empty by default, so nothing is shared
 * with an unknown package.
 */
class WhiteListDataSource(private val whiteList: List<WhiteList> = emptyList()) : WhiteListProvider {
    override fun getWhiteList(): List<WhiteList> = whiteList
}
