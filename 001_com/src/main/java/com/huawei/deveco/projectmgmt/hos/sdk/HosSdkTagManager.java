/*
 * Singleton tag manager for HarmonyOS. It supplies its base class with the locally installed SDKs
 * from both the HarmonyOS and the UniOh SDK handlers. It also gives the path of the ETS component
 * configuration for a given API version.
 */
package com.huawei.deveco.projectmgmt.hos.sdk;

import com.huawei.deveco.projectmgmt.ohos.sdk.tag.AbstractSdkTagManager;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.hos.idea.api.HosIdeaSdkInfoHandler;
import com.huawei.deveco.sdkmanager.hos.idea.api.IdeaUniOhSdkInfoHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * HarmonyOS sdk tag manager
 *
 */
public class HosSdkTagManager extends AbstractSdkTagManager {
    private static final HosSdkTagManager HOS_SDK_TAG_MANAGER = new HosSdkTagManager();

    private static final String API7_ETS_COMPONENTS_PATH = "build-tools/ets-loader/component_config.json";

    private static final String ETS_COMPONENTS_PATH = "component/component_config.json";

    private HosSdkTagManager() {}

    @Override
    protected Map<PathAndApiVersion, Component> getLocalSdks() {
        HosIdeaSdkInfoHandler ohIdeaSdkInfoHandler = new HosIdeaSdkInfoHandler();
        IdeaUniOhSdkInfoHandler ideaUniOhSdkInfoHandler = new IdeaUniOhSdkInfoHandler();
        Map<PathAndApiVersion, Component> localSdks = new HashMap<>();
        // Both handlers' maps are merged into one. On an equal key, the UniOh entry, added second,
        // replaces the HarmonyOS one.
        localSdks.putAll(ohIdeaSdkInfoHandler.getLocalSdks());
        localSdks.putAll(ideaUniOhSdkInfoHandler.getLocalSdks());
        return localSdks;
    }

    @Override
    protected String getEtsTagPath(int apiVersion) {
        // API version 7 keeps its component config under build-tools, so 7 maps to
        // "build-tools/ets-loader/component_config.json", while 8 or any other value maps to
        // "component/component_config.json".
        return apiVersion == 7 ? API7_ETS_COMPONENTS_PATH : ETS_COMPONENTS_PATH;
    }

    /**
     * This is singleton factory method
     *
     * @return HosSdkTagManager. The singleton instance
     */
    public static HosSdkTagManager getInstance() {
        return HOS_SDK_TAG_MANAGER;
    }
}
