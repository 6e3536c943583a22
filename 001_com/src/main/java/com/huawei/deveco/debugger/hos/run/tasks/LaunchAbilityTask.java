/*
 * Builds and runs the shell command that starts an ability on a connected device, as one step of a
 * launch sequence. perform reads the ability name, ability type and bundle name from whichever
 * launch-info variant it gets, and decides whether a JS-capable debugger is in use. If the project
 * supports a semi-container it sends an "ohsh aa start" command; otherwise getLaunchCommand builds
 * an "aa start" or "am start" command. In debug mode " -D" is appended. The command runs through
 * DebuggerUtils.executeShellCommand, and its boolean result becomes the task's result.
 */
package com.huawei.deveco.debugger.hos.run.tasks;

import com.android.ddmlib.IDevice;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.hos.run.app.info.ModuleInfo;
import com.huawei.deveco.debugger.hos.utils.DebuggerUtils;
import com.huawei.deveco.debugger.ohos.ace.OpenHarmonyJsDebugger;
import com.huawei.deveco.debugger.ohos.debug.OpenHarmonyAutoDebugger;
import com.huawei.deveco.debugger.ohos.dual.DualDebugger;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.tasks.LaunchTask;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebuggerContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.util.Locale;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Launch ability task.
 */
public class LaunchAbilityTask implements LaunchTask {
    private static final Logger LOG = Logger.getInstance(LaunchAbilityTask.class);

    private static final String DEFAULT_ABILITY = "DEFAULT_ABILITY";

    private static final String PAGE_ABILITY = "page";

    private static final String SERVICE_ABILITY = "service";

    private static final String SHELL_ACTIVITY = "ShellActivity";

    private static final String SHELL_SERVICE = "ShellService";

    private static final String SHELL_PROVIDER = "ShellProvider";

    /**
     * The leading space lets this be concatenated straight onto a finished command.
     */
    private static final String DEBUG_COMMAND_ARGS = " -D";

    /**
     * Separates bundle name from ability name in the "am start -n" component argument.
     */
    private static final String COMMAND_SPE = "/";

    private Project project;

    private IDevice device;

    private LaunchAppInfo launchAppInfo;

    private ProcessHandlerConsolePrinter consolePrinter;

    /**
     * Launch ability task.
     *
     * @param device device
     * @param project project
     * @param launchAppInfo launchAppInfo
     * @param consolePrinter console printer
     */
    public LaunchAbilityTask(IDevice device, Project project,
        LaunchAppInfo launchAppInfo, ProcessHandlerConsolePrinter consolePrinter) {
        this.project = project;
        this.device = device;
        this.launchAppInfo = launchAppInfo;
        this.consolePrinter = consolePrinter;
    }

    @NotNull
    public String getId() {
        return DEFAULT_ABILITY;
    }

    @NotNull
    @Override
    public String getDescription() {
        return "Launching activity";
    }

    @Override
    public int getDuration() {
        // The value is 2, small next to CONNECT_DEBUGGER (10) and DEPLOY_HAP (20) in the same
        // constants class.
        return LaunchTaskDurations.LAUNCH_ABILITY;
    }

