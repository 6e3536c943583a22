/*
 * Builds the command lines and SDK lookups behind watch-expression evaluation and keeps two static
 * registries shared with RunShellUtils. serviceMap holds one WatchApiAndPath per key built from
 * the compile SDK version, ets or js, "|" and whether the module is not on a HarmonyOS runtime,
 * e.g. "9ets|true". initialWatch and getChangeWatchApiAndPath fill serviceMap, and getCommands
 * reads it. serviceHasStartMap holds the start flags per SDK that RunShellUtils writes. Node
 * command lines take the node binary from the persisted ace.nodejs.path setting. SDK locations
 * come from the local SDK lists of an SdkInfoHandler and resolve to tool paths under the SDK's ark
 * build directory for the current OS.
 */
package com.huawei.deveco.panda.watch;

import com.google.common.collect.ComparisonChain;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.TargetManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.idea.api.SdkLibProvider;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.huawei.deveco.sourcemap.util.ProjectUtils;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;

/**
 * shell commands utils
 */
public class ShellCommandsUtils implements WatchTransformBase, GetCommondsUtils {
    private static final Logger LOG = Logger.getInstance(ShellCommandsUtils.class);
    private static final ShellCommandsUtils INSTANCE = new ShellCommandsUtils();
    /**
     * Key of the persisted setting holding the node directory that getNodePath(String) searches.
     */
    private static final String NODE_KEY = "ace.nodejs.path";
    private static final String NODE = "node";
    private static final String NODE_EXE = "node.exe";
    private static final String BIN = "bin";
    private static final String START = "start";
    private static final String STOP = "stop";
    /**
     * Regex for a literal dot, used when compareVersion splits versions.
     */
    private static final String DOT = "\\.";
    /**
     * Lowest SDK versions supporting es2abc: the first for OpenHarmony modules, the second
     * otherwise.
     */
    private static final String OHOS_SUPPORT_ES2ABC_VERSION = "3.2.7.1";
    private static final String HOS_SUPPORT_ES2ABC_VERSION = "3.1.2.4";
    /**
     * Compile SDK versions below 9 never support es2abc.
     */
    private static final int COMPILE_SDK_VERSION = 9;
    /**
     * Entries hold null paths when no existing SDK location was found for their key.
     */
    private static Map<String, WatchApiAndPath> serviceMap = new HashMap<>();
    /**
     * Start flags per SDK key string, set true or false by RunShellUtils after a service start.
     */
    private static Map<String, Boolean> serviceHasStartMap = new HashMap<>();

    private ShellCommandsUtils() {
    }

    /**
     * getInstance
     *
     * @return instance
     */
    public static ShellCommandsUtils getInstance() {
        return INSTANCE;
    }

    @Override
    public List<String> getCommands(String expression, OhosModuleModel module) {
        // The key suffix is "|true" when the module is not on a HarmonyOS runtime, so the two
        // runtimes keep separate services for the same API and language.
        String isOhosModule = "|" + !isHarmonyRunTime(module);
        String mode = ProjectUtils.isEts(module) ? "ets" : "js";
        String compileMode = module.getProjectModel().getCompileSdkVersion() + mode;
        // E.g. an API 9 ets module on an OpenHarmony target gives "9ets|true"; this must match the
        // key written by initialWatch.
        WatchApiAndPath watchPath = serviceMap.get(compileMode + isOhosModule);
        if (watchPath == null) {
            // An empty list means no service has been registered for this module's key.
            return new ArrayList<>();
        }
        return getNodeCommands(watchPath, expression);
    }

    @Override
    public List<String> getTscServiceCommands(boolean isStart, WatchApiAndPath watchApiAndPath) {
        // Produces: node --expose-gc <index.js> -k start|stop -k <watch dir>; the node entry is an
        // empty string when no node binary was found.
        List<String> result = new ArrayList<>();
        result.add(getNodePath());
        result.add("--expose-gc");
        result.add(watchApiAndPath.getIndex());
        result.add("-k");
        result.add(isStart ? START : STOP);
        result.add("-k");
        result.add(watchApiAndPath.getWatchDir());
        return result;
    }

