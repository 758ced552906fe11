package app.auth;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import logging.Logger;

/**
 * Encrypts and decrypts with AES keys held in the Android key store, one key per alias. The
 * encrypted form is the GCM IV followed by the ciphertext, Base64-encoded (DEFAULT flags).
 */
public class KeystoreHelper {
    private static final String TAG = "KeystoreHelper";
    private static final String PROVIDER = "AndroidKeyStore";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    /**
     * decrypt reads exactly this many leading bytes as the IV; the key store's GCM cipher makes
     * 12-byte IVs.
     */
    private static final int IV_LENGTH = 12;
    /**
     * The 128-bit authentication tag is appended to the ciphertext by doFinal.
     */
    private static final int TAG_BITS = 128;

    private static KeystoreHelper instance;

    public static synchronized KeystoreHelper getInstance() {
        if (instance == null) {
            instance = new KeystoreHelper();
        }
        return instance;
    }

    /** Creates the key for alias unless it exists. */
    public void createKey(Context context, String alias) {
        try {
            // An existing key is kept, so calling again never replaces the key earlier data was
            // encrypted with.
            if (keyStore().containsAlias(alias)) {
                return;
            }
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, PROVIDER);
            generator.init(new KeyGenParameterSpec.Builder(alias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            generator.generateKey();
        } catch (Exception e) {
            Logger.error(TAG, "createKey " + alias + ": " + e);
        }
    }

    /** Returns the Base64 text of IV + ciphertext, or null when encryption fails. */
    public String encrypt(byte[] plain, String alias) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // No IV is passed: the key store makes a fresh one per encryption, read back below.
            // Without createKey for alias, getKey gives null, init throws and null is returned.
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore().getKey(alias, null));
            byte[] iv = cipher.getIV();
            byte[] body = cipher.doFinal(plain);
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            // Example: 12 IV bytes + 5 plain bytes + 16 tag bytes = 33 bytes before Base64.
            return Base64.encodeToString(out, Base64.DEFAULT);
        } catch (Exception e) {
            Logger.error(TAG, "encrypt " + alias + ": " + e);
            return null;
        }
    }

    /** Takes IV + ciphertext as made by encrypt (after Base64 decoding); null when it fails. */
    public String decrypt(byte[] encrypted, String alias) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, (SecretKey) keyStore().getKey(alias, null),
                    new GCMParameterSpec(TAG_BITS, encrypted, 0, IV_LENGTH));
            // Ciphertext and tag start after the IV. A wrong key or altered bytes fail the tag
            // check, so null is returned.
            byte[] plain = cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
            return new String(plain, Charset.defaultCharset());
        } catch (Exception e) {
            Logger.error(TAG, "decrypt " + alias + ": " + e);
            return null;
        }
    }

    /** Deletes every key this app holds in the key store. */
    public void deleteKey() {
        try {
            KeyStore keyStore = keyStore();
            // Collections.list copies the aliases first, so entries are not deleted while being
            // enumerated.
            for (String alias : Collections.list(keyStore.aliases())) {
                keyStore.deleteEntry(alias);
            }
        } catch (Exception e) {
            Logger.error(TAG, "deleteKey: " + e);
        }
    }

    private KeyStore keyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(PROVIDER);
        // The AndroidKeyStore is opened with load(null); it takes no stream or password.
        keyStore.load(null);
        return keyStore;
    }
}
