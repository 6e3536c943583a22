/*
 * Flags a location whose last segment holds any non-ASCII character, returning an error on Windows
 * and a warning on other systems.
 */
package com.huawei.deveco.sdkmanager.core.validator;

import com.google.common.base.CharMatcher;
import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;

import java.io.File;

/**
 * Check non ascii character
 *
 */
public class BaseAsciiCharacterValidator implements Validate {
    @Override
    public SdkValidation validator(String path) {
        File sdkFile = new File(path);
        String fileName = sdkFile.getName();
        // Only the final name is checked, so "/数据/sdk" passes; a warning lets the chain go on,
        // while the Windows error stops it.
        if (!CharMatcher.ascii().matchesAllOf(fileName)) {
            if (OsTypeUtil.isWindows()) {
                return SdkValidation.error(getWidowsErrorMsg());
            }
            return SdkValidation.warn(getWarnMsg());
        }
        return SdkValidation.SUCCESS;
    }

    protected String getWidowsErrorMsg() {
        return SdkCoreMessageBundle.message("sdk.non.ascii.character.error.description");
    }

    protected String getWarnMsg() {
        return SdkCoreMessageBundle.message("sdk.non.ascii.character.warn.description");
    }
}
