/*
 * Tracks, per IntelliJ project, the latest launcher and its launch status, each held in an
 * AtomicReference inside plain mutable maps. Only createLauncher adds map entries. Until it has
 * run for a project, the getters return null and both setters do nothing, because they only update
 * an existing reference. createLauncher records INITIALIZING first, then builds the parameter
 * chain and the launcher.
 */
package com.huawei.ide.jerry

import com.huawei.dap.framework.LauncherParamBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel
import com.huawei.ide.jerry.config.JerryLauncherParam
import com.huawei.ide.jerry.util.LauncherStatus
import com.intellij.openapi.project.Project
import java.util.concurrent.atomic.AtomicReference

object JerryLauncherManager {
  private val launcherMap: MutableMap<Project, AtomicReference<JerryLauncher?>> = mutableMapOf()
  private val stateMap: MutableMap<Project, AtomicReference<LauncherStatus?>> = mutableMapOf()

  fun createLauncher(
    module: ModuleModel,
    moduleDir: String,
    isDebug: Boolean,
    consolePrinter: ProcessHandlerConsolePrinter,
    deviceType: String,
    isOhosTest: Boolean,
    variant: String,
    shapeAndResolution: Map<String, String>,
    instance: String,
  ): JerryLauncher {
    val project = module.projectModel.project
    // A new reference replaces any earlier one, so each launch starts from INITIALIZING whatever
    // the previous status was.
    stateMap[project] = AtomicReference(LauncherStatus.INITIALIZING)
    val jerryLauncherParam: LauncherParamBase = JerryLauncherParam(isDebug).setDeviceType(deviceType).
      setShapeAndResolution(shapeAndResolution).setVariant(variant).
      resolveModule(moduleDir).setIsOhosTest(isOhosTest)
    jerryLauncherParam.setInstance(instance)

    val launcher = JerryLauncher(module, jerryLauncherParam, consolePrinter)
    launcherMap[project] = AtomicReference(launcher)
    return launcher
  }

  fun getCurrentLauncher(project: Project): JerryLauncher? {
    return launcherMap[project]?.get()
  }

  fun getCurrentStatus(project: Project): LauncherStatus? {
    return stateMap[project]?.get()
  }

  fun setCurrentStatus(project: Project, state: LauncherStatus?) {
    // If the project has no entry yet, the new status is dropped rather than stored.
    stateMap[project]?.set(state)
  }

  fun setCurrentLauncher(project: Project, launcher: JerryLauncher?) {
    launcherMap[project]?.set(launcher)
  }
}
