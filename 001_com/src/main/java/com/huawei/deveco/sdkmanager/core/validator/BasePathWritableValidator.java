/*
 * Checks that the location can be written: an existing location must itself be writable, while a
 * missing one needs its existing parent to be writable.
 */
package com.huawei.deveco.sdkmanager.core.validator;

import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;

/**
 * 校验SDK安装路径可写, 如果设置了SDK路径, 则要求SDK目录可写
 *
 */
public class BasePathWritableValidator implements Validate {
    @Override
    public SdkValidation validator(String path) {
        Path sdkPath = Paths.get(path);
        Path parent = sdkPath.getParent();
        // If neither the location nor its parent exists, the check passes; for example "/a/b/sdk"
        // with "/a/b" missing.
        if (!Files.exists(sdkPath) && parent != null
            && Files.exists(parent) && !Files.isWritable(parent)) {
            // The message is formatted with the directory that failed, the parent here and the
            // location itself below.
            return SdkValidation.error(String.format(Locale.ENGLISH, getErrorMsg(), parent));
        } else if (Files.exists(sdkPath) && !Files.isWritable(sdkPath)) {
            return SdkValidation.error(String.format(Locale.ENGLISH, getErrorMsg(), path));
        }
        return SdkValidation.SUCCESS;
    }

    protected String getErrorMsg() {
        return SdkCoreMessageBundle.message("path.not.writable.description");
    }
}
