package com.huawei.deveco.debugger.hos.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.tools.idea.gradle.project.facet.java.JavaFacet;
import com.huawei.common.BuildGradleUtil;
import com.huawei.common.ModuleUtil;
import com.huawei.deveco.debugger.hos.run.app.info.HarmonyLaunchAppInfo;
import com.huawei.deveco.debugger.hos.run.app.info.ModuleInfo;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.hos.tools.idea.common.path.BuildPathInfo;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Project utility.
 *
 */
public class ProjectUtils {
    private static final Logger LOG = Logger.getInstance(ProjectUtils.class);
    private static final String CONFIG = "/src/main/config.json";
    private static final String FILE_EXTENSION_NAME = ".js.map";

    /**
     * Check whether the project supports the standard system.
     *
     * @param project application project
     * @return whether is system_standard project
     */
    public static boolean isStandardProject(Project project) {
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (!(projectModel instanceof HosProjectModel)) {
            return false;
        }
        return ((HosProjectModel) projectModel).isSupportSystemStandard();
    }

    /**
     * Judge whether the module is an application module.
     *
     * @param project application project
     * @param module module to check
     * @return true if module is supported, false otherwise
     */
    public static boolean isModuleAccepted(Project project, Module module) {
        // Rejects null arguments and the module named like the project. Only runnable modules with
        // a Java facet are accepted.
        boolean isTempBoolean = module == null || project == null;
        return !isTempBoolean
            && !project.getName().equals(module.getName())
            && supportRun(module)
            && JavaFacet.getInstance(module) != null;
    }

    /**
     * Check whether the module supports run.
     *
     * @param module module to check
     * @return true if module is supported, false otherwise
     */
    public static boolean supportRun(Module module) {
        String moduleType = getModuleType(module);
        if (moduleType == null) {
            return false;
        }
        // Only the "entry" and "feature" module types can be run.
        boolean isTempBoolean = !moduleType.equals("entry") && !moduleType.equals("feature");
        return !isTempBoolean;
    }

    /**
     * Get module type of given module.
     *
     * @param module module to check
     * @return module type, null if can not read it.
     */
    public static String getModuleType(Module module) {
        // Returns null if config.json is missing, unreadable, malformed, or parses to null.
        String jsonContent = parse(module);
        if (jsonContent == null) {
            return null;
        }

        JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(jsonContent);
        } catch (JSONException e) {
            LOG.warn(e);
            return null;
        }
        if (jsonObject == null) {
            return null;
        }

