/*
 * Diagnoses whether the ohpm tool can reach each of its configured registries. diagnose first
 * requires a configured IDE Node.js path and an existing ohpm executable under the stored ohpm
 * path's bin folder, then execDiag runs an ohpm ping once per comma-separated registry. Each run's
 * merged output is scanned for two certificate error names before its exit code decides
 * reachability. The first failing registry stops the loop and sets the result; otherwise the last
 * pass stands. Reading output and waiting for exit each run on a pooled thread, bounded by a
 * 30-second limit.
 */
package com.huawei.deveco.doctor.ide.task;

import com.huawei.deveco.common.ohpm.IdeOhpmEnvUtil;
import com.huawei.deveco.doctor.core.constant.DiagResultCode;
import com.huawei.deveco.doctor.core.constant.DiagTypes;
import com.huawei.deveco.doctor.core.domain.DiagResult;
import com.huawei.deveco.doctor.core.domain.DiagStatus;
import com.huawei.deveco.doctor.core.domain.DiagTask;
import com.huawei.deveco.doctor.core.domain.DiagType;
import com.huawei.deveco.doctor.core.util.OSTypeUtil;
import com.huawei.deveco.doctor.ide.res.bundle.DoctorIdeBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonNpmUtil;
import com.huawei.deveco.projectmodel.ohos.util.NodeUtil;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * IDE Diagnose Ohpm network task
 */
public class IdeDiagOhpmNetworkTask implements DiagTask {
    private static final Logger LOGGER = Logger.getInstance(IdeDiagOhpmNetworkTask.class);
    private static final String BIN_KEY = "bin";
    private static final String OHPM_EXEC_NAME = "ohpm";
    private static final String OHPM_CMD_EXEC_NAME = "ohpm.bat";
    private static final String OHPM_CONFIG_STRICT_SSL = "ohpm_config_strict_ssl";
    private static final String STRICT_SSL = "--strict_ssl";
    private static final String WORK_DIR = "";
    private static final String PING_KEY = "ping";
    private static final String REGISTRY = "--registry";
    private static final String UNABLE_TO_VERIFY_LEAF_SIGNATURE = "UNABLE_TO_VERIFY_LEAF_SIGNATURE";
    private static final String SELF_SIGNED_CERT_IN_CHAIN = "SELF_SIGNED_CERT_IN_CHAIN";
    /**
     * Seconds allowed separately for reading a ping's output and for waiting on its exit, so one
     * registry can take up to about 60 seconds.
     */
    private static final int TIME_OUT = 30;

    @Override
    public DiagType getType() {
        return DiagTypes.OHPM_NETWORK;
    }

    @Override
    public DiagResult diagnose() {
        DiagResult diagResult = new DiagResult();
        diagResult.setType(this.getType());

        // The path is the stored ohpm root plus bin plus the OS-specific file name: a stored root
        // of /opt/ohpm on Linux gives /opt/ohpm/bin/ohpm. With no stored value the relative path
        // bin/ohpm is what gets checked.
        String ohpmExecFile = Paths.get(PropertiesComponent.getInstance().getValue("ace.ohpm.path", ""), BIN_KEY, getOhpmExecName()).toString();
        String ideNodeJsPath = CommonNpmUtil.getIdeNodeJsPath();
        // The Node.js check comes first, so a missing Node.js path is reported, with an empty
        // suggestion, even when ohpm is also absent.
        if (StringUtil.isEmpty(ideNodeJsPath)) {
            diagResult.setDiagResult(DiagStatus.FAILED, DoctorIdeBundle.message("doctor.diag.ohpm.node.failed"),
                "", DiagResultCode.OHPM_NETWORK_NOT_PASSED);
            return diagResult;
        }
        if (!FileUtil.exists(ohpmExecFile)) {
            diagResult.setDiagResult(DiagStatus.FAILED, DoctorIdeBundle.message("doctor.diag.ohpm.not.configure"),
                DoctorIdeBundle.message("doctor.diag.ohpm.config.suggestion"), DiagResultCode.OHPM_NETWORK_NOT_PASSED);
            return diagResult;
        }

        // execDiag writes its verdict into diagResult in place rather than returning one.
        execDiag(ohpmExecFile, diagResult);
        return diagResult;
    }

