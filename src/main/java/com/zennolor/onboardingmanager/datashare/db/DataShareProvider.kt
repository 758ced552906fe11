/*
 * Exposes two tables of Wi-Fi network records, a base table and an extension table, to other apps
 * through an Android content provider. onCreate builds the two repositories. Each data call
 * (query, insert, update, delete) first checks the calling package against a whitelist of package
 * names and certificate hashes. It then uses a URI matcher from DataShareService to sort the URI
 * into a whole-table or single-row case, and runs the repository's suspend DAO call inside
 * runBlocking. Writes pass each record through its repository's sharingFilter, changes are
 * announced through the content resolver, and failures reach the caller only as SecurityException
 * or IllegalArgumentException.
 */
package com.zennolor.onboardingmanager.datashare.db

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.UriMatcher
import android.database.Cursor
import android.net.Uri
import android.os.Binder

import app.common.WifiRepositoryProvider
import app.common.logTag as tagOf

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.datashare.model.WiFiNetwork
import com.zennolor.onboardingmanager.datashare.model.WiFiNetworkExt

import datasource.WhiteListDataSource

import datashare.repository.ShareStore
import datashare.repository.WiFiNetworkExtRepository
import datashare.repository.WiFiNetworkRepository

import security.PackageSignatureChecker

import kotlinx.coroutines.runBlocking

class DataShareProvider : ContentProvider() {

    companion object {
        /**
         * Match codes registered in UriMatcherFactory: 1 and 3 address whole tables, 2 and 4 a
         * single row by trailing numeric id. A URI matching none of them yields
         * UriMatcher.NO_MATCH and falls into each method's else branch.
         */
        private const val codeWiFi = 1
        private const val codeWiFiId = 2
        private const val codeWiFiExt = 3
        private const val codeWiFiExtId = 4
    }

    /**
     * Assigned only in onCreate. If onCreate returned false, reading these throws
     * UninitializedPropertyAccessException, which the catch blocks below turn into
     * IllegalArgumentException.
     */
    lateinit var wifiNetworkRepository: WiFiNetworkRepository
    lateinit var wifiNetworkExtRepository: WiFiNetworkExtRepository

    // Packages allowed to use this provider, with their certificate hashes
    private val whiteList by lazy {
        // Built on the first signature check and then cached by this provider instance, so entries
        // added to the store later are not seen by it. Kotlin's default lazy is synchronized, so
        // concurrent binder threads share a single checker.
        val repository = ShareStore.getInstance(WhiteListDataSource())
        val checker = PackageSignatureChecker()
        for (item in repository.getWhiteLists()) {
            checker.add(item.packageName, item.hashCert)
        }
        checker
    }

    /**
     * Lazy because context!! would throw if read before the provider is attached to a context.
     */
    private val dataShareService by lazy {
        DataShareService(
            applicationId = context!!.applicationContext.packageName
        )
    }

    /**
     * Identifies the caller by the UID of the current binder transaction, maps it to a package
     * name and asks the whitelist checker to verify that package. A null context, package manager
     * or name counts as a failed check, which the callers turn into a SecurityException. It must
     * run on the thread serving the incoming call, because Binder.getCallingUid reports that
     * transaction's caller.
     */
    private fun checkSignature(context: Context?) : Boolean {
        if (context == null) {
            return false
        }
        val pm = context.packageManager ?: return false
        val packageName = pm.getNameForUid(Binder.getCallingUid()) ?: return false
        return whiteList.verify(context, packageName)
    }

    /**
     * This helper, the three below it and getUriMatcher only forward to dataShareService, which
     * supplies the MIME types and the matcher for this app's package name.
     */
    private fun getTypeOfWiFiDir(): String? {
        return dataShareService.getTypeOfWiFiDir()
    }

    private fun getTypeOfWiFiExtDir(): String? {
        return dataShareService.getTypeOfWiFiExtDir()
    }

    private fun getTypeOfWiFiExtItem(): String? {
        return dataShareService.getTypeOfWiFiExtItem()
    }

    private fun getTypeOfWiFiItem(): String? {
        return dataShareService.getTypeOfWiFiItem()
    }

    private fun getUriMatcher(): UriMatcher {
        return dataShareService.getUriMatcher()
    }

