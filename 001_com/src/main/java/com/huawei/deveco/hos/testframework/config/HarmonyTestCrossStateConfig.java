/*
 * Builds the run state for a cross-device test run. It checks the environment and the accepted
 * modules, prompts for target devices for the given module, stores the chosen device futures on
 * the run configuration, and wraps everything in a HarmonyTestCrossRunState. Each failed check
 * returns an empty Optional, so a state is returned only when at least one device future was
 * chosen. constructParameters reads the device futures back from the configuration, so they must
 * be set before it runs.
 */
package com.huawei.deveco.hos.testframework.config;

import com.android.tools.idea.run.ConsoleProvider;
import com.huawei.deveco.debugger.hos.deployment.SuperDeviceFuturesWithModule;
import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.hos.testframework.entity.HarmonyParamterList;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestRunConfiguration;
import com.huawei.deveco.hos.testframework.run.editor.dialog.ShowTestCrossDeviceTargetProvider;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.module.Module;

import java.util.List;
import java.util.Optional;

/**
 * Class that provides a cross state config for the run configuration.
 *
 */
public class HarmonyTestCrossStateConfig {
    /**
     * Used as the name of the parameter list handed to the run state.
     */
    private final String crossName;
    /**
     * Module passed to the device prompt.
     */
    private final Module crossModule;

    /**
     * Constructor.
     *
     * @param crossName cross name.
     * @param crossModule cross Module.
     */
    public HarmonyTestCrossStateConfig(String crossName, Module crossModule) {
        this.crossName = crossName;
        this.crossModule = crossModule;
    }

    /**
     * This function to provide run state profile for the cross device.
     * @param env environment.
     * @param consoleProvider consoleProvider.
     * @param configuration Run configuration.
     * @return {@link Optional<RunProfileState>} runProfilestate.
     */
    public Optional<RunProfileState> runCrossProfileState(ExecutionEnvironment env, ConsoleProvider consoleProvider,
        HarmonyTestRunConfiguration configuration) {
        // A null environment gives an empty result without any user notification.
        if (env == null) {
            return Optional.empty();
        }

        List<Module> listModules = ProjectUtils.getAcceptedModules(env.getProject());
        // When there are no accepted modules, the user is notified and no state is built.
        if (listModules.size() == 0) {
            DebuggerUtil.notifyError(HarmonyHintBundle.message("module.is.missing"), env.getProject());
            return Optional.empty();
        }
        ShowTestCrossDeviceTargetProvider showCrossDeviceTargetProvider = new ShowTestCrossDeviceTargetProvider();
        // The configuration is overwritten even when the prompt returns nothing, in which case
        // null is stored and rejected by the next check.
        configuration.setMyDeviceFutures(showCrossDeviceTargetProvider.showPrompt(env, listModules, crossModule).orElse(null));
        // A null or empty set of device futures means no device was chosen, so no state is built.
        if (configuration.getMyDeviceFutures() == null || configuration.getMyDeviceFutures().size() == 0) {
            return Optional.empty();
        }

        // Detach the processes already running for this environment
        DebuggerUtil.detachExistingProcess(env);
        // Built after the old processes are detached, from the device futures now stored on the
        // configuration.
        HarmonyParamterList parameterList = constructParameters(env, configuration, consoleProvider);
        return Optional.of(new HarmonyTestCrossRunState(parameterList));
    }

    private HarmonyParamterList constructParameters(ExecutionEnvironment env, HarmonyTestRunConfiguration configuration, ConsoleProvider consoleProvider) {
        HarmonyParamterList list = new HarmonyParamterList();
        list.setEnvironment(env);
        list.setConfiguration(configuration);
        list.setConsoleProvider(consoleProvider);
        list.setDeviceFutures(configuration.getMyDeviceFutures());
        // Multi-HAP deployment and reinstall are fixed to false here, and only the cross-device
        // flag is taken from the configuration.
        list.setIsDeployMultiHap(false);
        list.setIsRunCrossDeviceSelected(configuration.getRunCrossDeviceSelected());
        list.setIsReinstall(false);
        list.setName(crossName);
        return list;
    }
}
