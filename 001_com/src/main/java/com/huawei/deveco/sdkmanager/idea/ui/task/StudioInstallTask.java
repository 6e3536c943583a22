/*
 * Gives IDE install tasks one shared way to start an external command, built as an IntelliJ
 * GeneralCommandLine.
 */
package com.huawei.deveco.sdkmanager.idea.ui.task;

import com.huawei.deveco.common.npm.IdeNpmEnvUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;

import java.io.IOException;
import java.util.Map;

/**
 * Idea安装任务接口
 */
public interface StudioInstallTask {
    /**
     * 创建命令进程
     *
     * @param workDir 工作目录
     * @param env     环境变量
     * @param command 指令
     * @return Process
     * @throws IOException          IO异常
     * @throws InterruptedException 中断异常
     */
    default Process createProcess0(String workDir, Map<String, String> env, String... command) throws IOException,
        InterruptedException {
        // stderr is merged into stdout, so a caller reads both from one stream; env is added to
        // the command's environment.
        GeneralCommandLine commandLine = new GeneralCommandLine(command).withWorkDirectory(workDir)
            .withRedirectErrorStream(true).withEnvironment(env);
        // The command line passes through IdeNpmEnvUtil.wrapNpmCommand, and the wrapped line is
        // started instead of the original.
        GeneralCommandLine wrappedCommandLine = IdeNpmEnvUtil.wrapNpmCommand(commandLine);
        try {
            return wrappedCommandLine.createProcess();
        } catch (ExecutionException e) {
            // IntelliJ's ExecutionException becomes an IOException that keeps the original as its
            // cause, matching the declared throws.
            throw new IOException("Failed to create process", e);
        }
    }
}
