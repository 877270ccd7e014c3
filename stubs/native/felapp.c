/*
 * Stand-in for the native library "felapp": RacingMotoActivity.jniPassHander(Activity) hands the
 * activity to native code. No Java code reads anything back, so there is nothing to do.
 */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_solbelor_racingmoto_RacingMotoActivity_jniPassHander(
        JNIEnv *env, jobject self, jobject activity) {
}
