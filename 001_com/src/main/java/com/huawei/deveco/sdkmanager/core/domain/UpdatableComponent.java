/*
 * Pairs an installed component with its remote counterpart, either of which may be null.
 */
package com.huawei.deveco.sdkmanager.core.domain;

/**
 * 组件更新信息
 *
 */
public interface UpdatableComponent extends Comparable<UpdatableComponent> {
    /**
     * 获取本地组件信息
     *
     * @return 本地组件信息
     */
    Component getLocal();

    /**
     * 获取远程组件信息
     *
     * @return 远程组件信息
     */
    Component getRemote();

    /**
     * 获取组件信息
     *
     * @return 组件信息
     */
    default Component getComponent() {
        // Prefers the local copy and falls back to the remote one when nothing is installed.
        return getLocal() == null ? getRemote() : getLocal();
    }

    /**
     * 是否可更新
     *
     * @return 是否可更新
     */
    default boolean isUpdatable() {
        if (getLocal() == null || getRemote() == null) {
            return false;
        }
        // Only when both exist and the local one sorts before the remote under Component's
        // compareTo.
        return getLocal().compareTo(getRemote()) < 0;
    }
}
