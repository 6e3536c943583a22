/*
 * Errors when the normalized path still holds the separator of the other platform: a backslash
 * where '/' is used, or a forward slash on Windows.
 */
package com.huawei.deveco.sdkmanager.core.validator;

import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;

import java.io.File;
import java.nio.file.Paths;

/**
 * 判断是否包含无效斜杠
 *
 */
public class BaseInvalidSlashesValidator implements Validate {
    @Override
    public SdkValidation validator(String path) {
        // Paths.get throws InvalidPathException for a string the platform cannot parse as a path.
        String normalizePath = Paths.get(path).normalize().toString();
        if ((File.separatorChar == '/' && normalizePath.contains("\\"))
                || (File.separatorChar == '\\' && normalizePath.contains("/"))) {
            return SdkValidation.error(getErrorMsg());
        }
        return SdkValidation.SUCCESS;
    }

    protected String getErrorMsg() {
        return SdkCoreMessageBundle.message("sdk.location.contain.invalid.slashes.description");
    }
}
