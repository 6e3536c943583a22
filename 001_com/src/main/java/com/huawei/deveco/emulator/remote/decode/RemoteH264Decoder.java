/*
 * Loads a native H.264 decoding library from the plugin's lib/h264Lib directory and wraps one
 * native decoder channel per instance. The static init step picks the library file by operating
 * system and CPU architecture. It loads the file at most once and records success in a shared
 * flag. An instance can create a channel only after that flag is set. Each instance keeps the
 * channel number returned by the native side and passes it to every native call, with decoding and
 * release serialized on a per-instance lock.
 */
package com.huawei.deveco.emulator.remote.decode;

import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.system.CpuArch;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

public class RemoteH264Decoder {
    private static final Logger LOGGER = Logger.getInstance(RemoteH264Decoder.class);
    /**
     * Shared by all instances and set only after System.load returns, so later init calls return
     * true without loading again.
     */
    private static boolean myDecodeInit = false;
    private static final String EMULATOR_PLUGIN = "com.huawei.harmony";
    /**
     * Native channel handle; stays -1 until createAndInitDecoder stores the value returned by
     * createDecoder.
     */
    private int myDecoderChannel = -1;
    /**
     * Held by decodeFrame and releaseDecoder, so those two calls on one instance cannot overlap.
     */
    private final Object lock = new Object();

    /**
     * init h264 decoder
     *
     * @return result
     */
    public static final boolean init() {
        if (myDecodeInit) {
            return true;
        }

        // An empty path means the directory or file was not found; nothing is loaded and the flag
        // stays false, so a later call searches again.
        String libPath = getH264LibPath();
        if (StringUtil.isNotEmpty(libPath)) {
            System.load(libPath);
            myDecodeInit = true;
            LOGGER.info("load h264decoder lib success ...");
            return true;
        }
        LOGGER.info("load h264decoder lib failed ...");
        return false;
    }

    // get h264 lib base directory
    private static Optional<Path> getLibBaseDir() {
        // Any step can yield empty: an unknown plugin id, a plugin that is not installed, or no
        // plugin path. Otherwise the result is the normalized plugin path joined with lib/h264Lib.
        return Optional.ofNullable(PluginId.getId(EMULATOR_PLUGIN)).map(PluginManagerCore::getPlugin)
                .map(PluginDescriptor::getPluginPath).map(it -> Paths.get(it.normalize().toString(), "lib/h264Lib"));
    }

    // calling libName in h264Lib
    private static String getH264LibPath() {
        Optional<Path> optional = getLibBaseDir();
        if (!optional.isPresent()) {
            LOGGER.warn("can not find h264 lib base directory...");
            return "";
        }
        Path libDirPath = optional.get();
        // The library name can carry a subdirectory; on an arm64 Mac this resolves to
        // <base>/lib/h264Lib/ARM/libemulator-decode.dylib.
        Path filePath = Paths.get(libDirPath.toString(), getLibName());
        File libFile = filePath.toFile();
        // Only a file that exists is returned, so init does not pass a missing path to
        // System.load.
        if (libFile.exists()) {
            return filePath.normalize().toString();
        }
        return "";
    }

    /**
     * get library name.
     */
    private static String getLibName() {
        // Only macOS is split by CPU architecture; any system that is neither Mac nor Windows
        // falls through to the .so name.
        if (SystemInfo.isMac) {
            if (CpuArch.isArm64()) {
                return "ARM/libemulator-decode.dylib";
            } else {
                return "x86/libemulator-decode.dylib";
            }
        } else if (SystemInfo.isWindows) {
            return "emulator-decode.dll";
        } else {
            return "libemulator-decode.so";
        }
    }

    /**
     * create decoder & init decoder
     *
     * @return result
     */
    public boolean createAndInitDecoder() {
        // The library must already be loaded by init, because the native methods below are bound
        // from it.
        if (!myDecodeInit) {
            return false;
        }

        myDecoderChannel = createDecoder();
        // A negative handle counts as failure; initDecoder is skipped and the field keeps that
        // negative value.
        if (myDecoderChannel < 0) {
            return false;
        }

        return initDecoder(myDecoderChannel);
    }

    /**
     * decode one frame
     *
     * @param inputH264 input
     * @param size      input size
     * @return decode frame
     */
    public byte[] decodeFrame(byte[] inputH264, int size) {
        byte[] outFrame;
        synchronized (lock) {
            // Delegates to the native overload with this instance's channel while holding the
            // lock.
            outFrame = decodeFrame(myDecoderChannel, inputH264, size);
        }
        return outFrame;
    }

    /**
     * get frame width
     *
     * @return frame width
     */
    public int getFrameWidth() {
        // Asks the native side about the channel stored by createAndInitDecoder; this call takes
        // no lock.
        return getFrameWidth(myDecoderChannel);
    }

    /**
     * get frame height
     *
     * @return frame height
     */
    public int getFrameHeight() {
        return getFrameHeight(myDecoderChannel);
    }

    /**
     * release decoder
     *
     * @return release result
     */
    public boolean releaseDecoder() {
        boolean isSuccess;
        synchronized (lock) {
            isSuccess = releaseDecoder(myDecoderChannel);
        }
        return isSuccess;
    }

    /**
     * Native methods bound from the library loaded in init; each method after this one takes the
     * handle it returns.
     */
    private native int createDecoder();

    private native boolean initDecoder(int channel);

    private native byte[] decodeFrame(int channel, byte[] input, int size);

    private native int getFrameWidth(int channel);

    private native int getFrameHeight(int channel);

    private native boolean releaseDecoder(int channel);
}
