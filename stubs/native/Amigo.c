/*
 * Stand-in for the native library "Amigo" of the ActivMedia AmigoBot robot (a device): the six
 * native methods of amigo.Amigo, with no robot behind them. connect and disconnect succeed,
 * robotGo prints the speed and turn it is given, and getSensorValue returns the reading set in
 * the environment variable AMIGO_SONAR (0 when it is not set).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static int maxSpeed = 350;

JNIEXPORT jint JNICALL Java_amigo_Amigo_init__(JNIEnv *env, jobject self)
{
    return 1;
}

JNIEXPORT jint JNICALL Java_amigo_Amigo_init__I(JNIEnv *env, jobject self, jint speed)
{
    maxSpeed = speed;
    return 1;
}

JNIEXPORT jint JNICALL Java_amigo_Amigo_connect(JNIEnv *env, jobject self, jint amigoPtr)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_amigo_Amigo_disconnect(JNIEnv *env, jobject self, jint amigoPtr)
{
    return 0;
}

JNIEXPORT void JNICALL Java_amigo_Amigo_robotGo(JNIEnv *env, jobject self, jdouble speed, jdouble turn, jint amigoPtr)
{
    printf("Amigo go: speed=%g (max %d), turn=%g\n", speed, maxSpeed, turn);
    fflush(stdout);
}

JNIEXPORT jdouble JNICALL Java_amigo_Amigo_getSensorValue(JNIEnv *env, jobject self, jint sensor, jint amigoPtr)
{
    const char *value = getenv("AMIGO_SONAR");
    return value == NULL ? 0.0 : atof(value);
}
