/*
 * Registers the SDK settings page with the IDE: it always says a page can be created and returns a
 * new SdkConfigurable for each request.
 */
package com.huawei.deveco.sdkmanager.idea.ui;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;

/**
 * config panel config provider
 *
 */
public class SdkConfigProvider extends ConfigurableProvider {

    /**
     * constructor
     */
    public SdkConfigProvider() {
        super();
    }

    @Override
    public Configurable createConfigurable() {
        return new SdkConfigurable();
    }

    @Override
    public boolean canCreateConfigurable() {
        return true;
    }
}
