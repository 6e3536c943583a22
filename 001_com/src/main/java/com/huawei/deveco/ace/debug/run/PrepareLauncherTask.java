/*
 * Runs in the background to build launcher parameters from the run's module and debugger state,
 * pick a launcher type and hand it back through an AsyncPromise. For OpenHarmony modules it
 * gathers compile mode, SDK version and path, the project compile SDK version, and product and
 * target names into a PandaLauncherParam. Other modules get a StandardPandaLauncherParam built
 * from the variant. It then polls the device to tell multi-instance from single-instance mode. It
 * creates either a ConnectServerLauncher, which carries a CallBackImpl that opens a session per
 * instance, or a PandaLauncher. A missing build option or project model resolves the promise with
 * an error instead.
 */
package com.huawei.deveco.ace.debug.run;

import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.Uninterruptibles;
import com.huawei.dap.framework.DebugLauncherBase;
import com.huawei.dap.framework.LauncherParamBase;
import com.huawei.dap.util.ProcessHandlerConsolePrinter;
import com.huawei.deveco.ace.debug.config.ModuleConfig;
import com.huawei.deveco.ace.debug.run.launcher.ConnectServerLauncher;
import com.huawei.deveco.ace.debug.run.launcher.PandaLauncher;
import com.huawei.deveco.ace.debug.utils.AceDebuggerBundle;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.module.ModuleWrapper;
import com.huawei.deveco.panda.config.PandaLauncherParam;
import com.huawei.deveco.panda.config.StandardPandaLauncherParam;
import com.huawei.deveco.panda.watch.ShellCommandsUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosBuildOption;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.sourcemap.util.ForwardOperation;
import com.huawei.deveco.sourcemap.util.ModuleManager;
import com.huawei.deveco.sourcemap.util.ProjectUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.concurrency.AsyncPromise;

/**
 * Process the task parameters and create the debug launcher.
 */
public class PrepareLauncherTask extends Task.Backgroundable {
    private static final Logger LOG = Logger.getInstance(PrepareLauncherTask.class);
    /**
     * Upper bound on polling rounds; each round that finds neither socket sleeps 100 ms, so 40
     * rounds wait about 4 seconds plus query time before falling back to single-instance mode.
     */
    private static final int TIMEOUT_COUNT = 40;
    private final DebuggerState state;
    private final boolean isJsAttach;
    private final boolean isDual;
    private final boolean isOhosTest;
    private final String variant;
    private final String packageName;
    private final ProcessHandlerConsolePrinter consolePrinter;
    private final DebugClient openClient;
    /**
     * Resolved by run with setError when the build option or project model is missing, or by
     * setLauncherResult with the created launcher.
     */
    private final AsyncPromise<DebugLauncherBase> promise;
    private final AceProgramRunner aceProgramRunner;

    /**
     * Gets PrepareLauncherTask instance.
     *
     * @param project project
     * @param title title
     * @param aceProgramRunner aceProgramRunner
     * @param promise promise
     */
    public PrepareLauncherTask(@Nullable Project project, @NotNull String title, AceProgramRunner aceProgramRunner,
        AsyncPromise<DebugLauncherBase> promise) {
        // The flags, variant and package name are read once here, so run uses the values the
        // runner held when the task was created.
        super(project, title);
        state = aceProgramRunner.getState();
        isJsAttach = aceProgramRunner.isJsAttach();
        isDual = aceProgramRunner.isDual();
        isOhosTest = aceProgramRunner.isOhosTest();
        variant = aceProgramRunner.getVariant();
        packageName = aceProgramRunner.getPackageName();
        consolePrinter = aceProgramRunner.getConsolePrinter();
        openClient = aceProgramRunner.getOpenClient();
        this.promise = promise;
        this.aceProgramRunner = aceProgramRunner;
    }

