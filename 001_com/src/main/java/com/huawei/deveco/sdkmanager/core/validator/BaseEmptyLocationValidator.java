/*
 * Rejects an empty location with an error and accepts anything else; it runs first in the chain,
 * so when it fails the later validators are not run.
 */
package com.huawei.deveco.sdkmanager.core.validator;

import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;

/**
 * CheckInput is empty
 *
 */
public class BaseEmptyLocationValidator implements Validate {
    @Override
    public SdkValidation validator(String path) {
        if (StringUtil.isEmpty(path)) {
            return SdkValidation.error(getErrorMsg());
        }
        return SdkValidation.SUCCESS;
    }

    protected String getErrorMsg() {
        return SdkCoreMessageBundle.message("sdk.location.empty.description");
    }
}
