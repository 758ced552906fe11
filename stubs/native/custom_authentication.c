/*
 * Stand-in for the aircon BLE adapter's authentication library (libcustom_authentication), which
 * is not in the tree: the phone's side of the scheme CustomAuthenticationManager and negotiate()
 * call, worked out from those callers; the cryptography is Debian's libcrypto (-lcrypto).
 * - verifyCertificate: the adapter's certificate (DER) must chain to the intermediate CA (DER).
 * - generateNonce: 16 random bytes.
 * - verifySignature: ECDSA P-256 with SHA-256 over wv || nonce, by the key of the adapter's
 *   certificate (its 64-byte X || Y); sign is DER.
 * - generateKeyPair: a new P-256 key pair; mv gets its public X || Y, ks the first 16 bytes of
 *   SHA-256(ECDH secret with wv || the QR code's eight-digit passkey in eightDigits).
 * - generateCommonKey: kc gets a random 16-byte common key, ekc its AES-128-GCM encryption under
 *   ks with the manager's iv (16 bytes of cipher text, then the 16-byte tag).
 * - encrypt / decrypt: AES-128-GCM of direct buffers with the common key, 16-byte tag; the
 *   output's position is set through onEncrypt / onDecrypt.
 * The emulator's functions (generateKeyPairForEmu, generateCommonKeyForEmu, getTestModPubKey) have
 * no caller and are not provided. Built by Maven (pom.xml, execution "native") into target/native.
 */
#include <jni.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/rand.h>
#include <openssl/x509.h>
#include <openssl/x509_vfy.h>

#define FN(name) Java_com_zennolor_onboardingmanager_iotModule_ble_CustomAuthenticationManager_##name

/* SubjectPublicKeyInfo of a P-256 key up to its point: 26 bytes, then 0x04 and X || Y (91 in all) */
static const unsigned char P256_SPKI[] = {
    0x30, 0x59, 0x30, 0x13, 0x06, 0x07, 0x2a, 0x86, 0x48, 0xce, 0x3d, 0x02, 0x01, 0x06, 0x08,
    0x2a, 0x86, 0x48, 0xce, 0x3d, 0x03, 0x01, 0x07, 0x03, 0x42, 0x00, 0x04};

static EVP_PKEY *public_key(JNIEnv *env, jbyteArray xy) {
    unsigned char der[91];
    const unsigned char *p = der;
    if ((*env)->GetArrayLength(env, xy) != 64) return NULL;
    memcpy(der, P256_SPKI, 27);
    (*env)->GetByteArrayRegion(env, xy, 0, 64, (jbyte *) der + 27);
    return d2i_PUBKEY(NULL, &p, sizeof der);
}

static jbyteArray field(JNIEnv *env, jobject self, const char *name) {
    jfieldID id = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), name, "[B");
    return (jbyteArray) (*env)->GetObjectField(env, self, id);
}

/* AES-128-GCM of len bytes, 16-byte tag (written when encrypting, checked when decrypting) */
static int gcm(int enc, const unsigned char *key, const unsigned char *iv, int ivlen,
               const unsigned char *in, int len, unsigned char *out, unsigned char *tag) {
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int n, ok = ctx && EVP_CipherInit_ex(ctx, EVP_aes_128_gcm(), NULL, NULL, NULL, enc)
        && EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_SET_IVLEN, ivlen, NULL)
        && EVP_CipherInit_ex(ctx, NULL, NULL, key, iv, enc)
        && (enc || EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_SET_TAG, 16, tag))
        && EVP_CipherUpdate(ctx, out, &n, in, len)
        && EVP_CipherFinal_ex(ctx, out + n, &n)
        && (!enc || EVP_CIPHER_CTX_ctrl(ctx, EVP_CTRL_GCM_GET_TAG, 16, tag));
    EVP_CIPHER_CTX_free(ctx);
    return ok;
}

static int bytes(JNIEnv *env, jbyteArray array, unsigned char *dst, jsize size) {
    if ((*env)->GetArrayLength(env, array) != size) return 0;
    (*env)->GetByteArrayRegion(env, array, 0, size, (jbyte *) dst);
    return 1;
}

