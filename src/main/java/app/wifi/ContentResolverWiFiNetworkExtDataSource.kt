/*
 * Copies Wi-Fi network records to, and reads them from, the content providers of other apps named
 * in a white list. Both public methods build one PackageSignatureChecker from the white list's
 * package names and hashCert values. They then skip this app's own package and any package that
 * checker.verify rejects. sendData reads each remaining package's rows with ids, matches each
 * outgoing record by frequency, and lets upsert insert, update or leave it. getData returns the
 * first non-empty row list it can read. An exception from one package's provider is logged and the
 * loop moves on to the next package.
 */
package app.wifi

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.datashare.db.CryptString
import com.zennolor.onboardingmanager.datashare.model.WhiteList
import com.zennolor.onboardingmanager.datashare.model.WiFiNetworkExt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import security.PackageSignatureChecker

private val TAG: String = ContentResolverWiFiNetworkExtDataSource::class.java.simpleName

class ContentResolverWiFiNetworkExtDataSource(
    private val context: Context
) : WiFiNetworkExtDataSource {

    /**
     * Returns the packages whose whole record list was written without an exception. A package
     * that fails partway is left out of the result, even though its earlier rows may already be
     * written.
     */
    override suspend fun sendData(
        whiteList: List<WhiteList>,
        data: List<WiFiNetworkExt>
    ): List<String> =
        withContext(Dispatchers.IO) {
            OMUtility.writeLogD(TAG, "sendData()")
            // Converted once, before the loop, so the same ContentValues are reused for every
            // package.
            val contentValueList = data.map { WiFiNetworkExt.fromEntity(it) }.toList()
            val checker = createSignatureChecker(whiteList)
            // The sequence is drained by toList inside withContext, so the loop runs eagerly on
            // the IO dispatcher. yield only collects successful package names, in white-list
            // order.
            sequence {
                for (it in whiteList) {
                    if (!isTrustedPackage(it.packageName, checker)) {
                        continue
                    }
                    try {
                        // forGetId = true so each row carries its _id, which upsert appends to the
                        // update URI.
                        val cursor = context.contentResolver
                            .query(packageName = it.packageName, forGetId = true)
                        OMUtility.writeLogV(TAG, "queryData $cursor")

                        contentValueList.forEach { values ->
                            val matchData =
                                cursor.find { wen ->
                                    wen.frequency == values.getAsString("frequency")
                                }
                            context.contentResolver.upsert(
                                it.packageName, values, matchData
                            )
                        }
                        yield(it.packageName)
                    } catch (ex: Exception) {
                        OMUtility.writeLogV(TAG, "sendData failed. e=$ex")
                    }
                }
            }.toList()
        }


    /**
     * Walks the white list in order and returns the first package's non-empty rows, read without
     * ids. An empty result or an exception moves on to the next package, and emptyList is returned
     * when no package yields data.
     */
    override suspend fun getData(whiteList: List<WhiteList>): List<WiFiNetworkExt> =
        withContext(Dispatchers.IO) {
            OMUtility.writeLogD(TAG, "getData()")
            // check the signature of the package
            val checker = createSignatureChecker(whiteList)
            for (it in whiteList) {

                // Skip no trusted and myself
                if (!isTrustedPackage(it.packageName, checker)) {
                    continue
                }

                // Get WiFiNetwork data from the package
                try {
                    val result =
                        context.contentResolver.query(packageName = it.packageName, forGetId = false)
                    if (result.isNotEmpty()) {
                        OMUtility.writeLogV(TAG, "getData success from ${it.packageName}")
                        return@withContext result
                    }
                } catch (ex: Exception) {
                    OMUtility.writeLogV(TAG, "getData failed. e=$ex")
                }
            }
            emptyList()
        }


    /**
     * Built once per call and shared by every isTrustedPackage check in that call.
     */
    private fun createSignatureChecker(whiteList: List<WhiteList>): PackageSignatureChecker {
        val checker = PackageSignatureChecker()
        whiteList.forEach {
            checker.add(it.packageName, it.hashCert)
        }
        return checker
    }

    /**
     * The own-package check comes before the signature check, so this app's own provider is never
     * read or written.
     */
    private fun isTrustedPackage(packageName: String, checker: PackageSignatureChecker): Boolean {
        // Skip myself
        if (packageName == context.packageName) {
            OMUtility.writeLogD(TAG, "No send to myself=$packageName")
            return false
        }
        // check the signature of the package
        if (!checker.verify(context, packageName)) {
            OMUtility.writeLogV(TAG, "checkSignature failed. incorrect signature package=$packageName")
            return false
        }
        OMUtility.writeLogD(TAG, "checkSignature successful. correct signature package=$packageName")
        return true
    }
}

