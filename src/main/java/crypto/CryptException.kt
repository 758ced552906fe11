package crypto

/**
 * A stored value could not be encrypted or decrypted.
 */
class CryptException(message: String) : Exception(message)
