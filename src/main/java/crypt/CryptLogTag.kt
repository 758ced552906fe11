package crypt

/**
 * Log tag owner for encryption failures.
 */
object CryptLogTag
