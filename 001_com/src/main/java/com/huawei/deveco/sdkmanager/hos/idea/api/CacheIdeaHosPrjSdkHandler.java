/*
 * Singleton that maps project SDK type strings to caching handlers: HARMONYOS to
 * CacheHosIdeaSdkInfoHandler and OPENHARMONY to CacheIdeaUniOhSdkInfoHandler. The map is filled
 * once in the private constructor and only read afterwards.
 */
package com.huawei.deveco.sdkmanager.hos.idea.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkHandler;
import com.huawei.deveco.sdkmanager.hos.common.api.HosPrjSdkType;

import java.util.HashMap;
import java.util.Map;

public class CacheIdeaHosPrjSdkHandler implements HosPrjSdkHandler {
    private final Map<String, SdkInfoHandler> sdkHandlerMap = new HashMap<>();

    /**
     * Holder is initialised by the JVM on the first getInstance call, and class initialisation
     * guarantees a single instance even when first calls happen concurrently.
     */
    private static class Holder {
        final static CacheIdeaHosPrjSdkHandler INSTANCE = new CacheIdeaHosPrjSdkHandler();
    }

    private CacheIdeaHosPrjSdkHandler() {
        sdkHandlerMap.put(HosPrjSdkType.HARMONYOS.value(), new CacheHosIdeaSdkInfoHandler());
        sdkHandlerMap.put(HosPrjSdkType.OPENHARMONY.value(), new CacheIdeaUniOhSdkInfoHandler());
    }

    public static HosPrjSdkHandler getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public SdkInfoHandler getSdkHandler(HosPrjSdkType hosPrjSdkType) {
        return getSdkHandler(hosPrjSdkType.value());
    }

    @Override
    public SdkInfoHandler getSdkHandler(String prjSdkType) {
        // Returns null for any type string other than the two registered values.
        return sdkHandlerMap.get(prjSdkType);
    }
}
