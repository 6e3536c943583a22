package com.huawei.deveco.sdkmanager.core.domain;

import java.nio.file.Path;
import java.util.Collection;

/**
 * UpdatableComponent.isUpdatable offers an update only when local.compareTo(remote) is negative,
 * so compareTo decides update detection.
 */
public interface Component extends Comparable<Component> {
    /**
     * 组件名称
     *
     * @return 组件名
     */
    String getPath();

    /**
     * 组件版本
     *
     * @return 版本
     */
    String getVersion();

    /**
     * 获取 API 版本
     *
     * @return API 版本
     */
    int getApiVersion();

    /**
     * 获取分发渠道类型
     *
     * @return 分发渠道类型
     */
    String getReleaseType();

    /**
     * 获取组件展示名称
     *
     * @return 组件展示名称
     */
    String getDisplayName();

    /**
     * 获取组件实际位置
     *
     * @return 组件实际位置
     */
    Path getLocation();

    /**
     * 获取许可协议
     *
     * @return 许可协议
     */
    String getLicense();

    /**
     * 是否有API版本号
     *
     * @return 是否有API版本号
     */
    boolean hasApiVersion();

    /**
     * 获取压缩包信息
     *
     * @return 压缩包信息
     */
    Archive getArchive();

    Collection<? extends Dependency> getDependencies();

    Meta getMeta();

    /**
     * 获取组件全名
     *
     * @return 全名 e.g. tool:1.0.0.0
     */
    default String getFullName() {
        return getDisplayName() + ":" + getVersion();
    }

    String getProviderId();
}
