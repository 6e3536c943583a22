/*
 * A base for running Node.js tools, where each subclass chooses the executable and then delegates
 * to a shared CmdExecution. getNodeJsRootPath picks the Node.js directory. assembleRunningEnv puts
 * that directory first on PATH and adds npm settings to the request's environment. Both methods
 * behave differently depending on whether the project is the IDE's default project, which is what
 * isCreatProject tests.
 */
package com.huawei.deveco.projectmgmt.agc.exec;

import com.huawei.deveco.build.ohos.util.CommonUtils;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.huawei.deveco.projectmodel.ohos.model.LocalKey;
import com.huawei.deveco.projectmodel.ohos.model.LocalProperties;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Objects;

/**
 * 执行Nodejs命令行
 *
 */
public abstract class NodeJsCmdExecution implements ICmdExecution {
    protected CmdExecution cmdExec;

    public NodeJsCmdExecution(CmdExecution cmdExec) {
        this.cmdExec = cmdExec;
    }

    /**
     * exec
     *
     * @param param         执行参数
     * @param withRunWindow 是否在Run窗口显示命令
     * @return 执行结果
     */
    @Override
    public abstract CmdResult exec(CmdExecParam param, boolean withRunWindow);

    /**
     * 获取Node.js目录
     *
     * @return Node.js目录
     */
    String getNodeJsRootPath() {
        // For the default project, this uses CommonNpmUtil's configured Node.js path. If that path
        // isn't a valid npm location, its bin subdirectory is returned instead.
        if (isCreatProject()) {
            String nodeDir = CommonNpmUtil.getNodeJsPath();
            return CommonNpmUtil.isValidNpmPath(nodeDir) ? nodeDir : Paths.get(nodeDir, "bin").normalize().toString();
        }
        // For a real project, the interpreter is resolved from the project's base path.
        return CommonUtils.getNodeInterpreter(cmdExec.getProject().getBasePath());
    }

    /**
     * assembleRunningEnv
     *
     * @param nodeDir 运行目录
     * @param env 环境变量
     */
    void assembleRunningEnv(String nodeDir, Map<String, String> env) {
        Map<String, String> sysEnv = System.getenv();
        String path = sysEnv.get("PATH");
        // Example on Unix: nodeDir "/opt/node" and PATH "/usr/bin" give "/opt/node:/usr/bin", so
        // this Node.js is found before any other.
        path = nodeDir + File.pathSeparator + path;
        // Turns off npm's update-check notice, which would otherwise add to the captured output.
        env.put("NO_UPDATE_NOTIFIER", "true");
        env.put("PATH", path);

        // 如果用户设置了NPM_CONFIG_DIR, 则指定
        if (!isCreatProject()) {
            // requireNonNull throws if the project has no base path.
            LocalProperties properties = new LocalProperties(Objects.requireNonNull(cmdExec.getProject().getBasePath()));
            String npmConfigDir = properties.getProperty(LocalKey.NPM_CONFIG_DIR);
            if (!StringUtil.isEmptyOrSpaces(npmConfigDir)) {
                // The configured directory is trimmed and normalized before npm receives it as its
                // user config location.
                env.put("npm_config_userconfig", Paths.get(npmConfigDir.trim()).normalize().toString());
            }
        }
    }

    private boolean isCreatProject() {
        return cmdExec.getProject().isDefault();
    }
}
