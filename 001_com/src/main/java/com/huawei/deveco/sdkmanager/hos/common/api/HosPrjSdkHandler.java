package com.huawei.deveco.sdkmanager.hos.common.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;

/**
 * HosPrjSdkHandler
 */
public interface HosPrjSdkHandler {

    /**
     * Enum-typed overload of the string lookup documented below.
     */
    SdkInfoHandler getSdkHandler(HosPrjSdkType projectType);

    /**
     * get sdk handler by project type
     *
     * @param projectType ohos hos project type
     * @return uni oh hos sdk
     */
    SdkInfoHandler getSdkHandler(String projectType);
}
