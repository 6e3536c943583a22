/*
 * Supplies studio SDK settings whose location is read on each call from the SDK configuration
 * through SdkUtil.
 */
package com.huawei.deveco.sdkmanager.hos.idea.bean;

import com.huawei.deveco.sdkmanager.hos.idea.util.SdkUtil;
import com.huawei.deveco.sdkmanager.idea.bean.AbstractSdkStudioSettings;

public class UniSdkStudioSettings extends AbstractSdkStudioSettings {
    @Override
    public String getLocation() {
        return SdkUtil.getSdkLocationFromCfg();
    }
}