private fun ContentResolver.query(
    packageName: String,
    forGetId: Boolean
): List<WiFiNetworkExt> {
    OMUtility.writeLogD(TAG, "query($packageName)")
    var cursor: Cursor? = null
    try {
        // toList runs inside the try, so all rows are read before finally closes the cursor.
        return sequence {
            cursor = query(
                Uri.parse("content://%s.onboardingprovider".format(packageName) + "/wifi_network_ext/"),
                null,
                null,
                null,
                null
            )
            if (cursor == null) {
                return@sequence
            }
            val columnSsid = cursor!!.getColumnIndex(WiFiNetworkExt::ssid.name)
            val columnKey = cursor!!.getColumnIndex(WiFiNetworkExt::key.name)
            val columnFrequency = cursor!!.getColumnIndex(WiFiNetworkExt::frequency.name)
            val columnEncryption = cursor!!.getColumnIndex(WiFiNetworkExt::encryption.name)

            val columnId = cursor!!.getColumnIndex("_id")

            while (cursor!!.moveToNext()) {
                // The key column is wrapped in CryptString as it is read; upsert compares its
                // value property with the outgoing key.
                val cryptString = CryptString(cursor!!.getString(columnKey))
                val data = WiFiNetworkExt(
                    ssid = cursor!!.getString(columnSsid),
                    key = cryptString,
                    frequency = cursor!!.getString(columnFrequency),
                    encryption = cursor!!.getString(columnEncryption)
                )
                // _id is read only for sendData's lookups, where upsert needs it to build the
                // update URI.
                if (forGetId) {
                    data.id = cursor!!.getLong(columnId)
                }
                yield(data)
            }
        }.toList()
    } catch (ex: Exception) {
        OMUtility.writeLogV(TAG, "queryData failed ex:$ex")
        throw ex
    } finally {
        cursor?.close()
    }
}

/**
 * No frequency match inserts a new row. A match whose ssid, key value and encryption all equal the
 * outgoing values is left alone. Any other match is updated at its row URI, for example
 * .../wifi_network_ext/7 for id 7.
 */
private fun ContentResolver.upsert(
    packageName: String,
    values: ContentValues,
    matchData: WiFiNetworkExt?
) {
    when {
        matchData == null -> {
            OMUtility.writeLogD(TAG, "insert($packageName), contentValue=$values, matchData=$matchData")
            insert(Uri.parse("content://%s.onboardingprovider".format(packageName) + "/wifi_network_ext/"), values)
        }

        matchData.ssid == values.getAsString(WiFiNetworkExt::ssid.name)
                && matchData.key.value == values.getAsString(WiFiNetworkExt::key.name)
                && matchData.encryption == values.getAsString(WiFiNetworkExt::encryption.name) -> {
            OMUtility.writeLogD(TAG, "update doesn't need for same value($packageName)")
        }

        else -> {
            OMUtility.writeLogD(TAG, "update($packageName), contentValue=$values, matchData=$matchData")
            update(
                Uri.parse("content://%s.onboardingprovider".format(packageName) + "/wifi_network_ext/" + matchData.id),
                values,
                null,
                null
            )
        }
    }
}