    @Override
    public boolean perform() {
        // If launchAppInfo is neither known subtype, these stay empty and isJsDebugger stays
        // false, so the non-JS path picks the ShellProvider suffix.
        String abilityName = "";
        String abilityType = "";
        boolean isJsDebugger = false;
        if (launchAppInfo instanceof OpenHarmonyLaunchAppInfo) {
            OpenHarmonyLaunchAppInfo openHarmonyLaunchAppInfo = (OpenHarmonyLaunchAppInfo) launchAppInfo;
            // Shared modules are not started: the method returns true without running any command.
            if (ProjectUtil.isSharedModule(openHarmonyLaunchAppInfo.getModule())) {
                return true;
            }
            abilityName = launchAppInfo.getAbilityName();
            abilityType = openHarmonyLaunchAppInfo.getAbilityType();
            OpenHarmonyDebuggerContext debuggerContext = DebuggerUtil.getDebuggerContext(project);
            Optional<String> harmonyDebugger = debuggerContext.getHarmonyDebugger();
            // Only three debugger display names (JS, dual, auto) count as JS; an absent choice
            // leaves it false.
            if (harmonyDebugger.isPresent()) {
                isJsDebugger = harmonyDebugger.get().equals(OpenHarmonyJsDebugger.DISPLAY_NAME)
                    || harmonyDebugger.get().equals(DualDebugger.DISPLAY_NAME)
                    || harmonyDebugger.get().equals(OpenHarmonyAutoDebugger.DISPLAY_NAME);
            }
        } else if (launchAppInfo instanceof HarmonyLaunchAppInfo) {
            HarmonyLaunchAppInfo harmonyLaunchAppInfo = (HarmonyLaunchAppInfo) launchAppInfo;
            // The Harmony variant resolves its module info per device, and the JS decision is
            // delegated for that module.
            ModuleInfo moduleInfo = harmonyLaunchAppInfo.getLaunchAppInfo(device);
            abilityName = moduleInfo.getAbilityName();
            com.intellij.openapi.module.Module module = moduleInfo.getModule();
            abilityType = moduleInfo.getAbilityType();
            isJsDebugger = DebuggerUtils.isJsDebugger(project, module);
        } else {
            LOG.warn("launchAppInfo is not an instance of harmony or openHarmony.");
        }
        String packageName = launchAppInfo.getBundleName();
        // The semi-container path takes precedence and ignores abilityType.
        if (DebuggerUtils.supportSemiContainer(project)) {
            return launchAbilityInSemiContainer(abilityName, packageName, isJsDebugger);
        } else {
            String command = getLaunchCommand(isJsDebugger, abilityName, abilityType, packageName);
            return DebuggerUtils.executeShellCommand(launchAppInfo.isDebug(), project, device, command, consolePrinter);
        }
    }

    /**
     * Example: bundle "com.example", ability "MainAbility", type "page", non-JS gives am start -n
     * "com.example/MainAbilityShellActivity"; with a JS debugger it gives aa start -p
     * "com.example" -n "MainAbility" -a action. Debug mode adds " -D" to either.
     */
    private String getLaunchCommand(boolean isJsDebugger, String abilityName, String abilityType, String packageName) {
        String command;
        if (isJsDebugger) {
            command = String.format(Locale.ENGLISH,
                "aa start -p \"%s\" -n \"%s\" -a action",
                packageName, abilityName);
        } else {
            String launchCommandArgs = packageName + COMMAND_SPE + abilityName;
            // Any type other than "page" or "service", including an empty one, falls to the
            // ShellProvider suffix.
            switch (abilityType) {
                case PAGE_ABILITY:
                    launchCommandArgs = launchCommandArgs + SHELL_ACTIVITY;
                    break;
                case SERVICE_ABILITY:
                    launchCommandArgs = launchCommandArgs + SHELL_SERVICE;
                    break;
                default:
                    launchCommandArgs = launchCommandArgs + SHELL_PROVIDER;
            }
            command = String.format(Locale.ENGLISH, "am start -n \"%s\"", launchCommandArgs);
        }
        if (launchAppInfo.isDebug()) {
            command = command.concat(DEBUG_COMMAND_ARGS);
        }
        return command;
    }

    private boolean launchAbilityInSemiContainer(String abilityName, String packageName, boolean isJsDebugger) {
        // Example: ability "MainAbility", bundle "com.example" gives ohsh aa start -a MainAbility
        // -b com.example, with no quoting, unlike getLaunchCommand; isJsDebugger is not used here.
        String command =
            String.format(Locale.ENGLISH, "%s aa start -a %s -b %s", "ohsh", abilityName, packageName);
        if (launchAppInfo.isDebug()) {
            command = command.concat(DEBUG_COMMAND_ARGS);
        }
        return DebuggerUtils.executeShellCommand(launchAppInfo.isDebug(), project, device, command, consolePrinter);
    }

    /**
     * Intentionally empty; this task takes no action on error.
     */
    public void processError() {
    }
}
