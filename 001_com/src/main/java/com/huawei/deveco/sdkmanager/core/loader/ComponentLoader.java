package com.huawei.deveco.sdkmanager.core.loader;

import com.huawei.deveco.sdkmanager.core.domain.Component;

import java.util.Collection;

/**
 * Loads components, from the local SDK folder or from the remote repository.
 */
public interface ComponentLoader {
    Collection<Component> load();
}
