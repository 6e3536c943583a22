/*
 * Run configuration that launches several modules at once on devices picked in one prompt.
 * doGetState gathers the accepted modules, keeping only debug-capable ones under the debug
 * executor. It asks ShowSuperDeviceTargetProvider for device/module pairs and refuses to debug
 * hybrid-packaged entry modules. It then detaches any running process and bundles the pairs, the
 * multi-HAP and reinstall flags and this configuration into HarmonyParameters for
 * HarmonySuperAppRunState. The pairs are held in a field between the prompt and
 * constructParameters, so parameters must be built right after doGetState sets it. Each early exit
 * returns null instead of a run state.
 */
package com.huawei.deveco.debugger.hos.run.configuration;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.ConsoleProvider;
import com.android.tools.idea.run.PreferGradleMake;
import com.android.tools.idea.run.ValidationError;
import com.android.tools.idea.stats.RunStats;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.huawei.deveco.debugger.hos.deployment.ShowSuperDeviceTargetProvider;
import com.huawei.deveco.debugger.hos.deployment.SuperDeviceFuturesWithModule;
import com.huawei.deveco.debugger.hos.run.configuration.editor.HarmonyDebuggerContext;
import com.huawei.deveco.debugger.hos.run.configuration.editor.HarmonySuperAppConfigurationEditor;
import com.huawei.deveco.debugger.hos.superapp.HarmonyParameters;
import com.huawei.deveco.debugger.hos.superapp.HarmonySuperAppRunState;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.hos.utils.ProjectUtils;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.executors.DefaultDebugExecutor;
import com.intellij.execution.filters.TextConsoleBuilder;
import com.intellij.execution.filters.TextConsoleBuilderFactory;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleView;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;

