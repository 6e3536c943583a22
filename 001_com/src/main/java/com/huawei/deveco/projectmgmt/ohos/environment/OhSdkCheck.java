package com.huawei.deveco.projectmgmt.ohos.environment;

import com.huawei.deveco.projectmgmt.ohos.sdk.SdkUtil;

/**
 * OhSdk 工具链检查
 *
 */

public class OhSdkCheck implements EnvCheck {
    /**
     * checkSdkInstalled 检查 OhSdk是否安装
     * @return boolean  true or false
     */
    @Override
    public boolean check() {
        // Result comes straight from SdkUtil for "ohos"; nothing is cached here.
        return SdkUtil.checkSdkInstalled("ohos");
    }
}
