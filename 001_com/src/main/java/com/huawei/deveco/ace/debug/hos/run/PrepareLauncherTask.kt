/*
 * Builds the debug launcher for a run on a background progress task and hands it back through a
 * promise. run() branches on module kind: OHOS modules gather product, target, compile mode,
 * runtime kind, SDK version and path, then get a Jerry or Panda launcher, while other modules go
 * through createHosLauncher, which picks Jerry, Panda, V8 or QJS by debug engine and ark runtime.
 * Every branch stores its launcher on runner.launcher, which run() then passes to the promise. The
 * static flags HarmonyAceProgramRunner.isEts and isArk are written here before the parameter
 * chains read them.
 */
package com.huawei.deveco.ace.debug.hos.run

import com.android.ddmlib.Client
import com.huawei.dap.framework.DebugLauncherBase
import com.huawei.dap.util.ProcessHandlerConsolePrinter
import com.huawei.deveco.ace.debug.hos.config.DebugEngine
import com.huawei.deveco.ace.debug.hos.config.HarmonyInstanceHelper
import com.huawei.deveco.ace.debug.hos.run.config.HarmonyPandaLauncherParam
import com.huawei.deveco.ace.debug.hos.run.config.HarmonyQjsLauncherParam
import com.huawei.deveco.ace.debug.hos.run.launcher.HarmonyPandaLauncher
import com.huawei.deveco.ace.debug.hos.run.launcher.HarmonyQjsLauncher
import com.huawei.deveco.ace.debug.hos.run.launcher.V8Launcher
import com.huawei.deveco.ace.debug.hos.utils.UpdateWatchesUtil
import com.huawei.deveco.ace.debug.hos.utils.VariantUtil
import com.huawei.deveco.panda.config.PandaLauncherParam
import com.huawei.deveco.panda.watch.ShellCommandsUtils
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel
import com.huawei.deveco.sourcemap.util.ModuleManager
import com.huawei.deveco.sourcemap.util.ProjectUtils
import com.huawei.deveco.v8.config.V8LauncherParam
import com.huawei.deveco.v8.util.HosModuleManager
import com.huawei.ide.jerry.JerryLauncherManager
import com.huawei.ide.jerry.action.RunActionWrapper
import com.huawei.ide.jerry.util.JerryModuleManager
import com.intellij.execution.executors.DefaultDebugExecutor
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.progress.Task
import com.intellij.openapi.project.Project
import org.jetbrains.concurrency.AsyncPromise

/**
 * The promise is completed only at the end of run(), so if any step throws first, setResult is
 * never reached.
 */
