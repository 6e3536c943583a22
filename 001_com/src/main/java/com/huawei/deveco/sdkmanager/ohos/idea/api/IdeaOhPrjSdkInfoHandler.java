/*
 * Resolves a project SDK type string to an OpenHarmony info handler that reads SDK data directly
 * rather than through a cache; unregistered types yield null.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.ohos.common.api.OhPrjSdkHandler;
import com.huawei.deveco.sdkmanager.ohos.common.api.OhPrjSdkType;

import java.util.HashMap;
import java.util.Map;

/**
 * IDEA SDK调用API实现
 */
public class IdeaOhPrjSdkInfoHandler implements OhPrjSdkHandler {
    private final Map<String, SdkInfoHandler> sdkHandlerMap = new HashMap<>();

    public IdeaOhPrjSdkInfoHandler() {
        // One handler per instance, reused on each lookup.
        sdkHandlerMap.put(OhPrjSdkType.OPENHARMONY.value(), new OhIdeaSdkInfoHandler());
    }

    @Override
    public SdkInfoHandler getSdkHandler(String prjSdkType) {
        return sdkHandlerMap.get(prjSdkType);
    }
}
