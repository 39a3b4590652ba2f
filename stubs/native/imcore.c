/* Stand-in for the native IM core library "imcore": the JNI methods CoreApi declares, speaking
 * newline-delimited JSON over TCP to the loopback relay in stubs/server (imrelay.ImRelayServer). */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <netdb.h>
#include <sys/socket.h>

static JavaVM *jvm;
static jclass coreClass;
static jmethodID onResult, onError;
static char host[256] = "127.0.0.1";
static int port;
static int sock = -1;
static volatile int running;
static pthread_mutex_t writeLock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    jvm = vm;
    return JNI_VERSION_1_6;
}

static void bind_class(JNIEnv *env, jclass cls) {
    if (coreClass == NULL) {
        coreClass = (jclass) (*env)->NewGlobalRef(env, cls);
        onResult = (*env)->GetStaticMethodID(env, coreClass, "out_ActionResult", "([BI)V");
        onError = (*env)->GetStaticMethodID(env, coreClass, "out_HandleError", "([BI)V");
    }
}

/* Hands one line to CoreApi: error lines (with ERRNO) to out_HandleError, the rest to out_ActionResult. */
static void deliver(JNIEnv *env, const char *line, int len) {
    jbyteArray bytes = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, bytes, 0, len, (const jbyte *) line);
    (*env)->CallStaticVoidMethod(env, coreClass, strstr(line, "\"ERRNO\"") ? onError : onResult, bytes, len);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, bytes);
}

static void report_error(JNIEnv *env, int seq, int err, const char *msg) {
    char line[512];
    int n = snprintf(line, sizeof line, "{\"SEQ\":%d,\"ERRNO\":%d,\"ERRMSG\":\"%s\"}", seq, err, msg);
    deliver(env, line, n);
}

static int send_line(const char *text) {
    int ok = -1;
    pthread_mutex_lock(&writeLock);
    if (sock >= 0) {
        size_t len = strlen(text);
        ok = (write(sock, text, len) == (ssize_t) len && write(sock, "\n", 1) == 1) ? 0 : -1;
    }
    pthread_mutex_unlock(&writeLock);
    return ok;
}

static void *reader(void *arg) {
    int fd = (int) (long) arg;
    JNIEnv *env;
    (*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, NULL);
    size_t cap = 65536, used = 0;
    char *buf = malloc(cap);
    for (;;) {
        if (used == cap) buf = realloc(buf, cap *= 2);
        ssize_t n = read(fd, buf + used, cap - used);
        if (n <= 0) break;
        used += n;
        char *start = buf, *nl;
        while ((nl = memchr(start, '\n', buf + used - start)) != NULL) {
            if (nl > start) deliver(env, start, (int) (nl - start));
            start = nl + 1;
        }
        used = buf + used - start;
        memmove(buf, start, used);
    }
    free(buf);
    if (running && fd == sock) {
        running = 0;
        report_error(env, 0, 103, "connection to IM server lost");
    }
    close(fd);
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

static int open_socket(void) {
    struct addrinfo hints, *res, *ai;
    char service[16];
    int fd = -1;
    memset(&hints, 0, sizeof hints);
    hints.ai_family = AF_UNSPEC;
    hints.ai_socktype = SOCK_STREAM;
    snprintf(service, sizeof service, "%d", port);
    if (getaddrinfo(host, service, &hints, &res) != 0) return -1;
    for (ai = res; ai != NULL; ai = ai->ai_next) {
        fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
        if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) break;
        if (fd >= 0) close(fd);
        fd = -1;
    }
    freeaddrinfo(res);
    return fd;
}

static void logoff(void) {
    running = 0;
    send_line("{\"LOGOFF\":1}");
    pthread_mutex_lock(&writeLock);
    if (sock >= 0) {
        shutdown(sock, SHUT_RDWR);
        sock = -1;
    }
    pthread_mutex_unlock(&writeLock);
}

