#include <jni.h>

/* Each value comes from a Maven property at build time (see README.md); all default to empty. */

JNIEXPORT jstring JNICALL Java_com_mitanix_swp_device_App_getNativeApiToken(JNIEnv *env, jobject app) {
    return (*env)->NewStringUTF(env, API_TOKEN);
}

JNIEXPORT jstring JNICALL Java_com_mitanix_swp_device_App_getNativeApiSecret(JNIEnv *env, jobject app) {
    return (*env)->NewStringUTF(env, API_SECRET);
}

JNIEXPORT jstring JNICALL Java_com_mitanix_swp_device_App_getNativeSslCertificatePins(JNIEnv *env, jobject app) {
    return (*env)->NewStringUTF(env, SSL_CERTIFICATE_PINS);
}

JNIEXPORT jstring JNICALL Java_com_mitanix_swp_device_App_getNativeLogApiToken(JNIEnv *env, jobject app) {
    return (*env)->NewStringUTF(env, LOG_API_TOKEN);
}

JNIEXPORT jstring JNICALL Java_com_mitanix_swp_device_App_getNativeLoggerDatabaseEncryptionKey(JNIEnv *env, jobject app) {
    return (*env)->NewStringUTF(env, LOGGER_DATABASE_ENCRYPTION_KEY);
}
