/*
 * Resolves file-system locations for the debugger: SDK components for a project's compile API
 * version, the hdc executable in the newest installed toolchains, and the hvigor build and
 * intermediate folders of a module. It also finds the node folder named in a project properties
 * file, and the hot reload artifacts. Each SDK lookup queries a new SdkInfoHandler on every call.
 * A missing SDK component gives an empty Optional or null; the SdkExceptions caught in the
 * compile-version lookups are shown to the user as notifications instead. Build folders come from
 * a ModuleBuildPathInfo that is created anew on each call, and the hot reload paths are built on
 * top of those folders.
 */
package com.huawei.deveco.debugger.ohos.util;

import com.huawei.deveco.build.ohos.api.HvigorBuildPathInfoFactory;
import com.huawei.deveco.build.ohos.api.ModuleBuildPathInfo;
import com.huawei.deveco.hdclib.ohos.hdc.HdcConstants;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.idea.api.SdkLibProvider;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang3.StringUtils;

public class PathUtil {
    /**
     * Get hdc path
     *
     * @return hdc path
     */
    public static Optional<File> getHdcPath() {
        // The toolchains used are the highest-API toolchains from the OpenHarmony handler, falling
        // back to the "hos" provider's handler; an empty Optional results if neither has any, or
        // if neither hdc nor hdc_std is found there.
        return getHdcPathByComponent(getLatestSdkToolChains());
    }

    /**
     * Only toolchains registered for exactly the project's compile SDK version match, with no
     * fallback to other versions; a non-Ohos project model gives empty.
     */
    public static Optional<String> getSdkToolChainsPath(ProjectModel projectModel) {
        SdkInfoHandler ohosSdkInfoHandler = new OhIdeaSdkInfoHandler();
        if (projectModel instanceof OhosProjectModel ohosProjectModel) {
            int apiVersion = ohosProjectModel.getCompileSdkVersion();
            Component sdkComponent = null;
            try {
                Map<PathAndApiVersion, Component> localComponents = ohosSdkInfoHandler.getLocalSdks();
                // The key pairs the component path with the API version, so a compile SDK of 10
                // matches only a toolchains component registered for API 10.
                sdkComponent = localComponents.get(new PathAndApiVersion("toolchains", apiVersion));
            } catch (SdkException err) {
                // After the SdkException is reported, sdkComponent is still null, so the method
                // returns empty instead of throwing.
                DebuggerUtil.notifyError(err.getErrorTip().getMessage(), projectModel.getProject());
            }
            if (sdkComponent == null) {
                return Optional.empty();
            }
            return Optional.ofNullable(sdkComponent.getLocation().toString());
        } else {
            return Optional.empty();
        }
    }