    private String getNodePath() {
        // Null when the setting was never stored; the command then starts with an empty string.
        String nodePath = getPersistenceValue(NODE_KEY);
        if (nodePath == null) {
            LOG.info("watch expression node path doesn't exist.");
            return "";
        }
        return getNodePath(nodePath);
    }

    @Override
    public List<String> getNodeCommands(WatchApiAndPath watchApiAndPath, String expression) {
        // Produces: node --expose-gc <index.js> -w <base64 expression> -w <watch dir> plus one
        // last argument; base64 output has no spaces or quotes, so the expression travels as a
        // single argument.
        List<String> result = new ArrayList<>();
        result.add(getNodePath());
        result.add("--expose-gc");
        result.add(watchApiAndPath.getIndex());
        result.add("-w");
        result.add(StringFormatTransform.stringToBase64(expression));
        result.add("-w");
        result.add(watchApiAndPath.getWatchDir());
        // "-w 60000" is passed as one argument, not two; without recorded timeout support, an
        // empty string takes its place, so the list always has nine elements.
        if (RunShellUtils.getInstance().getWatchSdkSupportTimeout(watchApiAndPath)) {
            result.add("-w 60000");
        } else {
            result.add("");
        }
        return result;
    }

    /**
     * Entry script of the watch service:
     * <sdk>/build-tools/<loader>/bin/ark/<platform>/src/index.js; a null SDK path gives null, and
     * startProcess then starts nothing.
     */
    private String getIndexFilePath(Path path, boolean isEts) {
        if (path == null) {
            return null;
        }
        return Paths.get(path.toString(), "build-tools", isEts ? "ets-loader" : "ace-loader",
            "bin", "ark", SystemInfo.isMac ? "build-mac" : SystemInfo.isLinux ? "build" : "build-win",
            "src", "index.js").toString();
    }

    @Override
    public Path getSdkPath(ProjectModel projectModel, boolean isEts) {
        // Always queries a new OhIdeaSdkInfoHandler whatever the runtime, and returns null when no
        // component matches or its location is missing on disk.
        Map<PathAndApiVersion, Component> sdkHandlerMap = new OhIdeaSdkInfoHandler().getLocalSdks();
        int apiVersion = projectModel.getCompileSdkVersion();
        PathAndApiVersion pathAndApiVersion =
            new PathAndApiVersion(isEts ? ComponentPath.ETS.value() : ComponentPath.JS.value(), apiVersion);
        Component component = sdkHandlerMap.get(pathAndApiVersion);
        return getExistedPath(component != null ? component.getLocation() : null);
    }

    @Override
    public String getWatchDirectory(Path path, boolean isEts) {
        // Directory holding index.js; it is the service's working directory and the place the
        // watch_expressions files are deleted from.
        if (path == null) {
            return null;
        }
        return Paths.get(path.toString(), "build-tools", isEts ? "ets-loader" : "ace-loader",
            "bin", "ark", SystemInfo.isMac ? "build-mac" : SystemInfo.isLinux ? "build" : "build-win",
            "src").toString();
    }