    /**
     * Build the launcher parameters and create the launcher
     *
     * @param indicator indicator
     */
    @Override
    public void run(@NotNull ProgressIndicator indicator) {
        ModuleWrapper moduleWrapper = state.getModuleWrapper();
        boolean isEts = isEts(moduleWrapper);
        // Stored on the runner before any early return, so the ETS flag is set even when the
        // promise ends in an error.
        aceProgramRunner.setEts(isEts);
        boolean isOhosModule = moduleWrapper.isOhosModule();
        String aceType = isEts ? "ets" : "js";

        LauncherParamBase launcherParam;
        // Stays false for non-OpenHarmony modules, whose parameters always disable ES module
        // handling.
        boolean isESMoudle = false;
        if (isOhosModule) {
            OhosModuleModel ohosModule = moduleWrapper.getOhosModule();
            // Registers the module before validation, so it is in the module map even when the
            // build option turns out to be missing.
            ModuleManager.addModuleMap(ohosModule);
            OhosBuildOption buildOption = ohosModule.getBuildOption();
            if (null == buildOption) {
                LOG.info("PrepareLauncherTask#run error: buildOption is null");
                promise.setError("buildOption is null");
                return;
            }
            String compileMode = buildOption.getCompileMode();
            // Only the exact compile mode "esmodule" enables ES module handling; a null or any
            // other mode gives false.
            isESMoudle = "esmodule".equals(compileMode);

            ProjectModel projectModel = ohosModule.getProjectModel();
            if (null == projectModel) {
                LOG.info("PrepareLauncherTask#run error: projectModel is null");
                promise.setError("projectModel is null");
                return;
            }
            int compileSdkVersion = projectModel.getCompileSdkVersion();

            String ohosSdkVersion = ShellCommandsUtils.getInstance().getOhosSdkVersion(ohosModule, isEts);
            String sdkPath = ShellCommandsUtils.getInstance().getSdkPath(ohosModule, isEts);

            ModuleWrapper[] multiModuleWrapper = state.getMultiModuleWrapper();
            // Collects the OpenHarmony model of every module in the multi-module state, in array
            // order, into a modifiable list.
            List<ModuleModel> moduleModelList = new ArrayList<>(
                Arrays.stream(multiModuleWrapper).map(ModuleWrapper::getOhosModule).toList());

            OhosProduct product = state.getProduct();
            // A missing product or target falls back to the name "default".
            String productName = (null == product ? "default" : product.getName());
            OhosTarget target = state.getTarget();
            String targetName = (null == target ? "default" : target.getName());

            launcherParam = new PandaLauncherParam().setModuleModelList(moduleModelList)
                .setIsEsModule(isESMoudle)
                .setIsOhosTest(isOhosTest)
                .setProduct(productName)
                .setTarget(targetName)
                .setIsOhosModule(true)
                .setSdkVersion(ohosSdkVersion)
                .setSdkPath(sdkPath)
                .setSdkCompileVersion(compileSdkVersion)
                .setIsDual(isDual)
                .setIsEts(isEts)
                .setJsAttach(isJsAttach)
                .setAceType(aceType)
                .resolveModule(ProjectUtils.getModuleDir(moduleWrapper))
                .setPackageName(packageName);
        } else {
            launcherParam = new StandardPandaLauncherParam().setIsEsModule(false)
                .setIsOhosTest(isOhosTest)
                .setVariant(variant)
                .setAceType(aceType)
                .setPackageName(packageName)
                .setIsEts(isEts)
                .setJsAttach(isJsAttach)
                .resolveModule(ProjectUtils.getModuleDir(moduleWrapper));
        }

        setLauncherResult(moduleWrapper, launcherParam);
    }