import java.util.List;
import java.util.stream.Collectors;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HarmonySuperAppConfiguration
        extends CrossModulesBasedConfiguration<Module, Element>
        implements PreferGradleMake {
    /**
     * Both flags start false and are copied into HarmonyParameters on every launch.
     */
    private boolean isDeployMultiHap = false;
    private boolean isReinstall = false;
    private Project myProject;
    private HarmonyDebuggerContext myHarmonyDebuggerContext;
    /**
     * Overwritten on each launch with the prompt's result: pairs of a pending device future and
     * the module to run on it.
     */
    private SuperDeviceFuturesWithModule deviceFuturesWithModule;

    public HarmonySuperAppConfiguration(Project project,
                                        ConfigurationFactory factory) {
        super(project, factory);
        myProject = project;
    }

    public boolean getIsReinstall() {
        return isReinstall;
    }

    /**
     * Takes a boxed Boolean that is unboxed on assignment, so passing null throws a
     * NullPointerException.
     */
    public void setReinstall(Boolean isReinstall) {
        this.isReinstall = isReinstall;
    }

    @Nullable
    @Override
    public RunProfileState doGetState(
            @NotNull Executor executor,
            @NotNull ExecutionEnvironment env,
            @NotNull RunStats stats) {

        List<Module> listModules = ProjectUtils.getAcceptedModules(env.getProject());
        // With no accepted modules, no device prompt is shown.
        if (listModules.size() == 0) {
            return null;
        }

        // Debug mode is detected only by the executor being the default debug executor.
        boolean isDebugging = executor instanceof DefaultDebugExecutor;

        ShowSuperDeviceTargetProvider showSuperDeviceTargetProvider = new ShowSuperDeviceTargetProvider();
        if (isDebugging) {
            // Under debug, the prompt offers only modules that DebuggerUtils.isDebugSupported
            // accepts; a plain run offers all accepted modules.
            List<Module> debugModules = listModules.stream()
                    .filter(module -> DebuggerUtils.isDebugSupported(module))
                    .collect(Collectors.toList());

            this.deviceFuturesWithModule = showSuperDeviceTargetProvider.showPrompt(env, debugModules);
        } else {
            this.deviceFuturesWithModule = showSuperDeviceTargetProvider.showPrompt(env, listModules);
        }
        // A null or empty selection means no device/module pair was chosen, so there is nothing to
        // launch.
        if (deviceFuturesWithModule == null || deviceFuturesWithModule.size() == 0) {
            return null;
        }

        for (Pair<ListenableFuture<IDevice>, Module> deviceModulePair : deviceFuturesWithModule) {
            Module module = deviceModulePair.getSecond();
            // Only entry-type modules are checked, and only while debugging. The first
            // hybrid-packaged one raises an error naming it and abandons the launch for every
            // selected module, not just that one.
            if (isDebugging && "entry".equals(ProjectUtils.getModuleType(module))) {
                if (DebuggerUtils.isMixPackage(module)) {
                    DebuggerUtil.notifyError("This module " + module.getName()
                            + " uses a hybrid packaging solution and does not support debugging.", env.getProject());
                    return null;
                }
            }
        }

        // Runs only after every check has passed, so a rejected launch leaves any existing process
        // attached.
        DebuggerUtil.detachExistingProcess(env);
        HarmonyParameters harmonyParameters = this.constructParameters(env);
        return new HarmonySuperAppRunState(harmonyParameters);
    }

    /**
     * Reads deviceFuturesWithModule, so it reflects the latest doGetState call on this instance.
     */
    private HarmonyParameters constructParameters(@NotNull ExecutionEnvironment env) {
        HarmonyParameters harmonyParameters = new HarmonyParameters();
        harmonyParameters.setEnvironment(env);
        harmonyParameters.setConsoleProvider(this.getConsoleProvider());
        harmonyParameters.setDeviceFutures(this.deviceFuturesWithModule);
        harmonyParameters.setDeployMultiHap(this.isDeployMultiHap);
        harmonyParameters.setReinstall(this.isReinstall);
        harmonyParameters.setConfiguration(this);
        return harmonyParameters;
    }

    /**
     * Empty, so this configuration never reports a configuration error.
     */
    @Override
    public void checkConfiguration() throws RuntimeConfigurationException { }

    @Override
    public Module[] getModules() {
        // Recomputed from the project on every call, so it follows module changes without being
        // stored.
        List<Module> moduleProviders = ProjectUtils.getAcceptedModules(myProject);
        return moduleProviders.toArray(new Module[0]);
    }

    @Override
    public SettingsEditor<? extends RunConfiguration> getConfigurationEditor() {
        Project project = getProject();
        return new HarmonySuperAppConfigurationEditor<>(project, this);
    }

    /**
     * Each call returns a new provider, and each provider builds a fresh console per process. The
     * console is attached only if the builder returned one.
     */
    protected ConsoleProvider getConsoleProvider() {
        return new ConsoleProvider() {
            @Override
            public ConsoleView createAndAttach(
                    @NotNull Disposable parent,
                    @NotNull ProcessHandler handler,
                    @NotNull Executor executor)
                    throws ExecutionException {
                Project project = getProject();
                TextConsoleBuilder consoleBuilder =
                        TextConsoleBuilderFactory.getInstance().createBuilder(project);
                ConsoleView console = consoleBuilder.getConsole();
                if (console != null) {
                    console.attachToProcess(handler);
                }

                return console;
            }
        };
    }

    @NotNull
    public List<ValidationError> validate(@Nullable Executor executor) {
        // Always returns a new empty list, so no validation error is ever reported.
        return Lists.newArrayList();
    }

    @Nullable
    @Override
    public String suggestedName() {
        // The prefix is joined without a separator: a configuration named "Super App" suggests
        // "Super AppSuper App".
        return "Super App" + getName();
    }

    @Override
    public boolean isGeneratedName() {
        return false;
    }

    /**
     * Builds a new context with "Auto" for the given module on every call and overwrites the
     * field, which therefore holds only the last one requested.
     */
    public HarmonyDebuggerContext getHarmonyDebuggerContext(Module module) {
        myHarmonyDebuggerContext =  new HarmonyDebuggerContext("Auto", module);
        return this.myHarmonyDebuggerContext;
    }

    public boolean getIsDeployMultiHap() {
        return isDeployMultiHap;
    }

    public void setIsDeployMultiHap(boolean deployMultiHap) {
        this.isDeployMultiHap = deployMultiHap;
    }
}
