/*
 * Builds the environment and command lines used to run Node.js and npm child processes for a
 * project. assembleProcessRunningEnv copies the system environment and prepends to PATH the
 * Node.js directory chosen by getNodeInterpreter and the bundled Java runtime's bin folder;
 * assembleRunningEnv adds an npm user-config path from the project's local properties.
 * getDefaultEnvironmentConifg then runs `npm config list` through getCurrentNpmConifg with that
 * environment. It fills in registry and strict-ssl defaults from ConfigManager only where npm's
 * own output has no setting for them. Every call reads properties and runs processes afresh;
 * nothing is cached between calls.
 */
package com.huawei.deveco.build.ohos.util;

import com.google.common.base.Strings;
import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.projectmodel.ohos.model.LocalKey;
import com.huawei.deveco.projectmodel.ohos.model.LocalProperties;
import com.huawei.hvigor.config.HvigorConfig;
import com.huawei.hvigor.run.HvigorRunConfiguration;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.GeneralCommandLine;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 通用工具类
 */
public class CommonUtils {
    private static final Logger LOGGER = Logger.getInstance(CommonUtils.class);

    /**
     * 组装基本依赖，为node、java等添加系统环境变量path
     *
     * @param projectDir 项目路径
     * @return 系统环境变量
     */
    public static Map<String, String> assembleProcessRunningEnv(String projectDir) {
        // Delegates with an empty mutable map, so the result matches the two-argument form when
        // there are no user variables.
        return assembleProcessRunningEnv(projectDir, new HashMap<>());
    }

    /**
     * 组装基本依赖，为node、java等添加系统环境变量path
     *
     * @param projectDir 项目路径
     * @param extraEnv   用户指定环境变量
     * @return 系统环境变量
     */
    public static Map<String, String> assembleProcessRunningEnv(String projectDir, Map<String, String> extraEnv) {
        // node
        String nodeDir = getNodeInterpreter(projectDir);

        Map<String, String> sysEnv = System.getenv();
        String path = System.getenv("PATH");
        if (Strings.isNullOrEmpty(path)) {
            path = "";
        }
        // The Node directory goes first so its node and npm are found before any system copy; with
        // PATH unset the result ends in a bare separator, e.g. "/opt/node/bin:".
        path = nodeDir + File.pathSeparator + path;

        // java
        String jbr = Path.of(PathManager.getBundledRuntimePath()).toString();
        String javaBinDir = Paths.get(jbr, "bin").normalize().toString();
        // Prepended after Node, so the final order is Java bin, then the Node directory, then the
        // original PATH, e.g. "jbr/bin:/opt/node/bin:/usr/bin".
        path = javaBinDir + File.pathSeparator + path;

        Map<String, String> env = new HashMap<>();
        // The order of these puts sets precedence: extra variables override system ones, the
        // rebuilt path overrides both, and the essential variables from HvigorRunConfiguration
        // override everything before them.
        env.putAll(sysEnv);
        env.putAll(extraEnv);
        env.put(SystemInfo.isWindows ? "Path" : "PATH", path);
        env.putAll(HvigorRunConfiguration.getEssentialEnvs());
        return env;
    }

    /**
     * 读取node.js解释器路径地址
     *
     * @param projectPath 项目路径
     * @return node.js解释器路径地址
     */
    @NotNull
    public static String getNodeInterpreter(String projectPath) {
        // Resolution order is the local node dir as given, then its bin subfolder, then the
        // IDE-wide setting; the setting is also the result when the local entry is missing or
        // empty. Example: "/opt/node" failing isValidNodeJSPath is retried as "/opt/node/bin".
        LocalProperties properties = new LocalProperties(projectPath);
        String nodeDir = properties.getProperty(LocalKey.NODE_DIR);
        if (Strings.isNullOrEmpty(nodeDir)) {
            return HvigorConfig.getSettingsNodePath();
        }
        if (HvigorConfig.isValidNodeJSPath(nodeDir)) {
            return nodeDir;
        }
        nodeDir = Paths.get(nodeDir, "bin").normalize().toString();
        if (HvigorConfig.isValidNodeJSPath(nodeDir)) {
            return nodeDir;
        }
        return HvigorConfig.getSettingsNodePath();
    }

    /**
     * 获取NPM 可执行文件path
     *
     * @param projectPath 项目路径
     * @return npm可执行文件path
     */
    public static String getNpmExePath(String projectPath) {
        // Appends the platform's npm script name to the resolved Node directory; whether that file
        // exists is not checked here.
        return Paths.get(getNodeInterpreter(projectPath),
                SystemInfo.isWindows ? "npm.cmd" : "npm")
                .toString();
    }

    /**
     * 依赖安装包存放路径
     */
    public static String getHvigorWorkingPath() {
        // Built from the user.home system property, e.g. home "/home/a" gives "/home/a/.hvigor".
        return Paths.get(System.getProperty("user.home"), ".hvigor").toString();
    }

