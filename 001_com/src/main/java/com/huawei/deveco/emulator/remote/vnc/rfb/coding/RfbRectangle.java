/*
 * Position and size of a framebuffer update rectangle, plus its encoding. The five-argument
 * constructor maps the wire encoding id through RfbEncodingType.getTypeById; the four-argument one
 * leaves encodingType null.
 */
package com.huawei.deveco.emulator.remote.vnc.rfb.coding;

import com.huawei.deveco.emulator.remote.vnc.rfb.coding.encode.RfbEncodingType;

public class RfbRectangle {

    public final int xPos;
    public final int yPos;
    public final int width;
    public final int height;
    public RfbEncodingType encodingType;

    public RfbRectangle(int x, int y, int w, int h, int encType) {
        xPos = x;
        yPos = y;
        width = w;
        height = h;
        encodingType = RfbEncodingType.getTypeById(encType);
    }

    public RfbRectangle(int x, int y, int w, int h) {
        xPos = x;
        yPos = y;
        width = w;
        height = h;
    }
}