internal class PrepareLauncherTask(
    private val runner: HarmonyAceProgramRunner,
    private val consolePrinter: ProcessHandlerConsolePrinter,
    private val promise: AsyncPromise<DebugLauncherBase>, private val packageName: String, project: Project
) : Task.Backgroundable(project, "Preparing launcher\u2026") {
    val engine: DebugEngine

    init {
        // The engine is fixed once, from the runner's device type at construction, and every later
        // branch in run() and createHosLauncher reads this value.
        engine = DebugEngine.getDebugEngine(runner.deviceType)
    }

    override fun run(indicator: ProgressIndicator) {
        if (runner.module.isOhosModule) {
            ModuleManager.addModuleMap(runner.module.ohosModule)
            val state = runner.state
            // Product and target fall back to "default" when the state, or its product or target,
            // is null.
            val product = state?.product?.name ?: "default"
            val target = state?.target?.name ?: "default"
            HarmonyAceProgramRunner.isEts = ProjectUtils.isEts(runner.module.ohosModule)
            // True only for an exact "esmodule" match; a null or differently spelled compile mode
            // gives false.
            val isCompileModeEs = "esmodule" == runner.module.ohosModule.buildOption.compileMode
            val isHarmonyRunTime = ShellCommandsUtils.getInstance().isHarmonyRunTime(runner.module.ohosModule)
            // The SDK version source depends on the runtime: UpdateWatchesUtil for the Harmony
            // runtime, ShellCommandsUtils otherwise, both keyed by the isEts flag set just above.
            val ohosSdkVersion = if (isHarmonyRunTime) UpdateWatchesUtil.getHosSdkVersion(
                runner.module.ohosModule,
                HarmonyAceProgramRunner.isEts
            ) else ShellCommandsUtils.getInstance().getOhosSdkVersion(runner.module.ohosModule, HarmonyAceProgramRunner.isEts)
            val sdkPath = UpdateWatchesUtil.getSdkPath(runner.module.ohosModule, HarmonyAceProgramRunner.isEts)
            val compileSdkVersion = runner.module.ohosModule.projectModel.compileSdkVersion
            // The Jerry path for OHOS modules uses only the target; every other engine gets a
            // Panda launcher built from all the values above.
            if (engine == DebugEngine.JERRY_SCRIPT) {
                runner.launcher = runner.createJerryLauncher(consolePrinter, target)
            } else {
                runner.launcher =
                    createPandaLauncher(isCompileModeEs, product, target, isHarmonyRunTime, compileSdkVersion, ohosSdkVersion, sdkPath)
            }
        } else {
            // Unlike createPandaLauncher, createHosLauncher returns nothing and sets
            // runner.launcher itself.
            createHosLauncher(runner.client)
        }
        promise.setResult(runner.launcher)
    }

    private fun createHosLauncher(client: Client?) {
        val module = runner.module.hosModule
        // hosModule is asserted non-null here, so a runner module without a hos module throws at
        // this point.
        HosModuleManager.addModuleMap(module!!)
        // Test runs use only the runner's instance name; other runs ask HarmonyInstanceHelper for
        // the module's instances.
        val instance: List<String> = if (runner.isOhosTest) listOf(runner.instanceName) else HarmonyInstanceHelper.getInstance(runner.module)
        val variant = VariantUtil.getVariant(runner.module.hosModule!!)
        when (engine) {
            DebugEngine.JERRY_SCRIPT -> {
                RunActionWrapper.replaceRunActions()
                JerryModuleManager.addModuleMap(module)
                // The launcher takes the first instance, or runner.instanceName when the list is
                // empty, and runs in debug mode only when the executor is a DefaultDebugExecutor.
                runner.launcher = JerryLauncherManager.createLauncher(
                    (runner.getModuleModel(module))!!, ModuleUtil.getModulePath(
                        module
                    ), runner.environment.executor is DefaultDebugExecutor, consolePrinter, runner.deviceType, runner.isOhosTest, variant,
                    runner.shapeAndResolution, if (instance.size > 0) instance[0] else runner.instanceName
                )
            }
            DebugEngine.V8_PANDA -> {
                HarmonyAceProgramRunner.isEts = runner.isEtsModule(module)
                val modules = ModuleUtil.getTargetDeviceEntryModule(project, runner.deviceType)
                // The module itself is used when it is among the device's entry modules, otherwise
                // the first entry module; an empty list throws here.
                val entryModule = if (modules.contains(module)) module else modules[0]
                // isArk comes from the entry module, which may differ from the module being
                // debugged.
                HarmonyAceProgramRunner.isArk = runner.isArkRuntime(entryModule)
                if (HarmonyAceProgramRunner.isArk) {
                    val launcherParam = HarmonyPandaLauncherParam()
                        .setIsOhosTest(runner.isOhosTest)
                        .setVariant(variant)
                        .setIsEts(HarmonyAceProgramRunner.isEts)
                        .resolveModule(HosModuleManager.getModuleDir(module))
                        .setJsAttach(runner.isJsAttach)
                        .setPackageName(packageName)
                        .setIsDual(runner.isDual) as HarmonyPandaLauncherParam
                    // client must be non-null and have a device, or these assertions throw.
                    val device = client!!.device
                    runner.launcher =
                        HarmonyPandaLauncher(project, device!!, client, launcherParam, consolePrinter)
                } else {
                    // This branch runs only when isArk is false, so setIsArk always receives false
                    // here.
                    val launcherParam = V8LauncherParam()
                        .setIsOhosTest(runner.isOhosTest)
                        .setVariant(variant)
                        .setIsEts(HarmonyAceProgramRunner.isEts)
                        .resolveModule(HosModuleManager.getModuleDir(module))
                        .setJsAttach(runner.isJsAttach)
                        .setPackageName(packageName)
                        .setIsArk(HarmonyAceProgramRunner.isArk) as V8LauncherParam
                    // A single instance gets a direct V8Launcher; multiple instances go through a
                    // connect-server launcher instead.
                    if (!runner.isMultiInstance(client!!, packageName, launcherParam, HarmonyAceProgramRunner.isArk)) {
                        val device = client.device
                        runner.launcher =
                            V8Launcher(project, device!!, client, launcherParam, consolePrinter, instance)
                    } else {
                        runner.launcher =
                            runner.createConnectServerLauncher(runner.module, project, client, launcherParam, consolePrinter)
                    }
                }
            }
            else -> {
                // This branch does not set isEts or isArk, so both carry whatever values earlier
                // runs left in the static flags.
                val launcherParam = HarmonyQjsLauncherParam()
                    .setIsOhosTest(runner.isOhosTest)
                    .setVariant(variant)
                    .setIsEts(HarmonyAceProgramRunner.isEts)
                    .resolveModule(HosModuleManager.getModuleDir(module))
                    .setJsAttach(runner.isJsAttach)
                    .setPackageName(packageName)
                    .setIsArk(HarmonyAceProgramRunner.isArk) as HarmonyQjsLauncherParam
                // The same single versus multi-instance choice as the V8 path, with a QJS launcher
                // for the single case.
                if (!runner.isMultiInstance(client!!, packageName, launcherParam, HarmonyAceProgramRunner.isArk)) {
                    val device = client.device
                    runner.launcher = HarmonyQjsLauncher(project, device!!, client, launcherParam, consolePrinter, instance)
                } else {
                    runner.launcher =
                        runner.createConnectServerLauncher(runner.module, project, client, launcherParam, consolePrinter)
                }
            }
        }
    }

    /**
     * Returns the launcher rather than assigning it; run() stores the result on runner.launcher.
     */
    private fun createPandaLauncher(
        isESMoudle: Boolean, product: String, target: String, isHarmonyRunTime: Boolean,
        compileSdkVersion: Int, ohosSdkVersion: String, sdkPath: String
    ): DebugLauncherBase {
        // Stays empty when the state or its multiModuleWrapper is null.
        val moduleModelList: MutableList<OhosModuleModel> = mutableListOf()
        runner.state?.multiModuleWrapper?.forEach {
            moduleModelList.add(it.ohosModule)
        }
        // isOhosModule is the inverse of isHarmonyRunTime, and isArk is always true on this path.
        val pandaLauncherParam = PandaLauncherParam()
            .setModuleModelList(moduleModelList.toList())
            .setIsEsModule(isESMoudle)
            .setIsOhosTest(runner.isOhosTest)
            .setProduct(product)
            .setTarget(target)
            .setAceType(if (ProjectUtils.isEts(runner.module.ohosModule)) "ets" else "js")
            .setIsOhosModule(!isHarmonyRunTime)
            .setSdkCompileVersion(compileSdkVersion)
            .setSdkVersion(ohosSdkVersion)
            .setSdkPath(sdkPath)
            .setIsEts(HarmonyAceProgramRunner.isEts)
            .setJsAttach(runner.isJsAttach)
            .resolveModule(runner.module.ohosModule.modulePath)
            .setIsArk(true)
            .setPackageName(packageName)
            .setIsDual(runner.isDual) as PandaLauncherParam
        // Passes the ohos client as well, so multi-instance detection and the connect-server
        // launcher can use it when the ddmlib client is null.
        return if (runner.isMultiInstance(runner.client, packageName, pandaLauncherParam, true, runner.ohosClient)) {
            runner.createConnectServerLauncher(
                runner.module,
                project,
                runner.client,
                pandaLauncherParam,
                consolePrinter,
                runner.ohosClient
            )
        } else {
            // Fall back to the ohos client's device when the ddmlib client has none
            val device = runner.client?.device ?: runner.ohosClient?.device
            // The assertion throws if neither client supplies a device.
            HarmonyPandaLauncher(project, device!!, runner.client, pandaLauncherParam, consolePrinter, runner.ohosClient)
        }
    }

}