    /**
     * 获取默认环境配置
     *
     * @param project 当前project
     * @return 环境变量
     */
    public static Map<String, String> getDefaultEnvironmentConifg(Project project) {
        // The environment already carries any npm_config_userconfig override, so the listed config
        // reflects the user config file chosen in local properties.
        Map<String, String> env = assembleRunningEnv(project);
        String npmExe = getNpmExePath(project.getBasePath());
        String npmConfigStr = getCurrentNpmConifg(npmExe, env);

        String registry = ConfigManager.getConfigNpmRegistry();
        String ohosRegistry = ConfigManager.getConfigOhosNpmRegistry();
        String strictSsl = ConfigManager.getConfigNpmStrictSsl();

        // putIfAbsent keeps values inherited from the system or essential environment; these
        // defaults only fill gaps.
        env.putIfAbsent("npm_config_update-notifier", "false");
        env.putIfAbsent("npm_config_registry", registry);
        env.putIfAbsent("npm_config_@ohos:registry", ohosRegistry);
        env.putIfAbsent("npm_config_strict-ssl", strictSsl);

        // With no npm output, including output made only of "undefined" chunks, all four defaults
        // stay in place.
        if (Strings.isNullOrEmpty(npmConfigStr)) {
            return env;
        }

        // A line counts only if, after trimming, it starts with the key and has "=" past position
        // 0, e.g. "registry = x" marks npm_config_registry for removal, while a commented ";
        // registry = x" does not.
        String[] array = npmConfigStr.split("\\r\\n|\\n|\\r");
        List<String> noNeedAddEnvList = new ArrayList<>();
        Arrays.stream(array).forEach(str -> {
            str = str.trim();
            int registryIndex = str.indexOf("registry");
            int ohosRegistryIndex = str.indexOf("@ohos:registry");
            int strictSslIndex = str.indexOf("strict-ssl");
            int assignmentSign = str.indexOf("=");

            if (assignmentSign <= 0) {
                return;
            }
            if (registryIndex == 0) {
                noNeedAddEnvList.add("npm_config_registry");
            }
            if (ohosRegistryIndex == 0) {
                noNeedAddEnvList.add("npm_config_@ohos:registry");
            }
            if (strictSslIndex == 0) {
                noNeedAddEnvList.add("npm_config_strict-ssl");
            }
        });
        // Removing the default lets npm's own setting win, since npm gives npm_config_ variables
        // precedence over config files; a value for that key inherited from the system is removed
        // as well.
        noNeedAddEnvList.forEach(env::remove);
        return env;
    }

    /**
     * 获取环境变量
     *
     * @param project 当前project模块
     * @return 环境变量
     */
    public static Map<String, String> assembleRunningEnv(Project project) {
        Map<String, String> env = assembleProcessRunningEnv(project.getBasePath());
        // Always set, overriding any inherited value.
        env.put("NO_UPDATE_NOTIFIER", "true");
        // A project with no base path fails here with NullPointerException.
        LocalProperties properties = new LocalProperties(Objects.requireNonNull(project.getBasePath()));

        String npmConfigDir = properties.getProperty(LocalKey.NPM_CONFIG_DIR);
        // Blank or whitespace-only values leave npm's default user config untouched.
        if (npmConfigDir == null || "".equals(npmConfigDir.trim())) {
            return env;
        }
        env.put("npm_config_userconfig", Paths.get(npmConfigDir).normalize().toString());
        return env;
    }

    /**
     * 获取npm默认配置
     *
     * @param npmExe 当前环境配置的npm插件
     * @param env    环境变量
     * @return npm的config内容
     */
    public static String getCurrentNpmConifg(String npmExe, Map<String, String> env) {
        // Runs `npm config list` synchronously with the given environment and collects its
        // standard output; a launch failure is logged and rethrown unchecked, carrying only the
        // message.
        GeneralCommandLine commandLine = new GeneralCommandLine(createNpmConfigGetCmd(npmExe)).withEnvironment(env);
        OSProcessHandler processHandler;
        try {
            processHandler = new OSProcessHandler(commandLine);
        } catch (ExecutionException e) {
            LOGGER.error(e.getMessage());
            throw new RuntimeException(e.getMessage());
        }
        // StringBuffer is synchronized, and text is appended from the handler's output callbacks
        // while this thread waits.
        StringBuffer stringBuffer = new StringBuffer();
        processHandler.addProcessListener(new ProcessAdapter() {
            @Override
            public void processTerminated(@NotNull ProcessEvent event) {
                super.processTerminated(event);
            }

            @Override
            public void onTextAvailable(@NotNull ProcessEvent event, @NotNull Key outputType) {
                super.onTextAvailable(event, outputType);
                // Only stdout is kept, matched by the key's string name; chunks that trim to
                // "undefined" are dropped so an unset value adds no text.
                if (Objects.equals(outputType.toString(), "stdout") && !event.getText().trim().equals("undefined")) {
                    stringBuffer.append(event.getText());
                }
            }
        });
        // The listener is added before startNotify so early output is not missed; waitFor blocks
        // the calling thread until the handler reports termination.
        processHandler.startNotify();
        processHandler.waitFor();
        return stringBuffer.toString();
    }

    /**
     * 构造npm默认配置脚本
     *
     * @param npmBinPath npm可执行文件path
     * @return 命令行
     */
    private static String[] createNpmConfigGetCmd(String npmBinPath) {
        // Passes npm, config and list as separate arguments with no shell, so a path containing
        // spaces stays one argument.
        List<String> commandList = new ArrayList<>();
        commandList.add(npmBinPath);
        commandList.add("config");
        commandList.add("list");
        return commandList.toArray(new String[0]);
    }

}
