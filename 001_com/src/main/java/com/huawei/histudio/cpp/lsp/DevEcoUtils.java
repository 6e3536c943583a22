package com.huawei.histudio.cpp.lsp;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.histudio.cpp.utils.LspConfigUtils;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * deveco utils
 */
public class DevEcoUtils {
    private static final Logger LOG = Logger.getInstance(DevEcoUtils.class);

    /**
     * Keyed by project base path. Holds the number of sync reports to wait for before clangd
     * starts; it is removed once that number is reached.
     */
    private static HashMap<String, Integer> nativeModelCount = new HashMap<>();

    private DevEcoUtils() {
    }

    /**
     * whether is native module
     * @param moduleModel input model module
     * @return true or false
     */
    public static boolean isHarmonyNativeModule(ModuleModel moduleModel) {
        if (moduleModel instanceof OhosModuleModel) {
            return ((OhosModuleModel) moduleModel).isNativeModule();
        }
        return false;
    }

    /**
     * deveco gets the number of OHOS native modules
     * @param project current project
     * @return native module count
     */
    public static int getOhosNativeModuleCount(Project project) {
        int count = 0;
        ProjectModelManager cppManager = ProjectModelManager.getInstance();
        for (ModuleModel item : cppManager.getTargetProjectModel(project).getModuleModelList()) {
            if (isHarmonyNativeModule(item)) {
                count++;
            }
        }
        return count;
    }

    /**
     * whether the module is in project
     *
     * @param project input project
     * @param moduleName input name
     * @return true is in else not in
     */
    public static boolean isModuleInProject(Project project, String moduleName) {
        ProjectModelManager cppManager = ProjectModelManager.getInstance();
        for (ModuleModel item : cppManager.getTargetProjectModel(project).getModuleModelList()) {
            if (moduleName.equals(item.getModuleName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null when no count was set or when it was already used up by the sync gate.
     */
    public static Integer getNativeModelCount(String projectPath) {
        return nativeModelCount.get(projectPath);
    }

    public static void setNativeModelCount(String projectPath, Integer count) {
        nativeModelCount.put(projectPath, count);
    }

    public static void removeNativeModelCount(String projectPath) {
        nativeModelCount.remove(projectPath);
    }

    /**
     * check is compile commands file exist
     * @param compileCommandsJsonPath input compile
     * @param moduleName input module name
     * @param project current project
     * @return boolean
     */
    public static boolean isCompileCommandsJsonExist(String compileCommandsJsonPath, String moduleName, Project project) {
        File compileCommandsFile = new File(compileCommandsJsonPath);
        if (!compileCommandsFile.exists()) {
            String message = "compile_commands.json in module "  + moduleName + " was not generated!";
            LOG.info(String.format(Locale.ENGLISH, "%s", message));
            LspConfigUtils.sendNotification(project, message);
            return false;
        }
        return true;
    }
}
