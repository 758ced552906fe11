package datasource

import com.zennolor.onboardingmanager.applink.model.WhiteList

/**
 * The partner packages (with certificate hashes) whose shared product data is trusted. Not in the
 * tree; empty unless given, so no package is trusted.
 */
object SecondaryShareDataSource {
    private var whiteList: List<WhiteList> = emptyList()

    fun setWhiteList(list: List<WhiteList>) {
        whiteList = list
    }

    fun getWhiteList(): List<WhiteList> = whiteList
}
