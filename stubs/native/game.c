/*
 * Stand-in for the native game (cocos2d-x C++ logic): it plays no game. It keeps the bridge object
 * that setNativeObject hands it and logs each message it gets through android.util.Log under the
 * tag "game".
 */
#include <jni.h>

static jobject bridge;

static void game_log(JNIEnv *env, jstring text) {
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "game"), text);
}

JNIEXPORT void JNICALL Java_com_ning_common_NativeBridge_setNativeObject(JNIEnv *env, jobject self) {
	if (bridge != NULL) {
		(*env)->DeleteGlobalRef(env, bridge);
	}
	bridge = (*env)->NewGlobalRef(env, self);
	game_log(env, (*env)->NewStringUTF(env, "setNativeObject"));
}

JNIEXPORT void JNICALL Java_com_ning_common_NativeBridge_send(JNIEnv *env, jclass cls, jstring msg) {
	game_log(env, msg);
}
