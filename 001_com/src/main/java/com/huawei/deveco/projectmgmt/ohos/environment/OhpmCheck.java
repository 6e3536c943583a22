package com.huawei.deveco.projectmgmt.ohos.environment;

import com.huawei.deveco.projectmgmt.ohos.setting.ohpm.util.OhpmConfigUtil;

/**
 * OHPM工具检查
 *
 */

public class OhpmCheck implements EnvCheck {
    /**
     * checkOhpmInstalled 检查 Ohpm是否安装
     * @return boolean  true or false
     */
    @Override
    public boolean check() {
        // Result comes straight from OhpmConfigUtil; nothing is cached or logged here.
        return OhpmConfigUtil.checkOhpmInstalled();
    }
}
