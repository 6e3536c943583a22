package com.huawei.deveco.sdkmanager.ohos.common.api;

import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;

/**
 * Project SDK processor for OH
 */
public interface OhPrjSdkHandler {
    /**
     * Get an SDK processor for the specified project, such as OH Projects
     *
     * @param ohPrjSdkType SDK type, us OH here
     * @return {@link SdkInfoHandler}
     */
    default SdkInfoHandler getSdkHandler(OhPrjSdkType ohPrjSdkType) {
        // Delegates with the enum's string value, e.g. OPENHARMONY becomes "OpenHarmony"; a null
        // type throws NullPointerException.
        return getSdkHandler(ohPrjSdkType.value());
    }

    /**
     * Obtain the {@link SdkInfoHandler} based on the {@link OhPrjSdkType} of the project
     * The SDK type is expanded to the form of character string, which is convenient for extensibility
     *
     * @param ohPrjSdkType character string of SDK type
     * @return {@link SdkInfoHandler}
     */
    SdkInfoHandler getSdkHandler(String ohPrjSdkType);
}
