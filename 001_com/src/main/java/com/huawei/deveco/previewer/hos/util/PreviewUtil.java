/*
 * Resolves file-system paths and preview state for the previewer. It covers resource, bundle and
 * source directories of a module, the module and module path behind the file being previewed, the
 * dark-theme flag, whether a Node executable is present, and the lite or rich level of a
 * device-type list. Path helpers prefer the build variant selected in the module's HarmonyFacet
 * and fall back to fixed folders under the module path when no facet is attached. Current-module
 * lookups read the current file from the project's PreviewManager, then match it against the
 * module list of the target ProjectModel, or ask PropertyUtil when the matched provider is not an
 * AceGradlePreviewManager. All methods are static, and the only fields are constants, the public
 * ones read from GradleIdeProperties once when the class is initialised.
 */
package com.huawei.deveco.previewer.hos.util;

import com.huawei.deveco.hos.harmony.project.model.facet.HarmonyFacet;
import com.huawei.deveco.hos.tools.idea.common.path.BuildPathInfo;
import com.huawei.deveco.previewer.hos.core.AceGradlePreviewManager;
import com.huawei.deveco.previewer.hos.sdk.GradleSdkWrapper;
import com.huawei.deveco.previewer.hos.sdk.HvigorSdkWrapper;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.core.PreviewProvider;
import com.huawei.deveco.previewer.ohos.util.FAUtil;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.ide.ui.LafManager;
import com.intellij.ide.ui.UITheme;
import com.intellij.ide.ui.laf.UIThemeBasedLookAndFeelInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.PathUtil;
import com.intellij.util.ui.UIUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.UIManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * hos preview util, This tool class placed preview-related methods but with business properties
 */
public class PreviewUtil {
    /**
     * Read once when the class is initialised, so a property changed afterwards is not seen
     * through these constants.
     */
    public static final String WEB_HOST_URL = GradleIdeProperties.getInstance().getProperty("debug_host_url");
    public static final String WEB_URL = GradleIdeProperties.getInstance().getProperty("h_previewer_path");
    public static final String SIMULATOR_WEB_URL =
        GradleIdeProperties.getInstance().getProperty("simulator_preview_path");
    public static final String FRAMEWORK = GradleIdeProperties.getInstance().getProperty("framework");
    public static final String FILE_PATH = "/assets/js/";
    private static final Logger LOG = Logger.getInstance(PreviewUtil.class);
    /**
     * Fallback used by getDebugJsBundle when the module has no HarmonyFacet, resolved relative to
     * the module path.
     */
    private static final String DEBUG_PATH = "build/intermediates/res/debug";
    // Super Visual
    private static final String SUPER_VISUAL_PATH = "src/main/supervisual";

    /**
     * Get LiteApp Resource.
     *
     * @param module module
     * @return String liteApp Resource Path
     */
    public static String getLiteAppResource(HosModuleModel module) {
        return getAppResourcePath(module, "lite");
    }

    /**
     * Get Resource.
     *
     * @param module module
     * @return String Resource Path
     */
    public static String getAppResourcePath(HosModuleModel module) {
        return getAppResourcePath(module, "rich");
    }

    /**
     * Shared by the lite and rich getters. With a facet, BuildPathInfo gives the resource
     * directory for the selected build variant and the given device type. Without a facet, the
     * fixed debug/rich folder under the module path is returned whatever the device type. A null
     * module gives an empty string.
     */
    private static String getAppResourcePath(HosModuleModel module, String deviceType) {
        if (module == null) {
            return "";
        }

        HarmonyFacet facet = HarmonyFacet.getInstance(module.getModule());
        BuildPathInfo info = new BuildPathInfo(module.getModule());
        if (facet != null) {
            return info.getResDirWithDeviceType(facet.getFacetProperties().getSelectedBuildVariant(), deviceType);
        }
        return GradlePreviewUtil.getNormalizePath(module.getModulePath(), "build/intermediates/res/debug/rich");
    }

    /**
     * get Debug Js Bundle
     *
     * @param module module
     * @return String
     */
    public static String getDebugJsBundle(HosModuleModel module) {
        // Unlike getAppResourcePath there is no null check here, so module must not be null.
        BuildPathInfo buildPathInfo = new BuildPathInfo(module.getModule());
        HarmonyFacet facet = HarmonyFacet.getInstance(module.getModule());
        if (facet != null) {
            String assetsPath = buildPathInfo.getCompiledAssetsDir(facet.getFacetProperties().getSelectedBuildVariant(), "lite");
            // Climbs two levels above the compiled lite assets directory, e.g. an assets path
            // a/b/c/d yields a/b.
            return PathUtil.getParentPath(PathUtil.getParentPath(assetsPath));
        }
        return getNormalizePath(module.getModulePath(), DEBUG_PATH);
    }

