/*
 * native-lib: the scales frames of TCP.ScalesTCPClient.
 *
 * Request, 4 bytes:
 *   [0] 0x02 start
 *   [1] scales address (Scales.scalesNum, 0-255)
 *   [2] command: 'W' read the weight, 'Z' set zero
 *   [3] checksum, the XOR of bytes 0 to 2
 *
 * Answer, 10 bytes, to either command:
 *   [0] 0x02 start
 *   [1] scales address
 *   [2] command
 *   [3..6] weight as a signed 32-bit big-endian count
 *   [7] number of decimals (0-6): the weight is count / 10^decimals
 *   [8] status: bit 0 stable, bit 1 overweight, bit 2 battery status reported, bit 3 battery ok
 *   [9] checksum, the XOR of bytes 0 to 8
 *
 * parseAnswer fills TensoSide.GetWeight. A frame shorter than 10 bytes, with another start byte
 * or a wrong checksum is a failed reading: _weight -999999 with every flag false.
 */
#include <jni.h>

#include <cstdint>

namespace {

const jbyte START = 0x02;
const int ANSWER_LENGTH = 10;
const double FAILED_WEIGHT = -999999;

jbyteArray request(JNIEnv *env, jint address, char command) {
    jbyte frame[4] = {START, (jbyte) address, (jbyte) command, 0};
    frame[3] = (jbyte) (frame[0] ^ frame[1] ^ frame[2]);
    jbyteArray out = env->NewByteArray(4);
    env->SetByteArrayRegion(out, 0, 4, frame);
    return out;
}

void setDouble(JNIEnv *env, jobject obj, const char *name, double value) {
    env->SetDoubleField(obj, env->GetFieldID(env->GetObjectClass(obj), name, "D"), value);
}

void setByte(JNIEnv *env, jobject obj, const char *name, jbyte value) {
    env->SetByteField(obj, env->GetFieldID(env->GetObjectClass(obj), name, "B"), value);
}

void setBoolean(JNIEnv *env, jobject obj, const char *name, bool value) {
    env->SetBooleanField(obj, env->GetFieldID(env->GetObjectClass(obj), name, "Z"),
                         value ? JNI_TRUE : JNI_FALSE);
}

}  // namespace

extern "C" JNIEXPORT jbyteArray JNICALL
Java_ru_belvatra_tenso_1crane_1scales_TCP_ScalesTCPClient_getWeight(JNIEnv *env, jobject,
                                                                    jint scalesAddress) {
    return request(env, scalesAddress, 'W');
}

extern "C" JNIEXPORT jbyteArray JNICALL
Java_ru_belvatra_tenso_1crane_1scales_TCP_ScalesTCPClient_setNullScales(JNIEnv *env, jobject,
                                                                        jint scalesAddress) {
    return request(env, scalesAddress, 'Z');
}

extern "C" JNIEXPORT void JNICALL
Java_ru_belvatra_tenso_1crane_1scales_TCP_ScalesTCPClient_parseAnswer(JNIEnv *env, jobject,
                                                                      jbyteArray data,
                                                                      jobject weight) {
    jbyte frame[ANSWER_LENGTH] = {0};
    bool valid = data != nullptr && env->GetArrayLength(data) >= ANSWER_LENGTH;
    if (valid) {
        env->GetByteArrayRegion(data, 0, ANSWER_LENGTH, frame);
        jbyte sum = 0;
        for (int i = 0; i < ANSWER_LENGTH - 1; i++) {
            sum ^= frame[i];
        }
        valid = frame[0] == START && sum == frame[ANSWER_LENGTH - 1];
    }
    if (!valid) {
        setDouble(env, weight, "_weight", FAILED_WEIGHT);
        setByte(env, weight, "_decimal", 0);
        setBoolean(env, weight, "_isStable", false);
        setBoolean(env, weight, "_isOverweight", false);
        setBoolean(env, weight, "_hasBatteryStatus", false);
        setBoolean(env, weight, "_isBatteryOk", false);
        return;
    }
    const unsigned char *b = reinterpret_cast<const unsigned char *>(frame);
    int32_t count = (int32_t) (((uint32_t) b[3] << 24) | ((uint32_t) b[4] << 16) |
                               ((uint32_t) b[5] << 8) | (uint32_t) b[6]);
    double divisor = 1;
    for (int i = 0; i < b[7]; i++) {
        divisor *= 10;
    }
    unsigned char status = b[8];
    setDouble(env, weight, "_weight", count / divisor);
    setByte(env, weight, "_decimal", (jbyte) b[7]);
    setBoolean(env, weight, "_isStable", status & 0x01);
    setBoolean(env, weight, "_isOverweight", status & 0x02);
    setBoolean(env, weight, "_hasBatteryStatus", status & 0x04);
    setBoolean(env, weight, "_isBatteryOk", status & 0x08);
}
