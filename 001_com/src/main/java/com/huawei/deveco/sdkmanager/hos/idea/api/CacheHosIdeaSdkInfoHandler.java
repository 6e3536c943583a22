/*
 * Serves the local SDK list for HarmonyOS projects by running HosIdeaSdkInfoHandler.getLocalSdks
 * on an IDE pooled thread through a SyncCacheTask held per instance. Only getLocalSdks works here;
 * the other three SdkInfoHandler methods throw UnsupportedOperationException.
 */
package com.huawei.deveco.sdkmanager.hos.idea.api;

import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.UpdatableComponent;
import com.huawei.deveco.sdkmanager.core.impl.SyncCacheTask;
import com.intellij.openapi.application.ApplicationManager;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class CacheHosIdeaSdkInfoHandler implements SdkInfoHandler {
    /**
     * Shared by every getLocalSdks call on this handler instance.
     */
    private final SyncCacheTask<Map<PathAndApiVersion, Component>> syncCacheTask = new SyncCacheTask<>();

    @Override
    public Map<PathAndApiVersion, Component> getLocalSdks() {
        // The supplier hands load the Future returned by executeOnPooledThread, so the scan runs
        // off the calling thread on a freshly built, uncached handler. A null from load is
        // replaced by an immutable empty map, so callers never receive null.
        Map<PathAndApiVersion, Component> sdks = this.syncCacheTask.load(() -> ApplicationManager.getApplication()
            .executeOnPooledThread(() -> new HosIdeaSdkInfoHandler().getLocalSdks()));
        return sdks != null ? sdks : Collections.emptyMap();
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