/* Copies a Java string into a JSON string body, escaping quotes and backslashes. */
static void json_text(JNIEnv *env, jstring s, char *out, size_t cap) {
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : "";
    size_t j = 0;
    for (size_t i = 0; c[i] && j + 2 < cap; i++) {
        if (c[i] == '"' || c[i] == '\\') out[j++] = '\\';
        out[j++] = c[i];
    }
    out[j] = 0;
    if (s) (*env)->ReleaseStringUTFChars(env, s, c);
}

JNIEXPORT void JNICALL Java_cn_brivovia_imcore_coreapi_CoreApi_nat_1Init(JNIEnv *env, jclass cls, jstring server, jint serverPort) {
    bind_class(env, cls);
    const char *h = (*env)->GetStringUTFChars(env, server, NULL);
    snprintf(host, sizeof host, "%s", h);
    (*env)->ReleaseStringUTFChars(env, server, h);
    port = serverPort;
}

JNIEXPORT void JNICALL Java_cn_brivovia_imcore_coreapi_CoreApi_nat_1StartIMLogin(JNIEnv *env, jclass cls, jlong uid, jstring name, jstring password) {
    bind_class(env, cls);
    if (sock >= 0) logoff();
    int fd = open_socket();
    if (fd < 0) {
        report_error(env, 0, 101, "cannot connect to IM server");
        return;
    }
    char token[512], db[256], line[1024];
    json_text(env, name, token, sizeof token);
    json_text(env, password, db, sizeof db);
    snprintf(line, sizeof line, "{\"LOGIN\":%lld,\"TOKEN\":\"%s\",\"DB\":\"%s\"}", (long long) uid, token, db);
    pthread_mutex_lock(&writeLock);
    sock = fd;
    pthread_mutex_unlock(&writeLock);
    running = 1;
    send_line(line);
    pthread_t t;
    pthread_create(&t, NULL, reader, (void *) (long) fd);
    pthread_detach(t);
}

JNIEXPORT void JNICALL Java_cn_brivovia_imcore_coreapi_CoreApi_nat_1DoInvoke(JNIEnv *env, jclass cls, jstring action) {
    bind_class(env, cls);
    const char *a = (*env)->GetStringUTFChars(env, action, NULL);
    int failed = send_line(a);
    int seq = 0;
    const char *p = strstr(a, "\"SEQ\":");
    if (p) seq = atoi(p + 6);
    (*env)->ReleaseStringUTFChars(env, action, a);
    if (failed && seq != 0) report_error(env, seq, 103, "not connected to IM server");
}

JNIEXPORT void JNICALL Java_cn_brivovia_imcore_coreapi_CoreApi_nat_1StartIMLogoff(JNIEnv *env, jclass cls) {
    logoff();
}

JNIEXPORT void JNICALL Java_cn_brivovia_imcore_coreapi_CoreApi_nat_1Destory(JNIEnv *env, jclass cls) {
    logoff();
}

JNIEXPORT void JNICALL Java_cn_brivovia_imcore_coreapi_CoreApi_nat_1EnterBackGroundProcess(JNIEnv *env, jclass cls, jint background) {
    char line[64];
    snprintf(line, sizeof line, "{\"BACKGROUND\":%d}", (int) background);
    send_line(line);
}

JNIEXPORT void JNICALL Java_cn_brivovia_imcore_coreapi_CoreApi_nat_1InitPath(JNIEnv *env, jclass cls, jstring imei, jstring sdcard) {
    bind_class(env, cls);
}

JNIEXPORT void JNICALL Java_cn_brivovia_imcore_coreapi_CoreApi_nat_1SetNetStatus(JNIEnv *env, jclass cls, jint type, jstring bearer, jstring proxy) {
}

JNIEXPORT void JNICALL Java_cn_brivovia_imcore_coreapi_CoreApi_nat_1SetVersion(JNIEnv *env, jclass cls, jint tcpMode, jint logLevel, jint protoVersion, jstring protoName) {
}

JNIEXPORT void JNICALL Java_cn_brivovia_imcore_coreapi_CoreApi_nat_1SetMessageControlThreshold(JNIEnv *env, jclass cls, jint enable, jint heartbeat, jint timeout, jint pull) {
}
