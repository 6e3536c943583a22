/*
 * Runs before a project sync to catch module settings that need the user's attention, and is
 * skipped for CREATE_PROJECT requests. For NPM-packaged projects, checkHarModuleFiles first scans
 * HAR library modules for a JavaScript-only hvigor file or a package.json whose type is not
 * module, and passes what it finds to a ModuleCheckDialog. checkStatus then collects the modules
 * whose device types include phone, found either in the module model or in the ohosTest config
 * file, and asks the user whether to change them. On OK, changeDeviceType rewrites the device type
 * arrays in both the main and ohosTest config files through deferred PSI write commands.
 */
package com.huawei.deveco.projectmgmt.ohos.sync;

import com.huawei.deveco.projectmgmt.ohos.dialog.ModuleCheckDialog;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.sync.syncinterface.PreSync;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.PackageType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * For checking module config files before sync, such as HAR module build and package.json files
 * and modules whose device types contain phone.
 */
public class ModuleCheck implements PreSync {
    private static final Logger LOGGER = Logger.getInstance(ModuleCheck.class);
    /**
     * Name of the test source directory under src. isContainPhone and changeDeviceType both build
     * the test config path from it.
     */
    private static final String OHOS_TEST_PATH = "ohosTest";

    /**
     * With a non-OHOS model this only logs a warning, and with a null project it returns before
     * any check. Both dialogs run through invokeAndWait, so the calling thread blocks until the
     * user closes them.
     */
    @Override
    public void checkStatus(@NotNull ProjectModel projectModel, @NotNull SyncRequest syncRequest) {
        if (syncRequest == SyncRequest.CREATE_PROJECT) {
            return;
        }
        if (projectModel instanceof OhosProjectModel) {
            Project project = projectModel.getProject();
            if (project == null) {
                LOGGER.warn("project is null");
                return;
            }
            OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
            // Calling equals on the constant also tolerates a null package type, which simply
            // skips the HAR check.
            if (PackageType.NPM.equals(ProjectUtil.getPackageType(ohosProjectModel))) {
                checkHarModuleFiles(projectModel, project, ohosProjectModel);
            }
            // Each module is tested for phone against its model list first, and against its
            // ohosTest config only after that.
            List<OhosModuleModel> ohosModuleModels = ohosProjectModel.getModuleModelList()
                    .stream()
                    .filter(moduleModel -> moduleModel instanceof OhosModuleModel)
                    .map(moduleModel -> (OhosModuleModel) moduleModel)
                    .filter(this::isContainPhone)
                    .filter(moduleModel -> !ProjectUtil.isAddOnModule(moduleModel)) // add-on模块不需要判断
                    .collect(Collectors.toList());
            if (ohosModuleModels.size() > 0) {
                // Names are joined in filter order, e.g. modules entry and feature give "entry,
                // feature", which fills the placeholder of the bundle message.
                String moduleNames = ohosModuleModels.stream().map(ModuleModel::getModuleName).collect(Collectors.joining(", "));  
                String inputMsg = String.format(Locale.ENGLISH, ProjectMgmtBundle.message("module.check.content.text"), moduleNames);
                ApplicationManager.getApplication().invokeAndWait(() -> {
                    int isOk = Messages.showOkCancelDialog(project, inputMsg,
                        ProjectMgmtBundle.message("module.check.title.text"), ProjectMgmtBundle.message("module.check.yes.text"),
                        ProjectMgmtBundle.message("module.check.no.text"), null);
                    // Only OK leads to edits. Cancel or closing the dialog returns without
                    // touching any file.
                    if (isOk == Messages.OK) { // 点击yes修改
                        changeDeviceType(projectModel, ohosModuleModels);
                    }
                });
            }
        } else {
            LOGGER.warn("projectModel is not instanceof OhosProjectModel");
        }
    }

