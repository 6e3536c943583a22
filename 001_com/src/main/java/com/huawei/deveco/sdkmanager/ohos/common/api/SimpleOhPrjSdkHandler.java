package com.huawei.deveco.sdkmanager.ohos.common.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoProgress;
import com.huawei.deveco.sdkmanager.core.domain.Progress;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * {@link OhPrjSdkHandler} Simplest Base Implementation
 *
 */
public class SimpleOhPrjSdkHandler implements OhPrjSdkHandler {
    /**
     * Keys are OhPrjSdkType values; the map is filled only in the constructor.
     */
    private final Map<String, SdkInfoHandler> sdkHandlerMap = new HashMap<>();

    /**
     * @param ohPrjSdkConfig {@link OhPrjSdkConfig}
     */
    public SimpleOhPrjSdkHandler(OhPrjSdkConfig ohPrjSdkConfig) {
        this(ohPrjSdkConfig, SdkInfoProgress :: new);
    }

    /**
     * @param ohPrjSdkConfig {@link OhPrjSdkConfig}
     * @param progressSupplier Progress monitor; the supplied instance can be obtained through {@link SdkInfoProgress}
     */
    public SimpleOhPrjSdkHandler(OhPrjSdkConfig ohPrjSdkConfig, Supplier<Progress> progressSupplier) {
        // Only OpenHarmony is registered, and its handler is built eagerly here.
        sdkHandlerMap.put(
                OhPrjSdkType.OPENHARMONY.value(),
                new OhSdkInfoHandler(ohPrjSdkConfig.getOhSdkCfg(), progressSupplier));
    }

    @Override
    public SdkInfoHandler getSdkHandler(String ohPrjSdkType) {
        // Returns null for a type that was not registered, including a null type.
        return this.sdkHandlerMap.get(ohPrjSdkType);
    }
}
