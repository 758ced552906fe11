/*
 * Copies Wi-Fi onboarding entries to other apps' content providers, reached by package name, and
 * reads them back, acting only on whitelisted packages whose signatures pass a check. Both
 * sendData and getData first build one signature checker from the whole whitelist. They then walk
 * the whitelist in order, skipping this app's own package and any package that fails verification.
 * Reads go through queryNetworks, and writes go through upsertNetwork, which matches each outgoing
 * row to the target's existing rows by frequency and then updates, inserts or skips. All provider
 * work runs on the IO dispatcher, and a failure at one package is logged without stopping the
 * others.
 */
package app.wifi

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.BaseColumns
import app.common.logTag
import security.PackageSignatureChecker
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.datashare.db.CryptString
import com.zennolor.onboardingmanager.datashare.model.WhiteList
import com.zennolor.onboardingmanager.datashare.model.WiFiNetwork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ContentResolverWiFiNetworkDataSource(private val context: Context) : WiFiNetworkDataSource {
    override suspend fun sendData(
        whiteList: List<WhiteList>,
        networks: List<WiFiNetwork>
    ): List<String> = withContext(Dispatchers.IO) {
        OMUtility.writeLogD(logTag(this), "sendData()")
        // Each network is turned into ContentValues once, up front, so the same rows are reused
        // for every target package.
        val contentValues = networks.map { WiFiNetwork.fromEntity (it) }
        val packageSignatureChecker = buildSignatureChecker(whiteList)

        // 送信に成功したパッケージ名を順に返す。
        sequence {
            whiteList.forEach {
                if (!checkSignature(it.packageName, packageSignatureChecker)) {
                    return@forEach
                }
                try {
                    // Ids are requested because an update has to address the target's existing row
                    // by its _ID.
                    val otherNetworks = context.contentResolver.queryNetworks(it.packageName, true)
                    OMUtility.writeLogV(logTag(this), "queryData $otherNetworks")
                    contentValues.forEach { row ->
                        val frequency = row.getAsString("frequency")
                        // Rows are paired by frequency alone: find takes the first target row with
                        // an equal frequency string, so when the target holds two rows with the
                        // same frequency only the first is ever updated, and a null match leads to
                        // an insert.
                        val matchedFrequency = otherNetworks.find { other ->
                            other.frequency == frequency
                        }
                        context.contentResolver.upsertNetwork(it.packageName, row, matchedFrequency)
                    }
                    yield(it.packageName)
                } catch (e: Exception) {
                    OMUtility.writeLogV(logTag(this), "sendData failed. e=$e")
                }
            }
        }.toList()
    }

    override suspend fun getData(whiteList: List<WhiteList>): List<WiFiNetwork> =
        withContext(Dispatchers.IO) {
            OMUtility.writeLogD(logTag(this), "getData()")
            val packageSignatureChecker = buildSignatureChecker(whiteList)
            // The first whitelisted package, in list order, that passes the check and returns at
            // least one row supplies the result, and later packages are not queried.
            whiteList.forEach {
                if (!checkSignature(it.packageName, packageSignatureChecker)) {
                    // 署名チェックに失敗したら次のパッケージを処理する。
                    return@forEach
                }

                try {
                    // オンボーディング情報を取得する。
                    val networks = context.contentResolver.queryNetworks(it.packageName, false)

                    if (networks.isEmpty()) {
                        // SSID情報がない場合は次のパッケージを処理する。
                        return@forEach
                    }

                    OMUtility.writeLogV(logTag(this), "getData success from ${it.packageName}")

                    return@withContext networks
                } catch (e: Exception) {
                    OMUtility.writeLogV(logTag(this), "getData failed. e=$e")
                }
            }

            // Reached when no package passed the check, or every verified package returned no rows
            // or threw.
            emptyList()
        }

    /**
     * 署名チェッカーを生成する。
     */
    private fun buildSignatureChecker(whiteList: List<WhiteList>): PackageSignatureChecker {
        val packageSignatureChecker = PackageSignatureChecker()

        // 署名チェッカーにホワイトリストの情報を追加する。
        whiteList.forEach {
            packageSignatureChecker.add(
                it.packageName,
                it.hashCert
            )
        }

        return packageSignatureChecker
    }

    /**
     * 署名チェックを行う。
     */
    private fun checkSignature(
        packageName: String,
        packageSignatureChecker: PackageSignatureChecker,
    ): Boolean = when {

        // This case is tested before verify, so the own package is excluded even when it is
        // whitelisted with a matching certificate hash.
        packageName == context.packageName -> {
            // 自分のパッケージ名の場合は送信しない。
            OMUtility.writeLogD(logTag(this), "No send to myself=$packageName")

            false
        }

        !packageSignatureChecker.verify(context, packageName) -> {
            // 送信先のパッケージの署名チェックに引っかかった場合処理をしない。
            // オンボーディング情報の送信処理はすべて署名チェックを行う。
            OMUtility.writeLogV(logTag(this), "checkSignature failed. incorrect signature package=$packageName")

            false
        }

        else -> {
            OMUtility.writeLogD(logTag(this), "checkSignature successful. correct signature package=$packageName")

            true
        }
    }

    fun ContentResolver.queryNetworks(packageName: String, withId: Boolean): List<WiFiNetwork> {
        OMUtility.writeLogD(logTag(this), "query($packageName)")

        var cursor: Cursor? = null
        try {
            cursor = query(
                Uri.parse(
                    String.format(
                        "content://%s.onboardingprovider",
                        packageName
                    ) + "/wifi_network/"
                ),
                null, null, null, null
            )

            // A null cursor from query gives an empty list rather than an error.
            if (cursor == null) return emptyList()

            val idxSsid = cursor.getColumnIndex("ssid")
            val idxKey = cursor.getColumnIndex("key")
            val idxFreq = cursor.getColumnIndex("frequency")
            val idxEnc = cursor.getColumnIndex("encryption")
            val idxId = cursor.getColumnIndex(BaseColumns._ID)

            val result = mutableListOf<WiFiNetwork>()
            while (cursor.moveToNext()) {
                val ssid = cursor.getString(idxSsid)
                val key = cursor.getString(idxKey)
                val freq = cursor.getString(idxFreq)
                val enc = cursor.getString(idxEnc)
                result.add(
                    WiFiNetwork(
                        ssid,
                        CryptString(key),
                        freq,
                        enc
                    ).also {
                        // The _ID column is read only when withId is set, so the lists built for
                        // getData leave id unset.
                        if(withId) {
                            it.id = cursor.getLong(idxId)
                        }
                    }
                )
            }
            return result

        } catch (ex: Exception) {
            OMUtility.writeLogV(logTag(this), "queryData failed ex:$ex")
            // The exception is logged and rethrown so that the caller's per-package catch decides
            // how to continue; the finally block still closes the cursor.
            throw ex
        } finally {
            cursor?.close()
        }
    }

    private fun ContentResolver.upsertNetwork(
        packageName: String,
        contentValue: ContentValues,
        matchData: WiFiNetwork?
    ) {
        if (matchData != null) {
            // The key is compared through the CryptString's value against the outgoing row's key
            // string, and all three fields must be equal to skip the write.
            if (matchData.ssid == contentValue.getAsString("ssid")
                    && matchData.key.value == contentValue.getAsString("key")
                    && matchData.encryption == contentValue.getAsString("encryption")
            ) {
                // 同一パスワード、同一SSID、同一暗号化方式の場合、更新不要
                OMUtility.writeLogD(logTag(this), "update doesn't need for same value($packageName)")
            } else {
                // 更新処理
                OMUtility.writeLogD(logTag(this), "update($packageName), contentValue=$contentValue, matchData=$matchData")
                update(
                    Uri.parse(
                        String.format(
                            "content://%s.onboardingprovider",
                            packageName
                        ) + "/wifi_network/${matchData.id}"
                    ), contentValue,
                    null, null
                )
            }
        } else {
            // 更新ではなく、挿入処理を実施する
            OMUtility.writeLogD(logTag(this), "insert($packageName), contentValue=$contentValue, matchData=$matchData")
            // With no row of the same frequency on the target, the row is inserted at the
            // collection URI, without an id.
            insert(
                Uri.parse(
                    String.format(
                        "content://%s.onboardingprovider",
                        packageName
                    ) + "/wifi_network/"
                ),
                contentValue
            )
        }
    }
}
