/*
 * Stand-in for the aircon BLE adapter's authentication library (libcustom_authentication), which
 * is not in the tree. It only loads, so that the onboarding manager (CustomAuthenticationManager)
 * can be created on this machine; it provides none of the library's functions (certificate and
 * signature checks, key exchange, AES-GCM with the adapter), so BLE authentication, which needs
 * the real adapter, fails with UnsatisfiedLinkError when one is called.
 * Built by Maven (pom.xml, execution "native") into target/native.
 */
int JNI_OnLoad(void *vm, void *reserved) {
    return 0x00010006; /* JNI_VERSION_1_6 */
}