    /**
     * init watch information
     *
     * @param module module
     * @param ideaSdkInfoHandler ideaSdkInfoHandler
     */
    public void initialWatch(OhosModuleModel module, SdkInfoHandler ideaSdkInfoHandler) {
        Map<PathAndApiVersion, Component> sdkHandlers = ideaSdkInfoHandler.getLocalSdks();
        int apiVersion = module.getProjectModel().getCompileSdkVersion();
        PathAndApiVersion pathAndApi =
            new PathAndApiVersion((ProjectUtils.isEts(module) ? ComponentPath.ETS.value() : ComponentPath.JS.value()),
                apiVersion);
        // Same key layout as getCommands; getAceType makes the same ets/js choice as the mode
        // there.
        String isOhosModule = "|" + !isHarmonyRunTime(module);
        Path location = null;
        String version = null;
        // When the SDK list has no entry, location and version stay null and the stored entry has
        // null paths.
        if (sdkHandlers.get(pathAndApi) != null) {
            location = sdkHandlers.get(pathAndApi).getLocation();
            version = sdkHandlers.get(pathAndApi).getVersion();
        }
        Path path = getExistedPath(location);
        // Overwrites any earlier entry for the key; on Windows the SDK path is stored with forward
        // slashes, e.g. C:\sdk\ets becomes C:/sdk/ets.
        serviceMap.put(apiVersion + getAceType(module) + isOhosModule, new WatchApiAndPath(
            getIndexFilePath(path, ProjectUtils.isEts(module)),
            getWatchDirectory(path, ProjectUtils.isEts(module)),
            version,
            path != null ? path.toString().replace(File.separatorChar, '/') : null));
    }

    /**
     * clear watch information
     */
    public void clear() {
        // Only service descriptions are dropped; the start flags in serviceHasStartMap and the
        // timeout flags in RunShellUtils remain.
        serviceMap.clear();
    }

    private Path getExistedPath(Path path) {
        if (path != null && Files.exists(path)) {
            return path;
        }
        return null;
    }

    /**
     * get setting persistence value by key
     *
     * @param key persistence key for setting
     * @return persistence value
     */
    private String getPersistenceValue(String key) {
        return PropertiesComponent.getInstance().getValue(key);
    }

