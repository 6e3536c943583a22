/*
 * Errors on Windows when the path string is longer than 100 characters, so 100 passes and 101
 * fails; on other systems any length passes.
 */
package com.huawei.deveco.sdkmanager.core.validator;

import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;

/**
 * Check the length of the path
 *
 */
public class BasePathLengthValidator implements Validate {
    private static final int WINDOWS_PATH_LENGTH_MAX = 100;

    @Override
    public SdkValidation validator(String path) {
        // Only the raw string length is counted, not the path after normalization.
        if (OsTypeUtil.isWindows() && path.length() > WINDOWS_PATH_LENGTH_MAX) {
            return SdkValidation.error(getErrorMsg());
        }
        return SdkValidation.SUCCESS;
    }

    protected String getErrorMsg() {
        return SdkCoreMessageBundle.message("sdk.path.limit.description");
    }

}
