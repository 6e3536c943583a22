/*
 * Keeps process-wide registries in three plain maps: IDE modules and module models, both keyed by
 * module directory path, and one execution environment per project. Callers register through the
 * add functions before looking anything up. Entries stay until a later add overwrites the same key
 * or, for environments only, until they are cleared.
 */
package com.huawei.ide.jerry.util

import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel
import com.intellij.execution.runners.ExecutionEnvironment
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project

object JerryModuleManager {
    private var moduleMap: MutableMap<String, Module> = mutableMapOf()
    private val moduleModeMap: MutableMap<String, ModuleModel> = mutableMapOf()
    private val ohosBuilderTask: MutableMap<Project, ExecutionEnvironment> = mutableMapOf()

    fun addModuleMap(module: Module) {
        moduleMap[getModuleDir(module)] = module
    }

    /**
     * Throws NullPointerException when no module was registered under that path, unlike the
     * nullable model lookup below.
     */
    fun getModuleWithFilePath(modulePath: String): Module = moduleMap[modulePath]!!

    fun getModuleDir(module: Module): String = ModuleUtil.getModulePath(module)

    fun addModuleModeMap(module: ModuleModel) {
        moduleModeMap[module.modulePath] = module
    }

    fun getModuleModeWithFilePath(modulePath: String): ModuleModel? = moduleModeMap[modulePath]

    fun addOhosEnvironment(project: Project, ohosTask: ExecutionEnvironment) {
        ohosBuilderTask[project] = ohosTask
    }

    fun getOhosEnvironment(project: Project): ExecutionEnvironment? = ohosBuilderTask[project]

    fun clearOhosEnvironment(project: Project) {
        ohosBuilderTask.remove(project)
    }
}
