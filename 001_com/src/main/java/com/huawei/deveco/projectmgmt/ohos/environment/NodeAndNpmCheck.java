/*
 * Treats the environment as ready exactly when NodeConfigUtil reports that Node is installed.
 */
package com.huawei.deveco.projectmgmt.ohos.environment;

import com.huawei.deveco.projectmgmt.ohos.setting.nodejs.util.NodeConfigUtil;

/**
 * Node Npm检查
 *
 */

public class NodeAndNpmCheck implements EnvCheck {
    @Override
    public boolean check() {
        return NodeConfigUtil.checkNodeInstalled();
    }
}
