/*
 * Resolves a project SDK type string to the shared cached OpenHarmony info handler; any type other
 * than the OPENHARMONY value yields null.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.ohos.common.api.OhPrjSdkHandler;
import com.huawei.deveco.sdkmanager.ohos.common.api.OhPrjSdkType;

import java.util.HashMap;
import java.util.Map;

/**
 * IDEA SDK 缓存调用API实现
 */
public class CacheIdeaOhPrjSdkInfoHandler implements OhPrjSdkHandler {
    private final Map<String, SdkInfoHandler> sdkHandlerMap = new HashMap<>();

    public CacheIdeaOhPrjSdkInfoHandler() {
        // Stores the singleton, so all instances of this class return the same cached handler.
        sdkHandlerMap.put(OhPrjSdkType.OPENHARMONY.value(), OhIdeaCacheSdkInfoHandler.getInstance());
    }

    @Override
    public SdkInfoHandler getSdkHandler(String prjSdkType) {
        return sdkHandlerMap.get(prjSdkType);
    }
}
