/*
 * Checks whether the npm registry and the @ohos-scoped registry are reachable by running npm ping
 * against each one from the IDE's configured Node.js directory. diagnose reads the Node.js path
 * setting, finds the npm executable and passes control to execDiag. execDiag resolves both
 * registry URLs, puts them into the child environment and runs one ping per registry. It reads
 * each process's output and exit code with 30-second waits on pooled threads. The output is
 * searched for a certificate-verification error and for network failure markers, and the four
 * resulting flags pick one of several FAILED results or a PASSED one.
 */
package com.huawei.deveco.doctor.ide.task;

import com.huawei.deveco.common.npm.IdeNpmEnvUtil;
import com.huawei.deveco.doctor.core.constant.DiagResultCode;
import com.huawei.deveco.doctor.core.constant.DiagTypes;
import com.huawei.deveco.doctor.core.domain.DiagResult;
import com.huawei.deveco.doctor.core.domain.DiagStatus;
import com.huawei.deveco.doctor.core.domain.DiagType;
import com.huawei.deveco.doctor.core.task.DiagNodeNetworkTask;
import com.huawei.deveco.doctor.core.util.OSTypeUtil;
import com.huawei.deveco.doctor.ide.res.bundle.DoctorIdeBundle;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * 在IDEA中执行npm registry网络检查的任务
 */
public class IdeDiagNodeNetworkTask extends DiagNodeNetworkTask {
    private static final Logger LOGGER = Logger.getInstance(IdeDiagNodeNetworkTask.class);
    /**
     * Application-level settings key that holds the Node.js directory chosen in the IDE.
     */
    private static final String NPM_LOCATION_KEY = "ace.nodejs.path";
    private static final String BIN_KEY = "bin";
    private static final String NPM_EXEC_NAME = "npm";
    private static final String NPM_CMD_EXEC_NAME = "npm.cmd";
    private static final String PING_KEY = "ping";
    /**
     * Text in npm output showing a certificate the client could not verify. When present, that
     * registry is treated as SSL-distrusted.
     */
    private static final String UNABLE_TO_VERIFY_LEAF_SIGNATURE = "UNABLE_TO_VERIFY_LEAF_SIGNATURE";
    private static final String REGISTRY = "--registry";
    /**
     * The first two markers mean the registry could not be reached. The 404 marker together with
     * exit code 1 still counts as reachable, since a 404 means the registry answered.
     */
    private static final String ERR_NETWORK = "npm ERR! network";
    private static final String ETIMEDOUT = "ETIMEDOUT";
    private static final String ERR_404 = "npm ERR! 404";
    /**
     * npm reads environment variables named npm_config_* as configuration, so these entries make
     * the child process use the resolved registries.
     */
    private static final String NPM_REGISTRY_KEY = "npm_config_registry";
    private static final String NPM_OHOS_REGISTRY_KEY = "npm_config_@ohos:registry";
    /**
     * The JVM's current directory, resolved once when the class loads. It is the working directory
     * for every npm process and for both registry lookups.
     */
    private static final String WORK_DIR = Paths.get("").toAbsolutePath().toString();

    @Override
    public DiagType getType() {
        return DiagTypes.NODE_NETWORK;
    }

