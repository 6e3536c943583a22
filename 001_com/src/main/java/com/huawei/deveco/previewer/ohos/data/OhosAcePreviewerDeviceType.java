/*
 * Supplies the previewer device-type whitelist for the OpenHarmony case, keyed first by compile
 * SDK version and then by language.
 */
package com.huawei.deveco.previewer.ohos.data;

import java.util.List;
import java.util.Map;

/**
 * OHOS ace previewer support types
 */
public class OhosAcePreviewerDeviceType implements AcePreviewerDeviceType {
    /**
     * Versions 8, 9 and 10 each allow default and tablet for both ets and js; any other version
     * has no entry.
     */
    private static final Map<Integer, Map<String, List<String>>> OHOS_PREVIEWER_DEVICE_TYPE = Map.of(
            8, Map.of("ets", List.of("default", "tablet"),
                    "js", List.of("default", "tablet")),
            9, Map.of("ets", List.of("default", "tablet"),
                    "js", List.of("default", "tablet")),
            10, Map.of("ets", List.of("default", "tablet"),
                    "js", List.of("default", "tablet")));

    @Override
    public Map<Integer, Map<String, List<String>>> getDeviceTypes() {
        return OHOS_PREVIEWER_DEVICE_TYPE;
    }

    @Override
    public boolean isOhos() {
        return true;
    }
}
