/*
 * Maps a module directory to the folders a debug launch uses, with a default local port: sources
 * under src/main/js, test sources under src/ohosTest/js, and build output under the inherited
 * product and target subfolders.
 */
package com.huawei.deveco.qjs.config

import com.huawei.dap.framework.LauncherParamBase
import com.huawei.deveco.qjs.util.QjsConstants
import java.nio.file.Paths

class QjsLauncherParam : LauncherParamBase(QjsConstants.DEFAULT_QJS_PORT, "127.0.0.1") {
    override fun getSourcePath(modulePath: String): String {
        return Paths.get(modulePath, "src", "main", "js").toString()
    }

    override fun getOutputPath(modulePath: String): String {
        return Paths.get(modulePath, product, target).toString()
    }

    override fun getTestSourcePath(modulePath: String): String {
        return Paths.get(modulePath, "src", "ohosTest", "js").toString()
    }

    override fun getTestOutPath(modulePath: String): String {
        // Test output adds a trailing js folder that getOutputPath does not.
        return Paths.get(modulePath, product, target, "js").toString()
    }
}
