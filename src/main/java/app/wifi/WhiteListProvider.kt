/*
 * Supplies WhiteList entries, each naming a package and its certificate hash.
 */
package app.wifi

import com.zennolor.onboardingmanager.datashare.model.WhiteList

interface WhiteListProvider {
    fun getWhiteList(): List<WhiteList>
}
