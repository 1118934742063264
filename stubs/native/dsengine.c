/*
 * Stands in for the engine's native library libdsengine (not in the project, not served by any
 * registry). It exports the native methods the Java side reaches and does no drawing:
 * - DSFrameRender: each renderer is a small record (handles count up from 1, never reused) holding
 *   the number of filters set and the quarter-turn count.
 *   init succeeds, filter configs are accepted, deleting succeeds while a filter is set, rotate
 *   steps 0->1->2->3->0. The drawing calls do nothing and accept handle 0 from any thread.
 * - DSMediaNativeHandler: thumbnail sequences run on their own thread and report through the
 *   static callbacks, counts computed from the times and steps given; the frames themselves are
 *   written as JPEG by tv.danmaku.ijk.media.player.FrameGrabber. The export walks the clips,
 *   reports progress over their kept durations while it writes their files one after the other
 *   into the output file, and ends in exactly one of completed (summed kept duration), failed or
 *   stopped. It neither decodes nor encodes: the output holds the clips' bytes as they are.
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

/* ---- DSFrameRender ---- */

/* Renderer records live in one table under one lock; a handle is its index + 1 and is never given
   out again, so a call with a released or zero handle finds nothing and does nothing. */
typedef struct {
    int alive;
    int filters;
    int rotate;
} Renderer;

static pthread_mutex_t rendererLock = PTHREAD_MUTEX_INITIALIZER;
static Renderer *renderers;
static jlong rendererCount;

static Renderer *find(jlong h) {
    return h > 0 && h <= rendererCount && renderers[h - 1].alive ? &renderers[h - 1] : NULL;
}

#define FR(name) Java_com_fenveria_nativeport_DSFrameRender_##name

JNIEXPORT jlong JNICALL FR(nativeCreateRenderer)(JNIEnv *env, jobject thiz) {
    pthread_mutex_lock(&rendererLock);
    renderers = realloc(renderers, (rendererCount + 1) * sizeof(Renderer));
    renderers[rendererCount] = (Renderer) {1, 0, 0};
    jlong h = ++rendererCount;
    pthread_mutex_unlock(&rendererLock);
    return h;
}

JNIEXPORT jboolean JNICALL FR(nativeInit)(JNIEnv *env, jobject thiz, jlong h, jint srcW, jint srcH, jint dstW, jint dstH, jint texType) {
    pthread_mutex_lock(&rendererLock);
    jboolean ok = find(h) != NULL;
    pthread_mutex_unlock(&rendererLock);
    return ok;
}

JNIEXPORT void JNICALL FR(nativeRelease)(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&rendererLock);
    Renderer *r = find(h);
    if (r != NULL) r->alive = 0;
    pthread_mutex_unlock(&rendererLock);
}

JNIEXPORT jboolean JNICALL FR(nativeSetFilterWithConfig)(JNIEnv *env, jobject thiz, jlong h, jstring config) {
    pthread_mutex_lock(&rendererLock);
    Renderer *r = config != NULL ? find(h) : NULL;
    if (r != NULL) r->filters++;
    pthread_mutex_unlock(&rendererLock);
    return r != NULL;
}

/* Deleting succeeds while the renderer holds a filter that was set. */
JNIEXPORT jboolean JNICALL FR(nativeDeleteFilterAtIndex)(JNIEnv *env, jobject thiz, jlong h, jint index) {
    pthread_mutex_lock(&rendererLock);
    Renderer *r = find(h);
    jboolean deleted = r != NULL && r->filters > 0;
    if (deleted) r->filters--;
    pthread_mutex_unlock(&rendererLock);
    return deleted;
}

JNIEXPORT jint JNICALL FR(nativeSetExchangeRotate)(JNIEnv *env, jobject thiz, jlong h) {
    pthread_mutex_lock(&rendererLock);
    Renderer *r = find(h);
    jint rotate = r != NULL ? (r->rotate = (r->rotate + 1) % 4) : 0;
    pthread_mutex_unlock(&rendererLock);
    return rotate;
}

