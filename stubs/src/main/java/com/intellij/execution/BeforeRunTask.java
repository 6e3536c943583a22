// Stand-in for the host's BeforeRunTask: a step a run configuration runs before it starts (a build, say), of the
// provider its key names.
package com.intellij.execution;

import com.intellij.openapi.util.Key;

public abstract class BeforeRunTask<T extends BeforeRunTask<?>> implements Cloneable {
    private final Key<T> providerId;

    private boolean enabled;

    protected BeforeRunTask(Key<T> providerId) {
        this.providerId = providerId;
    }

    public final Key<T> getProviderId() {
        return providerId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
