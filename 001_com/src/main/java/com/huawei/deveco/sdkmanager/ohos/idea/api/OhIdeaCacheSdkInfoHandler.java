/*
 * Serves local OpenHarmony SDK data through a SyncCacheTask wrapped around a fresh
 * OhIdeaSdkInfoHandler, exposed as a lazily created singleton. Only getLocalSdks is supported; the
 * other SdkInfoHandler methods throw UnsupportedOperationException.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.api;

import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.UpdatableComponent;
import com.huawei.deveco.sdkmanager.core.impl.SyncCacheTask;
import com.intellij.openapi.application.ApplicationManager;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * 缓存本地OH SDK信息
 */
public class OhIdeaCacheSdkInfoHandler implements SdkInfoHandler {
    /**
     * Shared by every caller because the class has a single instance; it is given a supplier of a
     * Future for the loaded map.
     */
    private final SyncCacheTask<Map<PathAndApiVersion, Component>> syncCacheTask = new SyncCacheTask<>();

    private OhIdeaCacheSdkInfoHandler() {
    }

    /**
     * Holder idiom: INSTANCE is built the first time getInstance touches Holder, and class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        final static OhIdeaCacheSdkInfoHandler INSTANCE = new OhIdeaCacheSdkInfoHandler();
    }

    public static SdkInfoHandler getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public Map<PathAndApiVersion, Component> getLocalSdks() {
        // The supplier submits the uncached load to IntelliJ's pooled threads and hands
        // SyncCacheTask the resulting Future.
        Map<PathAndApiVersion, Component> sdks = syncCacheTask.load(
            () -> ApplicationManager.getApplication().executeOnPooledThread(
                () -> new OhIdeaSdkInfoHandler().getLocalSdks()));
        // A null load result becomes an empty map, so callers never receive null here.
        if (sdks != null) {
            return sdks;
        }
        return Collections.emptyMap();
    }

    @Override
    public Map<PathAndApiVersion, Component> getOrDownload(Set<PathAndApiVersion> pathAndApiVersions) {
        throw new UnsupportedOperationException("Unsupported method");
    }

    @Override
    public Set<Integer> getApiVersions() {
        throw new UnsupportedOperationException("Unsupported method");
    }

    @Override
    public Set<UpdatableComponent> getSdksByPath(String path) {
        throw new UnsupportedOperationException("Unsupported method");
    }
}
