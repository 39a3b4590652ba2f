/* Stand-in for the native library "amrEncode": the JNI methods AmrEncoder declares, handing the
 * encoding to Debian's opencore AMR-NB encoder (libopencore-amrnb.so.0, opened at run time) and
 * writing an .amr file (header "#!AMR\n"). */
#include <jni.h>
#include <dlfcn.h>
#include <stdio.h>

/* From opencore-amrnb's interf_enc.h: modes MR475 (0) .. MR122 (7). */
typedef void *(*InitFn)(int dtx);
typedef int (*EncodeFn)(void *state, int mode, const short *speech, unsigned char *out, int forceSpeech);
typedef void (*ExitFn)(void *state);

static InitFn encoderInit;
static EncodeFn encoderEncode;
static ExitFn encoderExit;
static FILE *out;
static void *encoder;
static int amrMode;
/* PCM waiting for a whole frame: 160 samples of 16-bit mono at 8 kHz. */
static unsigned char pending[320];
static int pendingLength;

static int load_codec(void) {
    if (encoderInit != NULL) return 0;
    void *lib = dlopen("libopencore-amrnb.so.0", RTLD_NOW);
    if (lib == NULL) return -1;
    encoderInit = (InitFn) dlsym(lib, "Encoder_Interface_init");
    encoderEncode = (EncodeFn) dlsym(lib, "Encoder_Interface_Encode");
    encoderExit = (ExitFn) dlsym(lib, "Encoder_Interface_exit");
    return (encoderInit && encoderEncode && encoderExit) ? 0 : -1;
}

JNIEXPORT jint JNICALL Java_cn_brivovia_im_biz_common_voice_record_AmrEncoder_AmrInitEnc(JNIEnv *env, jclass cls, jstring path, jint mode) {
    if (load_codec() != 0) return -1;
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    out = fopen(p, "wb");
    (*env)->ReleaseStringUTFChars(env, path, p);
    if (out == NULL) return -1;
    fwrite("#!AMR\n", 1, 6, out);
    encoder = encoderInit(0);
    amrMode = (mode >= 0 && mode <= 7) ? mode : 7;
    pendingLength = 0;
    return encoder != NULL ? 0 : -1;
}

/* Encodes the 16-bit little-endian PCM in data; returns the number of AMR bytes written. */
JNIEXPORT jint JNICALL Java_cn_brivovia_im_biz_common_voice_record_AmrEncoder_AmrEncodeFromeByte(JNIEnv *env, jclass cls, jbyteArray data) {
    if (encoder == NULL || out == NULL) return -1;
    jsize length = (*env)->GetArrayLength(env, data);
    jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
    int written = 0;
    for (jsize i = 0; i < length; i++) {
        pending[pendingLength++] = (unsigned char) bytes[i];
        if (pendingLength == (int) sizeof pending) {
            short speech[160];
            unsigned char frame[64];
            for (int s = 0; s < 160; s++) speech[s] = (short) (pending[2 * s] | (pending[2 * s + 1] << 8));
            int n = encoderEncode(encoder, amrMode, speech, frame, 0);
            if (n > 0) written += (int) fwrite(frame, 1, n, out);
            pendingLength = 0;
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
    return written;
}

JNIEXPORT jint JNICALL Java_cn_brivovia_im_biz_common_voice_record_AmrEncoder_AmrCloseEnc(JNIEnv *env, jclass cls) {
    if (encoder != NULL) {
        encoderExit(encoder);
        encoder = NULL;
    }
    if (out != NULL) {
        fclose(out);
        out = NULL;
    }
    return 0;
}
