// Stand-in for the host's settings-page provider: makes a page when it can.
package com.intellij.openapi.options;

public abstract class ConfigurableProvider {
    public abstract Configurable createConfigurable();

    public boolean canCreateConfigurable() {
        return true;
    }
}