JNIEXPORT jboolean JNICALL FR(nativeRectMove)(JNIEnv *env, jobject thiz, jlong h, jint index, jfloat x, jfloat y, jfloat w, jfloat hh) {
    pthread_mutex_lock(&rendererLock);
    jboolean ok = find(h) != NULL;
    pthread_mutex_unlock(&rendererLock);
    return ok;
}

/* Drawing and adjusting: nothing to draw here. */
JNIEXPORT void JNICALL FR(nativeSetSrcFlipScale)(JNIEnv *env, jobject thiz, jlong h, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL FR(nativeSetRenderFlipScale)(JNIEnv *env, jobject thiz, jlong h, jfloat x, jfloat y) {}
JNIEXPORT void JNICALL FR(nativeUpdate)(JNIEnv *env, jobject thiz, jlong h, jint index, jfloatArray matrix) {}
JNIEXPORT void JNICALL FR(nativeRunProc)(JNIEnv *env, jobject thiz, jlong h, jint index) {}
JNIEXPORT void JNICALL FR(nativeRender)(JNIEnv *env, jobject thiz, jlong h, jint x, jint y, jint w, jint hh) {}
JNIEXPORT void JNICALL FR(nativeSetGuoDuProgress)(JNIEnv *env, jobject thiz, jlong h, jint index, jint progress) {}
JNIEXPORT void JNICALL FR(nativeSetShapeType)(JNIEnv *env, jobject thiz, jlong h, jint index, jint type) {}
JNIEXPORT void JNICALL FR(nativeSetInnerType)(JNIEnv *env, jobject thiz, jlong h, jint index, jint type) {}
JNIEXPORT void JNICALL FR(nativeSetBeShow)(JNIEnv *env, jobject thiz, jlong h, jint index, jboolean show) {}
JNIEXPORT void JNICALL FR(nativeSetBaseAlpha)(JNIEnv *env, jobject thiz, jlong h, jfloat alpha) {}
JNIEXPORT void JNICALL FR(nativeSetBrightness)(JNIEnv *env, jobject thiz, jlong h, jint id, jfloat v) {}
JNIEXPORT void JNICALL FR(nativeSetContrast)(JNIEnv *env, jobject thiz, jlong h, jint id, jfloat v) {}
JNIEXPORT void JNICALL FR(nativeSetSaturation)(JNIEnv *env, jobject thiz, jlong h, jint id, jfloat v) {}
JNIEXPORT void JNICALL FR(nativeSetTemperature)(JNIEnv *env, jobject thiz, jlong h, jint id, jfloat v) {}
JNIEXPORT void JNICALL FR(nativeSetHue)(JNIEnv *env, jobject thiz, jlong h, jint id, jfloat v) {}
JNIEXPORT void JNICALL FR(nativeSetupdownexchange)(JNIEnv *env, jobject thiz, jlong h) {}
JNIEXPORT void JNICALL FR(nativeSetleftrightexchange)(JNIEnv *env, jobject thiz, jlong h, jint num) {}

/* ---- DSMediaNativeHandler ---- */

#define MH(name) Java_com_fenveria_nativeport_DSMediaNativeHandler_##name
#define SLOTS 4096

static JavaVM *vm;
static jclass handlerClass, grabberClass;
static pthread_mutex_t mediaLock = PTHREAD_MUTEX_INITIALIZER;
static int lastInstance;
static volatile int stopped[SLOTS];
static volatile int stopExport;

typedef struct {
    int handle, videoId, mode, startIndex, count, msPerPic;
    float pStart, pEnd, scale;
    char *path, *cacheDir;
} PicJob;

/* A listener that throws is reported and passed over, so the work still ends as it should. */
static void clearException(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

static void callStatic(JNIEnv *env, jclass cls, const char *name, const char *sig, ...) {
    va_list args;
    va_start(args, sig);
    (*env)->CallStaticVoidMethodV(env, cls, (*env)->GetStaticMethodID(env, cls, name, sig), args);
    va_end(args);
    clearException(env);
}

static void keepClasses(JNIEnv *env, jclass clazz) {
    pthread_mutex_lock(&mediaLock);
    if (vm == NULL) {
        (*env)->GetJavaVM(env, &vm);
        handlerClass = (*env)->NewGlobalRef(env, clazz);
        grabberClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "tv/danmaku/ijk/media/player/FrameGrabber"));
    }
    pthread_mutex_unlock(&mediaLock);
}

