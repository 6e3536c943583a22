/*
 * Strings and offsets for turning ASan stack frames into source links: the frame-line pattern,
 * build folders per ABI, the device ABI query, the addr2line command template and the SDK tool
 * folder.
 */
package com.huawei.ohos.log.faultlog.core.utils;

public class AsanLogConstants {
    public static final String ASAN_JUMP_REG = "\\s*+#\\d*+.*";

    public static final String LIB_RELATIVE_PATH = "libs";

    public static final String LIBC_SO = "libc++_shared.so";

    public static final String SO_SUFFIX = ".so";

    /**
     * Length of ".so"; adding it to the suffix index keeps the suffix when the library path is
     * cut.
     */
    public static final int SO_SUFFIX_OFFSET = 3;

    public static final String GET_DEVICE_CPU_ABILIST_CMD = "param get const.product.cpu.abilist";

    public static final String DEVICE_ARM64_SODIR = "arm64-v8a";

    public static final String DEVICE_ARMEABI_SODIR = "armeabi-v7a";

    public static final String DEVICE_X86_SODIR = "x86";

    public static final String DECOMPILE_ASAN_CMD = "llvm-addr2line -e %s %s -f -c";

    public static final String OH_SDK_LOC_PARAM = "oh.sdk.location";

    public static final String HUAWEI_SDK_LOC_PARAM = "huawei.sdk.location";

    public static final String LLVM_RELATIVE_PATH = "/llvm/bin";
}
