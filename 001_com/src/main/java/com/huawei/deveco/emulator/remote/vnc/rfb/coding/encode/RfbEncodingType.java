/*
 * Maps RFB encoding ids to display names and, where one exists, a decoder class; only TIGHT has a
 * decoder here. getTypeById scans every constant and returns the one whose id matches, or null
 * when none does, so 7 gives TIGHT and -256 gives COMPRESS_LEVEL_0.
 */
package com.huawei.deveco.emulator.remote.vnc.rfb.coding.encode;

import com.huawei.deveco.emulator.remote.vnc.rfb.coding.decode.RfbAbstractDecoder;
import com.huawei.deveco.emulator.remote.vnc.rfb.coding.decode.TightDecoder;

// 各种RFB编码
public enum RfbEncodingType {
    TIGHT(7, "Tight", TightDecoder.class),
    COMPRESS_LEVEL_0(-256, "CompressionLevel0", null),
    JPEG_QUALITY_LEVEL_0(-32, "JpegQualityLevel0", null);

    private final int id;
    private final String name;
    private final java.lang.Class<? extends RfbAbstractDecoder> decoder;

    RfbEncodingType(int id, String name, Class<? extends RfbAbstractDecoder> decoder) {
        this.id = id;
        this.name = name;
        this.decoder = decoder;
    }

    public int getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public static RfbEncodingType getTypeById(int id) {
        RfbEncodingType type = null;
        for (RfbEncodingType rt : RfbEncodingType.values()) {
            if (rt.getId() == id) {
                type = rt;
            }
        }
        return type;
    }
}
