/*
 * Settings for an SDK location that replace the inherited GRS service with the shared
 * SyncGrsServiceImpl instance, while the location is passed unchanged to SdkStudioSettings.
 */
package com.huawei.deveco.sdkmanager.idea.ui.welcome;

import com.huawei.deveco.common.grs.SyncGrsServiceImpl;
import com.huawei.deveco.common.grs.api.GrsService;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;

/**
 * 主要用于覆盖{@link SdkStudioSettings}的getGrsService方法
 */
public class SdkFirstRunSettings extends SdkStudioSettings {

    /**
     * 构造函数
     *
     * @param location 设置sdk的存储路径
     */
    public SdkFirstRunSettings(String location) {
        super(location);
    }

    @Override
    public GrsService getGrsService() {
        return SyncGrsServiceImpl.getInstance();
    }

}