JNIEXPORT void JNICALL MH(avRegisterAll)(JNIEnv *env, jclass clazz) {
    keepClasses(env, clazz);
}

JNIEXPORT jint JNICALL MH(createGenPicInstance)(JNIEnv *env, jclass clazz) {
    int handle;
    pthread_mutex_lock(&mediaLock);
    handle = ++lastInstance;
    stopped[(unsigned) handle % SLOTS] = 0;
    pthread_mutex_unlock(&mediaLock);
    return handle;
}

JNIEXPORT void JNICALL MH(stopGenVideoPicSeq)(JNIEnv *env, jclass clazz, jint handle) {
    stopped[(unsigned) handle % SLOTS] = 1;
}

static void *genPics(void *arg) {
    PicJob *job = arg;
    JNIEnv *env;
    (*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
    jstring path = (*env)->NewStringUTF(env, job->path);
    jlong dur = (*env)->CallStaticLongMethod(env, grabberClass,
            (*env)->GetStaticMethodID(env, grabberClass, "duration", "(Ljava/lang/String;)J"), path);
    clearException(env);
    jmethodID saveFrame = (*env)->GetStaticMethodID(env, grabberClass, "saveFrame", "(Ljava/lang/String;JLjava/lang/String;)Z");
    /* mode 0: one picture every msPerPic over the whole video; mode 1: count pictures from
       startIndex spread over pStart..pEnd of the video, named with the scale. */
    int scale = job->scale < 0 ? -1 : (int) (job->scale * 10000.0f);
    int count = job->count, first = job->startIndex, step = job->msPerPic > 0 ? job->msPerPic : 1000;
    if (job->mode == 0) {
        count = (int) (dur / step) + 1;
        first = 0;
        callStatic(env, handlerClass, "onFrameCountGot", "(II)V", job->videoId, count);
    }
    char file[4096];
    for (int i = 0; i < count && !stopped[(unsigned) job->handle % SLOTS]; i++) {
        int index = first + i;
        jlong time = job->mode == 0 ? (jlong) i * step
                : (jlong) (dur * ((double) job->pStart + ((double) job->pEnd - job->pStart) * i / count) + 0.5);
        if (time > dur) time = dur;
        if (scale == -1) snprintf(file, sizeof file, "%s/0_%d.jpg", job->cacheDir, index);
        else snprintf(file, sizeof file, "%s/%d_0_%d.jpg", job->cacheDir, scale, index);
        jstring jfile = (*env)->NewStringUTF(env, file);
        jboolean saved = (*env)->CallStaticBooleanMethod(env, grabberClass, saveFrame, path, time, jfile);
        (*env)->DeleteLocalRef(env, jfile);
        clearException(env);
        if (saved) callStatic(env, handlerClass, "onPicGotten", "(IIII)V", job->videoId, index, 0, scale);
    }
    callStatic(env, handlerClass, "onPicGotEnd", "(III)V", job->videoId, job->handle, scale);
    (*vm)->DetachCurrentThread(vm);
    free(job->path);
    free(job->cacheDir);
    free(job);
    return NULL;
}

static char *copyString(JNIEnv *env, jstring s) {
    if (s == NULL) return strdup("");
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

JNIEXPORT void JNICALL MH(startGenVideoPicSeq)(JNIEnv *env, jclass clazz, jint handle, jstring path, jstring cacheDir,
        jint videoId, jint mode, jfloat pStart, jfloat pEnd, jint startIndex, jint count, jint msPerPic, jfloat scale) {
    keepClasses(env, clazz);
    PicJob *job = calloc(1, sizeof(PicJob));
    *job = (PicJob) {handle, videoId, mode, startIndex, count, msPerPic, pStart, pEnd, scale,
            copyString(env, path), copyString(env, cacheDir)};
    pthread_t thread;
    pthread_create(&thread, NULL, genPics, job);
    pthread_detach(thread);
}

JNIEXPORT void JNICALL MH(stopGenVideo)(JNIEnv *env, jclass clazz) {
    stopExport = 1;
}

/* Ends the export with exactly one final callback; the output is removed unless completed. */
static void endExport(JNIEnv *env, jclass clazz, FILE *out, const char *outPath, const char *result, double dur) {
    if (out != NULL) fclose(out);
    if (strcmp(result, "onGenCompleted") == 0) {
        callStatic(env, clazz, result, "(D)V", dur);
    } else {
        if (outPath != NULL) unlink(outPath);
        callStatic(env, clazz, result, "()V");
    }
}

JNIEXPORT void JNICALL MH(generateVideo)(JNIEnv *env, jclass clazz, jstring outPath, jobject projectInfo, jobject baseList, jobject topList) {
    stopExport = 0;
    jint n = 0;
    jclass listClass = (*env)->FindClass(env, "java/util/List");
    jmethodID get = (*env)->GetMethodID(env, listClass, "get", "(I)Ljava/lang/Object;");
    if (baseList != NULL) n = (*env)->CallIntMethod(env, baseList, (*env)->GetMethodID(env, listClass, "size", "()I"));
    if (outPath == NULL || n <= 0) {
        endExport(env, clazz, NULL, NULL, "onGenFailed", 0);
        return;
    }
    jclass infoClass = (*env)->FindClass(env, "com/fenveria/info/BaseMlInfo");
    jfieldID fPath = (*env)->GetFieldID(env, infoClass, "mpath", "Ljava/lang/String;");
    jfieldID fDur = (*env)->GetFieldID(env, infoClass, "mdur", "J");
    jfieldID fLeft = (*env)->GetFieldID(env, infoClass, "mleftGopRate", "F");
    jfieldID fRight = (*env)->GetFieldID(env, infoClass, "mrightGopRate", "F");
    /* Each clip counts with its kept part: its length less the trimmed rates on both sides. */
    double *kept = calloc(n, sizeof(double)), total = 0;
    for (jint i = 0; i < n; i++) {
        jobject info = (*env)->CallObjectMethod(env, baseList, get, i);
        float left = (*env)->GetFloatField(env, info, fLeft), right = (*env)->GetFloatField(env, info, fRight);
        double rate = 1.0 - (left > 0 ? left : 0) - (right > 0 ? right : 0);
        kept[i] = (*env)->GetLongField(env, info, fDur) * (rate > 0 ? rate : 0);
        total += kept[i];
        (*env)->DeleteLocalRef(env, info);
    }
    char *out = copyString(env, outPath);
    FILE *dst = fopen(out, "wb");
    if (dst == NULL) {
        endExport(env, clazz, NULL, out, "onGenFailed", 0);
        free(out);
        free(kept);
        return;
    }
    static char buf[256 * 1024];
    double done = 0;
    const char *result = "onGenCompleted";
    for (jint i = 0; i < n && strcmp(result, "onGenCompleted") == 0; i++) {
        jobject info = (*env)->CallObjectMethod(env, baseList, get, i);
        char *path = copyString(env, (*env)->GetObjectField(env, info, fPath));
        (*env)->DeleteLocalRef(env, info);
        FILE *src = fopen(path, "rb");
        free(path);
        if (src == NULL) {
            result = "onGenFailed";
            break;
        }
        fseek(src, 0, SEEK_END);
        long size = ftell(src), copied = 0;
        fseek(src, 0, SEEK_SET);
        double share = total > 0 ? kept[i] / total : 1.0 / n;
        size_t len;
        while ((len = fread(buf, 1, sizeof buf, src)) > 0) {
            if (fwrite(buf, 1, len, dst) != len) {
                result = "onGenFailed";
                break;
            }
            copied += len;
            callStatic(env, clazz, "onGenProgress", "(D)V", done + share * copied / (size > 0 ? size : 1));
            if (stopExport) {
                result = "onGenStoped";
                break;
            }
        }
        fclose(src);
        done += share;
    }
    if (strcmp(result, "onGenCompleted") == 0 && fflush(dst) != 0) result = "onGenFailed";
    endExport(env, clazz, dst, out, result, total);
    free(out);
    free(kept);
}
