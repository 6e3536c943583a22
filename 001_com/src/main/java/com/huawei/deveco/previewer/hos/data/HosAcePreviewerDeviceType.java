/*
 * Supplies a fixed table of previewer device types through the AcePreviewerDeviceType interface,
 * keyed first by API version and then by language ("js" or "ets"), and reports itself as not the
 * OHOS variant.
 */
package com.huawei.deveco.previewer.hos.data;

import com.huawei.deveco.previewer.ohos.data.AcePreviewerDeviceType;

import java.util.List;
import java.util.Map;

/**
 * Previewer device types per API version and language
 */
public class HosAcePreviewerDeviceType implements AcePreviewerDeviceType {
    /**
     * Built with Map.of and List.of, so the table and its lists are immutable and callers of
     * getDeviceTypes share it as is; looking up a version other than 8, 9 or 10 gives null.
     */
    private static final Map<Integer, Map<String, List<String>>> HOS_PREVIEWER_DEVICE_TYPE = Map.of(
            8, Map.of("js", List.of("phone", "tablet", "liteWearable", "wearable"), "ets",
                    List.of("phone", "tablet", "wearable")),
            9, Map.of("js", List.of("phone", "tablet", "default"), "ets", List.of("phone", "tablet", "default")),
            10, Map.of("js", List.of("phone", "tablet", "default"), "ets", List.of("phone", "tablet", "default")));

    public boolean isOhos() {
        return false;
    }

    public Map<Integer, Map<String, List<String>>> getDeviceTypes() {
        return HOS_PREVIEWER_DEVICE_TYPE;
    }
}
