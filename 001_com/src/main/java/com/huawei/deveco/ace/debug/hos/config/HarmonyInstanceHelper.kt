/*
 * Reads the instance list of a non-OHOS module from its src/main/config.json through ModuleConfig,
 * while an OHOS module gets an empty list without any file being read.
 */
package com.huawei.deveco.ace.debug.hos.config

import com.huawei.deveco.ace.debug.config.ModuleConfig
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper
import com.huawei.deveco.v8.util.HosModuleManager
import com.intellij.openapi.module.Module
import java.io.File
import java.nio.file.Paths

object HarmonyInstanceHelper {
    fun getInstance(module: ModuleWrapper): List<String> {
        return if (module.isOhosModule()) {
            emptyList()
        } else {
            val hosModule = module.getHosModule()
            val configFile: File = requireNotNull(getConfigFile(hosModule))
            val config = ModuleConfig(configFile)
            config.getInstances()
        }
    }

    private fun getConfigFile(module: Module): File? {
        val hosModuleDir = HosModuleManager.getModuleDir(module)
        // Builds <module dir>/src/main/config.json without checking that the file exists, and
        // ModuleConfig receives this path as is.
        return Paths.get(hosModuleDir, "src", "main", "config.json").toFile()
    }
}