    /**
     * get Preview Code Path.
     *
     * @param first first
     * @param more  more
     * @return String
     */
    public static String getNormalizePath(String first, String... more) {
        // Joins the parts with the platform separator and drops . and .. segments, e.g. ("/m",
        // "src/../build") gives /m/build on Unix. A string the file system rejects throws
        // InvalidPathException.
        return Paths.get(first, more).normalize().toString();
    }

    public static String getModulePath(ModuleModel module) {
        return module.getModulePath();
    }

    /**
     * get Super Visual Path
     *
     * @param module module
     * @return String
     */
    public static String getSuperVisual(ModuleModel module) {
        // Only a HosModuleModel can carry a facet, and its configured super visual source
        // directory takes precedence. Every other case uses src/main/supervisual under the module
        // path.
        if (module instanceof HosModuleModel) {
            HarmonyFacet facet = HarmonyFacet.getInstance(((HosModuleModel) module).getModule());
            if (facet != null) {
                return facet.getFacetProperties().getSuperVisualSourceDirPath();
            }
        }
        return getNormalizePath(module.getModulePath(), SUPER_VISUAL_PATH);
    }

    /**
     * getSdkJSPath
     *
     * @param module module
     * @return String
     */
    public static String getSdkJSPath(ModuleModel module) {
        String sdkJsPath;
        try {
            // A HosModuleModel resolves the JS SDK per module through GradleSdkWrapper. Any other
            // module resolves it per project through HvigorSdkWrapper.
            if (module instanceof HosModuleModel) {
                sdkJsPath = GradleSdkWrapper.getSdkJSPath(((HosModuleModel) module).getModule());
            } else {
                sdkJsPath = HvigorSdkWrapper.getLocalJSPath(module.getProjectModel().getProject());
            }
        } catch (PreviewInterruptedException e) {
            // An interrupted lookup becomes an empty path instead of propagating, so callers must
            // read an empty string as no SDK.
            sdkJsPath = "";
        }
        return sdkJsPath;
    }

    /**
     * check isDarkTheme
     *
     * @return boolean
     */
    public static boolean isDarkTheme() {
        // Darcula is checked first. Otherwise the theme of the current look and feel decides, and
        // a look and feel that is not theme based counts as light.
        if (UIUtil.isUnderDarcula()) {
            return true;
        }
        final UITheme theme;
        LafManager lafManager = LafManager.getInstance();
        UIManager.LookAndFeelInfo currentLafInfo = lafManager.getCurrentLookAndFeel();
        if (currentLafInfo instanceof UIThemeBasedLookAndFeelInfo) {
            theme = ((UIThemeBasedLookAndFeelInfo) currentLafInfo).getTheme();
        } else {
            theme = null;
        }
        if (theme != null) {
            return theme.isDark();
        }
        return false;
    }

    /**
     * Obtains the module to which the current file belongs.
     *
     * @param project the project field
     * @return ModuleModel ModuleModel
     */
    @Nullable
    public static ModuleModel getCurrentModuleByProject(Project project) {
        // A disposed project is treated like a missing one and yields null instead of being
        // queried.
        if (project == null || project.isDisposed()) {
            return null;
        }
        // Either no PreviewManager or no current file ends in null.
        final VirtualFile virtualFile =
            PreviewManager.getInstance(project).map(PreviewManager::getCurrentFile).orElse(null);
        if (virtualFile == null) {
            return null;
        }
        return getModuleModel(project, virtualFile.getPath());
    }

    /**
     * getModuleModel
     *
     * @param project  the project field
     * @param filePath filePath
     * @return ModuleModel
     */
    private static ModuleModel getModuleModel(@NotNull Project project, String filePath) {
        // A null project raises IllegalArgumentException, while a null file path just yields null.
        if (project == null) {
            throw new IllegalArgumentException("Argument for @NotNull parameter 'project' of "
                + "com/huawei/deveco/previewer/hos/util/PreviewUtil.getModuleModel must not be null");
        }
        if (filePath == null) {
            return null;
        }
        // Copies the module list of the target project model. Without a model, an empty list is
        // used and the loop finds nothing.
        List<ModuleModel> models = new ArrayList<>(Optional.ofNullable(ProjectModelManager.getInstance()
            .getTargetProjectModel(project)).map(ProjectModel::getModuleModelList).orElse(new ArrayList<>()));
        for (ModuleModel model : models) {
            // Appending / makes this a whole-directory match: with module path /p/entry,
            // /p/entry/src/a.js matches but /p/entry2/a.js does not. The first match in list order
            // wins.
            if (filePath.startsWith(model.getModulePath() + "/")) {
                return model;
            }
        }
        return null;
    }

