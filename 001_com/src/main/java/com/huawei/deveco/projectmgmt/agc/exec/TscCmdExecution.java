/*
 * Runs the TypeScript compiler, first finding it and, if needed, installing it. exec checks the
 * Node.js directory and looks for tsc there. If tsc is missing, it asks npm for its prefix through
 * queryNpmPrefix, and getTscCommand then looks under that prefix and installs typescript there
 * when it is still absent. The command is set, the environment extended and CmdExecution called
 * only once a tsc path exists. Each failure logs to the event log and returns a -1 result.
 */
package com.huawei.deveco.projectmgmt.agc.exec;

import com.huawei.deveco.projectmgmt.agc.resources.UnifiedDevelopeBundle;
import com.huawei.deveco.projectmgmt.agc.util.EventLog;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;

import java.nio.file.Paths;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * 执行tsc命令
 *
 */
public class TscCmdExecution extends NodeJsCmdExecution {
    private static final Logger LOGGER = Logger.getInstance(TscCmdExecution.class);

    /**
     * Captures the value of the "prefix" key in npm's JSON config output. For example, "prefix":
     * "/usr/local" gives /usr/local; the greedy (.*) runs to the last quote on that line.
     */
    private static final Pattern PREFIX = Pattern.compile("\"prefix\": \"(.*)\"", Pattern.MULTILINE);

    private final Project project;

    public TscCmdExecution(CmdExecution cmdExecution) {
        super(cmdExecution);
        project = cmdExecution.getProject();
    }

    @Override
    public CmdResult exec(CmdExecParam param, boolean withRunWindow) {
        String nodeDir = getNodeJsRootPath();
        if (!CommonNpmUtil.isValidNpmPath(nodeDir)) {
            String message = String.format(Locale.ENGLISH, "Can't find npm at %s, please check. ", nodeDir);
            EventLog.errorMsg(message);
            // The caller receives the localized bundle message, while the event log receives the
            // formatted text that includes the path.
            return new CmdResult(-1, UnifiedDevelopeBundle.message("agc.nodejs.npm.get.install.path.failed"));
        }

        String tscExe = findTscCommand(nodeDir);
        // check if exist
        if (!FileUtil.exists(tscExe)) {
            String nodeConfigPrefix = queryNpmPrefix();
            if (nodeConfigPrefix == null) {
                // When no prefix can be found, the failure message names the Node.js directory.
                return execFailed(nodeDir);
            }
            tscExe = getTscCommand(nodeConfigPrefix);
            // path maybe changed
            // check again
            if (!FileUtil.exists(tscExe)) {
                // After installation, the failure message names the path that was checked under
                // the prefix.
                return execFailed(tscExe);
            }
        }

        param.setCommand(tscExe);

        // 补充环境变量
        assembleRunningEnv(nodeDir, param.getEnv());
        // The environment still puts nodeDir first on PATH, even when tsc was found under the npm
        // prefix.
        return cmdExec.exec(param, withRunWindow);
    }

    /**
     * Installs typescript into the prefix with a visible Run window when tsc is missing, ignoring
     * the install result. It then resolves the path again, and exec checks whether the file now
     * exists.
     */
    @NotNull
    private String getTscCommand(String nodeConfigPrefix) {
        // 不存在则install
        String tscExe = findTscCommand(nodeConfigPrefix);
        if (!FileUtil.exists(tscExe)) {
            LOGGER.info("can't find tsc command, try install typescript to " + nodeConfigPrefix);
            // install typescript
            ICmdExecution installTsc = new NpmCmdExecution(new CmdExecution(project));
            CmdExecParam installTscParam = new CmdExecParam();
            installTscParam.getCmdParams().add("install");
            installTscParam.getCmdParams().add("");
            installTscParam.getCmdParams().add("--prefix");
            installTscParam.getCmdParams().add(nodeConfigPrefix);
            installTscParam.getCmdParams().add("typescript");
            installTscParam.getCmdParams().add("--force");
            installTsc.exec(installTscParam, true);
        }

        return findTscCommand(nodeConfigPrefix);
    }

    @NotNull
    private String findTscCommand(String nodeConfigPrefix) {
        String tscExe;
        if (SystemInfo.isWindows) {
            tscExe = Paths.get(nodeConfigPrefix, "").toString();
        } else {
            tscExe = Paths.get(nodeConfigPrefix, "").toString();

            if (!FileUtil.exists(tscExe)) {
                tscExe = Paths.get(nodeConfigPrefix, "bin", "").toString();
            }
        }

        return tscExe;
    }

    @NotNull
    private CmdResult execFailed(String tscExe) {
        String message = String.format(Locale.ENGLISH, "Can't find tsc at %s, please check. ", tscExe);
        EventLog.errorMsg(message);
        return new CmdResult(-1, message);
    }

    /**
     * Runs "npm config list --json" without a Run window and returns the prefix. It returns null
     * if npm exits non-zero, if no prefix entry matches, or if the captured value is empty.
     */
    private String queryNpmPrefix() {
        CmdExecParam param = new CmdExecParam();
        param.getCmdParams().add("config");
        param.getCmdParams().add("list");
        param.getCmdParams().add("--json");

        // 不显示命令行执行
        ICmdExecution npmCmdExecution = new NpmCmdExecution(new CmdExecution(cmdExec.getProject()));
        // supplyAsync runs the command on the common pool, and join blocks the calling thread
        // until it finishes.
        CmdResult rst = CompletableFuture.supplyAsync(() -> npmCmdExecution.exec(param)).join();
        if (rst.getExitCode() != 0) {
            return null;
        }
        String consoleText = rst.getConsoleText();
        LOGGER.info("npm config list: " + consoleText);

        Matcher matcher = PREFIX.matcher(consoleText);
        // find(1) resets the matcher and starts searching from index 1 of the output.
        if (!matcher.find(1)) {
            LOGGER.warn("can't find prefix config in npm config feedback! " + consoleText);
            return null;
        }
        String prefix = matcher.group(1);
        if (prefix == null || prefix.length() == 0) {
            LOGGER.warn("find latest version is empty! " + consoleText);
            return null;
        }
        LOGGER.info("npm config prefix: " + prefix);
        return prefix;
    }
}
