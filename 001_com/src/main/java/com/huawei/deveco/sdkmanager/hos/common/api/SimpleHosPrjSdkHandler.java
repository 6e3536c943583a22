/*
 * Routes a project SDK type to the SdkInfoHandler built for it. The constructor builds one handler
 * per supported type, each from its own part of the config, and both lookup methods read that map,
 * with the enum overload going through its string value.
 */
package com.huawei.deveco.sdkmanager.hos.common.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoProgress;
import com.huawei.deveco.sdkmanager.core.domain.Progress;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/**
 * A simple implement of {@link HosPrjSdkHandler}
 */
public class SimpleHosPrjSdkHandler implements HosPrjSdkHandler {
    private final Map<String, SdkInfoHandler> sdkHandlerMap = new HashMap<>();

    public SimpleHosPrjSdkHandler(HosPrjSdkConfig config) {
        this(config, SdkInfoProgress::new);
    }

    /**
     * Both handlers share the same progress supplier. The map is filled only here, so an
     * unrecognised type string makes getSdkHandler return null.
     */
    public SimpleHosPrjSdkHandler(HosPrjSdkConfig config, Supplier<Progress> progressSupplier) {
        sdkHandlerMap.put(HosPrjSdkType.HARMONYOS.value(),
                new HosSdkInfoHandler(config.getHosSdkCfg(), progressSupplier));
        sdkHandlerMap.put(HosPrjSdkType.OPENHARMONY.value(),
                new UniOhSdkInfoHandler(config.getOhosSdkCfg(), progressSupplier));
    }

    @Override
    public SdkInfoHandler getSdkHandler(HosPrjSdkType hosPrjSdkType) {
        return getSdkHandler(hosPrjSdkType.value());
    }

    @Override
    public SdkInfoHandler getSdkHandler(String prjSdkType) {
        return sdkHandlerMap.get(prjSdkType);
    }
}
