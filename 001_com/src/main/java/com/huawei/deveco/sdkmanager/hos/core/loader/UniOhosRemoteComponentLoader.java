/*
 * Exposes the filtered OpenHarmony remote catalogue as a plain ComponentLoader by delegating to an
 * OhRemoteComponentLoaderFilter built from the same settings, client and progress.
 */
package com.huawei.deveco.sdkmanager.hos.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.loader.ComponentLoader;
import com.huawei.deveco.sdkmanager.core.net.NetClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * UniOhosRemoteComponentLoader
 *
 */
public class UniOhosRemoteComponentLoader implements ComponentLoader {
    private OhRemoteComponentLoaderFilter filterLoader;

    public UniOhosRemoteComponentLoader(SdkSettings settings, NetClient netClient, Progress progress) {
        filterLoader = new OhRemoteComponentLoaderFilter(settings, netClient, progress);
    }

    @Override
    public Collection<Component> load() {
        // Each call returns a new list holding the filter's result, so changes to it do not touch
        // the filter's own list.
        List<Component> components = new ArrayList<>();
        components.addAll(filterLoader.load());
        return components;
    }
}