    /**
     * Deletes exactly one row addressed by id. Whole-table URIs are rejected, so a caller cannot
     * clear a table in one call.
     */
    override fun delete(
        uri: Uri,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        try {
            OMUtility.writeLogV(tagOf(this), "delete start. uri:" + uri)
            if (!checkSignature(context)) {
                throw SecurityException("delete invalid signature")
            }
            // Stays 0 if the DAO removes nothing. The notifyChange below still fires for the URI.
            var count = 0
            when (getUriMatcher().match(uri)) {
                codeWiFi -> {
                    throw java.lang.IllegalArgumentException("invalid URI, cannot delete without ID URI $uri")
                }
                codeWiFiId -> {
                    // The "#" pattern ensures the last segment is digits. An id too large for a
                    // Long makes parseId throw NumberFormatException, a subclass of
                    // IllegalArgumentException, which the catch rethrows unchanged.
                    val id = ContentUris.parseId(uri)
                    // runBlocking holds the binder thread until the suspend DAO call returns,
                    // because ContentProvider methods must answer synchronously.
                    runBlocking {
                        count = wifiNetworkRepository.dao.deleteWithId(id)
                    }
                }
                codeWiFiExt -> {
                    throw java.lang.IllegalArgumentException("invalid URI, cannot delete without ID URI $uri")
                }
                codeWiFiExtId -> {
                    val id = ContentUris.parseId(uri)
                    runBlocking {
                        count = wifiNetworkExtRepository.dao.deleteWithId(id)
                    }
                }
                else -> {
                    throw java.lang.IllegalArgumentException("invalid URI $uri")
                }
            }
            context?.contentResolver?.notifyChange(uri, null)
            return count
        } catch (e: Exception) {
            // Only these two exception types pass through as they are. Anything else is logged and
            // replaced by a generic IllegalArgumentException, so the caller never sees the
            // internal exception type.
            if (e is SecurityException || e is java.lang.IllegalArgumentException) {
                throw e
            }
            OMUtility.writeLogE(tagOf(this), "delete unexpected exception!!! $e")
            throw java.lang.IllegalArgumentException("delete unexpected exception!!!")
        } catch (e: Error) {
            OMUtility.writeLogE(tagOf(this), "delete unexpected error!!! $e")
            throw java.lang.IllegalArgumentException("delete unexpected error!!!")
        }
    }

    /**
     * No signature check runs here, so any caller can read the MIME type of a matched URI; only an
     * unmatched URI fails.
     */
    override fun getType(uri: Uri): String? {
        try {
            OMUtility.writeLogV(tagOf(this), "getType start")
            val type = when (getUriMatcher().match(uri)) {
                codeWiFi ->
                    getTypeOfWiFiDir()
                codeWiFiId ->
                    getTypeOfWiFiItem()
                codeWiFiExt ->
                    getTypeOfWiFiExtDir()
                codeWiFiExtId ->
                    getTypeOfWiFiExtItem()
                else ->
                    throw java.lang.IllegalArgumentException("invalid URI $uri")
            }
            return type
        } catch (e: Exception) {
            if (e is java.lang.IllegalArgumentException) {
                throw e
            }
            OMUtility.writeLogE(tagOf(this), "getType unexpected exception!!! $e")
            throw java.lang.IllegalArgumentException("getType unexpected exception!!!")
        } catch (e: Error) {
            OMUtility.writeLogE(tagOf(this), "getType unexpected error!!! $e")
            throw java.lang.IllegalArgumentException("getType unexpected error!!!")
        }
    }