    /**
     * Builds three collections in module order. The first holds paths of HAR modules that have
     * hvigorfile.js but no hvigorfile.ts. The second maps module path to package.json for HAR
     * modules whose type field is absent or not "module". The third is the set of all affected
     * module names. A module without package.json can still be flagged by the hvigor check.
     */
    private void checkHarModuleFiles(@NotNull ProjectModel projectModel, Project project, OhosProjectModel ohosProjectModel) {
        List<String> modulePathList = new ArrayList<>();
        Map<String, JsonObject> packageJsonMap = new LinkedHashMap<>();
        Set<String> moduleNameSet = new HashSet<>();
        for (ModuleModel moduleModel : ohosProjectModel.getModuleModelList()) {
            if (!moduleModel.isHarLibrary()) {
                continue;
            }
            // The true argument lets VfsUtil refresh the virtual file system when the file is not
            // yet known to it.
            VirtualFile hvigorTsfile = VfsUtil.findFile(Path.of(moduleModel.getModulePath(), "hvigorfile.ts"), true);
            VirtualFile hvigorJsfile = VfsUtil.findFile(Path.of(moduleModel.getModulePath(), "hvigorfile.js"), true);
            if (hvigorTsfile == null && hvigorJsfile != null) {
                modulePathList.add(moduleModel.getModulePath());
                moduleNameSet.add(moduleModel.getModuleName());
            }
            Path packageJsonPath = Path.of(moduleModel.getModulePath(), "package.json");
            if (!packageJsonPath.toFile().exists()) {
                continue;
            }
            // Reading PSI off the event thread needs a read action, so the lookup and the copy run
            // inside one. The returned object is what the dialog later receives.
            JsonObject packageJsonObject = ApplicationManager.getApplication().runReadAction(
                    (Computable<JsonObject>) () -> PsiJsonFileUtil.copyPsiJsonObject(
                            PsiJsonFileUtil.findPsiFileJsonObject(projectModel.getProject(), packageJsonPath)));
            // A missing type field yields null and the module is kept. Only an explicit string
            // "module" exempts it.
            JsonValue typeValue = PsiJsonFileUtil.getPsiJsonValue(packageJsonObject, "type");
            if (typeValue != null) {
                if ("module".equals(PsiJsonFileUtil.jsonStringLiteralToString(typeValue))) {
                    continue;
                }
            }
            packageJsonMap.put(moduleModel.getModulePath(), packageJsonObject);
            moduleNameSet.add(moduleModel.getModuleName());
        }
        if (!(modulePathList.isEmpty() && packageJsonMap.isEmpty())) {
            ApplicationManager.getApplication().invokeAndWait(() ->
                new ModuleCheckDialog(project, getErrorDescription(moduleNameSet), modulePathList, packageJsonMap).show()
            );
        }
    }

    /**
     * Formats names as an English list. Empty gives "", one name gives that name, two give "a and
     * b", and more give comma-separated names with "and" before the last, e.g. {a, b, c} gives "a,
     * b and c". The order follows HashSet iteration, not module order.
     */
    private String getErrorDescription(Set<String> moduleNameSet) {
        StringBuilder errorDescription = new StringBuilder();
        List<String> moduleNameList = new ArrayList<>(moduleNameSet);
        if (moduleNameList.isEmpty()) {
            return "";
        }
        if (moduleNameList.size() == 1) {
            return moduleNameList.get(0);
        }
        if (moduleNameList.size() == 2) {
            errorDescription.append(moduleNameList.get(0)).append(" and ").append(moduleNameList.get(1));
            return errorDescription.toString();
        }
        for (int i = 0; i < moduleNameList.size() - 2; i++) {
            errorDescription.append(moduleNameList.get(i)).append(", ");
        }
        errorDescription.append(moduleNameList.get(moduleNameList.size() - 2)).append(" and ").append(moduleNameList.get(moduleNameList.size() - 1));
        return errorDescription.toString();
    }

    /**
     * Returns true as soon as the model's device list contains the phone id. Otherwise it reads
     * the ohosTest config, using config.json with key deviceType in FA mode and module.json5 with
     * deviceTypes for any other API type.
     */
    private boolean isContainPhone(ModuleModel moduleModel) {
        if (moduleModel.getDeviceTypeList().contains(DeviceType.PHONE.getDeviceId())) {
            return true;
        } else {
            boolean isFaMode = "faMode".equals(moduleModel.getApiType());
            String jsonFileName = isFaMode ? "config.json" : "module.json5";
            String propertyKey = isFaMode ? "deviceType" : "deviceTypes";

            // 判断ohosTest目录中的module.json（或config.json）是否配置了手机
            Path testJsonPath = Paths.get(moduleModel.getModulePath(), "src", OHOS_TEST_PATH, jsonFileName);
            // A missing test file, module object or array gives an empty list here, so the result
            // is false.
            List<String> deviceTypeList = ApplicationManager.getApplication().runReadAction(
                    (Computable<List<String>>) () -> getDeviceTypeListFromJsonObject(
                            PsiJsonFileUtil.findPsiFileJsonObject(moduleModel.getProjectModel().getProject(), testJsonPath),
                            propertyKey));
            return deviceTypeList.contains(DeviceType.PHONE.getDeviceId());
        }
    }

