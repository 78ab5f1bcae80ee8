/*
 * A stand-in for the Windows service wrapper's natives of
 * com.telviza.jdaemon.win32.NTServiceController, built as a JNI library
 * by stubs/win32/run.  Instead of reporting a daemon's progress to the
 * Service Control Manager, each call prints the status it would report,
 * one line, and returns true.
 */
#include <jni.h>
#include <stdio.h>

/* the status last reported, which the SCM keeps for its service */
static const char *state = "STOPPED";
static jint checkpoint = 0;
static jint wait_hint = 0;

/* print the current status of the service that the controller's pointer names */
static jboolean report(JNIEnv *env, jobject controller)
{
    jclass c = (*env)->GetObjectClass(env, controller);
    jmethodID getPointer = (*env)->GetMethodID(env, c, "getPointer", "()I");
    jint pointer = (*env)->CallIntMethod(env, controller, getPointer);
    printf("SCM service %d: %s checkpoint=%d wait_hint=%d\n",
           (int)pointer, state, (int)checkpoint, (int)wait_hint);
    fflush(stdout);
    return JNI_TRUE;
}

static jboolean set_status(JNIEnv *env, jobject controller,
                           const char *_state, jint _checkpoint, jint _wait_hint)
{
    state = _state;
    checkpoint = _checkpoint;
    wait_hint = _wait_hint;
    return report(env, controller);
}

JNIEXPORT jboolean JNICALL
Java_com_telviza_jdaemon_win32_NTServiceController_daemonStarting(JNIEnv *env, jobject controller,
                                                                   jint _checkpoint, jint _wait_hint)
{
    return set_status(env, controller, "START_PENDING", _checkpoint, _wait_hint);
}

JNIEXPORT jboolean JNICALL
Java_com_telviza_jdaemon_win32_NTServiceController_daemonStopping(JNIEnv *env, jobject controller,
                                                                   jint _checkpoint, jint _wait_hint)
{
    return set_status(env, controller, "STOP_PENDING", _checkpoint, _wait_hint);
}

JNIEXPORT jboolean JNICALL
Java_com_telviza_jdaemon_win32_NTServiceController_daemonStarted(JNIEnv *env, jobject controller)
{
    return set_status(env, controller, "RUNNING", 0, 0);
}

JNIEXPORT jboolean JNICALL
Java_com_telviza_jdaemon_win32_NTServiceController_daemonStopped(JNIEnv *env, jobject controller)
{
    return set_status(env, controller, "STOPPED", 0, 0);
}

/* nothing new to report: the current status again */
JNIEXPORT jboolean JNICALL
Java_com_telviza_jdaemon_win32_NTServiceController_daemonNothingInteresting(JNIEnv *env, jobject controller)
{
    return report(env, controller);
}
