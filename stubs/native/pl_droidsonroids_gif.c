/*
 * Stand-in for the GIF decoder of android-gif-drawable (libpl_droidsonroids_gif), whose builds in
 * the AAR are for Android only. It decodes nothing: the descriptor that GifImageView.setImageResource
 * opens a resource through can't be made (GifIOException, the library's OPEN_FAILED), so the view
 * shows the resource as a plain drawable, as it does for images the decoder can't open.
 * Built by Maven (pom.xml, execution "native") into target/native.
 */
#include <jni.h>

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_createTempNativeFileDescriptor(JNIEnv *env, jclass handle) {
    jclass error = (*env)->FindClass(env, "pl/droidsonroids/gif/GifIOException");
    jmethodID init = (*env)->GetMethodID(env, error, "<init>", "(ILjava/lang/String;)V");
    (*env)->Throw(env, (jthrowable) (*env)->NewObject(env, error, init, 101 /* OPEN_FAILED */, NULL));
    return -1;
}
