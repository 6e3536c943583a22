/*
 * Stand-in for the remote emulator's H.264 decoder library (libemulator-decode.so, shipped by the
 * emulator plug-in under lib/h264Lib; not served by any registry). It implements the native methods of
 * com.huawei.deveco.emulator.remote.decode.RemoteH264Decoder and hands the decoding on to Debian's
 * libavcodec; frames come back as BGR24 (first byte blue), as PhoneViewPanel reads them.
 * Built by build.sh beside this file (gcc, libavcodec-dev, libswscale-dev).
 */
#include <jni.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>

#define MAX_CHANNELS 16

typedef struct {
    AVCodecContext *context;
    AVPacket *packet;
    AVFrame *frame;
    struct SwsContext *scaler;
    int width;
    int height;
} Channel;

static Channel channels[MAX_CHANNELS];
static int used[MAX_CHANNELS];

#define METHOD(name) Java_com_huawei_deveco_emulator_remote_decode_RemoteH264Decoder_##name

static Channel *channel_of(jint channel) {
    return channel >= 0 && channel < MAX_CHANNELS && used[channel] ? &channels[channel] : NULL;
}

JNIEXPORT jint JNICALL METHOD(createDecoder)(JNIEnv *env, jobject self) {
    for (int i = 0; i < MAX_CHANNELS; i++) {
        if (!used[i]) {
            const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
            if (codec == NULL || (channels[i].context = avcodec_alloc_context3(codec)) == NULL) {
                return -1;
            }
            used[i] = 1;
            return i;
        }
    }
    return -1;
}

JNIEXPORT jboolean JNICALL METHOD(initDecoder)(JNIEnv *env, jobject self, jint channel) {
    Channel *c = channel_of(channel);
    if (c == NULL || avcodec_open2(c->context, c->context->codec, NULL) < 0) {
        return JNI_FALSE;
    }
    c->packet = av_packet_alloc();
    c->frame = av_frame_alloc();
    return c->packet != NULL && c->frame != NULL;
}

JNIEXPORT jbyteArray JNICALL METHOD(decodeFrame)(JNIEnv *env, jobject self, jint channel, jbyteArray input, jint size) {
    Channel *c = channel_of(channel);
    if (c == NULL || c->packet == NULL) {
        return (*env)->NewByteArray(env, 0);
    }
    jbyte *bytes = (*env)->GetByteArrayElements(env, input, NULL);
    c->packet->data = (uint8_t *) bytes;
    c->packet->size = size;
    int sent = avcodec_send_packet(c->context, c->packet);
    (*env)->ReleaseByteArrayElements(env, input, bytes, JNI_ABORT);
    if (sent < 0 || avcodec_receive_frame(c->context, c->frame) < 0) {
        return (*env)->NewByteArray(env, 0);
    }
    AVFrame *frame = c->frame;
    c->width = frame->width;
    c->height = frame->height;
    c->scaler = sws_getCachedContext(c->scaler, frame->width, frame->height, frame->format, frame->width,
        frame->height, AV_PIX_FMT_BGR24, SWS_BILINEAR, NULL, NULL, NULL);
    int length = frame->width * frame->height * 3;
    jbyteArray result = (*env)->NewByteArray(env, length);
    uint8_t *out = (uint8_t *) (*env)->GetByteArrayElements(env, result, NULL);
    uint8_t *planes[1] = {out};
    int strides[1] = {frame->width * 3};
    sws_scale(c->scaler, (const uint8_t *const *) frame->data, frame->linesize, 0, frame->height, planes, strides);
    (*env)->ReleaseByteArrayElements(env, result, (jbyte *) out, 0);
    return result;
}

JNIEXPORT jint JNICALL METHOD(getFrameWidth)(JNIEnv *env, jobject self, jint channel) {
    Channel *c = channel_of(channel);
    return c == NULL ? 0 : c->width;
}

JNIEXPORT jint JNICALL METHOD(getFrameHeight)(JNIEnv *env, jobject self, jint channel) {
    Channel *c = channel_of(channel);
    return c == NULL ? 0 : c->height;
}

JNIEXPORT jboolean JNICALL METHOD(releaseDecoder)(JNIEnv *env, jobject self, jint channel) {
    Channel *c = channel_of(channel);
    if (c == NULL) {
        return JNI_FALSE;
    }
    avcodec_free_context(&c->context);
    av_packet_free(&c->packet);
    av_frame_free(&c->frame);
    sws_freeContext(c->scaler);
    *c = (Channel) {0};
    used[channel] = 0;
    return JNI_TRUE;
}
