/*
 * Connects the tag cache to the SDKs reported by OhIdeaSdkInfoHandler and provides it as one
 * shared instance.
 */
package com.huawei.deveco.projectmgmt.ohos.sdk.tag;

import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;

import java.util.Map;

/**
 * This is the implement of {@link AbstractSdkTagManager}, which manages the huawei sdk tag collection
 *
 */

public class OhSdkTagManager extends AbstractSdkTagManager {
    /**
     * Created when the class loads; the private constructor leaves getInstance as the only way in,
     * so all callers share one tag cache.
     */
    private static final OhSdkTagManager SDK_TAG_MANAGER = new OhSdkTagManager();
    private static final String ETS_COMPONENTS_PATH = "component/component_config.json";

    private OhSdkTagManager() {
    }

    @Override
    protected Map<PathAndApiVersion, Component> getLocalSdks() {
        // A new handler is made on each call, so every load sees the current list of installed
        // SDKs.
        OhIdeaSdkInfoHandler ohIdeaSdkInfoHandler = new OhIdeaSdkInfoHandler();
        return ohIdeaSdkInfoHandler.getLocalSdks();
    }

    @Override
    protected String getEtsTagPath(int apiVersion) {
        // Every API version uses this same relative path, which the base class resolves under each
        // SDK's location.
        return ETS_COMPONENTS_PATH;
    }

    public static OhSdkTagManager getInstance() {
        return SDK_TAG_MANAGER;
    }
}