    @Override
    public DiagResult diagnose() {
        DiagResult diagResult = new DiagResult();
        // An unset setting reads as the empty default, so the next check covers both a missing and
        // an empty value.
        String nodeJsPath = PropertiesComponent.getInstance().getValue(NPM_LOCATION_KEY, "");
        if (StringUtil.isEmpty(nodeJsPath)) {
            setDiagResult(diagResult, DiagStatus.FAILED,
                    DoctorIdeBundle.message("doctor.diag.node.location.failed"),
                    DoctorIdeBundle.message("doctor.diag.node.location.suggestion"),
                    DiagResultCode.NODE_LOCATION_NOT_PASSED.getCode());
            return diagResult;
        }
        try {
            execDiag(getNpmExecPath(nodeJsPath), diagResult);
        } catch (IOException | InterruptedException exception) {
            LOGGER.warn(exception.getMessage());
            // Catching InterruptedException clears the interrupt flag, so it is set again for
            // callers further up.
            if (exception instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            // The exception text becomes the message. notNullize keeps it from being null when the
            // exception has no message.
            setDiagResult(diagResult, DiagStatus.FAILED, StringUtil.notNullize(exception.getMessage()),
                    DoctorIdeBundle.message("doctor.diag.node.network.failed.suggestion"),
                    DiagResultCode.NODE_NETWORK_NOT_PASSED.getCode());
        }
        return diagResult;
    }

    /**
     * Writes all five fields together. The type is always NODE_NETWORK, and the code is the raw
     * int.
     */
    private void setDiagResult(DiagResult diagResult, DiagStatus diagStatus, String message, String suggestion,
                               int code) {
        diagResult.setType(DiagTypes.NODE_NETWORK);
        diagResult.setStatus(diagStatus);
        diagResult.setMessage(message);
        diagResult.setSuggestion(suggestion);
        diagResult.setCode(code);
    }

    /**
     * Looks first for npm (npm.cmd on Windows) directly in the configured directory, then, on
     * systems other than Windows, in its bin subdirectory. If neither exists, it returns the bare
     * executable name, and the OS search path then decides which npm runs. For example, /opt/node
     * is tried as /opt/node/npm, then /opt/node/bin/npm, then plain npm.
     */
    private String getNpmExecPath(String nodeJsPath) {
        Path npmParentPath = Paths.get(nodeJsPath);
        String npmExecName = getNpmExecName();
        Path fullNpmExecPath = npmParentPath.resolve(npmExecName);
        if (Files.exists(fullNpmExecPath)) {
            return fullNpmExecPath.normalize().toString();
        }
        if (!OSTypeUtil.isWindows()) {
            fullNpmExecPath = npmParentPath.resolve(BIN_KEY).resolve(npmExecName);
            if (Files.exists(fullNpmExecPath)) {
                return fullNpmExecPath.normalize().toString();
            }
        }
        return npmExecName;
    }

    private static String getNpmExecName() {
        return OSTypeUtil.isWindows() ? NPM_CMD_EXEC_NAME : NPM_EXEC_NAME;
    }

    /**
     * Merges stderr into stdout so the later text checks also see npm's error lines. Runs in
     * WORK_DIR with the extra environment entries, after passing the command through
     * wrapNpmCommand. Any launch failure is logged and returns null, which the reader and
     * exit-code helpers turn into an empty string and -1.
     */
    @Override
    protected Process createProcess(Map<String, String> env, String... commands) {
        try {
            GeneralCommandLine generalCommandLine =
                    new GeneralCommandLine(commands).withRedirectErrorStream(true).withEnvironment(env);
            generalCommandLine.setWorkDirectory(WORK_DIR);
            return IdeNpmEnvUtil.wrapNpmCommand(generalCommandLine).createProcess();
        } catch (IOException | ExecutionException | InterruptedException exception) {
            LOGGER.warn("Unable to run command. " + exception.getMessage());
            return null;
        }
    }

    /**
     * Reads until the stream closes, so it blocks until npm ends its output; callers limit this
     * with a timeout. The text is decoded as UTF-8 and trimmed.
     */
    private String doGetResult(Process process) throws IOException {
        try (InputStream is = process.getInputStream()) {
            return new String(is.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    private void execDiag(String npmExecPath, DiagResult diagResult) throws IOException, InterruptedException {
        Map<String, String> npmEnv = new HashMap<>();
        // Each registry lookup gets npmEnv as it stands at that moment, so the @ohos lookup is
        // given the map after the main registry entry has been added.
        String registryUrl = IdeNpmEnvUtil.getIdeDefaultNpmRegistry(WORK_DIR, npmExecPath, npmEnv);
        // Empty results are not written, so no empty registry variable reaches npm.
        if (StringUtil.isNotEmpty(registryUrl)) {
            npmEnv.put(NPM_REGISTRY_KEY, registryUrl);
        }
        String ohosRegistryUrl = IdeNpmEnvUtil.getIdeDefaultNpmOhosRegistry(WORK_DIR, npmExecPath, npmEnv);
        if (StringUtil.isNotEmpty(ohosRegistryUrl)) {
            npmEnv.put(NPM_OHOS_REGISTRY_KEY, ohosRegistryUrl);
        }

        // The output is read first and the exit code second. Each step has its own 30-second
        // limit, so one registry can take about a minute.
        Process process = createProcess(npmEnv, createCommandList(npmExecPath, registryUrl));
        String result = getRunNpmCmdResult(process);
        boolean isSSLDistrust = checkSSL(result);
        boolean isRegistryReachable = checkReachable(getExitCode(process), result);

        // Repeats the same steps for the @ohos registry with the same environment. The two pings
        // run one after the other.
        Process ohosProcess = createProcess(npmEnv, createCommandList(npmExecPath, ohosRegistryUrl));
        String ohosResult = getRunNpmCmdResult(ohosProcess);
        boolean isOhosSSLDistrust = checkSSL(ohosResult);
        boolean isOhosRegistryReachable = checkReachable(getExitCode(ohosProcess), ohosResult);

        // SSL distrust on both registries takes priority. With distrust on only one, the other
        // registry's reachability picks the message. With no distrust, the two reachability flags
        // decide. Example: the main ping exits 0 with output free of error markers, and the @ohos
        // output contains UNABLE_TO_VERIFY_LEAF_SIGNATURE. The second branch then runs with
        // isReachable true and reports only the @ohos URL with the SSL advice.
        if (isSSLDistrust && isOhosSSLDistrust) {
            setDiagResult(diagResult, DiagStatus.FAILED,
                    DoctorIdeBundle.message("doctor.diag.node.two.registry.network.failed", registryUrl,
                            ohosRegistryUrl),
                    DoctorIdeBundle.message("doctor.diag.node.network.ssl.failed"),
                    DiagResultCode.NODE_NETWORK_NOT_PASSED.getCode());
        } else if (isOhosSSLDistrust) {
            setDiagResult(diagResult, registryUrl, ohosRegistryUrl, isRegistryReachable);
        } else if (isSSLDistrust) {
            setDiagResult(diagResult, ohosRegistryUrl, registryUrl, isOhosRegistryReachable);
        } else {
            setResultBySSLTrust(diagResult, registryUrl, ohosRegistryUrl, isRegistryReachable, isOhosRegistryReachable);
        }
    }

    /**
     * Used when exactly one registry is SSL-distrusted: secondUrl is that registry and firstUrl is
     * the other. If the other registry is reachable, only the SSL problem is reported. Otherwise
     * the message names firstUrl with the network advice and a trailing space, and the suggestion
     * names secondUrl with the SSL advice, so one FAILED result carries both problems.
     */
    private void setDiagResult(DiagResult diagResult, String firstUrl, String secondUrl, boolean isReachable) {
        if (isReachable) {
            setDiagResult(diagResult,
                    DiagStatus.FAILED, DoctorIdeBundle.message("doctor.diag.node.registry.network.failed", secondUrl),
                    DoctorIdeBundle.message("doctor.diag.node.network.ssl.failed"),
                    DiagResultCode.NODE_NETWORK_NOT_PASSED.getCode());
        } else {
            setDiagResult(diagResult, DiagStatus.FAILED,
                    (DoctorIdeBundle.message("doctor.diag.node.registry.network.failed", firstUrl)
                            + DoctorIdeBundle.message("doctor.diag.node.network.failed.suggestion") + " "),
                    (DoctorIdeBundle.message("doctor.diag.node.registry.network.failed", secondUrl)
                            + DoctorIdeBundle.message("doctor.diag.node.network.ssl.failed")),
                    DiagResultCode.NODE_NETWORK_NOT_PASSED.getCode());
        }
    }

    /**
     * With neither registry distrusted, the check passes only when both are reachable. Otherwise
     * the message names the unreachable registry, or both, and the suggestion is the general
     * network advice.
     */
    private void setResultBySSLTrust(DiagResult diagResult, String registryUrl, String ohosRegistryUrl,
                                     boolean isRegistryReachable, boolean isOhosRegistryReachable) {
        if (isRegistryReachable && isOhosRegistryReachable) {
            setDiagResult(diagResult, DiagStatus.PASSED,
                    DoctorIdeBundle.message("doctor.diag.registry.network.passed"),
                    "", DiagResultCode.PASS.getCode());
        } else if (isOhosRegistryReachable) {
            setDiagResult(diagResult, DiagStatus.FAILED,
                    DoctorIdeBundle.message("doctor.diag.node.registry.network.failed", registryUrl),
                    DoctorIdeBundle.message("doctor.diag.node.network.failed.suggestion"),
                    DiagResultCode.NODE_NETWORK_NOT_PASSED.getCode());
        } else if (isRegistryReachable) {
            setDiagResult(diagResult, DiagStatus.FAILED,
                    DoctorIdeBundle.message("doctor.diag.node.registry.network.failed", ohosRegistryUrl),
                    DoctorIdeBundle.message("doctor.diag.node.network.failed.suggestion"),
                    DiagResultCode.NODE_NETWORK_NOT_PASSED.getCode());
        } else {
            setDiagResult(diagResult, DiagStatus.FAILED,
                    DoctorIdeBundle.message("doctor.diag.node.two.registry.network.failed", registryUrl,
                            ohosRegistryUrl),
                    DoctorIdeBundle.message("doctor.diag.node.network.failed.suggestion"),
                    DiagResultCode.NODE_NETWORK_NOT_PASSED.getCode());
        }
    }

    /**
     * result is never null here, because the reader returns an empty string on any failure.
     */
    private boolean checkSSL(String result) {
        return result.contains(UNABLE_TO_VERIFY_LEAF_SIGNATURE);
    }

    /**
     * Waits for the process on a pooled thread for at most 30 seconds. A null process, an
     * interrupt, a task failure or a timeout all give -1, which checkReachable never treats as
     * reachable.
     */
    private int getExitCode(Process process) {
        if (process == null) {
            return -1;
        }
        try {
            return ApplicationManager.getApplication().executeOnPooledThread(() -> {
                try {
                    return process.waitFor();
                } catch (InterruptedException interruptedException) {
                    LOGGER.warn(interruptedException.getMessage());
                    return -1;
                }
            }).get(30, TimeUnit.SECONDS);
        } catch (InterruptedException | java.util.concurrent.ExecutionException | TimeoutException exception) {
            LOGGER.warn("Failed to check registry reachable. " + exception.getMessage());
            return -1;
        }
    }

    /**
     * Empty output or a network or timeout marker means unreachable, whatever the exit code.
     * Otherwise exit 0 passes, and exit 1 passes only with the 404 marker. Example: output
     * containing "npm ERR! 404" with exit 1 gives true; the same output with -1 from a timed-out
     * wait gives false.
     */
    private boolean checkReachable(int exitCode, String result) {
        if (StringUtil.isEmpty(result) || result.contains(ERR_NETWORK) || result.contains(ETIMEDOUT)) {
            return false;
        }
        return ((result.contains(ERR_404) && exitCode == 1) || (exitCode == 0));
    }

    /**
     * If reading fails or takes longer than 30 seconds, the process is destroyed and an empty
     * string is returned, which checkReachable reads as unreachable.
     */
    private String getRunNpmCmdResult(Process process) {
        if (process == null) {
            return "";
        }
        try {
            return ApplicationManager.getApplication().executeOnPooledThread(() -> doGetResult(process)).get(30,
                    TimeUnit.SECONDS);
        } catch (java.util.concurrent.ExecutionException | TimeoutException | InterruptedException exception) {
            LOGGER.warn("Failed to check registry reachable. " + exception.getMessage());
            process.destroy();
            return "";
        }
    }

    /**
     * Builds the command npm ping --registry <url>. The url is added as the lookup returned it,
     * even when it was empty and left out of the environment.
     */
    private String[] createCommandList(String npmExecPath, String url) {
        List<String> commandList = new ArrayList<>();
        commandList.add(npmExecPath);
        commandList.add(PING_KEY);
        commandList.add(REGISTRY);
        commandList.add(url);
        return commandList.toArray(new String[0]);
    }
}