    /**
     * This runs on the event thread inside the dialog callback, so the PSI reads here need no
     * extra read action. The edits themselves are queued by replaceModuleJsonProperty.
     */
    private void changeDeviceType(ProjectModel projectModel, List<OhosModuleModel> moduleModels) {
        for (OhosModuleModel moduleModel : moduleModels) {
            boolean isFaMode = "faMode".equals(moduleModel.getApiType());
            String jsonFileName = isFaMode ? "config.json" : "module.json5";
            String propertyKey = isFaMode ? "deviceType" : "deviceTypes";

            // 1. 修改src/main路径下的module.json（或config.json）文件 将手机device_type 改为default
            Path jsonFilePath = Paths.get(moduleModel.getModulePath(), "src", "main", jsonFileName);
            JsonObject jsonObject = PsiJsonFileUtil.findPsiFileJsonObject(projectModel.getProject(), jsonFilePath);
            // The new main value is built from the module model's device list, not from the array
            // in the file itself.
            String deviceTypeStr = getDeviceTypeStr(moduleModel.getDeviceTypeList());
            replaceModuleJsonProperty(projectModel.getProject(), jsonObject, propertyKey, deviceTypeStr);

            // 2. 同样将ohosTest下的module.json（或config.json）中的手机改为default
            Path testJsonPath = Paths.get(moduleModel.getModulePath(), "src", OHOS_TEST_PATH, jsonFileName);
            JsonObject testJsonObject = PsiJsonFileUtil.findPsiFileJsonObject(projectModel.getProject(), testJsonPath);
            List<String> devicesList = getDeviceTypeListFromJsonObject(testJsonObject, propertyKey);
            String testDeviceTypeStr = getDeviceTypeStr(devicesList);
            replaceModuleJsonProperty(projectModel.getProject(), testJsonObject, propertyKey, testDeviceTypeStr);
        }
    }

    /**
     * Does nothing when the target array is absent. The replacement is queued with invokeLater
     * inside a write command, so it runs after the current event-thread task finishes and forms
     * one undoable command.
     */
    private void replaceModuleJsonProperty(Project project, JsonObject jsonObject, String propertyKey, String newValue) {
        JsonValue jsonValue = getModuleJsonDeviceArray(jsonObject, propertyKey);
        if (jsonValue == null) {
            return;
        }
        JsonElementGenerator jsonElementGenerator = new JsonElementGenerator(project);
        ApplicationManager.getApplication().invokeLater(() -> {
            WriteCommandAction.runWriteCommandAction(project, () -> {
                jsonValue.replace(jsonElementGenerator.createValue(newValue));
            });
        });
    }

    /**
     * Looks up the array at module.<propertyKey>. A null at any step (no file object, no module
     * object, or no array under the key) returns null.
     */
    private JsonArray getModuleJsonDeviceArray(JsonObject jsonObject, String propertyKey) {
        if (jsonObject == null) {
            return null;
        }
        JsonObject moduleObject = PsiJsonFileUtil.getPsiJsonObject(jsonObject, "module");
        if (moduleObject == null) {
            return null;
        }
        return PsiJsonFileUtil.getPsiJsonArray(moduleObject, propertyKey);
    }

    /**
     * Turns a missing array into an empty list, so callers can use contains without null checks.
     */
    private List<String> getDeviceTypeListFromJsonObject(JsonObject jsonObject, String deviceTypeKey) {
        JsonArray jsonArray = getModuleJsonDeviceArray(jsonObject, deviceTypeKey);
        if (jsonArray == null) {
            return Collections.emptyList();
        }
        return PsiJsonFileUtil.getStrListFromJsonArray(jsonArray);
    }

    /**
     * Rewrites the list in place, mapping any case-insensitive match of the phone id to the
     * default id. It then removes duplicates in first-seen order and renders JSON array text. E.g.
     * with phone id P and default id D, [P, T, D] becomes [D, T, D], then {D, T}, giving
     * ["D","T"].
     */
    private String getDeviceTypeStr(List<String> deviceTypeList) {
        deviceTypeList.replaceAll(deviceType -> {
            return DeviceType.PHONE.getDeviceId().equalsIgnoreCase(deviceType) ? DeviceType.DEFAULT.getDeviceId() : deviceType;
        });
        Set<String> deviceSet = new LinkedHashSet<>(deviceTypeList);

        String deviceStr = deviceSet.stream().map(str -> "\"" + str + "\"").collect(Collectors.joining(","));
        return "[" + deviceStr + "]";
    }
}
