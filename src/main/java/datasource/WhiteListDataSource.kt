package datasource

import app.wifi.WhiteListProvider
import com.zennolor.onboardingmanager.datashare.model.WhiteList

/**
 * The partner packages (with certificate hashes) that Wi-Fi data is shared with. The list the
 * product ships is not in the tree: it is a setting ([entries]), empty by default, so nothing is
 * shared with an unknown package.
 */
class WhiteListDataSource(private val whiteList: List<WhiteList>? = null) : WhiteListProvider {
    override fun getWhiteList(): List<WhiteList> = whiteList ?: entries

    companion object {
        /**
         * System property "datashare.whitelist": "package=certificate SHA-256" entries separated by
         * commas; empty unless set.
         */
        var entries: List<WhiteList> = (System.getProperty("datashare.whitelist") ?: "").split(',')
            .filter { it.contains('=') }
            .map { WhiteList(it.substringBefore('=').trim(), it.substringAfter('=').trim()) }
    }
}