    /**
     * Pings each registry in turn and leaves in diagResult either the first failure, which ends
     * the loop through break, or the pass set by the last registry.
     */
    private void execDiag(String ohpmExecPath, DiagResult diagResult) {
        Map<String, String> ohpmEnv = new HashMap<>();
        // NODE_HOME is set only when a Node.js path is configured; otherwise the map stays empty
        // and nothing is added to the environment.
        addNodeHomeToEnv(ohpmEnv);
        // A value of "a,b" yields two pings. A blank entry, such as the one between two adjacent
        // commas, is still pinged, but without a --registry option.
        String[] registryUrl = IdeOhpmEnvUtil.getIdeDefaultOhpmRegistry("").split(",");
        for (String registry : registryUrl) {
            Process process = createProcess(ohpmEnv, createCommandList(ohpmExecPath, registry));
            // Output is read to the end before the exit code is requested; on a read timeout the
            // process is destroyed and the text is empty.
            String result = getRunOhpmCmdResult(process);
            // Certificate errors are checked before reachability, so they get the SSL-specific
            // suggestion naming the error instead of the generic network one.
            String errorCode = checkSSL(result);
            if (!errorCode.isEmpty()) {
                diagResult.setDiagResult(DiagStatus.FAILED,
                    DoctorIdeBundle.message("doctor.diag.ohpm.registry.network.failed", registry),
                    DoctorIdeBundle.message("doctor.diag.ohpm.network.ssl.failed", errorCode),
                    DiagResultCode.OHPM_NETWORK_NOT_PASSED);
                break;
            }
            // A process that could not start, or that timed out or was interrupted while being
            // awaited, yields -1, which counts as unreachable.
            boolean isRegistryReachable = checkReachable(getProcessExitCode(process));
            if (!isRegistryReachable) {
                diagResult.setDiagResult(DiagStatus.FAILED,
                    DoctorIdeBundle.message("doctor.diag.ohpm.registry.network.failed", registry),
                    DoctorIdeBundle.message("doctor.diag.ohpm.network.failed.suggestion"),
                    DiagResultCode.OHPM_NETWORK_NOT_PASSED);
                break;
            }
            // Setting the pass on every successful registry is harmless, because any later failure
            // overwrites it and breaks out of the loop.
            diagResult.setDiagResult(DiagStatus.PASSED, DoctorIdeBundle.message("doctor.diag.registry.network.passed"),
                "", DiagResultCode.PASS);
        }
    }

    private void addNodeHomeToEnv(Map<String, String> env) {
        String nodeDir = NodeUtil.getSettingsNodePath();
        if (StringUtil.isNotEmpty(nodeDir)) {
            env.put("NODE_HOME", nodeDir);
        }
    }

    /**
     * On Windows the batch launcher ohpm.bat is run instead of the bare ohpm executable.
     */
    private static String getOhpmExecName() {
        return OSTypeUtil.isWindows() ? OHPM_CMD_EXEC_NAME : OHPM_EXEC_NAME;
    }

    /**
     * Create process with given arguments.
     *
     * @param env environment variables
     * @param commands command
     * @return {@link Process}
     */
    protected Process createProcess(Map<String, String> env, String... commands) {
        try {
            // Merging stderr into stdout lets checkSSL find certificate messages the tool prints
            // as errors. An ExecutionException yields null, which the two reader methods turn into
            // empty text and exit code -1.
            GeneralCommandLine generalCommandLine =
                new GeneralCommandLine(commands).withRedirectErrorStream(true).withEnvironment(env);
            return IdeOhpmEnvUtil.wrapOhpmCommand(generalCommandLine, NodeUtil.getSettingsNodePath()).createProcess();
        } catch (ExecutionException exception) {
            LOGGER.warn("Unable to run command. " + exception.getMessage());
            return null;
        }
    }