    /**
     * Inserts or replaces a record through a whole-table URI and returns the new row's URI.
     * Single-row URIs are rejected.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        try {
            OMUtility.writeLogV(tagOf(this), "insert start. uri:" + uri + " values:" + values)
            if (!checkSignature(context)) {
                throw SecurityException("insert invalid signature")
            }
            var id: Long = 0
            when (getUriMatcher().match(uri)) {
                codeWiFi -> {
                    val wiFiNetwork = WiFiNetwork.fromContentValues(values)
                    if (wiFiNetwork != null) {
                        runBlocking {
                            id = if (wifiNetworkRepository.sharingFilter.isValid(wiFiNetwork)) {
                                // The value returned by upsert is used as the row id for the
                                // result URI.
                                wifiNetworkRepository.dao.upsert(wiFiNetwork)
                            } else {
                                -1
                            }
                        }
                    }
                }
                codeWiFiId -> {
                    throw java.lang.IllegalArgumentException("invalid URI, cannot insert with ID uri $uri")
                }
                codeWiFiExt -> {
                    val wiFiNetworkExt = WiFiNetworkExt.fromContentValues(values)
                    if (wiFiNetworkExt != null) {
                        runBlocking {
                            id = if (wifiNetworkExtRepository.sharingFilter.isValid(wiFiNetworkExt)) {
                                wifiNetworkExtRepository.dao.upsert(wiFiNetworkExt)
                            } else {
                                -1
                            }
                        }
                    }
                }
                codeWiFiExtId -> {
                    throw java.lang.IllegalArgumentException("invalid URI, cannot insert with ID uri $uri")
                }
                else -> {
                    throw java.lang.IllegalArgumentException("insert invalid URI $uri")
                }
            }

            // Observers are notified on the new row's URI, and only when a positive id came back.
            if (id > 0) {
                val resultUri = ContentUris.withAppendedId(uri, id)
                context?.contentResolver?.notifyChange(resultUri, null)
                OMUtility.writeLogV(tagOf(this), "insert end. uri:" + resultUri)
                return resultUri
            }

            OMUtility.writeLogV(
                tagOf(this),
                "Failed to insert. uri:" + uri + ", values:" + values
            )
            return null
        } catch (e: Exception) {
            if (e is SecurityException || e is java.lang.IllegalArgumentException) {
                throw e
            }
            OMUtility.writeLogE(tagOf(this), "insert unexpected exception!!! $e")
            throw java.lang.IllegalArgumentException("insert unexpected exception!!!")
        } catch (e: Error) {
            OMUtility.writeLogE(tagOf(this), "insert unexpected error!!! $e")
            throw java.lang.IllegalArgumentException("insert unexpected error!!!")
        }
    }

    /**
     * Returning false leaves both repositories unset. Data calls then fail the signature check
     * first, since context is still null.
     */
    override fun onCreate(): Boolean {
        if (context == null) {
            return false
        }
        wifiNetworkRepository = WifiRepositoryProvider.createWifiRepository(context!!)
        wifiNetworkExtRepository = WifiRepositoryProvider.createWifiExtRepository(context!!)
        return true
    }

