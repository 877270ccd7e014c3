/*
 * Stand-in for the native library "fXs1": PayUtil.jniEncodeToken(salt, price, productType,
 * orderId, packageName), the payment token. Here it is a deterministic digest of its five
 * arguments: 64-bit FNV-1a over their UTF-8 bytes, each followed by a 0 byte (a null argument adds
 * only the 0 byte), written as 16 hex digits.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_com_solbelor_pay_PayUtil_jniEncodeToken(
        JNIEnv *env, jclass cls, jstring salt, jstring price, jstring type, jstring orderId,
        jstring packageName) {
    jstring args[5] = {salt, price, type, orderId, packageName};
    uint64_t hash = 14695981039346656037ULL;
    for (int i = 0; i < 5; i++) {
        if (args[i] != NULL) {
            const char *s = (*env)->GetStringUTFChars(env, args[i], NULL);
            for (const char *c = s; *c; c++) {
                hash = (hash ^ (unsigned char) *c) * 1099511628211ULL;
            }
            (*env)->ReleaseStringUTFChars(env, args[i], s);
        }
        hash *= 1099511628211ULL;
    }
    char out[17];
    snprintf(out, sizeof(out), "%016llx", (unsigned long long) hash);
    return (*env)->NewStringUTF(env, out);
}
