/*
 * Collects the path, configuration and SDK helpers that a previewer uses to find a module's build
 * output, its source component, its device types and the engine it should start. Most path helpers
 * turn an editor file into a component folder through getSrcPath and getJsComponentName, then
 * append that folder to fixed directories under the module's .preview tree. Device types come from
 * the "module.deviceType" array in the module's src/main/config.json and are narrowed by the
 * compile API version. That narrowing stores its outcome in two static fields that
 * isDeviceTypeChanged and getUnsupportedTips read later, so getDeviceType must run first for the
 * module in question. getSdkVersion and getEnginePath turn SDK errors into a
 * PreviewInterruptedException with a readable message, and the JSON helpers get or create the
 * nested argument objects of a launch command.
 */
package com.huawei.deveco.previewer.hos.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.hos.tools.idea.common.path.BuildPathInfo;
import com.huawei.deveco.previewer.hos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.hos.runtimeos.HosProjectUtil;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.sdk.SdkWrapper;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.huawei.deveco.previewer.ohos.util.FAUtil;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.api.SdkException;
import com.huawei.deveco.sdkmanager.core.api.SdkInfoHandler;
import com.huawei.deveco.sdkmanager.core.api.SdkNotFoundException;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.ohos.idea.api.OhIdeaSdkInfoHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.JavaPsiFacadeImpl;
import com.intellij.psi.impl.source.PsiJavaFileImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.ProjectScope;
import com.intellij.psi.search.searches.ClassInheritorsSearch;
import com.intellij.util.LineSeparator;
import com.intellij.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GradlePreviewUtil {
    /**
     * PREVIEWER_MOCK
     */
    public static final String PREVIEWER_MOCK = "com.huawei.asm.core.PreviewerMock";
    private static final Logger LOG = Logger.getInstance(GradlePreviewUtil.class);
    /**
     * Subpath below the module's .preview folder where the built JS bundles are placed;
     * getJsBundle and getAceModuleBuild both append it.
     */
    private static final String JS_BUNDLE_PATH = "/intermediates/res/debug";
    private static final String SECTION = "section";
    private static final String SECTION_ENGINE = "engine";
    private static final String SECTION_UI = "UI";
    private static final String ACTION = "action";
    private static final String ACTION_CRASH = "crash";
    private static final String STATUS = "status";
    private static final String ACTION_LAUNCH = "launch";
    private static final String STATUS_SUCCESS = "success";
    private static final String FIRST_FRAME = "drawnFirstFrameUI";
    private static final String ACTION_FAILED = "engineFailed";
    private static final String PREVIEWER_ENGINE = "previewer";
    /**
     * A device type that an ohos Gradle project may declare alone; getDeviceType returns it
     * unchanged instead of checking it against SUPPORTED_DEVICES, where it would be dropped.
     */
    private static final String GRADLE_OH_SUPPORTED_DEVICE = "default";
    private static final String PATH_PREVIEW = "/.preview";
    private static final String PATH_JS_MANIFEST = "/.preview/jsManifest/";
    private static final String PATH_MANIFEST = "/manifest.json";
    private static final String PATH_DEFAULT = "/.preview/default/intermediates/manifest/default/";
    private static final String PATH_CLASSES = "build/intermediates/javac/debug/classes";
    private static final String PATH_CONFIG = "src/main/config.json";
    /**
     * The device names the previewer knows; any other deviceType entry in config.json is removed
     * before the API-version check.
     */
    private static final List<String> SUPPORTED_DEVICES =
            List.of("phone", "tablet", "tv", "wearable", "car", "liteWearable", "smartVision");
    /**
     * Allowed device types for each compile API version, e.g. version 8 allows only phone and
     * tablet; a version with no entry lets every known type through.
     */
    private static final Map<Integer, List<String>> HOS_PREVIEWER_DEVIECE_TYPE =
            Map.of(7, List.of("phone", "tablet", "liteWearable"), 8, List.of("phone", "tablet"));
    /**
     * Also serves as the API version 0 that getOhApiVersion falls back to when there is no project
     * model.
     */
    private static final int MIN_DEVICE_SIZE = 0;
    /**
     * Entries that the last filterDeviceType call removed; it is only replaced when a whitelist
     * exists for the version, so for an unlisted version it keeps the list from the previous call.
     */
    private static List<String> unsupportedDeviceTypes = new ArrayList<>();
    /**
     * Set by filterDeviceType, and true when that call dropped at least one entry.
     */
    private static boolean hasDeviceTypeChanged = false;

    /**
     * 设备类型是否变化
     * @return 是否变化
     */
    public static boolean isDeviceTypeChanged() {
        return hasDeviceTypeChanged;
    }

    /**
     * 获取设备类型过滤时的错误提示信息
     * @param module 模块
     * @return 错误提示信息
     */
    public static String getUnsupportedTips(HosModuleModel module) {
        // Joins the list left by the most recent filterDeviceType run, so the tip only matches
        // this module after getDeviceType has been called for it; e.g. API 8 with wearable
        // declared fills the message with 8 and wearable.
        String deviceTypes = String.join(",", unsupportedDeviceTypes);
        int compileSdkVersion = GradleSdkWrapper.getApiVersion(module.getModule());
        return String.format(
                Locale.ENGLISH,
                HosPreviewPrompt.message("hos.filter.device.type"),
                compileSdkVersion,
                deviceTypes);
    }

    /**
     * getDeviceType
     *
     * @param currentModule module
     * @return device type
     */
    public static String getDeviceType(@NotNull HosModuleModel currentModule) {
        // An empty configPath means config.json is missing or its canonical path could not be
        // resolved.
        String configPath = getModuleConfigPath(currentModule);
        if (StringUtil.isEmpty(configPath)) {
            return "";
        }
        String moduleDeviceType = parseConfigJson(configPath, "deviceType");
        if (!StringUtil.isEmpty(moduleDeviceType)) {
            // The array arrives as JSON text, so stripping brackets and quotes leaves a plain
            // list: ["phone","tv","car"] becomes phone,tv,car.
            moduleDeviceType = moduleDeviceType.replaceAll("\\[", "").replaceAll("]", "").replaceAll("\"", "");
            if (isOhosGradleProject(currentModule.getProjectModel().getProject())) {
                if (GRADLE_OH_SUPPORTED_DEVICE.equals(moduleDeviceType)) {
                    return moduleDeviceType;
                }
            }
            // Unknown names are dropped first, e.g. phone,foo,tablet keeps phone,tablet; a lone
            // default outside an ohos Gradle project is dropped here and ends up as an empty
            // string.
            moduleDeviceType =
                    Arrays.stream(moduleDeviceType.split(",")).filter(SUPPORTED_DEVICES::contains)
                            .collect(Collectors.joining(","));
            // The API-version whitelist then narrows the list further and records what it removed:
            // with API 7, phone,tv becomes phone, and tv is stored as unsupported.
            List<String> moduleDeviceTypeList = filterDeviceType(currentModule, moduleDeviceType);
            moduleDeviceType = String.join(",", moduleDeviceTypeList);
        }
        // This is empty when the config has no module object or no deviceType array; no filtering
        // runs in that case, so the static state still holds the values from an earlier module.
        return moduleDeviceType;
    }

    /**
     * get current module all device type.
     *
     * @param currentModule module
     * @return device type
     */
    public static String getAllDeviceType(@NotNull HosModuleModel currentModule) {
        String configPath = getModuleConfigPath(currentModule);
        if (StringUtil.isEmpty(configPath)) {
            return "";
        }
        // Unlike getDeviceType, nothing is filtered here and the static state is untouched;
        // parseConfigJson returns "" on any failure, so the replacements then act on an empty
        // string.
        String moduleDeviceType = parseConfigJson(configPath, "deviceType");
        return moduleDeviceType.replaceAll("\\[", "").replaceAll("]", "").replaceAll("\"", "");
    }

    /**
     * 过滤不支持的设备类型
     * @param module 模块
     * @param moduleDeviceType 模块的设备类型
     * @return 过滤后的设备类型
     */
    private static List<String> filterDeviceType(@NotNull HosModuleModel module, String moduleDeviceType) {
        // Reset before filtering, so a module without unsupported types clears the flag left by a
        // previous one.
        hasDeviceTypeChanged = false;
        // Blank pieces are dropped, so the single empty string from splitting "" gives an empty
        // list rather than one empty entry.
        List<String> originalList = Arrays.stream(moduleDeviceType.split(","))
                .filter(e -> !e.isEmpty()).collect(Collectors.toList());
        int compileSdkVersion = GradleSdkWrapper.getApiVersion(module.getModule());
        List<String> whiteList = HOS_PREVIEWER_DEVIECE_TYPE.get(compileSdkVersion);
        // Versions absent from the map, such as 6 or 9, return every entry unchanged and leave
        // unsupportedDeviceTypes as it was.
        if (whiteList == null) {
            return originalList;
        }
        unsupportedDeviceTypes =
                originalList.stream().filter(e -> !whiteList.contains(e)).collect(Collectors.toList());
        if (!unsupportedDeviceTypes.isEmpty()) {
            hasDeviceTypeChanged = true;
        }
        // The surviving entries keep the order in which they were declared.
        return originalList.stream().filter(whiteList::contains).collect(Collectors.toList());
    }

    private static String getModuleConfigPath(@NotNull HosModuleModel module) {
        // Resolved against the module directory, giving <module>/src/main/config.json.
        File file = Paths.get(module.getModulePath(), PATH_CONFIG).toFile();
        if (!file.exists()) {
            return "";
        }
        try {
            // The canonical form resolves links and relative segments; if that throws an
            // IOException, the failure is logged and the file is treated as absent.
            return file.getCanonicalPath();
        } catch (IOException e) {
            LOG.warn("Get canonical path of config.json file error.");
        }
        return "";
    }

    private static String parseConfigJson(String configPath, String tagName) {
        try {
            String moduleFileContent = FileUtil.loadFile(new File(configPath), StandardCharsets.UTF_8);
            // isJson parses the text once as a check, so malformed content returns "" before the
            // real parse below.
            if (!isJson(moduleFileContent)) {
                return "";
            }
            JSONObject rootObject = JSON.parseObject(moduleFileContent);
            if (rootObject == null) {
                return "";
            }
            JSONObject moduleObject = rootObject.getJSONObject("module");
            if (moduleObject == null) {
                return "";
            }
            // Only "package" is read as a scalar; every other tag name is read as an array and
            // returned as JSON text, e.g. ["phone","tablet"].
            if ("package".equals(tagName)) {
                Object packageName = moduleObject.get(tagName);
                if (packageName == null) {
                    return "";
                }
                // toString lets a non-string value, such as a number, still come back as text.
                return packageName.toString();
            } else {
                JSONArray deviceType = moduleObject.getJSONArray(tagName);
                if (deviceType == null) {
                    return "";
                }
                return deviceType.toJSONString();
            }
        } catch (IOException | JSONException e) {
            // Read and parse failures return empty without logging, while a ClassCastException is
            // logged before returning empty.
            return "";
        } catch (ClassCastException e) {
            Logger.getInstance(GradlePreviewUtil.class).warn("JSONObject parsing error." + e.getMessage());
            return "";
        }
    }

    /**
     * Returns false for text that fastjson rejects or that throws a NumberFormatException while
     * parsing; the parsed object itself is discarded.
     */
    private static boolean isJson(String content) {
        try {
            JSONObject.parseObject(content);
            return true;
        } catch (JSONException | NumberFormatException e) {
            return false;
        }
    }

    /**
     * fileVirtualToPsi
     *
     * @param project project
     * @param file file
     * @return psi of file
     */
    public static PsiFile fileVirtualToPsi(Project project, VirtualFile file) {
        // PSI lookups need a read lock, so the search runs inside a read action; a disposed
        // PsiManager or a deleted file gives null rather than an exception.
        Computable<PsiFile> computable = () -> {
            PsiManager manager = PsiManager.getInstance(project);
            if (manager.isDisposed() || !file.exists()) {
                return null;
            }
            return manager.findFile(file);
        };
        // The path helpers below pass this result straight into getSrcPath; if the config lookup
        // gives nothing, a null PsiFile ends in getJsComponentName as the "default" component.
        return ApplicationManager.getApplication().runReadAction(computable);
    }

    /**
     * getJsBundle
     *
     * @param module module
     * @return resPath
     */
    public static String getJsBundle(@NotNull HosModuleModel module) {
        // For module /p/entry this gives /p/entry/.preview/intermediates/res/debug.
        return module.getModulePath() + PATH_PREVIEW + JS_BUNDLE_PATH;
    }

    /**
     * getNodePath
     *
     * @param project project
     * @return node path
     */
    public static String getNodePath(Project project) {
        return FAUtil.getNodePath(project);
    }

    /**
     * 获取工程下 js/.js ets/*.ts 的路径
     *
     * @param module 模块
     * @param file 文件路径
     * @return js 或者 ets 的路径
     */
    public static String getSrcPath(@NotNull HosModuleModel module, PsiFile file) {
        // In an ohos Gradle project the config.json parser chooses the folder first, and an empty
        // answer falls back to the path-based rule below; for other projects that rule is the only
        // one.
        if (isOhosGradleProject(module.getProjectModel().getProject())) {
            String srcPath = ConfigJsonParser.getInstance(module).getSrcPath(file);
            if (StringUtil.isNotEmpty(srcPath)) {
                return srcPath;
            }
        }
        return getJsComponentName(module, file);
    }

    /**
     * getNormalizePath
     *
     * @param first first path part
     * @param more further path parts
     * @return normalize path
     */
    public static String getNormalizePath(String first, String... more) {
        // normalize removes "." and "x/.." segments, e.g. ("/p/entry", "src/../build") becomes
        // /p/entry/build.
        return Paths.get(first, more).normalize().toString();
    }

    /**
     * getAceModuleBuild
     *
     * @param module    module
     * @param file      path
     * @param deviceType deviceType
     * @return path
     */
    public static String getAceModuleBuild(HosModuleModel module, VirtualFile file, String deviceType) {
        // Example: module /p/entry, deviceType Phone and component default give
        // /p/entry/.preview/intermediates/res/debug/phone/assets/js/default, converted to the OS
        // separator; the English locale keeps the lower-casing independent of the system locale.
        return PathUtil.toSystemDependentName(module.getModulePath() + PATH_PREVIEW + JS_BUNDLE_PATH + "/"
                + deviceType.toLowerCase(Locale.ENGLISH) + "/assets/js/"
                + getSrcPath(module, fileVirtualToPsi(module.getProjectModel().getProject(), file)));
    }

    /**
     * getAceManifestPath
     *
     * @param module    module
     * @param file      file
     * @return path
     */
    public static String getAceManifestPath(HosModuleModel module, VirtualFile file) {
        // For module /p/entry and component default this gives
        // /p/entry/.preview/jsManifest/default/manifest.json, kept with forward slashes.
        return module.getModulePath() + PATH_JS_MANIFEST
                + getSrcPath(module, fileVirtualToPsi(module.getProjectModel().getProject(), file)) + PATH_MANIFEST;
    }

    /**
     * getAceManifestBuildPath
     *
     * @param module    module
     * @param file      file
     * @return path
     */
    public static String getAceManifestBuildPath(HosModuleModel module, VirtualFile file) {
        // For module /p/entry and component default this gives
        // /p/entry/.preview/default/intermediates/manifest/default/default/manifest.json; the
        // first default is a fixed folder and the second is the component.
        return module.getModulePath() + PATH_DEFAULT
                + getSrcPath(module, fileVirtualToPsi(module.getProjectModel().getProject(), file)) + PATH_MANIFEST;
    }

    /**
     * getAceSuperVisualPath
     *
     * @param module    module
     * @param file      file
     * @return path
     */
    public static String getAceSuperVisualPath(HosModuleModel module, VirtualFile file) {
        // The module path is normalized before the component is appended, e.g.
        // /p/entry/src/main/supervisual/default, and the result is then converted to OS
        // separators.
        String superVisual = getNormalizePath(module.getModulePath(), "src/main/supervisual");
        return PathUtil.toSystemDependentName(superVisual + "/"
                + getSrcPath(module, fileVirtualToPsi(module.getProjectModel().getProject(), file)));
    }

    /**
     * getAceModuleRoot
     *
     * @param module    module
     * @param file      file
     * @param aceModuleRoot aceModuleRoot
     * @return project structure path
     */
    public static String getAceModuleRoot(HosModuleModel module, VirtualFile file, String aceModuleRoot) {
        // Path.of skips empty segments, so an empty component name leaves only the module path
        // joined with aceModuleRoot.
        PsiFile psiFile = fileVirtualToPsi(module.getProjectModel().getProject(), file);
        return Path.of(module.getModulePath(), aceModuleRoot, getSrcPath(module, psiFile)).toString();
    }

    /**
     * 获取JS组件名称
     *
     * @param module 模块
     * @param psiFile js或ets文件
     * @return file path
     */
    public static String getJsComponentName(HosModuleModel module, PsiFile psiFile) {
        // A missing module or file, or a disposed project, all give the fallback component
        // "default".
        if (module == null || psiFile == null) {
            return "default";
        }
        Project project = module.getProjectModel().getProject();
        if (project.isDisposed()) {
            return "default";
        }
        // Projects of this kind return "", so callers end their paths at the parent folder.
        if (HosProjectUtil.isHvigorHosModule(project)) {
            //鸿蒙开发态
            return "";
        }
        //鸿蒙构建态
        return getHosJSComponentName(module, psiFile);
    }

    /**
     * 鸿蒙构建态获取JS组件名称
     *
     * @param module 模块
     * @param psiFile js或ets文件
     * @return file path
     */
    public static String getHosJSComponentName(HosModuleModel module, PsiFile psiFile) {
        // facet may be null; the three root helpers then return "", which changes the search
        // below.
        HarmonyFacet facet = HarmonyFacet.getInstance(module.getModule());
        String modulePath = module.getModulePath();
        String psiFilePath = psiFile.getVirtualFile().getPath();
        // 源码目录位置转换
        String jsComponentParentPath;
        // The extension chooses the source root the component folder sits under: .visual files use
        // the super visual root, .ets and .ts files the ets root, and all others the js root.
        if (psiFilePath.endsWith(".visual")) {
            jsComponentParentPath = getVisualResourcePath(facet, modulePath);
        } else if (psiFilePath.endsWith(".ets") || psiFilePath.endsWith(".ts")) {
            jsComponentParentPath = getETSResourcePath(facet, modulePath);
        } else {
            jsComponentParentPath = getJSResourcePath(facet, modulePath);
        }
        // js组件父目录在 ets、js或全路径中的位置
        int beginIndex = psiFilePath.indexOf(jsComponentParentPath);
        // Example: module /p/entry with ets root /p/entry/src/main/ets gives the relative root
        // /src/main/ets/; the file /p/entry/src/main/ets/default/pages/index.ets leaves
        // default/pages/index.ets, and its first segment, default, is the component.
        if (beginIndex >= 0) {
            psiFilePath = psiFilePath.substring(beginIndex + jsComponentParentPath.length());
            // A file directly inside the root has no folder of its own, so no component name
            // exists and "" is returned.
            if (!psiFilePath.contains("/")) {
                return "";
            }
            // When the root is "", indexOf finds it at 0, so the absolute path stays whole and its
            // leading slash makes the result "".
            return psiFilePath.substring(0, psiFilePath.indexOf("/"));
        }
        // A root that does not occur in the file's path, such as for a file outside the configured
        // source folder, gives "default".
        return "default";
    }

    /**
     * Each of these three helpers turns an absolute source folder into a module-relative prefix
     * ending in a slash, in the forward-slash form used by VirtualFile paths; replace removes
     * every occurrence of modulePath.
     */
    private static String getVisualResourcePath(HarmonyFacet facet, String modulePath) {
        if (facet == null || modulePath == null) {
            return "";
        }
        String superVisualPath = facet.getFacetProperties().getSuperVisualSourceDirPath();
        if (superVisualPath == null) {
            return "";
        }
        return PathUtil.toSystemIndependentName(superVisualPath.concat("/")).replace(modulePath, "");
    }

    /**
     * Same conversion for the ets source folder; without a facet or a configured folder the prefix
     * is "".
     */
    private static String getETSResourcePath(HarmonyFacet facet, String modulePath) {
        if (facet == null || modulePath == null) {
            return "";
        }
        String etsPath = facet.getFacetProperties().getEtsSourceDirPath();
        if (etsPath == null) {
            return "";
        }
        return PathUtil.toSystemIndependentName(etsPath.concat("/")).replace(modulePath, "");
    }

    /**
     * Same conversion for the js source folder, used for every extension not handled above.
     */
    private static String getJSResourcePath(HarmonyFacet facet, String modulePath) {
        if (facet == null || modulePath == null) {
            return "";
        }
        String jsPath = facet.getFacetProperties().getJsSourceDirPath();
        if (jsPath == null) {
            return "";
        }
        return PathUtil.toSystemIndependentName(jsPath.concat("/")).replace(modulePath, "");
    }

    /**
     * getModulePath
     *
     * @param module module
     * @return path
     */
    public static String getModulePath(HosModuleModel module) {
        return module.getModulePath();
    }

    /**
     * getModuleForFile
     *
     * @param project project
     * @param file file
     * @return module
     */
    public static com.intellij.openapi.module.Module getModuleForFile(Project project, VirtualFile file) {
        // The index returns null for a file that belongs to no module of the project.
        ProjectFileIndex projectFileIndex = ProjectFileIndex.getInstance(project);
        return projectFileIndex.getModuleForFile(file);
    }

    /**
     * getJavaPath
     *
     * @return javaPath
     */
    public static String getJavaPath() {
        // Points at the runtime bundled with the IDE; on macOS the JDK home sits inside a bundle,
        // hence the extra Contents/Home segments.
        return Paths.get(PathManager.getHomePath(), SystemInfo.isMac ? "jbr/Contents/Home" : "jbr")
                .normalize()
                .toString();
    }

    /**
     * getModuleBuildPath
     *
     * @param module module
     * @return compiledClassesPath
     */
    public static String getModuleBuildPath(@NotNull HosModuleModel module) {
        BuildPathInfo buildPathInfo = new BuildPathInfo(module.getModule());
        HarmonyFacet facet = HarmonyFacet.getInstance(module.getModule());
        if (facet != null) {
            // Uses the javac output of the facet's selected build variant; a classes.jar there
            // takes priority, otherwise the classes subfolder is returned whether or not it
            // exists.
            String compiledClassesPath = buildPathInfo
                    .getJavacCompiledClassesFolder(facet.getFacetProperties().getSelectedBuildVariant());
            String jarPath = FileUtil.join(compiledClassesPath, "classes.jar");
            if (FileUtil.exists(jarPath)) {
                return jarPath;
            }
            return getNormalizePath(compiledClassesPath, "classes");
        }
        // Without a facet, the debug javac output under the module's build folder is assumed.
        return getNormalizePath(module.getModulePath(), PATH_CLASSES);
    }

    /**
     * getResourceTable
     *
     * @param module module
     * @return resourceTable
     */
    public static String getResourceTable(@NotNull HosModuleModel module) {
        // Without a facet there is no selected variant, so no resource table path can be given.
        HarmonyFacet facet = HarmonyFacet.getInstance(module.getModule());
        if (facet == null) {
            return "";
        }
        BuildPathInfo buildPathInfo = new BuildPathInfo(module.getModule());
        return buildPathInfo.getVariantResourceTableFolder(facet.getFacetProperties()
                .getSelectedBuildVariant());
    }

    /**
     * getConfigJsonPath
     *
     * @param module module
     * @return config.json path
     */
    public static String getConfigJsonPath(HosModuleModel module) {
        // Unlike getModuleConfigPath, this neither checks that the file exists nor resolves it to
        // a canonical path.
        return getNormalizePath(module.getModulePath(), PATH_CONFIG);
    }

    /**
     * getLayoutType
     *
     * @param psiFile psi
     * @param deviceType deviceType
     * @return deviceType
     */
    public static String getLayoutType(PsiFile psiFile, String deviceType) {
        // Runs under a read lock because it walks PSI parents. Only XML files inside a folder
        // named layout are mapped: for resources/base/layout/main.xml the folder above layout,
        // base, is returned, and any other file gets deviceType, or "" when that is null.
        Computable<String> readAction = () -> {
            String ans = Optional.ofNullable(deviceType).orElse("");
            FileType fileType = psiFile.getFileType();
            if (!"XML".equals(fileType.getName())) {
                return ans;
            }
            PsiDirectory psiDirectory = psiFile.getParent();
            if (psiDirectory == null || !"layout".equals(psiDirectory.getName())) {
                return ans;
            }
            if (psiDirectory.getParent() == null) {
                return ans;
            }
            return psiDirectory.getParent().getName();
        };
        return ApplicationManager.getApplication().runReadAction(readAction);
    }

    /**
     * getXmlName
     *
     * @param psiFile file
     * @return xml name
     */
    public static String getXmlName(PsiFile psiFile) {
        // For main.xml this returns main; the first ".xml" is the one matched, and a match at
        // index 0 (a file named .xml) or no match gives "".
        String fileName = psiFile.getName();
        int endIndex = fileName.indexOf(".xml");
        if (endIndex > 0) {
            return fileName.substring(0, endIndex);
        }
        return "";
    }

    /**
     * getPackage
     *
     * @param module module
     * @return package name
     */
    public static String getPackage(@NotNull HosModuleModel module) {
        // An absent config.json gives "" without reading any file.
        String configPath = getModuleConfigPath(module);
        if ("".equals(configPath)) {
            return "";
        }
        // Returns module.package as text, or "" when the file, the module object or the field is
        // missing or unreadable.
        return parseConfigJson(configPath, "package");
    }

    /**
     * getAbilityName
     *
     * @param psiFile file
     * @return ability name
     */
    public static String getAbilityName(PsiFile psiFile) {
        // Builds the class name from the package and the file name minus its last extension, e.g.
        // package com.example with MainAbility.java gives com.example.MainAbility; a file in the
        // default package gives .MainAbility, and non-Java files give "".
        Computable<String> readAction = () -> {
            if (psiFile instanceof PsiJavaFile) {
                PsiJavaFile psiJavaFile = (PsiJavaFile) psiFile;
                return psiJavaFile.getPackageName()
                        + "."
                        + psiFile.getName().substring(0, psiFile.getName().lastIndexOf("."));
            }
            return "";
        };
        return ApplicationManager.getApplication().runReadAction(readAction);
    }

    /**
     * getPluginPath
     *
     * @return path
     */
    public static String getPluginPath() {
        // "" means the plugin folder is not present in the IDE installation.
        String path = Paths.get(PathManager.getHomePath(), "plugins", "harmony").toString();
        return FileUtil.exists(path) ? path : "";
    }

    /**
     * getMockJarsPath
     *
     * @return mockJarsPath
     */
    public static String getMockJarsPath() {
        // When getPluginPath returns "", this becomes the relative path
        // harmony-preview-server/mock_jars.
        return Paths.get(getPluginPath(), "harmony-preview-server", "mock_jars").normalize().toString();
    }

    /**
     * getMockClass
     *
     * @param myProject project
     * @param className className
     * @return mockClassName
     */
    public static String getMockClass(Project myProject, HosModuleModel myModule, String className) {
        // Index queries need a read lock, so the whole search runs in a read action.
        return ApplicationManager.getApplication().runReadAction(new Computable<String>() {
            @Override
            public String compute() {
                StringBuffer mockClass = new StringBuffer();
                try {
                    // Looks up the class by its qualified name across both project and library
                    // scope.
                    PsiClass[] inheritClasses = JavaPsiFacadeImpl.getInstance(myProject).findClasses(className,
                            GlobalSearchScope.allScope(myProject));
                    // "noMockClass" is the result when nothing is found, and it is also returned
                    // while indexing is still running.
                    if (inheritClasses.length == 0) {
                        return "noMockClass";
                    }
                    appendInheritor(mockClass, myProject, myModule, inheritClasses);
                    // On success the result is a comma-separated list with a trailing comma, e.g.
                    // com.a.ViewA,com.a.ViewB, .
                    return "".equals(mockClass.toString()) ? "noMockClass" : mockClass.toString();
                } catch (IndexNotReadyException ex) {
                    LOG.warn("The Java plug-in is not ready.");
                    return "noMockClass";
                }
            }
        });
    }

    private static void appendInheritor(StringBuffer mockClass, Project myProject, HosModuleModel myModule,
                                        PsiClass[] inheritClasses) {
        // Each match is searched for inheritors in project sources only, with a deep search so
        // that indirect subclasses count too.
        for (PsiClass inheritClass : inheritClasses) {
            // 1、查询项目源码中对应的（抽象）类
            Collection<PsiClass> viewClasses =
                    ClassInheritorsSearch.search(inheritClass, ProjectScope.getProjectScope(myProject), true)
                            .findAll();
            for (PsiClass inheritor : viewClasses) {
                PsiJavaFileImpl psiJavaFile = null;
                // Only classes whose context is a Java file, that is top-level classes, are
                // collected; nested and anonymous inheritors have another element as context and
                // are skipped.
                PsiElement element = inheritor.getContext();
                if (element instanceof PsiJavaFileImpl) {
                    psiJavaFile = (PsiJavaFileImpl) element;
                }
                if (psiJavaFile != null && psiJavaFile.getVirtualFile() != null) {
                    String path = psiJavaFile.getVirtualFile().getCanonicalPath();
                    // Inheritors from other modules are skipped, and the added "/" stops /p/entry2
                    // from matching module /p/entry; a file with no canonical path is kept.
                    if (path != null && !path.startsWith(myModule.getModulePath() + "/")) {
                        continue;
                    }
                    // Each inheritor is appended as package.Name followed by a comma, so it
                    // appears more than once if several matched classes share it.
                    mockClass.append(psiJavaFile.getPackageName())
                            .append(".")
                            .append(inheritor.getName())
                            .append(",");
                }
            }
        }
    }

    /**
     * getLaunchStageArg
     *
     * @param args args
     * @return launchEngineArgs
     */
    public static final JSONObject getLaunchStageArg(@NotNull JSONObject args) {
        // Get-or-create: a new object is stored in args before it is returned, so values later put
        // into it end up in the command.
        JSONObject launchStageArgs = args.getJSONObject("launchEngineArgs");
        if (launchStageArgs == null) {
            launchStageArgs = new JSONObject();
            args.put("launchEngineArgs", launchStageArgs);
        }
        return launchStageArgs;
    }

    /**
     * getGlobalArgs
     *
     * @param args args
     * @return JSON Object
     */
    public static final JSONObject getGlobalArgs(@NotNull JSONObject args) {
        // Same get-or-create pattern; projectType is set to hos only when the object is created,
        // so an existing globalArgs object is returned unchanged.
        JSONObject globalArgs = args.getJSONObject("globalArgs");
        if (globalArgs == null) {
            globalArgs = new JSONObject();
            globalArgs.put("projectType", "hos");
            args.put("globalArgs", globalArgs);
        }
        return globalArgs;
    }

    /**
     * getPendingArgs
     *
     * @param args args
     * @return pendingArgs
     */
    public static final JSONObject getPendingArgs(@NotNull JSONObject args) {
        // Same get-or-create pattern, for the pending arguments.
        JSONObject pendingArgs = args.getJSONObject("pendingArgs");
        if (pendingArgs == null) {
            pendingArgs = new JSONObject();
            args.put("pendingArgs", pendingArgs);
        }
        return pendingArgs;
    }

    private static boolean isEngineLaunchSuccessfully(JSONObject jsonObject) {
        // 判断引擎拉起是否成功
        return ACTION_LAUNCH.equals(jsonObject.getString(ACTION))
                && STATUS_SUCCESS.equals(jsonObject.getString(STATUS));
    }

    /**
     * isEarlierThanMinVersion
     *
     * @param module module
     * @return true or false
     */
    public static boolean isEarlierThanMinVersion(@NotNull HosModuleModel module) {
        // Versions below 6 count as too old: API 5 gives true and API 6 gives false.
        int sdkVersion = GradleSdkWrapper.getApiVersion(module.getModule());
        int minSdkVersion = 6;
        return sdkVersion < minSdkVersion;
    }

    @Nullable
    public static HosModuleModel getModuleModel(@NotNull Project project, String filePath) {
        if (filePath == null) {
            return null;
        }
        // A missing target project model is treated as an empty module list, so the method returns
        // null instead of failing.
        List<ModuleModel> models = new ArrayList<>(Optional.ofNullable(ProjectModelManager.getInstance()
                        .getTargetProjectModel(project))
                .map(ProjectModel::getModuleModelList)
                .orElse(new ArrayList<>()));
        for (ModuleModel model : models) {
            // The first module whose path plus "/" is a prefix of the file path wins; the slash
            // keeps /p/entry2/a.ets out of module /p/entry, and matches that are not
            // HosModuleModel are passed over.
            if (filePath.startsWith(model.getModulePath() + "/")
                    && model instanceof HosModuleModel) {
                return (HosModuleModel) model;
            }
        }
        return null;
    }

    /**
     * get oh target compileSdkVersion
     */
    public static int getOhApiVersion(Project project) {
        // Returns 0 when the project has no target model or that model reports no compile version.
        return Optional.ofNullable(ProjectModelManager.getInstance().getTargetProjectModel(project))
                .map(ProjectModel::getCompileSdkVersion)
                .orElse(MIN_DEVICE_SIZE);
    }

    /**
     * 从sdk管理中获取当前最合适的sdk版本
     */
    public static String getSdkVersion(Project project) throws PreviewInterruptedException {
        String res = null;
        try {
            // Asks SDK management for the previewer component that matches the project's compile
            // API version.
            Component component = GradlePreviewUtil.getOhIdeaSdkComponent(project, PREVIEWER_ENGINE);
            res = component.getVersion();
            // An empty version is treated as a failure, so callers receive either a non-empty
            // version or an exception.
            if (StringUtil.isEmpty(res)) {
                String errMsg = "Getting sdk version error.";
                LOG.warn(errMsg);
                throw new PreviewInterruptedException(errMsg);
            }
            return res;
        } catch (SdkNotFoundException e) {
            String errMsg = getGradleOhosSdkDownError(e);
            LOG.warn(errMsg);
            throw new PreviewInterruptedException(errMsg);
        } catch (SdkException e) {
            String errMsg = "Getting sdk version error.";
            LOG.warn("Getting sdk version error, exception: " + e.getMessage());
            throw new PreviewInterruptedException(errMsg);
        }
    }

    /**
     * 从sdk管理中获取当前最适合的sdk版本路径
     */
    public static String getEnginePath(Project project) throws PreviewInterruptedException {
        try {
            // Empty paths and SDK errors both become a PreviewInterruptedException; for SDK errors
            // the exception text is kept in the message.
            String path = doGetSdkPath(project);
            if (StringUtil.isEmpty(path)) {
                throw new PreviewInterruptedException("Getting sdk path error.");
            }
            return path;
        } catch (SdkException exception) {
            throw new PreviewInterruptedException("Getting sdk path error, exception: " + exception.getMessage());
        }
    }

    /**
     * 获取idea component对象
     */
    public static Component getOhIdeaSdkComponent(Project project, String componentName) throws SdkException {
        SdkInfoHandler handler = new OhIdeaSdkInfoHandler();
        // The key is the component name plus the project's compile API version, e.g. previewer at
        // version 8; SdkWrapper returns the local components, with the loading text as its prompt,
        // and the entry for that key is picked out, or null when the map has none.
        int version = getOhApiVersion(project);
        PathAndApiVersion pathAndApiVersion = new PathAndApiVersion(componentName, version);
        Map<PathAndApiVersion, Component> localComponents =
                SdkWrapper.getSdkComponentsAndDownload(project, componentName, handler, version,
                        PreviewPrompt.message("down.previewer.loading"));
        return localComponents.get(pathAndApiVersion);
    }

    /**
     * 从sdk管理中获取distribution路径
     */
    private static String doGetSdkPath(Project project) throws SdkException {
        // Returns the component's install location as text.
        Component component = getOhIdeaSdkComponent(project, PREVIEWER_ENGINE);
        return component.getLocation().toString();
    }

    /**
     * getGradleOhosSdkDownError
     */
    private static String getGradleOhosSdkDownError(SdkNotFoundException sdkNotFoundException) {
        // Builds four LF-separated parts: the title with the failure reason, a "Solution:" line,
        // an info line naming the missing SDK path, and a closing hint.
        return String.format(Locale.ENGLISH, HosPreviewPrompt.message("down.sdk.title.error"),
                sdkNotFoundException.getErrorTip().getReason())
                + LineSeparator.LF.getSeparatorString()
                + "Solution:"
                + LineSeparator.LF.getSeparatorString()
                + String.format(PreviewPrompt.message("down.sdk.info.error"), sdkNotFoundException.getMissingSdkInfo().getPath())
                + LineSeparator.LF.getSeparatorString()
                + HosPreviewPrompt.message("down.sdk.gradle.error");
    }

    /**
     * sendCompileResult
     *
     * @param project project
     * @param isCompileSuccess isCompileSucces
     */
    public static void sendCompileResult(@NotNull Project project, boolean isCompileSuccess) {
        // The payload is {"status": true|false}, wrapped as a compileResult command.
        JSONObject args = new JSONObject();
        args.put("status", isCompileSuccess);
        // Nothing is sent when no server manager exists for the project.
        ServerManager.getInstance(project).ifPresent(
                manager -> manager.sendCommand(ServerManager.decorateCommand("compileResult", args)));
    }

    /**
     * judge is gradle hos project
     *
     * @param project project
     * @return true if the target project model is a HosProjectModel
     */
    public static boolean isGradleProject(@NotNull Project project) {
        // A null model fails the instanceof test, so a project without a target model counts as
        // non-Gradle.
        ProjectModel projectModel = Optional.ofNullable(ProjectModelManager.getInstance()
                        .getTargetProjectModel(project))
                .orElse(null);
        return projectModel instanceof HosProjectModel;
    }

    /**
     * judge is oh system project
     *
     * @param project project
     * @return true if the project supports the system standard
     */
    public static boolean isOhosGradleProject(@NotNull Project project) {
        return BuildGradleUtil.isSupportSystemStandard(project);
    }
}
