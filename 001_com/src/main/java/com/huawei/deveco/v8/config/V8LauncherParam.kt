/*
 * Gives the module-relative source and output folders for V8 debug sessions. The base class gets
 * the default WebSocket port and the loopback host.
 */
package com.huawei.deveco.v8.config

import com.huawei.dap.framework.LauncherParamBase
import com.huawei.deveco.v8.util.PathUtil
import com.huawei.deveco.v8.util.V8Constants
import java.nio.file.Paths

/**
 * v8 launcher parameters model
 */
class V8LauncherParam: LauncherParamBase(V8Constants.DEFAULT_WS_PORT, "127.0.0.1") {

    /**
     * For example, module /p/entry gives /p/entry/src/main/js.
     */
    protected override fun getSourcePath(modulePath: String): String {
        return Paths.get(modulePath, "src", "main", "js").toString()
    }

    /**
     * Goes through PathUtil, so the module must already be registered in HosModuleManager under
     * this path.
     */
    protected override fun getOutputPath(modulePath: String): String {
        val variant = getVariant()
        return PathUtil.getBuildAssetsDir(modulePath, variant)
    }

    protected override fun getTestSourcePath(modulePath: String): String {
        return Paths.get(modulePath, "src", "ohosTest", "js").toString()
    }

    /**
     * Always uses the debugOhosTest variant, whatever getVariant returns.
     */
    protected override fun getTestOutPath(modulePath: String): String {
        return PathUtil.getBuildAssetsDir(modulePath, V8Constants.OHOS_TEST_BUILD)
    }
}
