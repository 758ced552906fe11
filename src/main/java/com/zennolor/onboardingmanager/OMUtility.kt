/*
 * Logging and command-string helpers. Every writeLog variant masks sensitive values in the message
 * through logSanitized and passes it, tagged with a caller's file name taken from the current
 * stack, to the shared logManager. The other helpers build key=value parameter strings whose
 * values are escaped by escapeValue.
 */
package com.zennolor.onboardingmanager

import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.LogRecorder

object OMUtility {
    /**
     * While this is null, messages are still sanitized, but the safe calls drop them.
     */
    var logManager: LogRecorder? = null

    /**
     * SupervisorJob keeps one failed log write from cancelling the scope, so later launches still
     * run.
     */
    private val scope = CoroutineScope(
        context = Dispatchers.Default + SupervisorJob()
    )

    /**
     * Write normal log.
     */
    fun writeLog(msg: String?, callFromOuter: Boolean = true) {
        // The depth picks which stack frame supplies the file name. When callFromOuter is false, a
        // frame is still looked up but nothing is logged, and the same holds in each variant
        // below.
        val depth = if (callFromOuter) 5 else 4
        val e = Thread.currentThread().findStackElement(depth)
        if (callFromOuter) logSanitized(msg, e)
    }

    /**
     * Write debug log with tag.
     */
    fun writeLogD(tag: String = "AppDebug", msg: String?, callFromOuter: Boolean = true) {
        val depth = if (callFromOuter) 5 else 4
        val e = Thread.currentThread().findStackElement(depth)
        if (callFromOuter) logSanitized(msg, e)
    }

    /**
     * Write error log with tag.
     */
    fun writeLogE(
        tag: String = "AppDebug",
        msg: String?,
        tr: Throwable? = null,
        callFromOuter: Boolean = true
    ) {
        val depth = if (callFromOuter) 5 else 4
        val e = Thread.currentThread().findStackElement(depth)
        if (callFromOuter) logSanitized(msg, e)
    }

    /**
     * Write information log with tag.
     */
    fun writeLogI(tag: String = "AppDebug", msg: String?, callFromOuter: Boolean = true) {
        val depth = if (callFromOuter) 5 else 4
        val e = Thread.currentThread().findStackElement(depth)
        if (callFromOuter) logSanitized(msg, e)
    }

    /**
     * Write verbose log with tag.
     */
    fun writeLogV(tag: String = "AppDebug", msg: String?, callFromOuter: Boolean = true) {
        val depth = if (callFromOuter) 5 else 4
        val e = Thread.currentThread().findStackElement(depth)
        if (callFromOuter) logSanitized(msg, e)
    }

    /**
     * Write warning log with tag.
     */
    fun writeLogW(tag: String = "AppDebug", msg: String?, callFromOuter: Boolean = true) {
        val depth = if (callFromOuter) 5 else 4
        val e = Thread.currentThread().findStackElement(depth)
        if (callFromOuter) logSanitized(msg, e)
    }

    /**
     * Mask sensitive values and MAC addresses, then hand the message to the log manager.
     */
    private fun logSanitized(msg: String?, e: StackTraceElement) {
        var logMessage: String? = null
        if (msg != null) {
            try {
                // Pattern 0 masks everything after a key and its separator to the end of the line,
                // e.g. "password=abc" becomes "password=***" and "ssid1\"=home" keeps "ssid1\"=".
                // Keys match anywhere in a word and ignore case.
                val keysRegex = "ssid|password|macAddress|key|macaddr|sharedList|cert|sign|encryptText|dump"
                val sensitiveDataPatterns = listOf(
                    Regex("(" + keysRegex + ")(\\d*\"*[=:])(.*)", RegexOption.IGNORE_CASE),
                    Regex("[0-9a-f]{2}(:[0-9a-f]{2}){5}", RegexOption.IGNORE_CASE)
                )
                var sanitized: String = msg
                // The key pattern runs before the MAC pattern, so a MAC that follows a key is
                // already masked. Example: "mac aa:BB:cc:dd:ee:ff" becomes "mac
                // **:**:**:**:**:**".
                for ((index, pattern) in sensitiveDataPatterns.withIndex()) {
                    val replacement = when (index) {
                        0 -> "$1$2***"
                        1 -> "**:**:**:**:**:**"
                        else -> ""
                    }
                    sanitized = pattern.replace(sanitized, replacement)
                }
                logMessage = sanitized
            } catch (e: Exception) {
                // Ignored
            }
        }

        // If sanitizing throws, logMessage stays null and the message is dropped, not written
        // unmasked.
        val message = logMessage
        if (message != null) {
            // Off the main thread the log is written in place. On the main thread the write is
            // moved to a Default-dispatcher coroutine.
            if (Thread.currentThread() != Looper.getMainLooper().thread) {
                logManager?.addTextLog(message, e.fileName ?: "")
            } else {
                scope.launch {
                    logManager?.addTextLog(message, e.fileName ?: "")
                }
            }
        }
    }

    /***
     * Create credential string
     */
    fun createCredential(ssid: String, psk: String, encryption: String): String {
        // The ssid and psk are escaped, but encryption is inserted as is.
        return "SSID=${ssid.escapeValue()}&PSK=${psk.escapeValue()}&CERT=$encryption"
    }

    /***
     * Create parameter for get security type command with ssid encoded.
     */
    fun createGetSecurityTypeParameter(ssid: String) = "SSID=${ssid.escapeValue()}\r\n"

    /***
     * Find the caller's stack element by stack trace depth.
     */
    private fun Thread.findStackElement(depth: Int): StackTraceElement {
        // If the stack is not deeper than depth, the last element is used.
        val size = stackTrace.size
        return if (size > depth)
            stackTrace[depth] else stackTrace[size - 1]
    }

    /**
     * Add escape character to string.
     *
     * @return escaped string
     */
    private fun String.escapeValue(): String {
        // The backslash is doubled first, so the escapes added next are not escaped again, e.g.
        // "a=b&c" gives "a\=b\&c".
        return this.replace("\\", "\\\\")
            .replace("=", "\\=")
            .replace("&", "\\&")
            .replace(",", "\\,")
    }
}
