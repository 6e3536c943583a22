/*
 * Starts the app's ability on the device with an "aa start" shell command as the final launch
 * task. Shared modules and apps without an ability name are skipped with success. The command gets
 * a module flag for stage-mode multi-HAP deploys and " -D" for debug launches. If the device
 * rejects an option, it is resent in its basic form, keeping only " -D".
 */
package com.huawei.deveco.debugger.ohos.run.tasks;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * This class is part of Intellij IDEA Plugin with support for OpenHarmony OS debugging
 * and class to OpenHarmony Ability LaunchTask
 */
public class OpenHarmonyAbilityLaunchTask implements LaunchTask {
    /**
     * Progress weight of this task, against the deploy task's 20.
     */
    private static final int LAUNCH_ABILITY = 2;
    private final Devices device;
    private final LaunchAppInfo launchAppInfo;
    private final OpenHarmonyConsolePrinter printer;

    public OpenHarmonyAbilityLaunchTask(Devices device, final LaunchAppInfo launchAppInfo,
        @NotNull OpenHarmonyLaunchStatus launchStatus,
            @NotNull OpenHarmonyConsolePrinter printer) {
        this.device = device;
        this.launchAppInfo = launchAppInfo;
        this.printer = printer;
    }

    @Override
    public @NotNull String getDescription() {
        return "Launching ability";
    }

    @Override
    public int getDuration() {
        return LAUNCH_ABILITY;
    }

    /**
     * perform OpenHarmony ability LaunchTask
     *
     * @return the boolean
     */
    @Override
    public boolean perform() {
        // A shared module has nothing to launch, so the task succeeds without sending a command.
        if (launchAppInfo instanceof OpenHarmonyLaunchAppInfo) {
            OpenHarmonyLaunchAppInfo openHarmonyLaunchAppInfo = (OpenHarmonyLaunchAppInfo) launchAppInfo;
            OhosModuleModel module = openHarmonyLaunchAppInfo.getModule();
            if (ProjectUtil.isSharedModule(module)) {
                return true;
            }
        }
        String bundleName = launchAppInfo.getBundleName();
        String abilityName = launchAppInfo.getAbilityName();
        // A missing ability name raises a notification, but the task still reports success and the
        // launch goes on.
        if (abilityName == null) {
            DebuggerUtil.notifyError(DebugMessageBundle.message("executable.ability.not.found"), launchAppInfo.getProject());
            return true;
        }
        // For example, ability MainAbility in bundle com.example.demo gives "aa start -a
        // MainAbility -b com.example.demo".
        String commonCommand = String.format(Locale.ENGLISH, "aa start -a %s -b %s", abilityName, bundleName);
        String command = getStartCommand(commonCommand);
        if (command.length() == 0) {
            return false;
        }
        if (launchAppInfo.isDebug()) {
            command = command.concat(" -D");
        }
        String startRes = device.getClient().sendSyncShellCommand(command, 3000);
        // On an "unknown option" reply, the command is resent without any module flag, keeping "
        // -D" only when the first command carried it. The console then shows the retried command
        // rather than the first one.
        if (startRes != null && startRes.contains("error: unknown option")) {
            if (command.contains("-D")) {
                commonCommand = commonCommand.concat(" -D");
            }
            startRes = device.getClient().sendSyncShellCommand(commonCommand, 3000);
            printer.stdout("$ hdc shell " + commonCommand);
        } else {
            printer.stdout("$ hdc shell " + command);
        }
        DateFormat df = new SimpleDateFormat("MM/dd HH:mm:ss");
        // A null reply counts as success, as does any reply containing the success text; any other
        // reply is printed with a timestamp and raised as a notification.
        if (startRes == null || startRes.contains("start ability successfully.")) {
            return true;
        }
        printer.stderr(df.format(new Date()) + ": " + startRes);
        DebuggerUtil.notifyError(startRes, launchAppInfo.getProject());
        return false;
    }

    @Override
    public @NotNull String getId() {
        return "LAUNCH_ABILITY";
    }

    @Override
    public void processError() {
    }

    /**
     * this method of gets Start Command
     *
     * @param receiveCommand the command
     * @return the command Start
     */
    private String getStartCommand(String receiveCommand) {
        // Only a stageMode module in a multi-HAP deploy gets " -m <moduleName>" appended, e.g.
        // module entry gives "aa start -a MainAbility -b com.example.demo -m entry". All other
        // cases return the command unchanged.
        if (launchAppInfo instanceof OpenHarmonyLaunchAppInfo) {
            OpenHarmonyLaunchAppInfo openHarmonyLaunchAppInfo = (OpenHarmonyLaunchAppInfo) launchAppInfo;
            OhosModuleModel module = openHarmonyLaunchAppInfo.getModule();
            String apiType = module.getApiType();
            if ("stageMode".equals(apiType) && launchAppInfo.isDeployMultiHap()) {
                String moduleName = module.getModuleName();
                return receiveCommand.concat(" -m ").concat(moduleName);
            }
            return receiveCommand;
        }
        return receiveCommand;
    }
}
