/*
 * Room type converters that store every CryptString column as text encrypted by CryptUtil and
 * decrypt it on load. On either path, an exception from CryptUtil or a null result is logged and
 * becomes a CryptException, so the read or write fails.
 */
package com.zennolor.onboardingmanager.datashare.db

import androidx.room.TypeConverter

import app.common.logTag as tag

import com.zennolor.onboardingmanager.OMUtility

import crypt.CryptLogTag
import crypt.CryptUtil

import crypto.CryptException

internal class Converter {
    @TypeConverter
    fun decryptFromDB(encryptText: String): CryptString {
        OMUtility.writeLogV(tag(this), "decryptFromDB encryptText=${encryptText}", false)
        // The catch turns any exception into null, so one null check below throws the same
        // CryptException for a thrown error and for a null result.
        val value = try {
            CryptUtil.decrypt(encryptText)
        } catch(e: Exception) {
            OMUtility.writeLogE(tag(CryptLogTag), "decrypt ex:${e}")
            null
        }
        if(value != null) {
            return CryptString(value)
        }
        throw CryptException("decrypt failed")
    }
    @TypeConverter
    fun encryptToDB(plainText: CryptString) : String {
        OMUtility.writeLogV(tag(this), "encryptToDB", false)
        val encryptText = try {
            CryptUtil.encrypt(plainText.value)
        } catch(e: Exception) {
            OMUtility.writeLogE(tag(CryptLogTag), "encrypt ex:${e}")
            null
        }
        // If encryption fails the save throws rather than writing the plain value.
        return encryptText ?: throw CryptException("encrypt failed")
    }
}
