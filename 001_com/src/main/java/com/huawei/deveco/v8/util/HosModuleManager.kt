/*
 * Keeps one shared map from each module's directory path to its IDE Module. This lets code that
 * holds only a path string get the Module back, and addModuleMap must run before any lookup.
 */
package com.huawei.deveco.v8.util

import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil
import com.intellij.openapi.module.Module
import java.util.LinkedHashMap

/**
 * hos module manager
 *
 */
object HosModuleManager {
    /**
     * Registering a second module with the same directory replaces the first.
     */
    private var moduleMap: MutableMap<String, Module> = LinkedHashMap()

    fun addModuleMap(module: Module) {
        moduleMap[getModuleDir(module)] = module
    }

    fun getModuleWithFilePath(modulePath: String): Module {
        // Throws NullPointerException for an unregistered path. The key must match the string from
        // getModulePath exactly.
        return moduleMap[modulePath]!!
    }

    fun getModuleDir(module: Module): String {
        return ModuleUtil.getModulePath(module)
    }

    fun getModuleWrapperName(module: ModuleWrapper): String {
        val moduleName: String
        // Takes the OHOS module name or the HOS module name, and throws if the chosen side is
        // null.
        if (module.isOhosModule) {
            moduleName = module.ohosModule!!.moduleName
        } else {
            moduleName = module.hosModule!!.name
        }
        return moduleName
    }
}
