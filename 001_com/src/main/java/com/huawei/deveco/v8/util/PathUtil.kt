/*
 * Finds the folder of compiled JS assets for a module and variant. It asks BuildPathInfo first and
 * falls back to a fixed layout under the module directory.
 */
package com.huawei.deveco.v8.util

import com.huawei.deveco.hos.tools.idea.common.path.BuildPathInfo
import com.intellij.openapi.module.Module
import java.nio.file.Paths

object PathUtil {
    fun getBuildAssetsDir(modulePath: String, variant: String): String {
        // This lookup sits outside the try block, so an unregistered path throws instead of
        // reaching the fallback.
        val module: Module = HosModuleManager.getModuleWithFilePath(modulePath)
        return try {
            val buildPathInfo = BuildPathInfo(HosModuleManager.getModuleWithFilePath(modulePath))
            val jsFolder = buildPathInfo.getCompiledAssetsDir(variant, "rich")
            Paths.get(jsFolder, "js").toString()
        } catch (exception: Exception) {
            // fall back to the default intermediates layout under the module dir
            val moduleDir = HosModuleManager.getModuleDir(module)
            // For example, module /p/entry with variant debug gives
            // /p/entry/build/intermediates/js/debug/normal/rich/assets/js.
            val assetPath = Paths.get(
                moduleDir, "build", "intermediates",
                "js", variant, "normal", "rich", "assets"
            ).toString()
            Paths.get(assetPath, "js").toString()
        }
    }
}
