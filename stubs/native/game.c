/* Stand-in for the game's native library (libgame): prints each call it gets through Java's System.out. */
#include <jni.h>

static void say(JNIEnv *env, const char *what, jstring value) {
	jclass sys = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, sys,
			(*env)->GetStaticFieldID(env, sys, "out", "Ljava/io/PrintStream;"));
	jclass ps = (*env)->GetObjectClass(env, out);
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, ps, "print", "(Ljava/lang/String;)V"),
			(*env)->NewStringUTF(env, what));
	(*env)->CallVoidMethod(env, out, (*env)->GetMethodID(env, ps, "println", "(Ljava/lang/String;)V"), value);
}

JNIEXPORT void JNICALL Java_com_elnono_utils_IAPResultHandler_sendPayResult(JNIEnv *env, jobject self, jboolean result) {
	say(env, "native sendPayResult: ", (*env)->NewStringUTF(env, result ? "true" : "false"));
}

JNIEXPORT void JNICALL Java_com_elnono_utils_IAPResultHandler_sendStrToJni(JNIEnv *env, jobject self, jstring str) {
	say(env, "native sendStrToJni: ", str);
}
