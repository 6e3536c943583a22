/*
 * Maps the HarmonyOS and OpenHarmony project SDK type strings to plain, uncached SDK handlers.
 * Unlike the singleton caching variant, each instance builds its own pair of handlers in its
 * constructor.
 */
package com.huawei.deveco.sdkmanager.hos.idea.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkHandler;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;

import java.util.HashMap;
import java.util.Map;

public class IdeaHosPrjSdkHandler implements HosPrjSdkHandler {
    private final Map<String, SdkInfoHandler> sdkHandlerMap = new HashMap<>();

    public IdeaHosPrjSdkHandler() {
        sdkHandlerMap.put(HosPrjSdkType.HARMONYOS.value(), new HosIdeaSdkInfoHandler());
        sdkHandlerMap.put(HosPrjSdkType.OPENHARMONY.value(), new IdeaUniOhSdkInfoHandler());
    }

    @Override
    public SdkInfoHandler getSdkHandler(HosPrjSdkType hosPrjSdkType) {
        return getSdkHandler(hosPrjSdkType.value());
    }

    @Override
    public SdkInfoHandler getSdkHandler(String prjSdkType) {
        // Yields null for an unregistered type string.
        return sdkHandlerMap.get(prjSdkType);
    }
}
