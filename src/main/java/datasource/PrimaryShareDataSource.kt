package datasource

import com.zennolor.onboardingmanager.applink.model.UriInformation

/**
 * The partner apps' content URIs that share product data for the app-link launch. The list the
 * product ships is not in the tree; it is given here, empty by default (nothing is read).
 */
class PrimaryShareDataSource(private val uriList: List<UriInformation> = emptyList()) {
    fun getUriInformation(): List<UriInformation> = uriList
}
