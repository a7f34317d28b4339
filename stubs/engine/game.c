/*
 * Stand-in for the game's engine library "Game" (libGame), which is not part of this project.
 * Every native method of com.veldelia.zuma.GTNativeInterface prints one line to standard error
 * with its name and arguments (a byte array as its length) and returns 0. It calls nothing back
 * and holds no game logic.
 */
#include <jni.h>
#include <stdio.h>

#define NATIVE(name) Java_com_veldelia_zuma_GTNativeInterface_##name

static const char *chars(JNIEnv *env, jstring s)
{
	return s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
}

static void release(JNIEnv *env, jstring s, const char *c)
{
	if (c)
		(*env)->ReleaseStringUTFChars(env, s, c);
	fflush(stderr);
}

#define TEXT(c) ((c) ? (c) : "(null)")

#define NO_ARGS(name) \
	JNIEXPORT jint JNICALL NATIVE(name)(JNIEnv *env, jobject self) \
	{ \
		fprintf(stderr, "engine: " #name "()\n"); \
		fflush(stderr); \
		return 0; \
	}

#define ONE_INT(name) \
	JNIEXPORT jint JNICALL NATIVE(name)(JNIEnv *env, jobject self, jint a) \
	{ \
		fprintf(stderr, "engine: " #name "(%d)\n", a); \
		fflush(stderr); \
		return 0; \
	}

NO_ARGS(nativesendrokeevent)
NO_ARGS(backKey)
NO_ARGS(nativePause)
NO_ARGS(nativeResume)
NO_ARGS(nativeDeinit)
NO_ARGS(nativeDraw)
NO_ARGS(nativeUpdate)
NO_ARGS(finishBuyDaoju)
ONE_INT(buyFail)
ONE_INT(nativeUpdateNoticeCallback)

JNIEXPORT jint JNICALL NATIVE(nativeInit)(JNIEnv *env, jobject self, jint w, jint h, jstring path)
{
	const char *p = chars(env, path);
	fprintf(stderr, "engine: nativeInit(%d, %d, %s)\n", w, h, TEXT(p));
	release(env, path, p);
	return 0;
}

JNIEXPORT jint JNICALL NATIVE(nativeOnEvent)(JNIEnv *env, jobject self, jbyteArray data)
{
	fprintf(stderr, "engine: nativeOnEvent(%d bytes)\n", data ? (*env)->GetArrayLength(env, data) : 0);
	fflush(stderr);
	return 0;
}

JNIEXPORT jint JNICALL NATIVE(addDaoju)(JNIEnv *env, jobject self, jint a, jint b, jint c, jint d)
{
	fprintf(stderr, "engine: addDaoju(%d, %d, %d, %d)\n", a, b, c, d);
	fflush(stderr);
	return 0;
}

JNIEXPORT void JNICALL NATIVE(pauseBuy)(JNIEnv *env, jobject self, jboolean pause)
{
	fprintf(stderr, "engine: pauseBuy(%s)\n", pause ? "true" : "false");
	fflush(stderr);
}

JNIEXPORT jint JNICALL NATIVE(nativeInputCallback)(JNIEnv *env, jobject self, jstring input, jboolean cancelled, jint key)
{
	const char *p = chars(env, input);
	fprintf(stderr, "engine: nativeInputCallback(%s, %s, %d)\n", TEXT(p), cancelled ? "true" : "false", key);
	release(env, input, p);
	return 0;
}

JNIEXPORT jint JNICALL NATIVE(nativeLoginCallback)(JNIEnv *env, jobject self, jstring user, jstring token)
{
	const char *u = chars(env, user), *t = chars(env, token);
	fprintf(stderr, "engine: nativeLoginCallback(%s, %s)\n", TEXT(u), TEXT(t));
	release(env, user, u);
	release(env, token, t);
	return 0;
}

JNIEXPORT jint JNICALL NATIVE(nativePayCallback)(JNIEnv *env, jobject self, jstring pay, jint amount)
{
	const char *p = chars(env, pay);
	fprintf(stderr, "engine: nativePayCallback(%s, %d)\n", TEXT(p), amount);
	release(env, pay, p);
	return 0;
}

JNIEXPORT jint JNICALL NATIVE(nativeGetCopycontent)(JNIEnv *env, jobject self, jstring text)
{
	const char *p = chars(env, text);
	fprintf(stderr, "engine: nativeGetCopycontent(%s)\n", TEXT(p));
	release(env, text, p);
	return 0;
}
