/*
 * Stand-in (stubs/) for the app's native library, built for the host by the pom with gcc.
 * The server's encoding here: hex text of the plain bytes XORed with the key, repeated
 * (the device id for API replies, "vpnsix" for single strings). The API stand-in encodes the same
 * way. CheckThisapp is an integrity check: this stand-in always refuses.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static int hexval(char c) {
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return 0;
}

static jstring decode(JNIEnv *env, const char *hex, size_t len, const char *key) {
    size_t klen = strlen(key), n = len / 2;
    char *out = malloc(n + 1);
    for (size_t i = 0; i < n; i++) {
        char b = (char) (hexval(hex[2 * i]) << 4 | hexval(hex[2 * i + 1]));
        out[i] = klen ? (char) (b ^ key[i % klen]) : b;
    }
    out[n] = 0;
    jstring s = (*env)->NewStringUTF(env, out);
    free(out);
    return s;
}

static jstring decodeApi(JNIEnv *env, jstring jkey, jbyteArray data) {
    const char *key = jkey ? (*env)->GetStringUTFChars(env, jkey, NULL) : "";
    jsize len = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    jstring s = decode(env, (const char *) bytes, (size_t) len, key);
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    if (jkey) (*env)->ReleaseStringUTFChars(env, jkey, key);
    return s;
}

JNIEXPORT jstring JNICALL Java_com_branezo_vpnsix_Splash_decoderApi(JNIEnv *env, jobject o, jstring k, jbyteArray d) { return decodeApi(env, k, d); }
JNIEXPORT jstring JNICALL Java_com_branezo_vpnsix_Optimize_decoderApi(JNIEnv *env, jobject o, jstring k, jbyteArray d) { return decodeApi(env, k, d); }
JNIEXPORT jstring JNICALL Java_com_branezo_vpnsix_Locations_decoderApi(JNIEnv *env, jobject o, jstring k, jbyteArray d) { return decodeApi(env, k, d); }
JNIEXPORT jstring JNICALL Java_com_branezo_vpnsix_APIReciever_decoderApi(JNIEnv *env, jclass c, jstring k, jbyteArray d) { return decodeApi(env, k, d); }

JNIEXPORT void JNICALL Java_com_branezo_vpnsix_Optimize_initJni(JNIEnv *env, jobject o) {
}

JNIEXPORT jstring JNICALL Java_com_branezo_vpnsix_Terms_CheckThisapp(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "0");
}

/* AES key and IV of this build (the IV as indexes into SharedPreferenceHelper.StringBuilder's table). */
JNIEXPORT jstring JNICALL Java_com_branezo_vpnsix_utils_Calif_Goodwin(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "StandInKeyOfThisBuild0123456789a");
}

JNIEXPORT jstring JNICALL Java_com_branezo_vpnsix_utils_Calif_GoodVin(JNIEnv *env, jclass c) {
    return (*env)->NewStringUTF(env, "0ZZZZ1ZZZZ2ZZZZ4ZZZZ5ZZZZ7ZZZZ8ZZZZ9ZZZZ10ZZZZ11ZZZZ12ZZZZ13ZZZZ16ZZZZ17ZZZZ18ZZZZ21ZZZZ");
}

JNIEXPORT jstring JNICALL Java_com_branezo_vpnsix_utils_NTP_decoderString(JNIEnv *env, jclass c, jstring str) {
    const char *s = (*env)->GetStringUTFChars(env, str, NULL);
    jstring r = decode(env, s, strlen(s), "vpnsix");
    (*env)->ReleaseStringUTFChars(env, str, s);
    return r;
}

JNIEXPORT jstring JNICALL Java_com_branezo_vpnsix_utils_NTP_encoderString(JNIEnv *env, jclass c, jstring str) {
    const char *s = (*env)->GetStringUTFChars(env, str, NULL);
    size_t n = strlen(s);
    char *out = malloc(2 * n + 1);
    for (size_t i = 0; i < n; i++) {
        unsigned char b = (unsigned char) (s[i] ^ "vpnsix"[i % 6]);
        out[2 * i] = "0123456789abcdef"[b >> 4];
        out[2 * i + 1] = "0123456789abcdef"[b & 15];
    }
    out[2 * n] = 0;
    jstring r = (*env)->NewStringUTF(env, out);
    free(out);
    (*env)->ReleaseStringUTFChars(env, str, s);
    return r;
}
