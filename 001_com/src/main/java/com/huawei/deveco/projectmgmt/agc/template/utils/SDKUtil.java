/*
 * Finds the newest published version of an npm package by running "npm view <library> --json" in
 * the default project's base directory and reading the "latest" field from the console text. The
 * command runs as a background task, and the caller waits at most the given number of seconds.
 * Interruption, failure, timeout, a nonzero exit code, a missing "latest" match and an empty
 * capture each end in a logged warning and an empty Optional.
 */
package com.huawei.deveco.projectmgmt.agc.template.utils;

import com.huawei.deveco.projectmgmt.agc.exec.CmdExecParam;
import com.huawei.deveco.projectmgmt.agc.exec.CmdExecution;
import com.huawei.deveco.projectmgmt.agc.exec.CmdResult;
import com.huawei.deveco.projectmgmt.agc.exec.ICmdExecution;
import com.huawei.deveco.projectmgmt.agc.exec.NpmCmdExecution;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SDK version utilities
 */
public class SDKUtil {
    private static final Logger LOGGER = Logger.getInstance(SDKUtil.class);
    /**
     * Matches within one line because the dot excludes line breaks; the greedy group runs to the
     * last quote on that line, so '"latest": "1.2.3",' yields 1.2.3.
     */
    private static final Pattern LATEST_VERSION = Pattern.compile("\"latest\": \"(.*)\"", 
        Pattern.MULTILINE);

    /**
     * get latest version of an agc sdk module
     *
     * @param library module name like @agconnect/function-harmony
     * @param timeout timeout in seconds
     * @return version
     */
    public static Optional<String> getLatestVersion(String library, int timeout) {
        Project defaultProject = ProjectManager.getInstance().getDefaultProject();
        CmdExecParam param = new CmdExecParam();
        param.setTargetPath(defaultProject.getBasePath());
        param.getCmdParams().add("view");
        LOGGER.info("get latest version of " + library);
        param.getCmdParams().add(library);
        param.getCmdParams().add("--json");
        // Node reads this variable; the value 1 keeps TLS certificate verification on for the
        // registry request.
        param.getEnv().put("NODE_TLS_REJECT_UNAUTHORIZED", "1");
        ICmdExecution cmdExec = new NpmCmdExecution(new CmdExecution(defaultProject));
        CmdResult rst = null;
        try {
            // supplyAsync runs the command on the common pool, and get throws TimeoutException
            // once timeout seconds pass, which the catch below turns into an empty result.
            rst = CompletableFuture.supplyAsync(() -> cmdExec.exec(param)).
                get(timeout, TimeUnit.SECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            LOGGER.warn("exec npm view command timeout", e);
            return Optional.empty();
        }
        if (rst.getExitCode() != 0) {
            LOGGER.warn(String.format(Locale.ENGLISH, "exec npm command failed. exitCode[{%d}], msg: %s",
                rst.getExitCode(), rst.getConsoleText()));
            return Optional.empty();
        }
        String npmViewFeedback = rst.getConsoleText();
        Matcher matcher = LATEST_VERSION.matcher(npmViewFeedback);
        // find(1) resets the matcher and scans from the second character on, so a match starting
        // at index 0 is not seen.
        if (!matcher.find(1)) {
            LOGGER.warn("can't find latest version in npm view feedback! " + npmViewFeedback);
            return Optional.empty();
        }
        String latestVersion = matcher.group(1);
        // Guards a present but empty value such as '"latest": ""'.
        if (latestVersion == null || latestVersion.length() == 0) {
            LOGGER.warn("find latest version is empty! " + npmViewFeedback);
            return Optional.empty();
        }
        return Optional.of(latestVersion);
    }
}
