/*
 * Errors when the location has no parent, as with a root such as "/"; a bare relative name like
 * "sdk" has no parent either and is rejected the same way.
 */
package com.huawei.deveco.sdkmanager.core.validator;

import com.huawei.deveco.sdkmanager.core.bundle.SdkCoreMessageBundle;

import java.io.File;

/**
 * 校验不能为系统根目录
 *
 */
public class BaseSystemRootFileValidator implements Validate {
    @Override
    public SdkValidation validator(String path) {
        File sdkFile = new File(path);
        //获取父目录为空,则是根目录, 不允许安装到根目录
        if (sdkFile.getParent() == null) {
            return SdkValidation.error(getErrorMsg());
        }
        return SdkValidation.SUCCESS;
    }

    protected String getErrorMsg() {
        return SdkCoreMessageBundle.message("sdk.file.system.root.description");
    }
}
