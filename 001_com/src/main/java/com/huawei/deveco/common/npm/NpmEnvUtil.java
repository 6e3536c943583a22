/*
 * Prepares npm child processes with registry settings and reads values from npm config files.
 * wrapNpmCommand builds an environment through NpmEnvManager, then fills npm_config_registry and
 * npm_config_@ohos:registry only when they are blank. Each of these is resolved from a config file
 * or from npm's own `config get` output, and last from bundled defaults. Every helper process goes
 * through createProcess, which checks that the executable is npm (npm.cmd on Windows), merges
 * stderr into stdout and applies the given environment; readStringFromCmd drains the output before
 * waitFor is called.
 */
package com.huawei.deveco.common.npm;

import com.google.common.base.CharMatcher;
import com.huawei.deveco.sdkmanager.core.util.OsTypeUtil;
import com.huawei.deveco.common.resources.UtilsBundle;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NpmEnvUtil {
    private static final Logger LOG = LoggerFactory.getLogger(NpmEnvUtil.class);
    private static final String NPM_USER_CONFIG_KEY = "npm_config_userconfig";
    private static final String NPM_REGISTRY_KEY = "npm_config_registry";
    private static final String NPM_OHOS_REGISTRY_KEY = "npm_config_@ohos:registry";
    private static final String KEY_REGISTRY = "registry";

    /**
     * wrapNpmCommand
     *
     * @param pb pb
     * @return ProcessBuilder
     * @throws IOException IOException
     * @throws InterruptedException InterruptedException
     */
    public static ProcessBuilder wrapNpmCommand(ProcessBuilder pb) throws IOException, InterruptedException {
        // getCanonicalPath needs pb to already have a working directory, so a null directory fails
        // here. The command list must also be non-empty, since its first entry is taken as the npm
        // binary.
        String workDir = pb.directory().getCanonicalPath();
        NpmEnvManager npmEnvManager = new NpmEnvManager();

        // 命令的第一个参数为 npm 可执行文件路径
        String npmBinPath = pb.command().get(0);
        Map<String, String> env = npmEnvManager.buildEnv(pb.environment(), npmBinPath);

        //设置默认的 npm registry
        if (isEmptyStr(env.get(NPM_REGISTRY_KEY))) {
            env.put(NPM_REGISTRY_KEY, getDefaultRegistry(workDir, npmBinPath, env));
        }

        //设置默认的 ohos registry
        if (isEmptyStr(env.get(NPM_OHOS_REGISTRY_KEY))) {
            env.put(NPM_OHOS_REGISTRY_KEY, getDefaultOhosRegistry(workDir, npmBinPath, env));
        }

        // 覆盖环境变量
        pb.environment().putAll(env);

        return pb;
    }

    /**
     * get system env
     *
     * @param pathKey      pathKey
     * @param envSeparator envSeparator
     * @return get system env value
     */
    public static String getSystemEnv(String pathKey, String envSeparator) {
        // Splits the variable on envSeparator, normalizes each entry and rejoins them: with ":"
        // the value "/usr//bin::/opt/../bin" becomes "/usr/bin:/bin". The empty middle entry
        // normalizes to "" and is dropped, as are entries Paths rejects. The variable must exist,
        // because its value is split directly.
        return Arrays.stream(System.getenv(pathKey).split(envSeparator))
                .map(path -> {
                    try {
                        return Paths.get(path).normalize().toString();
                    } catch (InvalidPathException e) {
                        // 非法路径忽略
                        return "";
                    }
                })
                .filter(str -> str.length() > 0)
                .collect(Collectors.joining(envSeparator));
    }

    /**
     * 判断 npm 的配置中是否配置过 ohos 的 registry
     * 有，则提取 ohos 的 registry，
     * 否则，则读取 ohos 的默认 registry
     *
     * @param workDir      workDir
     * @param npmBinPath   npmBinPath
     * @param env          env
     * @return return
     * @throws IOException          IOException
     * @throws InterruptedException InterruptedException
     */
    public static String getDefaultOhosRegistry(String workDir, String npmBinPath, Map<String, String> env)
            throws IOException, InterruptedException {
        String ohosRegistryFromConfig = getNpmOhosRegistryFromConfig(workDir, npmBinPath, env);
        if (isEmptyStr(ohosRegistryFromConfig)) {
            // 读取 ohos 的默认 registry
            return getOhosRegistry();
        }
        return ohosRegistryFromConfig;
    }

    /**
     * 获取.npmrc中的ohos配置的registry
     * @param workDir workDir
     * @param npmBinPath npmBinPath
     * @param env env
     * @return return
     * @throws IOException IOException
     * @throws InterruptedException InterruptedException
     */
    public static String getNpmOhosRegistryFromConfig(String workDir, String npmBinPath, Map<String, String> env)
            throws IOException, InterruptedException {
        String[] ohosRegistryGetCmd = createNpmConfigGetCmd(npmBinPath, "@ohos:registry");
        NpmEnvManager npmEnvManager = new NpmEnvManager();
        npmEnvManager.buildEnv(env, npmBinPath);

        // 读取配置文件中的 registry 值
        ProcessBuilder ohosRegistryProcess = createProcess(workDir, env, ohosRegistryGetCmd);
        // Runs `npm config get @ohos:registry` with stderr merged into the output, so npm warnings
        // may come before the value.
        Process ohosProcess = ohosRegistryProcess.start();

        String ohosRegistry = readStringFromCmd(ohosProcess);
        // npm prints "undefined" for an unset key, and a non-zero exit is treated the same way:
        // both return "", so the caller falls back to the bundled default.
        if (ohosProcess.waitFor() != 0 || "undefined".equals(ohosRegistry)) {
            return "";
        }
        String[] results = ohosRegistry.split("\n");
        if (results.length > 0) {
            String lastLine = results[results.length - 1];
            return "undefined".equals(lastLine) ? "" : lastLine;
        }
        return ohosRegistry;
    }

    /**
     * getDefaultRegistry
     *
     * @param workDir    workDir
     * @param npmBinPath npmBinPath
     * @param env        env
     * @return String
     * @throws IOException          IOException
     * @throws InterruptedException InterruptedException
     */
    public static String getDefaultRegistry(String workDir, String npmBinPath, Map<String, String> env)
            throws IOException, InterruptedException {
        // Same precedence as the ohos lookup, but here the value comes from reading a .npmrc file
        // directly rather than from npm's printed output.
        String npmRegistryFromConfig = getNpmRegistryFromConfig(workDir, npmBinPath, env);
        if (isEmptyStr(npmRegistryFromConfig)) {
            // 读取 npm 的默认 registry
            return getRegistry();
        }
        return npmRegistryFromConfig;
    }

    /**
     * 获取.npmrc中的registry
     * @param workDir
     * @param npmBinPath
     * @param env
     * @return return
     * @throws IOException
     * @throws InterruptedException
     */
    public static String getNpmRegistryFromConfig(String workDir, String npmBinPath, Map<String, String> env)
            throws IOException, InterruptedException {
        return getNpmConfigFromConfigFile(workDir, npmBinPath, env, KEY_REGISTRY);
    }

    /**
     * getNpmConfigFromConfigFile
     *
     * @param workDir      workDir
     * @param npmBinPath   npmBinPath
     * @param env          env
     * @param configKey    configKey
     * @return String from npm config
     * @throws IOException          IOException
     * @throws InterruptedException InterruptedException
     */
    public static String getNpmConfigFromConfigFile(String workDir, String npmBinPath, Map<String, String> env, String configKey)
            throws IOException, InterruptedException {
        // The file is chosen in this order: the npm_config_userconfig path from env if it names a
        // regular file, else <workDir>/.npmrc, else the path npm reports for `userconfig`. Only
        // the first existing candidate is read; a key missing there is not looked up anywhere
        // else.
        String userConfig = env.get(NPM_USER_CONFIG_KEY);
        if (!isValidFile(userConfig) && !isEmptyStr(workDir)) {
            userConfig = Paths.get(workDir, ".npmrc").toString();
        }
        if (!isValidFile(userConfig)) {
            String[] registryGetCmd = createNpmConfigGetCmd(npmBinPath, "userconfig");
            NpmEnvManager npmEnvManager = new NpmEnvManager();
            npmEnvManager.buildEnv(env, npmBinPath);
            // 读取配置文件中的 userconfig 配置
            ProcessBuilder registryProcess = createProcess(workDir, env, registryGetCmd);
            Process process = registryProcess.start();
            String configPath = readStringFromCmd(process);
            // Only a successful exit replaces userConfig, and the last output line is used so that
            // merged warnings are skipped. If the reported path is not a regular file, the result
            // is "".
            if (process.waitFor() == 0) {
                String[] results = configPath.split("\n");
                if (results.length > 0) {
                    userConfig = results[results.length - 1];
                } else {
                    userConfig = configPath;
                }
            }
        }
        if (isValidFile(userConfig)) {
            // 读取配置文件中 configKey 的值
            Optional<String> registry = NpmEnvUtil.readConfig(userConfig, configKey);
            if (registry.isPresent()) {
                return registry.get();
            }
        }
        return "";
    }

    /**
     * 读取配置文件
     *
     * @param configFilePath configFilePath
     * @param configKey      configKey
     * @return Optional<String>
     */
    public static Optional<String> readConfig(String configFilePath, String configKey) {
        // Reads key=value lines in order and returns the first non-blank value whose key matches
        // exactly. The key is not trimmed, so "registry = x" does not match "registry". A matching
        // key with a blank value is skipped and the search goes on. A missing or unreadable file
        // is logged and gives an empty result.
        try (BufferedReader reader = new BufferedReader(new FileReader(configFilePath))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines with no "=" are skipped before continuation handling, so a value split
                // across lines must have its "=" on the first line; this also ensures mergeLine
                // never gets an empty line.
                if (!line.contains("=")) {
                    continue;
                }
                // 检测是否有多行，首行结尾字符为 \
                line = mergeLine(reader, line);
                String[] strings = line.split("=", 2);
                if (strings.length != 2) {
                    continue;
                }
                // 如果存在 configKey ，则读取值
                if (!Objects.equals(configKey, strings[0])) {
                    continue;
                }
                if (!isEmptyStr(strings[1])) {
                    return Optional.of(strings[1]);
                }
            }
        } catch (IOException e) {
            LOG.warn("Failed to read the file." + e.getMessage());
            return Optional.empty();
        }
        return Optional.empty();
    }

    /**
     *  将以 \ 结尾的行与后续行合并
     *
     * @param reader reader
     * @param line   line
     * @return String
     * @throws IOException IOException
     */
    private static String mergeLine(BufferedReader reader, String line) throws IOException {
        char ch = line.charAt(line.length() - 1);
        if (ch != '\\') {
            return line;
        }
        String nextLine = reader.readLine();
        if (nextLine == null) {
            return line;
        }
        String result = line.substring(0, line.length() - 1) + nextLine;
        return mergeLine(reader, result);
    }

    public static boolean isValidFile(String npmConfig) {
        // Null or blank paths are rejected before Paths.get is called; directories and missing
        // files also count as invalid.
        return !isEmptyStr(npmConfig) && Files.isRegularFile(Paths.get(npmConfig));
    }

    public static boolean isEmptyStr(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static String[] createNpmConfigGetCmd(String npmBinPath, String key) {
        // Produces {npmBinPath, "config", "get", key}; the binary path is checked later, in
        // createProcess.
        List<String> commandList = new ArrayList<>();
        commandList.add(npmBinPath);
        commandList.add("config");
        commandList.add("get");
        commandList.add(key);
        return commandList.toArray(new String[0]);
    }

    /**
     * 读取 npm 的默认 registry
     *
     * @return return registry
     */
    private static String getRegistry() {
        return UtilsBundle.getInstance().getConfigValue("default.npm.registry");
    }

    /**
     * 读取 ohos 的默认 registry
     *
     * @return return registry
     */
    private static String getOhosRegistry() {
        return UtilsBundle.getInstance().getConfigValue("default.ohos.npm.registry");
    }

    /**
     * readStringFromCmd
     *
     * @param process 进程
     * @return 读取内容
     * @throws IOException IOException
     */
    public static String readStringFromCmd(Process process) throws IOException {
        try (InputStream is = process.getInputStream()) {
            // Reads until the process closes its output, so callers can call waitFor afterwards
            // without the pipe filling up. The output is decoded as UTF-8 and trimmed.
            return new String(is.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }

    /**
     * createProcess
     *
     * @param workDir  工程目录
     * @param env      环境变量
     * @param commands 命令
     * @return ProcessBuilder
     * @throws IOException IOException
     */
    public static ProcessBuilder createProcess(String workDir, Map<String, String> env, String... commands)
            throws IOException {
        // May replace commands[0] in the caller's own array with a normalized, possibly quoted
        // path, and throws IOException if that entry is not an npm executable.
        validateAndWrapNpmBinPath(commands);
        ProcessBuilder processBuilder = new ProcessBuilder(commands);
        if (!isEmptyStr(workDir)) {
            processBuilder.directory(new File(workDir));
        }
        // Because stderr is merged into stdout, readStringFromCmd also sees warnings, which is why
        // callers take the last output line.
        processBuilder.redirectErrorStream(true);
        // The given map is added over the inherited environment, so its entries override variables
        // of the same name.
        processBuilder.environment().putAll(env);
        return processBuilder;
    }

    private static void validateAndWrapNpmBinPath(String[] commands) throws IOException {
        if (commands == null || commands.length == 0) {
            return;
        }
        String bin = commands[0];
        try {
            // Rejects any path containing non-ASCII characters, then requires the normalized file
            // name to equal getNpmExecName(). For example, "/usr/local/bin/npm" passes, while
            // "/usr/bin/node", or a root path with no file name, fails.
            if (!CharMatcher.ascii().matchesAllOf(bin)) {
                throw new IOException("The npm path contains non-ASCII characters.");
            }
            Path binPath = Paths.get(bin).normalize();
            Path binNamePath = binPath.getFileName();
            if (binNamePath == null) {
                throw new IOException("Illegal npm command " + bin);
            }
            String binName = binNamePath.toString();
            if (!getNpmExecName().equals(binName)) {
                throw new IOException("Illegal npm command " + bin);
            }
            bin = binPath.toString();
            // Windows 下为带目录的路径加引号，避免路径含空格时出错
            if (OsTypeUtil.isWindows() && !getNpmExecName().equals(bin)) {
                bin = "\"" + bin + "\"";
            }
            commands[0] = bin;
        } catch (InvalidPathException e) {
            // Paths.get signals a malformed string with the unchecked InvalidPathException; it is
            // rethrown as IOException so that callers handle a single exception type.
            throw new IOException("Illegal npm command " + bin);
        }
    }

    /**
     * getNpmExecName
     *
     * @return npm名称
     */
    public static String getNpmExecName() {
        return OsTypeUtil.isWindows() ? "npm.cmd" : "npm";
    }
}
