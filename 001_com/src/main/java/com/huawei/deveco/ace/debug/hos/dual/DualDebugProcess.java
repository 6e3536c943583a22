/*
 * Runs a JS debug session over DAP and, when it starts, may also attach the native C++ debugger to
 * the same app. The constructor copies the launch context from RunnerConstructParams into fields.
 * start() first starts the parent DAP session. It then fetches the native debugger, converts the
 * debugger state, and asks for a connect task. Finally it launches that task with either the
 * OhosClient or the Client, chosen by the project's compile SDK version. DualProgramRunner passes
 * isNativeStarted from getAndSet(true), so only the first process a runner creates tries the
 * native attach.
 */
package com.huawei.deveco.ace.debug.hos.dual;

import com.android.ddmlib.Client;
import com.android.ddmlib.OhosClient;
import com.android.tools.idea.run.LaunchInfo;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.tasks.DebugConnectorTask;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.dap.debug.DAPXDebugProcess;
import com.huawei.deveco.ace.debug.dual.DebugProcessParams;
import com.huawei.deveco.ace.debug.hos.utils.DebuggerUtil;
import com.huawei.deveco.ace.debug.hos.utils.HarmonyAceConstants;
import com.huawei.deveco.ohos.debugcommon.debugger.DebuggerState;
import com.huawei.deveco.ohos.debugcommon.debugger.NativeDebuggerState;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.hos.HosConnectDebuggerTask;
import com.huawei.hos.debugger.CppHarmonyDebugger;
import com.huawei.hos.setting.launch.NativeAppDebuggerState;
import com.intellij.openapi.project.Project;

import java.util.Set;

public class DualDebugProcess extends DAPXDebugProcess {
    private LaunchInfo launchInfo;
    private ProcessHandlerConsolePrinter printer;
    private ProcessHandlerLaunchStatus launchStatus;
    /**
     * Used only when supportSemiContainer is true; otherwise the plain client field is handed to
     * the native launch.
     */
    private OhosClient ohosClient;
    private Client client;
    private Set<String> packageIds;
    private DebuggerState debuggerState;
    /**
     * True means the native side is already attached and start() does nothing beyond the parent
     * start.
     */
    private Boolean isNativeStarted;

    /**
     * DualDebugProcess constructor
     *
     * @param runnerParams the params of runner
     * @param processParams the params of process
     * @param isNativeStarted native is started
     */
    public DualDebugProcess(RunnerConstructParams runnerParams, DebugProcessParams processParams,
        boolean isNativeStarted) {
        super(processParams.getDebugSession(), processParams.getDisposable().getDspClient(),
            processParams.getDisposable(), processParams.getHandlerProvider(),
            processParams.getEditorsProviderFactory(), processParams.getConsolePrinter());
        this.launchInfo = runnerParams.getLaunchInfo();
        this.printer = runnerParams.getConsolePrinter();
        this.launchStatus = runnerParams.getLaunchStatus();
        this.ohosClient = runnerParams.getOhosClient();
        this.client = runnerParams.getClient();
        this.packageIds = runnerParams.getPackageIds();
        this.debuggerState = runnerParams.getDebuggerState();
        this.isNativeStarted = isNativeStarted;
    }

    @Override
    public void start() {
        // The DAP session always starts first, so the JS debugging works even if the native attach
        // below is skipped.
        super.start();

        if (!isNativeStarted) {
            CppHarmonyDebugger nativeDebugger = DebuggerUtil.INSTANCE.getNativeDebugger();
            // With no native debugger available, start() returns quietly and only the DAP session
            // runs.
            if (nativeDebugger == null) {
                return;
            }
            // Stays a fresh default state unless debuggerState is a NativeDebuggerState, in which
            // case it is converted instead.
            NativeAppDebuggerState androidDebuggerState = new NativeAppDebuggerState();
            if (debuggerState instanceof NativeDebuggerState) {
                NativeDebuggerState nativeDebuggerState = (NativeDebuggerState) debuggerState;
                androidDebuggerState = DebuggerUtil.INSTANCE.ohosToHosNativeDebuggerState(nativeDebuggerState);
            }
            DebugConnectorTask hosConnectDebuggerTask = nativeDebugger.getConnectDebuggerTask(launchInfo.env,
                packageIds, debuggerState, androidDebuggerState);
            // Only HosConnectDebuggerTask offers the two launch methods used below, so any other
            // task type skips the native attach.
            if (!(hosConnectDebuggerTask instanceof HosConnectDebuggerTask)) {
                return;
            }
            // Example: compile SDK 9 or higher launches with ohosClient, while 8 falls through to
            // launchDebugger with client.
            if (supportSemiContainer(launchInfo.env.getProject())) {
                ((HosConnectDebuggerTask) hosConnectDebuggerTask).launchOhosAppDebugger(launchInfo, ohosClient,
                    launchStatus, printer);
                return;
            }
            ((HosConnectDebuggerTask) hosConnectDebuggerTask).launchDebugger(launchInfo, client, launchStatus,
                printer);
        }
    }

    /**
     * Compares the target project model's compile SDK with SEMI_CONTAINER_SUPPORT_API_VERSION,
     * which is 9; for example 9 gives true and 8 gives false.
     */
    private boolean supportSemiContainer(Project project) {
        ProjectModel targetProjectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        int compileSdkVersion = targetProjectModel.getCompileSdkVersion();
        return compileSdkVersion >= HarmonyAceConstants.SEMI_CONTAINER_SUPPORT_API_VERSION;
    }
}
