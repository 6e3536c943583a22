package com.huawei.deveco.sdkmanager.core.domain;

import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.sdkmanager.core.util.CountryUtil;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;

/**
 * SDK设置参数列表
 *
 */
public interface SdkSettings {
    /**
     * GRS 服务
     *
     * @return GRS 服务
     */
    GrsService getGrsService();

    /**
     * 操作系统类型
     *
     * @return 操作系统类型
     */
    default String getOsType() {
        // Defaults to the running host's OS type; implementations may override it.
        return OsTypeUtil.getOsType();
    }

    /**
     * NPM 命令路径
     *
     * @return NPM 命令路径
     */
    String getNpmHome();

    /**
     * Npm 配置文件路径
     *
     * @return Npm 配置文件路径
     */
    default String getNpmConfig() {
        // The default is an empty string, not null.
        return "";
    }

    /**
     * SDK 包存放路径
     *
     * @return SDK 包存放路径
     */
    String getLocation();

    /**
     * 用户设备ID
     *
     * @return 用户设备ID
     */
    String getDeviceId();

    /**
     * 应用ID
     *
     * @return 应用ID
     */
    String getAppId();

    /**
     * 客户端版本
     *
     * @return 客户端版本
     */
    String getClientVersion();

    /**
     * 国家码
     *
     * @return 国家码
     */
    default String getCountry() {
        // The default comes from CountryUtil unless overridden.
        return CountryUtil.getCountry();
    }
}
