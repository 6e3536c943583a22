package com.huawei.deveco.emulator.remote.bean;

/**
 * A decoded frame of the remote device's screen: three bytes a pixel, row by row, and its size.
 */
public class RgbByteData {
    private final byte[] data;
    private final int width;
    private final int height;

    public RgbByteData(byte[] data, int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
