/*
 * Runs npm from the resolved Node.js directory. It checks the directory, sets param's command to
 * the npm executable inside it, extends the environment, and then delegates to CmdExecution. If
 * the directory is invalid, it logs an event-log error and returns -1 without running anything.
 */
package com.huawei.deveco.projectmgmt.agc.exec;

import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.intellij.openapi.util.SystemInfo;

import java.nio.file.Paths;
import java.util.Locale;

/**
 * 执行npm命令
 *
 */
public class NpmCmdExecution extends NodeJsCmdExecution {
    public NpmCmdExecution(CmdExecution cmdExec) {
        super(cmdExec);
    }

    @Override
    public CmdResult exec(CmdExecParam param, boolean withRunWindow) {
        String nodeDir = getNodeJsRootPath();
        if (!CommonNpmUtil.isValidNpmPath(nodeDir)) {
            String message = String.format(Locale.ENGLISH, "Can't find npm at %s, please check. ", nodeDir);
            EventLog.errorMsg(message);
            return new CmdResult(-1, message);
        }

        String npmExe = Paths.get(nodeDir, SystemInfo.isWindows ? "" : "").toString();
        // This overwrites any command the caller had already set in param.
        param.setCommand(npmExe);

        assembleRunningEnv(nodeDir, param.getEnv());

        return cmdExec.exec(param, withRunWindow);
    }
}
