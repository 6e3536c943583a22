package com.huawei.deveco.hos.testframework.run.testrunner;

import com.android.ddmlib.IShellOutputReceiver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the output of the shell commands sent before a test run (waking the device, dismissing the keyguard).
 */
public class ByteArrayOutputReceiver implements IShellOutputReceiver {
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    @Override
    public void addOutput(byte[] data, int offset, int length) {
        output.write(data, offset, length);
    }

    @Override
    public void flush() {
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public String toString() {
        return output.toString(StandardCharsets.UTF_8);
    }
}