    /**
     * readAllBytes blocks until the process closes its output, which is why callers run this on a
     * pooled thread with a timeout.
     */
    private String getProcessResult(Process process) throws IOException {
        try (InputStream is = process.getInputStream();) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    /**
     * Builds the argument array, for a registry R: path, ping, --registry, R trimmed, then
     * --strict_ssl and its value when one is configured.
     */
    private String[] createCommandList(String ohpmExecPath, String url) {
        List<String> commandList = new ArrayList<>();
        commandList.add(ohpmExecPath);
        commandList.add(PING_KEY);

        if (!StringUtil.isEmptyOrSpaces(url)) {
            commandList.add(REGISTRY);
            commandList.add(url.trim());
        }

        // The strict-SSL value is taken from the ohpm config and, if that is empty, from the JVM
        // system property ohpm_config_strict_ssl. If both are empty, the option is omitted.
        String ohpmSSLProperty = IdeOhpmEnvUtil.getOhpmSslFromConfig(WORK_DIR);
        if (StringUtil.isEmpty(ohpmSSLProperty)) {
            ohpmSSLProperty = System.getProperty(OHPM_CONFIG_STRICT_SSL);
        }
        if (StringUtil.isNotEmpty(ohpmSSLProperty)) {
            commandList.add(STRICT_SSL);
            commandList.add(ohpmSSLProperty.trim());
        }

        return commandList.toArray(new String[0]);
    }

    /**
     * Returns the first known certificate error name found in the output, checking the
     * leaf-signature error before the self-signed one. An empty string means neither appears.
     */
    private String checkSSL(String result) {
        if (result.contains(UNABLE_TO_VERIFY_LEAF_SIGNATURE)) {
            return UNABLE_TO_VERIFY_LEAF_SIGNATURE;
        }
        if (result.contains(SELF_SIGNED_CERT_IN_CHAIN)) {
            return SELF_SIGNED_CERT_IN_CHAIN;
        }
        return "";
    }

    private boolean checkReachable(int exitCode) {
        return exitCode == 0;
    }

    /**
     * Never returns null: a missing process, a timeout, an interruption or a failing read all give
     * empty text. On those failures the process is also destroyed so the read does not linger.
     */
    private String getRunOhpmCmdResult(Process runOhpmCmdProcess) {
        if (runOhpmCmdProcess == null) {
            return "";
        }
        try {
            return ApplicationManager.getApplication()
                .executeOnPooledThread(() -> getProcessResult(runOhpmCmdProcess))
                .get(TIME_OUT, TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException | TimeoutException | InterruptedException exception) {
            LOGGER.warn("Failed to check registry reachable. " + exception.getMessage());
            runOhpmCmdProcess.destroy();
            return "";
        }
    }

    /**
     * Waits for the process exit on a pooled thread and returns -1 when there is no process, when
     * the wait is interrupted, or when it exceeds TIME_OUT.
     */
    private int getProcessExitCode(Process runOhpmCmdProcess) {
        if (runOhpmCmdProcess == null) {
            return -1;
        }
        try {
            return ApplicationManager.getApplication().executeOnPooledThread(() -> {
                try {
                    return runOhpmCmdProcess.waitFor();
                } catch (InterruptedException exception) {
                    LOGGER.warn(exception.getMessage());
                    return -1;
                }
            }).get(TIME_OUT, TimeUnit.SECONDS);
        } catch (InterruptedException | java.util.concurrent.ExecutionException | TimeoutException exception) {
            LOGGER.warn("Failed to check registry reachable. " + exception.getMessage());
            return -1;
        }
    }
}
