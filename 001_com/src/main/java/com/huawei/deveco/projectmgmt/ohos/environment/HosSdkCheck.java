package com.huawei.deveco.projectmgmt.ohos.environment;

import com.huawei.deveco.projectmgmt.ohos.sdk.SdkUtil;

/**
 * HosSdk 工具链检查
 *
 */

public class HosSdkCheck implements EnvCheck {
    /**
     * checkSdkInstalled 检查 HosSdk是否安装
     * @return boolean  true or false
     */
    @Override
    public boolean check() {
        // Result comes straight from SdkUtil for "hos"; nothing is cached here.
        return SdkUtil.checkSdkInstalled("hos");
    }
}