    /**
     * isACEGradlePreview
     *
     * @param project the project field
     * @return boolean
     */
    public static boolean isACEGradlePreview(Project project) {
        // A null or disposed project gives false, as does a project whose PreviewManager matched
        // no provider.
        if (project == null || project.isDisposed()) {
            return false;
        }
        PreviewProvider provider = PreviewManager.getInstance(project)
            .map(PreviewManager::getMatchedPreviewProvider).orElse(null);
        return provider instanceof AceGradlePreviewManager;
    }

    /**
     * Get the current module path of the preview operation.
     *
     * @param project the project field
     * @return String
     */
    public static String getCurrentModulePath(Project project) {
        if (project == null || project.isDisposed()) {
            return "";
        }
        VirtualFile file = PreviewManager.getInstance(project).map(PreviewManager::getCurrentFile).orElse(null);
        if (file == null) {
            return "";
        }

        // For ACE Gradle previews the module is found by matching module paths through
        // getCurrentModuleByProject. Other providers resolve it from the file through
        // PropertyUtil. A missing module gives an empty string either way.
        if (PreviewUtil.isACEGradlePreview(project)) {
            final ModuleModel moduleModel = getCurrentModuleByProject(project);
            if (moduleModel == null) {
                return "";
            }
            return moduleModel.getModulePath();
        } else {
            final ModuleModel moduleModel = PropertyUtil.getModuleModel(project, file);
            if (moduleModel == null) {
                return "";
            }
            return moduleModel.getModulePath();
        }
    }

    /**
     * Obtains the JS packet path of the current preview operation.
     *
     * @param project the project field
     * @param srcPath the JS packet path of the current preview operation.
     * @return String
     */
    public static String getCurrentJSBundlePath(Project project, String srcPath) {
        try {
            // Resolves srcPath under the module path. An empty module path leaves just srcPath,
            // and a rejected path is logged and returned as an empty string.
            return Path.of(getCurrentModulePath(project), srcPath).toString();
        } catch (InvalidPathException pathException) {
            LOG.warn("Found invalid path when getting current preview bundle path.");
            return "";
        }
    }

    /**
     * Detect whether a node exists.
     *
     * @param project the project field
     * @return boolean
     */
    public static boolean isNodeNotExist(Project project) {
        String nodePath = FAUtil.getNodePath(project);
        String nodeName = SystemInfo.isWindows ? "node.exe" : "node";
        // Node counts as missing when FAUtil gives no path, when the path is only the separator,
        // or when node (node.exe on Windows) is absent from it. For example, nodePath
        // /usr/local/bin checks /usr/local/bin/node.
        return nodePath == null || nodePath.trim().equals(File.separator) || !Files.exists(Path.of(nodePath, nodeName));
    }

    /**
     * getLiteOrRich
     *
     * @param deviceType deviceType
     * @return DeviceTypeLevel
     */
    public static DeviceTypeLevel getLiteOrRich(@NotNull String deviceType) {
        // A null device type is rejected with IllegalArgumentException.
        if (deviceType == null) {
            throw new IllegalArgumentException("Argument for @NotNull parameter 'deviceType' of "
                + "com/huawei/deveco/previewer/hos/util/PreviewUtil.getLiteOrRich must not be null");
        }
        // Entries are split on commas without trimming. Any entry other than liteWearable or
        // smartVision makes the result RICH at once, so "liteWearable,smartVision" gives LITE,
        // while "liteWearable,phone" and " smartVision" give RICH.
        String[] devices = deviceType.split(",");
        // Stays RICH when the split yields no entries, as for ",".
        DeviceTypeLevel type = DeviceTypeLevel.RICH;
        for (String device : devices) {
            // LiteWearable or smartVision is lite device, otherwise is RICH device.
            if (!"liteWearable".equals(device) && !"smartVision".equals(device)) {
                type = DeviceTypeLevel.RICH;
                break;
            }
            type = DeviceTypeLevel.LITE;
        }
        return type;
    }
}
