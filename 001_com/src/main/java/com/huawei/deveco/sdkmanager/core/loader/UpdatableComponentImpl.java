/*
 * Pairs a local and a remote component that share a key and reports whether the remote is newer.
 * At least one side must be present at construction. When the local version is in
 * IGNORE_UPDATE_VERSIONS, the constructor and both setters drop the remote and keep it null, so
 * such an entry never reports an update. getComponent prefers the local side, and ordering
 * compares those preferred components.
 */
package com.huawei.deveco.sdkmanager.core.loader;

import com.huawei.deveco.sdkmanager.core.constants.ComponentConstants;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.UpdatableComponent;

import java.util.Objects;

public class UpdatableComponentImpl implements UpdatableComponent {
    private Component local;
    private Component remote;

    public UpdatableComponentImpl(Component localComponent, Component remoteComponent) {
        // 本地和远端都不存在的组件不能生成更新组件
        if (localComponent == null && remoteComponent == null) {
            // Rejects the case where both sides are null with an explicit exception.
            throw new NullPointerException("Local and remote cannot be null at the same time.");
        }

        this.local = localComponent;
        // local is assigned first because ignoreUpdate reads it to decide whether the remote is
        // kept.
        if (!ignoreUpdate()) {
            this.remote = remoteComponent;
        }
    }

    @Override
    public Component getLocal() {
        return local;
    }

    public void setLocal(Component localComponent) {
        this.local = localComponent;
        // Setting an ignored local clears any remote. A later non-ignored local does not bring the
        // old remote back.
        if (ignoreUpdate()) {
            this.remote = null;
        }
    }

    public void setRemote(Component remoteComponent) {
        if (ignoreUpdate()) {
            this.remote = null;
            return;
        }
        this.remote = remoteComponent;
    }

    private boolean ignoreUpdate() {
        return local != null && ComponentConstants.IGNORE_UPDATE_VERSIONS.contains(local.getVersion());
    }

    @Override
    public Component getRemote() {
        return remote;
    }

    @Override
    public Component getComponent() {
        return local == null ? remote : local;
    }

    public String getPath() {
        return getComponent().getPath();
    }

    public String getVersion() {
        return getComponent().getVersion();
    }

    @Override
    public boolean isUpdatable() {
        // With either side missing there is nothing to compare, so no update is reported.
        if (local == null || remote == null) {
            return false;
        }
        
        // An update exists only when the remote compares strictly higher; an equal remote is not
        // an update.
        return local.compareTo(remote) < 0;
    }

    public boolean hasLocal() {
        return local != null;
    }

    public boolean hasRemote() {
        return remote != null;
    }

    @Override
    public int compareTo(UpdatableComponent that) {
        // Compares the preferred component of each entry, so a local-only entry may be ordered
        // against a remote-only one.
        return this.getComponent().compareTo(that.getComponent());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        if (!(other instanceof UpdatableComponentImpl)) {
            return false;
        }

        UpdatableComponentImpl that = (UpdatableComponentImpl) other;
        // Two entries are equal only when both the local and the remote sides match, with nulls
        // matching nulls.
        return Objects.equals(local, that.local) && Objects.equals(remote, that.remote);
    }

    @Override
    public int hashCode() {
        return Objects.hash(local, remote);
    }
}