    // Creates the launcher for the detected instance mode and publishes it.
    private void setLauncherResult(ModuleWrapper moduleWrapper, LauncherParamBase launcherParam) {
        // Determine whether it is multi-instance
        boolean success = isMultiInstance(openClient, packageName);

        // The probe blocks this background thread for up to about 4 seconds. Its false result
        // covers both a confirmed single instance and a timeout, and both cases produce a
        // PandaLauncher.
        DebugLauncherBase launcher;
        if (success) {
            launcher = createConnectServerLauncher(moduleWrapper, getProject(), openClient, launcherParam,
                consolePrinter);
        } else {
            launcher = new PandaLauncher(getProject(), openClient, launcherParam, consolePrinter);
        }
        // The runner receives the launcher before the promise resolves, so code that continues
        // from the promise can read it through the runner.
        aceProgramRunner.setLauncher(launcher);
        promise.setResult(launcher);
    }

    /**
     * OpenHarmony modules defer to ProjectUtils; others read src/main/config.json under the module
     * directory. A missing JS component counts as ETS, and a component without a mode object is
     * ETS only for type "declarative". Otherwise the mode's syntax must be "ets". A read failure
     * is logged and treated as JS.
     */
    private boolean isEts(ModuleWrapper moduleWrapper) {
        boolean isOhosModule = moduleWrapper.isOhosModule();
        if (isOhosModule) {
            return ProjectUtils.isEts(moduleWrapper.getOhosModule());
        }
        // If config.json exists, check its content.
        String moduleDir = ProjectUtils.getModuleDir(moduleWrapper);
        Path configFile = Paths.get(moduleDir, "src", "main", "config.json");
        try {
            JSONObject jsComponent = new ModuleConfig(configFile.toFile()).getJsComponent();
            if (null == jsComponent) {
                return true;
            }
            JSONObject mode = jsComponent.getJSONObject("mode");
            if (mode == null) {
                return "declarative".equals(jsComponent.getString("type"));
            }
            return "ets".equals(mode.getString("syntax"));
        } catch (IOException exception) {
            LOG.info("read config.json fail.");
            return false;
        }
    }

    /**
     * Each round first checks for a listening socket named after the package, which means
     * multi-instance, then for one named PandaDebugger, which means single instance. The first hit
     * decides.
     */
    private boolean isMultiInstance(DebugClient client, String packageName) {
        int timeOutCount = TIMEOUT_COUNT;
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < timeOutCount; i++) {
            // Query whether the multi-instance [the second instance start] socket is occupied, that is, whether it is listening
            boolean result = ForwardOperation.isSockListening(client.getDevice(), client, packageName);
            if (result) {
                LOG.info(AceDebuggerBundle.message("debug.multi.instance.mode"));
                // Milliseconds elapsed since polling began, logged to show how long detection
                // took.
                long endTime = System.currentTimeMillis() - startTime;
                LOG.info(String.format(Locale.ENGLISH, "multi instance query time is %s", endTime));
                return true;
            }

            // If the socket is occupied, it means that it is single instance mode
            boolean success = ForwardOperation.isSockListening(client.getDevice(), client, "PandaDebugger");
            // This mode message is logged on every round, even when the PandaDebugger socket is
            // not yet listening.
            LOG.info(AceDebuggerBundle.message("debug.instance.mode"));
            if (success) {
                long endTime = System.currentTimeMillis() - startTime;
                LOG.info(String.format(Locale.ENGLISH, "single instance query time is %s", endTime));
                return false;
            }
            Uninterruptibles.sleepUninterruptibly(100L, TimeUnit.MILLISECONDS);
        }
        // Reached after all 40 rounds find neither socket; the caller then treats the run as
        // single instance.
        LOG.info("fail to query instance type.");
        return false;
    }

    /**
     * The callback handed to the launcher takes the runner's old process handler now; if that
     * handler is still null, the callback later skips the console replay and the process listener.
     */
    private ConnectServerLauncher createConnectServerLauncher(ModuleWrapper module, Project project,
        DebugClient client, LauncherParamBase launcherParamBase, ProcessHandlerConsolePrinter consolePrinter) {
        CallBackImpl callBack = new CallBackImpl(aceProgramRunner);
        callBack.setOldProcessHandler(aceProgramRunner.getOldProcessHandler());
        return new ConnectServerLauncher(module, project, client, launcherParamBase, consolePrinter, callBack);
    }
}
