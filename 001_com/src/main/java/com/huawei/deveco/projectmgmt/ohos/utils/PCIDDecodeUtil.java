package com.huawei.deveco.projectmgmt.ohos.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Reads a product's system-capability file (PCID, ".sc"): an 8-byte little-endian header, the API version in the low
 * 15 bits of the first 16-bit word and the API type in its top bit (0 release, 1 beta), the system type in the low 3
 * bits of the second word (1 mini, 2 small, 4 standard), the manufacturer id as a 32-bit word; then the product's
 * system capabilities as UTF-8 text, separated by commas.
 */
public final class PCIDDecodeUtil {
    private static final Logger LOGGER = Logger.getInstance(PCIDDecodeUtil.class);

    private static final int HEADER_LENGTH = 8;

    private static final int API_VERSION_MASK = 0x7FFF;

    private static final int SYSTEM_TYPE_MASK = 0x7;

    private static final Map<Integer, String> SYSTEM_TYPES = Map.of(1, "mini", 2, "small", 4, "standard");

    private static final String SYSCAP_PREFIX = "SystemCapability.";

    private PCIDDecodeUtil() {
    }

    /**
     * Decodes a PCID file.
     *
     * @param file the .sc file
     * @return its apiVersion, apiType, systemType, manufacturerId and syscap (the capabilities' names); null when the
     *     file cannot be read or is no PCID file
     */
    @Nullable
    public static JSONObject decode(File file) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            LOGGER.warn("read pcid file failed: " + e.getMessage());
            return null;
        }
        if (bytes.length < HEADER_LENGTH) {
            return null;
        }
        ByteBuffer header = ByteBuffer.wrap(bytes, 0, HEADER_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        int apiWord = Short.toUnsignedInt(header.getShort());
        String systemType = SYSTEM_TYPES.get(Short.toUnsignedInt(header.getShort()) & SYSTEM_TYPE_MASK);
        long manufacturerId = Integer.toUnsignedLong(header.getInt());
        if (systemType == null) {
            return null;
        }
        JSONArray sysCaps = new JSONArray();
        String text = new String(bytes, HEADER_LENGTH, bytes.length - HEADER_LENGTH, StandardCharsets.UTF_8).trim();
        for (String name : text.isEmpty() ? new String[0] : text.split(",")) {
            if (!name.trim().startsWith(SYSCAP_PREFIX)) {
                return null;
            }
            sysCaps.add(name.trim());
        }
        JSONObject result = new JSONObject(true);
        result.put("apiVersion", apiWord & API_VERSION_MASK);
        result.put("apiType", (apiWord & ~API_VERSION_MASK) == 0 ? "release" : "beta");
        result.put("systemType", systemType);
        result.put("manufacturerId", manufacturerId);
        result.put("syscap", sysCaps);
        return result;
    }
}