    /**
     * Shared by getSdkEtsPath and getSdkEtsVersion; language is used as the component path key for
     * the lookup. A null project, a non-Ohos model, an SdkException (which is shown as a
     * notification) or a missing component all give empty.
     */
    private static Optional<Component> getSdkEtsComponent(Project project, String language) {
        if (project == null) {
            return Optional.empty();
        }
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel instanceof OhosProjectModel ohosProjectModel) {
            int apiVersion = ohosProjectModel.getCompileSdkVersion();
            SdkInfoHandler handler = new OhIdeaSdkInfoHandler();
            Component sdkComponent = null;
            try {
                Map<PathAndApiVersion, Component> localComponents = handler.getLocalSdks();
                sdkComponent = localComponents.get(new PathAndApiVersion(language, apiVersion));
            } catch (SdkException err) {
                DebuggerUtil.notifyError(err.getErrorTip().getMessage(), projectModel.getProject());
            }
            if (sdkComponent == null) {
                return Optional.empty();
            }
            return Optional.of(sdkComponent);
        } else {
            return Optional.empty();
        }
    }


    public static Optional<String> getSdkEtsPath(Project project, String language) {
        Optional<Component> sdkEtsComponent = getSdkEtsComponent(project, language);
        if (sdkEtsComponent.isEmpty()) {
            return Optional.empty();
        }
        // The location object is turned into a string for callers that need a plain path.
        String sdkPath = sdkEtsComponent.get().getLocation().toString();
        return Optional.of(sdkPath);
    }

    public static Optional<String> getSdkEtsVersion(Project project, String language) {
        Optional<Component> sdkEtsComponent = getSdkEtsComponent(project, language);
        if (sdkEtsComponent.isEmpty()) {
            return Optional.empty();
        }
        // The version is returned as the SDK handler reports it, not derived from the path.
        String version = sdkEtsComponent.get().getVersion();
        return Optional.of(version);
    }

    /**
     * Fallback source of toolchains, taken from the SdkLibProvider extension whose provider id is
     * "hos". If several extensions match, the last one seen wins, because each one overwrites the
     * reference. Returns null when no provider matches or no toolchains qualify.
     */
    private static Component getHarmonySdkToolChains() {
        List<SdkLibProvider> extensionList = SdkLibProvider.EP.getExtensionList();
        // AtomicReference lets the forEach lambda store a result, since a lambda cannot assign a
        // local variable.
        AtomicReference<SdkInfoHandler> sdkHandlerInfoAtomic = new AtomicReference<>();
        extensionList.stream()
                .filter(sdkLibProvider -> "hos".equals(sdkLibProvider.getProviderId()))
                .forEach(sdkLibProvider -> sdkHandlerInfoAtomic.set(sdkLibProvider.getSdkInfoHandler("OpenHarmony")));
        SdkInfoHandler sdkInfoHandler = sdkHandlerInfoAtomic.get();
        if (null == sdkInfoHandler) {
            return null;
        }
        Map<PathAndApiVersion, Component> localComponents = sdkInfoHandler.getLocalSdks();
        Collection<Component> components = localComponents.values();
        Component targetComponent = null;
        for (Component component : components) {
            // Only toolchains at API 9 or higher count: with versions 8, 9 and 11 installed, 8 is
            // skipped and 11 is kept. Because the comparison is strict, the first of two equal
            // versions stays chosen.
            if ("toolchains".equals(component.getPath()) && component.getApiVersion() >= 9) {
                if (targetComponent == null || component.getApiVersion() > targetComponent.getApiVersion()) {
                    targetComponent = component;
                }
            }
        }
        return targetComponent;
    }

    /**
     * 获取最新 toolchains 的路径
     *
     * @return 最新 toolchains 的路径
     */
    public static Optional<String> getSdkToolChainsPath() {
        // Null from the lookup becomes an empty Optional instead of being passed on to callers.
        Component targetComponent = getLatestSdkToolChains();
        return targetComponent == null ? Optional.empty() : Optional.ofNullable(targetComponent.getLocation().toString());
    }

    /**
     * get latest sdk tool chains
     *
     * @return latest sdk tool chains
     */
    public static Component getLatestSdkToolChains() {
        // The "hos" provider is consulted only when the OpenHarmony handler reports no toolchains
        // at all, not when its toolchains are merely older.
        Component targetComponent = getOhosLatestSdkToolChains();
        if (targetComponent == null) {
            targetComponent = getHarmonySdkToolChains();
        }
        return targetComponent;
    }

    /**
     * Unlike the "hos" fallback, no minimum API version applies here: any toolchains component
     * counts, and the highest API version wins.
     */
    private static Component getOhosLatestSdkToolChains() {
        SdkInfoHandler ohosSdkInfoHandler = new OhIdeaSdkInfoHandler();
        Map<PathAndApiVersion, Component> localComponents = ohosSdkInfoHandler.getLocalSdks();
        Component targetComponent = null;
        Collection<Component> components = localComponents.values();
        for (Component component : components) {
            if (!component.getPath().equals("toolchains")) {
                continue;
            }
            if (targetComponent == null || component.getApiVersion() > targetComponent.getApiVersion()) {
                targetComponent = component;
            }
        }
        return targetComponent;
    }

    /**
     * 通过指定的组件获取其路径下的 hdc 路径
     *
     * @param latestToolChains 指定工具链
     * @return hdc 路径
     */
    public static Optional<File> getHdcPathByComponent(Component latestToolChains) {
        // The component's location folder is searched for the hdc executables.
        if (latestToolChains == null) {
            return Optional.empty();
        }
        String path = latestToolChains.getLocation().toString();
        if (StringUtils.isEmpty(path)) {
            return Optional.empty();
        }
        // Both candidate files are built from the same toolchains location before checking which
        // one exists.
        File hdcFile = new File(path, File.separator + HdcConstants.FN_HDC);
        File hdcStdFile = new File(path, File.separator + HdcConstants.FN_HDC_STD);
        // hdc is preferred; hdc_std is returned only when hdc is absent, and empty when neither
        // exists.
        if (hdcFile.exists()) {
            return Optional.of(hdcFile);
        }
        return hdcStdFile.exists() ? Optional.of(hdcStdFile) : Optional.empty();
    }

    /**
     * Get hap path
     *
     * @param buildPath hap path
     * @param hapName   hap file name
     * @return real hap path
     */
    public static String getHapPath(String buildPath, String hapName) {
        // The not-found message is passed through unchanged rather than joined onto buildPath, so
        // a caller can tell the two cases apart.
        if ("The local package does not exist.".equals(hapName)) {
            return "The local package does not exist.";
        }
        return Paths.get(buildPath, hapName).toString();
    }

    /**
     * Get the path for the generated hap package
     *
     * @param moduleModel ModuleModel
     * @return the path for the generated hap package
     */
    public static String getBuildHapOutputDir(ModuleModel moduleModel) {
        // Each build-path getter creates its own ModuleBuildPathInfo, so results follow the
        // module's current configuration with no caching.
        ModuleBuildPathInfo modulePathInfo = HvigorBuildPathInfoFactory.createModulePathInfo(moduleModel);
        return modulePathInfo.getHapOutputDir();
    }

    /**
     * 获取 js 编译产物输出路径
     *
     * @param moduleModel moduleModule
     * @return 获取 js 编译产物输出路径
     */
    public static String getJsCompiledAssetsDir(ModuleModel moduleModel) {
        ModuleBuildPathInfo modulePathInfo = HvigorBuildPathInfoFactory.createModulePathInfo(moduleModel);
        return modulePathInfo.getJsCompiledAssetsDir();
    }

    /**
     * 获取 资源编译产物路径
     *
     * @param moduleModel moduleModel
     * @return 获取 资源编译产物路径
     */
    public static String getCompiledResDir(ModuleModel moduleModel) {
        ModuleBuildPathInfo modulePathInfo = HvigorBuildPathInfoFactory.createModulePathInfo(moduleModel);
        return modulePathInfo.getCompiledResDir();
    }

    /**
     * 获取 ets supervisual 缓存路径
     *
     * @param moduleModel moduleModule
     * @param isDebuggable 是否可 debug
     * @return supervisual 缓存路径
     */
    public static String getEtsSuperVisualCachePath(ModuleModel moduleModel, boolean isDebuggable) {
        ModuleBuildPathInfo modulePathInfo = HvigorBuildPathInfoFactory.createModulePathInfo(moduleModel);
        // The debuggable flag is forwarded unchanged, leaving the choice of cache folder to the
        // build path info.
        return modulePathInfo.getEtsSuperVisualCachePath(isDebuggable);
    }

    /**
     * 获取 js supervisual 缓存路径
     *
     * @param moduleModel moduleModule
     * @param isDebuggable 是否可 debug
     * @return supervisual 缓存路径
     */
    public static String getJsSuperVisualCachePath(ModuleModel moduleModel, boolean isDebuggable) {
        ModuleBuildPathInfo modulePathInfo = HvigorBuildPathInfoFactory.createModulePathInfo(moduleModel);
        return modulePathInfo.getJsSuperVisualCachePath(isDebuggable);
    }

    public static String getWorkerLoaderPath(ModuleModel moduleModel) {
        ModuleBuildPathInfo modulePathInfo = HvigorBuildPathInfoFactory.createModulePathInfo(moduleModel);
        return modulePathInfo.getWorkerLoaderPath();
    }

    /**
     * 获取资源 profile 文件夹路径
     *
     * @param moduleModel ModuleModel
     * @return 资源 profile 文件夹路径
     */
    public static String getCompiledResProfileDir(ModuleModel moduleModel) {
        ModuleBuildPathInfo modulePathInfo = HvigorBuildPathInfoFactory.createModulePathInfo(moduleModel);
        return modulePathInfo.getCompiledResProfileDir();
    }

    /**
     * The hot reload paths below are built under this intermediates folder.
     */
    public static String getInterMediaDir(OhosModuleModel module) {
        ModuleBuildPathInfo modulePathInfo = HvigorBuildPathInfoFactory.createModulePathInfo(module);
        return modulePathInfo.getIntermediatesDir();
    }

    /**
     * Reads property name from the properties file at file, resolved against the project base
     * folder. A missing file, a read error or a missing key all give an empty string.
     */
    public static String getNodePath(Project project, String file, String name) {
        Properties properties = new Properties();
        File props = new File(project.getBasePath(), file);
        if (!props.exists()) {
            return "";
        }
        String nodePath;
        try (InputStream in = new FileInputStream(props)) {
            properties.load(in);
            nodePath = properties.getProperty(name, "");
        } catch (IOException e) {
            nodePath = "";
        }
        // The executable name depends on the OS, because Windows needs the .exe suffix.
        String nodeName = SystemInfo.isWindows ? "node.exe" : "node";
        // If the folder does not directly hold node, bin is appended: "/opt/node" without
        // "/opt/node/node" becomes "/opt/node/bin". The bin folder itself is not checked.
        if (!nodePath.isEmpty() && !Files.exists(Path.of(nodePath, nodeName))) {
            nodePath = Path.of(nodePath, "bin").toString();
        }
        return nodePath;
    }

    /**
     * 获取热重载产物路径
     *
     * @param module 模块model
     * @return 热重载产物路径
     */
    public static String getHotReloadPackagePath(OhosModuleModel module) {
        // 获取热重载产物路径
        String buildHapOutputDir = PathUtil.getBuildHapOutputDir(module);
        // The package path is the hap output folder joined with the hqf name, e.g. output folder
        // "out" and name "x.hqf" give "out" + separator + "x.hqf".
        String hotReloadPackageName = ProjectUtil.getHqfName(module);
        return buildHapOutputDir + File.separator + hotReloadPackageName;
    }

    /**
     * 获取编译输出时记录的 json 文件路径
     *
     * @param module 模块model
     * @return json 路径
     */
    public static Path getChangedFileListPath(OhosModuleModel module) {
        // 获取编译输出时记录的 json 文件路径
        return Path.of(PathUtil.getInterMediaDir(module), "hotReload", "changedFileList.json");
    }

    /**
     * 获取热重载 patch abc 的目录路径
     *
     * @param module 模块model
     * @return patch abc 的目录路径
     */
    public static Path getPatchAbcPath(OhosModuleModel module) {
        // 获取热重载产物中 patch abc 的目录路径
        return Path.of(getInterMediaDir(module), "hotReload", "patchAbcPath", "ets");
    }

    /**
     * fileName is resolved against the project base folder, not the module's build folders.
     */
    public static Path getHotReloadChangeFilePath(Project project, String fileName) {
        return Path.of(project.getBasePath(), fileName);
    }

    /**
     * modules.abc sits inside the ets patch folder of the hotReload intermediates, so it moves
     * whenever getPatchAbcPath changes.
     */
    public static Path getModuleAbcPath(OhosModuleModel module) {
        return Path.of(getPatchAbcPath(module).toString(), "modules.abc");
    }
}