JNIEXPORT jboolean JNICALL FN(generateNonce)(JNIEnv *env, jobject self, jbyteArray nonce) {
    unsigned char buf[16];
    if ((*env)->GetArrayLength(env, nonce) != 16 || RAND_bytes(buf, 16) != 1) return JNI_FALSE;
    (*env)->SetByteArrayRegion(env, nonce, 0, 16, (jbyte *) buf);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(verifyCertificate)(JNIEnv *env, jobject self, jbyteArray cert,
                                                 jbyteArray ca) {
    jsize certLen = (*env)->GetArrayLength(env, cert), caLen = (*env)->GetArrayLength(env, ca);
    jbyte *certDer = (*env)->GetByteArrayElements(env, cert, NULL);
    jbyte *caDer = (*env)->GetByteArrayElements(env, ca, NULL);
    const unsigned char *p = (unsigned char *) certDer, *q = (unsigned char *) caDer;
    X509 *leaf = d2i_X509(NULL, &p, certLen), *issuer = d2i_X509(NULL, &q, caLen);
    X509_STORE *store = X509_STORE_new();
    X509_STORE_CTX *ctx = X509_STORE_CTX_new();
    int ok = leaf && issuer && store && ctx && X509_STORE_add_cert(store, issuer)
        && X509_STORE_set_flags(store, X509_V_FLAG_PARTIAL_CHAIN)
        && X509_STORE_CTX_init(ctx, store, leaf, NULL) && X509_verify_cert(ctx) == 1;
    X509_STORE_CTX_free(ctx);
    X509_STORE_free(store);
    X509_free(leaf);
    X509_free(issuer);
    (*env)->ReleaseByteArrayElements(env, cert, certDer, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, ca, caDer, JNI_ABORT);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(verifySignature)(JNIEnv *env, jobject self, jbyteArray modPubKey,
                                               jbyteArray wv, jbyteArray nonce, jbyteArray sign) {
    unsigned char w[64], n[16], s[80];
    jsize signLen = (*env)->GetArrayLength(env, sign);
    EVP_PKEY *key = public_key(env, modPubKey);
    EVP_MD_CTX *ctx = EVP_MD_CTX_new();
    int ok = key && ctx && signLen <= (jsize) sizeof s && bytes(env, wv, w, 64)
        && bytes(env, nonce, n, 16) && bytes(env, sign, s, signLen)
        && EVP_DigestVerifyInit(ctx, NULL, EVP_sha256(), NULL, key)
        && EVP_DigestVerifyUpdate(ctx, w, 64) && EVP_DigestVerifyUpdate(ctx, n, 16)
        && EVP_DigestVerifyFinal(ctx, s, signLen) == 1;
    EVP_MD_CTX_free(ctx);
    EVP_PKEY_free(key);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(generateKeyPair)(JNIEnv *env, jobject self, jbyteArray wv,
                                               jbyteArray mv, jbyteArray ks) {
    unsigned char spki[91], secret[32], digest[32], passKey[8], *p = spki;
    size_t secretLen = sizeof secret;
    EVP_PKEY *own = NULL, *peer = public_key(env, wv);
    EVP_PKEY_CTX *gen = EVP_PKEY_CTX_new_id(EVP_PKEY_EC, NULL), *derive = NULL;
    int ok = peer && gen && EVP_PKEY_keygen_init(gen) > 0
        && EVP_PKEY_CTX_set_ec_paramgen_curve_nid(gen, NID_X9_62_prime256v1) > 0
        && EVP_PKEY_keygen(gen, &own) > 0 && i2d_PUBKEY(own, &p) == sizeof spki
        && (derive = EVP_PKEY_CTX_new(own, NULL)) && EVP_PKEY_derive_init(derive) > 0
        && EVP_PKEY_derive_set_peer(derive, peer) > 0
        && EVP_PKEY_derive(derive, secret, &secretLen) > 0
        && bytes(env, field(env, self, "eightDigits"), passKey, 8);
    if (ok) {
        EVP_MD_CTX *md = EVP_MD_CTX_new();
        ok = md && EVP_DigestInit_ex(md, EVP_sha256(), NULL)
            && EVP_DigestUpdate(md, secret, secretLen) && EVP_DigestUpdate(md, passKey, 8)
            && EVP_DigestFinal_ex(md, digest, NULL);
        EVP_MD_CTX_free(md);
    }
    if (ok) {
        (*env)->SetByteArrayRegion(env, mv, 0, 64, (jbyte *) spki + 27);
        (*env)->SetByteArrayRegion(env, ks, 0, 16, (jbyte *) digest);
    }
    EVP_PKEY_CTX_free(derive);
    EVP_PKEY_CTX_free(gen);
    EVP_PKEY_free(own);
    EVP_PKEY_free(peer);
    return ok ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jboolean JNICALL FN(generateCommonKey)(JNIEnv *env, jobject self, jbyteArray ks,
                                                 jbyteArray kc, jbyteArray ekc) {
    unsigned char shared[16], iv[16], key[16], wrapped[32];
    if (!bytes(env, ks, shared, 16) || !bytes(env, field(env, self, "iv"), iv, 16)
        || RAND_bytes(key, 16) != 1 || !gcm(1, shared, iv, 16, key, 16, wrapped, wrapped + 16))
        return JNI_FALSE;
    (*env)->SetByteArrayRegion(env, kc, 0, 16, (jbyte *) key);
    (*env)->SetByteArrayRegion(env, ekc, 0, 32, (jbyte *) wrapped);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(encrypt)(JNIEnv *env, jobject self, jbyteArray kc, jobject plain,
                                       jint plainLen, jbyteArray iv, jobject cipher, jbyteArray tag) {
    unsigned char key[16], nonce[12], mac[16];
    unsigned char *in = (*env)->GetDirectBufferAddress(env, plain);
    unsigned char *out = (*env)->GetDirectBufferAddress(env, cipher);
    if (!in || !out || plainLen > (*env)->GetDirectBufferCapacity(env, cipher)
        || !bytes(env, kc, key, 16) || !bytes(env, iv, nonce, 12)
        || !gcm(1, key, nonce, 12, in, plainLen, out, mac))
        return JNI_FALSE;
    (*env)->SetByteArrayRegion(env, tag, 0, 16, (jbyte *) mac);
    (*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self),
        "onEncrypt", "(Ljava/nio/ByteBuffer;I[B)V"), cipher, plainLen, tag);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(decrypt)(JNIEnv *env, jobject self, jbyteArray kc, jobject cipher,
                                       jint cipherLen, jbyteArray tag, jbyteArray iv, jobject plain) {
    unsigned char key[16], nonce[12], mac[16];
    unsigned char *in = (*env)->GetDirectBufferAddress(env, cipher);
    unsigned char *out = (*env)->GetDirectBufferAddress(env, plain);
    if (!in || !out || cipherLen > (*env)->GetDirectBufferCapacity(env, plain)
        || !bytes(env, kc, key, 16) || !bytes(env, iv, nonce, 12) || !bytes(env, tag, mac, 16)
        || !gcm(0, key, nonce, 12, in, cipherLen, out, mac))
        return JNI_FALSE;
    (*env)->CallVoidMethod(env, self, (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self),
        "onDecrypt", "(Ljava/nio/ByteBuffer;I)V"), plain, cipherLen);
    return JNI_TRUE;
}