    /**
     * Returns every row for a whole-table URI, or the row with the given id for a single-row URI.
     * Any other URI throws.
     */
    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        try {
            OMUtility.writeLogV(tagOf(this), "query start. uri:" + uri)
            if (!checkSignature(context)) {
                throw SecurityException("query invalid signature")
            }
            // Stays null only for a matched URI whose repository call returned null, and is then
            // returned as null.
            var cursor: Cursor? = null
            when (getUriMatcher().match(uri)) {
                codeWiFi -> {
                    runBlocking {
                        cursor = wifiNetworkRepository.getLocalDataAsCursor()
                    }
                }
                codeWiFiId -> {
                    val id = ContentUris.parseId(uri)
                    runBlocking {
                        cursor = wifiNetworkRepository.getLocalDataAsCursorWithId(id)
                    }
                }
                codeWiFiExt -> {
                    runBlocking {
                        cursor = wifiNetworkExtRepository.getLocalDataAsCursor()
                    }
                }
                codeWiFiExtId -> {
                    val id = ContentUris.parseId(uri)
                    runBlocking {
                        cursor = wifiNetworkExtRepository.getLocalDataAsCursorWithId(id)
                    }
                }
                else -> {
                    throw java.lang.IllegalArgumentException("query invalid URI $uri")
                }
            }
            // Registers the cursor on the requested URI, so notifyChange calls from insert, update
            // and delete on that URI reach it.
            cursor?.setNotificationUri(context?.contentResolver, uri)
            return cursor
        } catch (e: Exception) {
            if (e is SecurityException || e is java.lang.IllegalArgumentException) {
                throw e
            }
            OMUtility.writeLogE(tagOf(this), "query unexpected exception!!! $e")
            throw java.lang.IllegalArgumentException("query unexpected exception!!!")
        } catch (e: Error) {
            OMUtility.writeLogE(tagOf(this), "query unexpected error!!! $e")
            throw java.lang.IllegalArgumentException("query unexpected error!!!")
        }
    }

    /**
     * Updates only single-row URIs. The id parsed from the URI overwrites any id in values, so the
     * URI decides which row changes.
     */
    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        try {
            OMUtility.writeLogV(tagOf(this), "update start. uri:" + uri)
            if (!checkSignature(context)) {
                throw SecurityException("update invalid signature")
            }
            // Remains 0 when values cannot be parsed or sharingFilter rejects the record.
            var count = 0
            when (getUriMatcher().match(uri)) {
                codeWiFi -> {
                    throw java.lang.IllegalArgumentException("invalid URI, cannot update without ID $uri")
                }
                codeWiFiId -> {
                    val wiFiNetwork =
                        WiFiNetwork.fromContentValues(values)
                    if (wiFiNetwork != null) {
                        // The id must be set before sharingFilter.isValid and dao.update see the
                        // record, so both act on the row named by the URI.
                        wiFiNetwork.id = ContentUris.parseId(uri)
                        runBlocking {
                            count = if (wifiNetworkRepository.sharingFilter.isValid(wiFiNetwork)) {
                                wifiNetworkRepository.dao.update(wiFiNetwork)
                            } else {
                                0
                            }
                        }
                    }
                }
                codeWiFiExt -> {
                    throw java.lang.IllegalArgumentException("invalid URI, cannot update without ID $uri")
                }
                codeWiFiExtId -> {
                    val wiFiNetworkExt =
                        WiFiNetworkExt.fromContentValues(values)
                    if (wiFiNetworkExt != null) {
                        // Only the extension branch logs the parsed record before updating.
                        OMUtility.writeLogI(
                            tagOf(this),
                            "update WiFiNetworkExt (" + wiFiNetworkExt + ") \n" +
                                    "uri=" + uri
                        )
                        wiFiNetworkExt.id = ContentUris.parseId(uri)
                        runBlocking {
                            count = if (wifiNetworkExtRepository.sharingFilter.isValid(wiFiNetworkExt)) {
                                wifiNetworkExtRepository.dao.update(wiFiNetworkExt)
                            } else {
                                0
                            }
                        }
                    }
                }
                else -> {
                    throw java.lang.IllegalArgumentException("update invalid URI $uri")
                }
            }
            // Fires even when count is 0, for example after a filter rejection.
            context?.contentResolver?.notifyChange(uri, null)
            return count
        } catch (e: Exception) {
            if (e is SecurityException || e is java.lang.IllegalArgumentException) {
                throw e
            }
            OMUtility.writeLogE(tagOf(this), "update unexpected exception!!! $e")
            throw java.lang.IllegalArgumentException("update unexpected exception!!!")
        } catch (e: Error) {
            OMUtility.writeLogE(tagOf(this), "update unexpected error!!! $e")
            throw java.lang.IllegalArgumentException("update unexpected error!!!")
        }
    }

    /**
     * Builds the matcher for the authority "<applicationId>.onboardingprovider"; for example,
     * applicationId "com.example" gives "com.example.onboardingprovider". "#" matches one numeric
     * path segment, so wifi_network/12 maps to codeWiFiId while wifi_network/abc matches nothing.
     */
    class UriMatcherFactory(private val applicationId: String) {

        fun create() : UriMatcher {
            // NO_MATCH is the code returned for the bare authority and for any path not registered
            // below.
            val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)
            uriMatcher.addURI(String.format("%s.onboardingprovider", applicationId), "wifi_network", codeWiFi)
            uriMatcher.addURI(String.format("%s.onboardingprovider", applicationId), "wifi_network/#", codeWiFiId)
            uriMatcher.addURI(String.format("%s.onboardingprovider", applicationId), "wifi_network_ext", codeWiFiExt)
            uriMatcher.addURI(String.format("%s.onboardingprovider", applicationId), "wifi_network_ext/#", codeWiFiExtId)
            return uriMatcher
        }
    }
}
