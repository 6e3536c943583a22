/*
 * Runs an attach session for a HosAttachConfiguration. It first checks that a debugger and its
 * state are set and that the debugger is a CppHarmonyDebugger. It then builds a process handler
 * for the client's package on the client's device, a console bound to that handler, and a
 * HosAttachDebuggerTask whose parameters come from the configuration. The task is performed inside
 * execute, taking the OpenHarmony path or the generic path according to the client's isOpenClient
 * flag. The console and the handler become the execution result, and every other case returns
 * null.
 */
package com.huawei.hos.setting.attach;

import com.android.tools.idea.run.AndroidProcessHandler;
import com.android.tools.idea.run.ConsoleProvider;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.editor.AndroidDebugger;
import com.android.tools.idea.run.editor.AndroidDebuggerContext;
import com.android.tools.idea.run.tasks.ConnectDebuggerTask;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.google.common.collect.Sets;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyProcessText;
import com.huawei.hos.HosCppClient;
import com.huawei.hos.HosFilePathUtils;
import com.huawei.hos.attach.HosAttachDebuggerTask;
import com.huawei.hos.attach.LaunchAttachTaskParams;
import com.huawei.hos.debugger.CppHarmonyDebugger;
import com.huawei.hos.setting.launch.NativeAppDebuggerState;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.ui.ConsoleView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LaunchAttachState implements RunProfileState {
    private final ExecutionEnvironment myExecEnv;
    private final HosAttachConfiguration myAttachConfig;

    public LaunchAttachState(ExecutionEnvironment execEnv, HosAttachConfiguration attachConfig) {
        myExecEnv = execEnv;
        myAttachConfig = attachConfig;
    }

    @Override
    @Nullable
    public ExecutionResult execute(Executor executor, @NotNull ProgramRunner<?> programRunner) throws ExecutionException {
        AndroidDebuggerContext debuggerContext = myAttachConfig.getAndroidDebuggerContext();
        // Both the debugger and its state are needed later, since the state goes into the task
        // parameters. If either is missing, the method returns null instead of failing further on.
        if (debuggerContext.getAndroidDebugger() == null || debuggerContext.getAndroidDebuggerState() == null) {
            return null;
        }
        AndroidDebugger<?> androidDebugger = debuggerContext.getAndroidDebugger();
        if (androidDebugger instanceof CppHarmonyDebugger) {
            HosCppClient client = myAttachConfig.getHosCppClient();
            // The client description serves as the package name: it names the process handler and
            // is the only application id handed to the task.
            String packageName = client.getClientDescription();
            AndroidProcessHandler processHandler = new AndroidProcessHandler(myExecEnv.getProject(), packageName);
            // Registers the same device with the handler that the task later runs against.
            processHandler.addTargetDevice(client.getMyDevice());
            // The state is cast to NativeAppDebuggerState, so a CppHarmonyDebugger paired with any
            // other state type throws ClassCastException here.
            LaunchAttachTaskParams params = new LaunchAttachTaskParams.Builder()
                    .setState((NativeAppDebuggerState) debuggerContext.getAndroidDebuggerState())
                    .setDebugger((CppHarmonyDebugger) androidDebugger)
                    .setEnvironment(myExecEnv)
                    .setApplicationIds(Sets.newHashSet(packageName))
                    .setModuleWrapper(myAttachConfig.getModuleWrapper())
                    .setClient(client)
                    .build();
            ConsoleProvider consoleProvider = myAttachConfig.getConsoleProvider();
            // The console is created and attached to the handler before the task runs, so output
            // the task sends through the handler already has a view.
            ConsoleView console = consoleProvider.createAndAttach(HosFilePathUtils.getProject(myAttachConfig.getModuleWrapper()), processHandler, executor);
            OpenHarmonyProcessText.attach(processHandler);
            ConnectDebuggerTask launchAttachTask = new HosAttachDebuggerTask(params);
            ProcessHandlerLaunchStatus launchStatus = new ProcessHandlerLaunchStatus(processHandler);
            LaunchInfo launchInfo = new LaunchInfo(executor, programRunner, myExecEnv, consoleProvider);
            ProcessHandlerConsolePrinter consolePrinter = new ProcessHandlerConsolePrinter(processHandler);
            // Open clients go through performOhosApp and all others through perform. Both calls
            // receive the same launch info, device, status and printer.
            if (client.isOpenClient()) {
                launchAttachTask.performOhosApp(launchInfo, client.getMyDevice(), launchStatus, consolePrinter);
            } else {
                launchAttachTask.perform(launchInfo, client.getMyDevice(), launchStatus, consolePrinter);
            }
            return new DefaultExecutionResult(console, processHandler);
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return "LaunchAttachState{}";
    }
}
