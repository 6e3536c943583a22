package com.huawei.start;

import com.huawei.bitfun.intellij.action.RunVSCodeLaunchJsonAction;
import com.huawei.bitfun.intellij.ex.DapXDebugProcess;
import com.huawei.bitfun.intellij.start.DebugStartType;
import com.huawei.hos.HosFilePathUtils;
import com.huawei.impl.CppXDebugProcess;
import com.intellij.xdebugger.XDebugSession;

/**
 * Debugs a C/C++ program from the project's .vscode/launch.json (registered as an action): its first configuration
 * is the launch request of a C/C++ debug session through the IDE's LLDB-based DAP server.
 */
public class CppRunVSCodeLaunchJsonAction extends RunVSCodeLaunchJsonAction {
    @Override
    protected DapXDebugProcess<?, ?> createXDebugProcess(XDebugSession session, Object launchArgs) {
        return new CppXDebugProcess(session, launchArgs, DebugStartType.LAUNCH,
            CppDapConnectionUtils.createDapConnectionLauncher(CppDebuggerType.LLDB_API,
                HosFilePathUtils.getServerInstallPath(null), null));
    }
}