        // Reads module.distro.moduleType. It yields null if any level is missing.
        Optional<String> moduleType = Optional.ofNullable(jsonObject.getJSONObject("module"))
            .map(m -> m.getJSONObject("distro"))
            .map(d -> d.getString("moduleType"));
        return moduleType.orElse(null);
    }

    private static String parse(Module module) {
        // The config path is joined under the module directory as src/main/config.json.
        String profilePath = Paths.get(ModuleUtil.getModulePath(module), CONFIG).toString();
        Optional<File> optionalFile = Optional.of(FileUtils.getFile(profilePath));
        if (!optionalFile.get().exists()) {
            LOG.warn(String.format(Locale.ENGLISH, "configJson not found in %s", profilePath));
            return null;
        }

        String jsonContent = null;
        try {
            // The file is read as UTF-8. A read failure is logged and gives null.
            jsonContent = FileUtils.readFileToString(Objects.requireNonNull(optionalFile.get()), "UTF-8");
        } catch (IOException e) {
            LOG.error(e.toString());
        }
        return jsonContent;
    }

    /**
     * Check whether the device type is "fitnessWatch", "liteWearable" or "smartVision".
     *
     * @param module the module to be checked
     * @return true if device type matches one of the three types of device, false otherwise
     */
    public static boolean isLiteDeviceSupported(Module module) {
        JSONArray deviceTypes = getDeviceType(module);
        if (deviceTypes == null) {
            return false;
        }
        for (int i = 0; i < deviceTypes.size(); i++) {
            // Entries are compared with equals, so non-string entries never match.
            if (deviceTypes.get(i).equals("fitnessWatch")
                    || deviceTypes.get(i).equals("liteWearable")
                    || deviceTypes.get(i).equals("smartVision")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get deviceType array from config.json.
     *
     * @param module the module to be checked
     * @return deviceType from config.json
     */
    public static JSONArray getDeviceType(Module module) {
        // Returns null when config.json is missing or has no deviceType array.
        String jsonContent = parse(module);
        if (jsonContent == null) {
            return null;
        }
        final JSONObject jsonObject;
        try {
            jsonObject = JSON.parseObject(jsonContent);
        } catch (JSONException e) {
            LOG.warn(e);
            return null;
        }
        if (jsonObject == null) {
            return null;
        }
        final JSONObject moduleObj = jsonObject.getJSONObject("module");
        if (moduleObj == null) {
            return null;
        }
        return moduleObj.getJSONArray("deviceType");
    }

    /**
     * Check whether the device types contain "wearable" and also "fitnessWatch" or "liteWearable".
     *
     * @param module the module to be checked
     * @return true if device type matches one of the  types of device, false otherwise
     */
    public static boolean isLiteAndRichDeviceSupported(@NotNull Module module) {
        JSONArray deviceTypes = getDeviceType(module);
        if (deviceTypes == null) {
            return false;
        }
        // Needs "wearable" together with "fitnessWatch" or "liteWearable". "wearable" alone is not
        // enough.
        if (deviceTypes.contains("wearable")
            && (deviceTypes.contains("fitnessWatch")
                || deviceTypes.contains("liteWearable"))) {
            return true;
        }
        return false;
    }

    /**
     * Get accepted modules from current project.
     *
     * @param project the project to get modules
     * @return accepted module list
     */
    public static List<Module> getAcceptedModules(Project project) {
        // Keeps the ModuleManager order, minus modules that isModuleAccepted rejects.
        Module[] modules = ModuleManager.getInstance(project).getModules();
        List<Module> list = new ArrayList<Module>();
        for (Module module : modules) {
            if (isModuleAccepted(project, module)) {
                list.add(module);
            }
        }
        return list;
    }

    /**
     * Judge whether the module is an ace module.
     *
     * @param module module to be judged
     * @return boolean result
     */
    public static boolean isAceModule(Module module) {
        if (module == null) {
            return false;
        }
        LaunchAppInfo launchAppInfo = LaunchAppInfo.getLaunchAppInfo(module.getProject());
        ModuleInfo moduleInfo = null;
        // Only Harmony launch info can resolve a ModuleInfo. Any other kind makes the module
        // non-ace.
        if (launchAppInfo instanceof HarmonyLaunchAppInfo) {
            moduleInfo = ((HarmonyLaunchAppInfo) launchAppInfo).getLaunchAppInfoByModule(module);
        }
        if (moduleInfo == null) {
            return false;
        }
        final String buildVariant = moduleInfo.getBuildVariant();
        BuildPathInfo buildPathInfo = new BuildPathInfo(module);
        // True only when the compiled "rich" assets directory for the build variant holds at least
        // one .js.map file, at any depth.
        File jsAssetsDir = Paths.get(buildPathInfo.getCompiledAssetsDir(buildVariant, "rich")).toFile();
        if (!jsAssetsDir.exists()) {
            return false;
        }
        List<String> jsMapFiles = new ArrayList<String>();
        jsMapFiles = PathUtils.findFile(jsAssetsDir, jsMapFiles, FILE_EXTENSION_NAME);
        return jsMapFiles.size() > 0;
    }

    /**
     * Judge whether the module is a native module.
     *
     * @param module module to be judged
     * @return boolean result
     */
    public static boolean isNativeModule(Module module) {
        return BuildGradleUtil.isNativeModule(module);
    }
}