    /**
     * Windows looks for node.exe directly in the directory. Other systems try node there first,
     * then bin/node under an install root. Returns "" if nothing is found.
     */
    private String getNodePath(String nodeDirectory) {
        File nodePath = new File(Paths.get(nodeDirectory, SystemInfo.isWindows ? NODE_EXE : NODE)
            .normalize()
            .toString());
        if (nodePath.exists() && nodePath.isFile()) {
            return nodePath.toString();
        }
        if (!SystemInfo.isWindows) {
            nodePath = new File(Paths.get(nodeDirectory, BIN, NODE).toString());
            if (nodePath.exists() && nodePath.isFile()) {
                return nodePath.toString();
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * getServiceMap
     *
     * @return serviceMap
     */
    public Map<String, WatchApiAndPath> getServiceMap() {
        // Returns the live static map, so changes made by callers affect getCommands.
        return serviceMap;
    }

    /**
     * getServiceStartMap
     *
     * @return serviceHasStartMap
     */
    public Map<String, Boolean> getServiceStartMap() {
        // Returns the live static map that RunShellUtils writes into.
        return serviceHasStartMap;
    }

    /**
     * get module ace type
     *
     * @param module module
     * @return ace type
     */
    public String getAceType(OhosModuleModel module) {
        boolean isEts = ProjectUtils.isEts(module);
        return isEts ? "ets" : "js";
    }

    /**
     * change watch api and path information
     *
     * @param key api and ace type
     * @param sdkInfoHandler sdkInfoHandler
     * @return watch information
     */
    @Override
    public WatchApiAndPath getChangeWatchApiAndPath(String key, SdkInfoHandler sdkInfoHandler) {
        // Parses a serviceMap key back: for "10js|false", indexOf("ets") is -1 and indexOf("js")
        // is 2, so index is 2 and api is 10.
        int index = Math.max(key.indexOf("ets"), key.indexOf("js"));
        int api = Integer.valueOf(key.substring(0, index));
        int isOhosModuleIndex = key.indexOf("|");
        boolean isEts = false;
        // The language is read between index and "|": substring(2, 4) is "js", so isEts is false;
        // a key without "|" is treated as js.
        if (isOhosModuleIndex != -1) {
            isEts = "ets".equals(key.substring(index, isOhosModuleIndex));
        }
        Map<PathAndApiVersion, Component> sdkHandlers = sdkInfoHandler.getLocalSdks();
        PathAndApiVersion pathAndApi =
            new PathAndApiVersion(isEts ? ComponentPath.ETS.value() : ComponentPath.JS.value(), api);
        Path location = null;
        String version = null;
        if (sdkHandlers.get(pathAndApi) != null) {
            location = sdkHandlers.get(pathAndApi).getLocation();
            version = sdkHandlers.get(pathAndApi).getVersion();
        }
        Path path = getExistedPath(location);
        // Rebuilds and replaces the entry under the unchanged key and returns it; the part after
        // "|" plays no part in the SDK lookup.
        serviceMap.put(key, new WatchApiAndPath(getIndexFilePath(path, isEts),
            getWatchDirectory(path, isEts),
            version,
            path != null ? path.toString().replace(File.separatorChar, '/') : null));
        return serviceMap.get(key);
    }

    /**
     * Determine whether the expression of the watch type supports es to abc
     *
     * @param sdkVersion sdk version
     * @param isOhosModule is ohos module or not
     * @param compileSdkVersion compile sdk version
     * @return is supported or not
     */
    public boolean isEsToAbcTransformsSupport(String sdkVersion, boolean isOhosModule, int compileSdkVersion) {
        // An empty version or compile SDK 0 gives no basis for a comparison, so es2abc is reported
        // as unsupported.
        if (sdkVersion.isEmpty() || compileSdkVersion == 0) {
            return false;
        }
        if (compileSdkVersion < COMPILE_SDK_VERSION) {
            return false;
        }
        if (isOhosModule) {
            return compareVersion(sdkVersion, OHOS_SUPPORT_ES2ABC_VERSION) >= 0;
        } else {
            return compareVersion(sdkVersion, HOS_SUPPORT_ES2ABC_VERSION) >= 0;
        }
    }

    /**
     * get es to abc commands
     *
     * @param expression expression
     * @return commands
     */
    @Override
    public List<String> getEsToAbcCommands(String expression) {
        // Becomes es2abc --base64Input <base64 expression> --debugger-evaluate-expression
        // --base64Output; the first element is the executable, which executeEsToAbcShellCommand
        // replaces with the full path.
        List<String> result = new ArrayList<>();
        result.add(RunShellUtils.getInstance().getEs2AbcSuffix());
        result.add("--base64Input");
        result.add(StringFormatTransform.stringToBase64(expression));
        result.add("--debugger-evaluate-expression");
        result.add("--base64Output");
        return result;
    }

    /**
     * Compare the version number pass
     *
     * @param version1 version1
     * @param version2 version2
     * @return comparison results
     */
    public int compareVersion(String version1, String version2) {
        // Each version needs at least four dot-separated parts; any part after the fourth is
        // ignored.
        String[] vals1 = version1.split(DOT);
        String[] vals2 = version2.split(DOT);
        try {
            return ComparisonChain.start()
                .compare(Integer.valueOf(vals1[0]), Integer.valueOf(vals2[0]))
                .compare(Integer.valueOf(vals1[1]), Integer.valueOf(vals2[1]))
                .compare(Integer.valueOf(vals1[2]), Integer.valueOf(vals2[2]))
                .compare(Integer.valueOf(vals1[3]), Integer.valueOf(vals2[3]))
                .result();
        } catch (NumberFormatException e) {
            return version1.compareTo(version2);
        }
    }

    /**
     * Check whether the current operating environment is based on HarmonyOS.
     *
     * @param module module
     * @return is it HarmonyOS
     */
    public boolean isHarmonyRunTime(OhosModuleModel module) {
        // Without a current target the module counts as not HarmonyOS, which puts "|true" into its
        // serviceMap key.
        OhosTarget target = TargetManager.getInstance().getCurrentTarget(module);
        if (target != null) {
            return "HarmonyOS".equals(target.getRuntimeOS());
        }
        return false;
    }

    /**
     * Get the version of complie sdk required
     *
     * @param module module
     * @param isEts isEts
     * @return sdk version
     */
    public String getOhosSdkVersion(OhosModuleModel module, boolean isEts) {
        // Looks up the ets or js component for the compile SDK version in the handler matching the
        // runtime; returns "" when no handler or component exists, which makes
        // isEsToAbcTransformsSupport return false.
        int apiVersion = module.getProjectModel().getCompileSdkVersion();
        boolean isHarmonyRunTime = isHarmonyRunTime(module);
        PathAndApiVersion pathAndApi =
            new PathAndApiVersion(isEts ? ComponentPath.ETS.value() : ComponentPath.JS.value(), apiVersion);
        Optional<Map<PathAndApiVersion, Component>> sdkHandlerMap = getSdkHandlerMap(isHarmonyRunTime);
        if (sdkHandlerMap.isEmpty()) {
            return "";
        }
        Map<PathAndApiVersion, Component> versionComponentMap = sdkHandlerMap.get();
        Component sdkInfo = versionComponentMap.get(pathAndApi);
        return sdkInfo == null ? "" : sdkInfo.getVersion();
    }

    @NotNull
    public Optional<Map<PathAndApiVersion, Component>> getSdkHandlerMap(boolean isHarmonyRunTime) {
        // Empty when no SDK provider matches the runtime.
        Optional<SdkInfoHandler> sdkInfoHandler = getSdkInfoHandler(isHarmonyRunTime);
        return sdkInfoHandler.isPresent() ? Optional.of(sdkInfoHandler.get().getLocalSdks()) : Optional.empty();
    }

    /**
     * getSdkInfoHandler
     *
     * @param isHarmonyRunTime isHarmonyRunTime
     * @return sdkInfoHandler
     */
    public Optional<SdkInfoHandler> getSdkInfoHandler(boolean isHarmonyRunTime) {
        List<SdkLibProvider> extensionList = SdkLibProvider.EP.getExtensionList();
        // The lambda below cannot assign a local variable, so the handler goes into this holder.
        AtomicReference<SdkInfoHandler> sdkHandlerInfoAtomic = new AtomicReference<>();
        // Provider id "hos" is chosen for a HarmonyOS runtime and "ohos" otherwise; every matching
        // provider is asked for its handler, and the last one set wins.
        String sdkType = isHarmonyRunTime ? "hos" : "ohos";
        extensionList.stream().filter(sdkLibProvider -> sdkType.equals(sdkLibProvider.getProviderId())).forEach(
            sdkLibProvider -> sdkHandlerInfoAtomic.set(sdkLibProvider.getSdkInfoHandler("OpenHarmony"))
        );
        SdkInfoHandler sdkInfoHandler = sdkHandlerInfoAtomic.get();
        if (sdkInfoHandler == null) {
            LOG.info("ShellCommandsUtils#getSdkInfoHandler error: Failed to obtain SDK information.");
            return Optional.empty();
        }
        return Optional.of(sdkInfoHandler);
    }

    /**
     * get sdk path.
     *
     * @param module module
     * @param isEts isEts
     * @return sdk path.
     */
    public String getSdkPath(OhosModuleModel module, boolean isEts) {
        // Unlike the ProjectModel overload, this picks the handler by runtime and does not check
        // that the location exists; it returns "" when any lookup fails.
        boolean isHarmonyRunTime = isHarmonyRunTime(module);
        Optional<Map<PathAndApiVersion, Component>> sdkHandlerMap = getSdkHandlerMap(isHarmonyRunTime);
        if (sdkHandlerMap.isEmpty()) {
            return "";
        }
        Map<PathAndApiVersion, Component> versionComponentMap = sdkHandlerMap.get();
        int apiVersion = module.getProjectModel().getCompileSdkVersion();
        PathAndApiVersion pathAndApi =
            new PathAndApiVersion(isEts ? ComponentPath.ETS.value() : ComponentPath.JS.value(), apiVersion);
        Component sdkInfo = versionComponentMap.get(pathAndApi);
        if (sdkInfo == null || sdkInfo.getLocation() == null) {
            return "";
        }

        // to compatible with windows
        return sdkInfo.getLocation().toString().replace(File.separatorChar, '/');
    }
}
