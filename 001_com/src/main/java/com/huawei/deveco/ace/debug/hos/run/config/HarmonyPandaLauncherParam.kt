package com.huawei.deveco.ace.debug.hos.run.config

import com.huawei.dap.framework.LauncherParamBase
import com.huawei.deveco.panda.util.PandaConstants
import com.huawei.deveco.v8.util.PathUtil
import java.nio.file.Paths

class HarmonyPandaLauncherParam : LauncherParamBase(PandaConstants.DEFAULT_WS_PANDA_PORT, "127.0.0.1") {
    var etsSuperVisualCachePath: String = ""
        private set

    /**
     * Get source path
     *
     * @return String
     */
    override fun getSourcePath(modulePath: String): String {
        // For module /m and ace type X this yields /m/src/main/X; the output side delegates to
        // PathUtil with the current variant.
        return Paths.get(modulePath, "src", "main", getAceType()).toString()
    }

    override fun getOutputPath(modulePath: String): String {
        return PathUtil.getBuildAssetsDir(modulePath, getVariant())
    }

    override fun getTestSourcePath(modulePath: String): String {
        return Paths.get(modulePath, "src", "ohosTest", getAceType()).toString()
    }

    override fun getTestOutPath(modulePath: String): String {
        return PathUtil.getBuildAssetsDir(modulePath, "debugOhosTest")
    }
}
