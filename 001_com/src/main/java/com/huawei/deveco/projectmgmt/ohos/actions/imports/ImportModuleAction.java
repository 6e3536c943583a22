/*
 * Imports a module into the current project from a selected directory or from a zip archive.
 * doImport picks the path by input kind, and both paths end in importDirectory(VirtualFile). That
 * method checks the module's build-profile.json5 and config file against the project, copies the
 * module folder into the project root, and appends a module entry to the project's
 * build-profile.json5. When the module's profile sets showInServiceCenter, the matching folder
 * under an "EntryCard" directory is copied too; if it is missing, a warning is kept in
 * successWithWarn. On success a notification is shown and a module sync is requested.
 */
package com.huawei.deveco.projectmgmt.ohos.actions.imports;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.market.task.EmptyProgress;
import com.huawei.deveco.projectmgmt.ohos.market.task.ZipUtil;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.command.impl.CopyExecute;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmgmt.ohos.utils.TraceUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Import a module to project.
 */
public class ImportModuleAction extends AbstractImportAction {
    private static final Logger LOGGER = Logger.getInstance(ImportModuleAction.class);
    private static final String MAIN_PATH = "/src/main";
    private static final String DEFAULT_TARGET = "default";
    private static final String KEY_APPLY_TO_PRODUCTS = "applyToProducts";

    /**
     * Instance state shared by the helpers during one doImport call: empty means a plain success,
     * non-empty is a warning appended to the success message.
     */
    private String successWithWarn = "";

    /**
     * constructor
     */
    public ImportModuleAction() {
        super(ProjectMgmtBundle.message("action.Ohos.ImportModule.text"));
        notificationGroupName = "ImportModule";
    }

    /**
     * A directory is imported in place, a file with extension "zip" is extracted first, and
     * anything else is reported as a failure. The trace always records the selection length, but
     * fileType is set only for the two supported kinds.
     */
    @Override
    protected void doImport(VirtualFile selectRoot) {
        JSONObject traceJson = new JSONObject();
        // Filled during validation with moduleName and moduleType, and with srcPath by
        // importDirectory; read later for the success message and the build-profile entry.
        Map<String, String> moduleConfig = new HashMap<>();
        boolean isSuccess = false;
        if (selectRoot.isDirectory()) {
            // 选择的文件导入
            traceJson.put("fileType", "Directory");
            isSuccess = importStart(selectRoot, moduleConfig);
        } else if ("zip".equals(selectRoot.getExtension())) {
            // zip解压后文件导入
            traceJson.put("fileType", "zip");
            isSuccess = unzipAndImport(moduleConfig, selectRoot);
        } else {
            LOGGER.warn(ProjectMgmtBundle.message("import.module.errorFile.log"));
            handleImportFailed(ProjectMgmtBundle.message("import.module.errorFile.log"));
        }

        if (isSuccess) {
            String message;
            if (StringUtil.isEmpty(successWithWarn)) {
                message = ProjectMgmtBundle.message("import.module.success.message", moduleConfig.get("moduleName"));
            } else {
                message = ProjectMgmtBundle.message("import.module.success.message", moduleConfig.get("moduleName"))
                    + successWithWarn;
            }
            handleImportSuccess(message);
            // Sync runs only after the copy and the build-profile edit, so the project model can
            // pick up the new module.
            OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ADD_MODULE);
        }
        traceJson.put("fileSize", selectRoot.getLength());
        TraceUtils.trace("importModule", traceJson);
        // Reset because the field outlives the call; otherwise a warning from one import would be
        // appended to the next success message.
        successWithWarn = "";
    }

    /**
     * For a directory selection, a module that needs an entry card looks for a sibling folder
     * EntryCard/<moduleName>; for example, selecting /work/Foo with module name "foo" looks for
     * /work/EntryCard/foo. A missing parent, path or VFS file does not fail the import; it ends as
     * a success with the EntryCard warning.
     */
    private boolean importStart(VirtualFile selectRoot, Map<String, String> moduleConfig) {
        ImportModuleAction.ImportResult importResult = importDirectory(moduleConfig, selectRoot);
        if (importResult == ImportResult.ALL_DONE) {
            return true;
        } else if (importResult == ImportResult.FAILED) {
            return false;
        }

        VirtualFile parentFile = selectRoot.getParent();
        if (parentFile == null || StringUtil.isEmpty(parentFile.getCanonicalPath())) {
            successWithWarn = ProjectMgmtBundle.message("import.module.not.found.EntryCard");
            return true;
        }

        Path path = Paths.get(parentFile.getCanonicalPath(), "EntryCard", moduleConfig.get("moduleName"));
        if (!Files.exists(path)) {
            successWithWarn = ProjectMgmtBundle.message("import.module.not.found.EntryCard");
            return true;
        }
        // Refresh-and-find is used so the VFS sees a folder that may not have been indexed yet.
        VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(path);
        if (virtualFile == null) {
            successWithWarn = ProjectMgmtBundle.message("import.module.not.found.EntryCard");
            return true;
        } else {
            return importEntryCard(virtualFile);
        }
    }

    /**
     * Extracts into a fresh temp directory, then treats a single top-level entry as the module
     * itself and several entries as a module plus an EntryCard folder. The temp directory is
     * deleted in the finally block on every exit, including the early returns. An IOException from
     * creating the temp directory or from extracting reports a failure with an empty message and
     * returns false.
     */
    private boolean unzipAndImport(Map<String, String> moduleConfig, VirtualFile selectRoot) {
        Path importTempDir = null;
        String canonicalPath = selectRoot.getCanonicalPath();
        if (canonicalPath == null) {
            return false;
        }
        try {
            importTempDir = Files.createTempDirectory("_ImportModuleTemp");
            // 1.先解压到临时文件夹，进行有效性检查
            ZipUtil.unzip(new File(canonicalPath), importTempDir.toFile(), selectRoot.getLength(), new EmptyProgress());
            // Refresh is required because the extracted files were written outside the VFS.
            VirtualFile tempDir = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(importTempDir);
            if (tempDir == null) {
                return false;
            }
            VirtualFile[] children = tempDir.getChildren();
            if (children == null || children.length == 0) {
                LOGGER.warn("Import failed.No file exists in the compressed package.");
                handleImportFailed(ProjectMgmtBundle.message("import.AppScope.failed"));
                return false;
            }
            if (children.length > 1) {
                return importDirectory(moduleConfig, Arrays.asList(children));
            }

            // 导入模块（不包括入口卡片）
            ImportResult importResult = importDirectory(moduleConfig, children[0]);
            // A single-entry archive has no EntryCard folder beside the module, so a module that
            // needs a card always ends with the warning here.
            if (importResult == ImportResult.DONE_AND_CONTINUE) {
                successWithWarn = ProjectMgmtBundle.message("import.module.not.found.EntryCard");
            }
            // ALL_DONE and DONE_AND_CONTINUE both count as success.
            return importResult != ImportResult.FAILED;
        } catch (IOException exception) {
            LOGGER.warn("unzip failed", exception);
            handleImportFailed("");
        } finally {
            if (importTempDir != null) {
                FileUtils.deleteFileOrDirWithResult(importTempDir);
            }
        }
        return false;
    }

    /**
     * The module folder is the first entry not named "EntryCard", and the card is looked up as
     * EntryCard/<moduleName>, using the name that validation stored. Returns false without
     * reporting anything when no entry qualifies as the module.
     */
    private boolean importDirectory(Map<String, String> moduleConfig, List<VirtualFile> files) {
        Optional<VirtualFile> moduleDir = files.stream()
            .filter(virtualFile -> !"EntryCard".equals(virtualFile.getName())).findFirst();
        if (moduleDir.isEmpty()) {
            return false;
        }
        ImportResult importResult = importDirectory(moduleConfig, moduleDir.get());
        if (importResult == ImportResult.ALL_DONE) {
            return true;
        } else if (importResult == ImportResult.FAILED) {
            return false;
        }

        // 显示模块，去找对应文件卡片
        Optional<VirtualFile> entryCardDir = files.stream()
            .filter(virtualFile -> "EntryCard".equals(virtualFile.getName())).findFirst();
        if (entryCardDir.isEmpty()) {
            successWithWarn = ProjectMgmtBundle.message("import.module.not.found.EntryCard");
            return true;
        }
        VirtualFile entryCardFile = entryCardDir.get();
        VirtualFile child = entryCardFile.findChild(moduleConfig.get("moduleName"));
        if (child == null || !child.exists()) {
            successWithWarn = ProjectMgmtBundle.message("import.module.not.found.EntryCard");
            return true;
        } else {
            return importEntryCard(child);
        }
    }

    // 导入模块（不包括入口卡片）
    private ImportResult importDirectory(Map<String, String> moduleConfig, VirtualFile selectRoot) {
        // Returns FAILED on an empty path, failed checks or a failed copy. Otherwise it returns
        // DONE_AND_CONTINUE when the module's build-profile sets showInServiceCenter to true, else
        // ALL_DONE.
        String rootPath = selectRoot.getCanonicalPath();
        if (StringUtil.isEmpty(rootPath)) {
            return ImportResult.FAILED;
        }
        // The selected folder name is also the copy's folder name in the project root, so the
        // "./<name>" srcPath written to the build-profile points at the copy.
        moduleConfig.put("srcPath", selectRoot.getName());
        Path buildProfilePath = Paths.get(rootPath, "build-profile.json5");
        JsonObject moduleProfileJsonObject = PsiJsonFileUtil.findPsiFileJsonObject(project, buildProfilePath);
        boolean canImport = checkFileCanImport(moduleProfileJsonObject, moduleConfig, selectRoot, rootPath);
        if (!canImport) {
            return ImportResult.FAILED;
        }
        boolean isSuccess = importFile(selectRoot, rootPath, moduleConfig);
        if (!isSuccess) {
            return ImportResult.FAILED;
        }
        boolean isShowInCenter = PsiJsonFileUtil.getPsiJsonBoolean(moduleProfileJsonObject, "showInServiceCenter");
        return isShowInCenter ? ImportResult.DONE_AND_CONTINUE : ImportResult.ALL_DONE;
    }

    /**
     * Copies the card folder to <project>/EntryCard/<folder name>; a copy error is logged,
     * reported, and returns false.
     */
    private boolean importEntryCard(VirtualFile selectRoot) {
        String rootPath = selectRoot.getCanonicalPath();
        if (StringUtil.isEmpty(rootPath)) {
            return false;
        }
        try {
            CopyExecute copyExecute = new CopyExecute(new File(rootPath),
                Paths.get(ohosProjectModel.getProjectPath(), "EntryCard", selectRoot.getName())
                    .toFile());
            copyExecute.exec();
        } catch (TemplateRenderException error) {
            LOGGER.warn("import failed: " + error.getMessage());
            handleImportFailed(error.getMessage());
            return false;
        }
        return true;
    }

    /**
     * The module is copied to <project>/<folder name>. The project build-profile is edited only
     * after the copy succeeds, so a failed copy leaves it untouched.
     */
    private boolean importFile(VirtualFile selectRoot, String canonicalPath, Map<String, String> moduleConfig) {
        CopyExecute copyExecute = new CopyExecute(new File(canonicalPath),
            new File(ohosProjectModel.getProjectPath(), selectRoot.getName()));
        try {
            copyExecute.exec();
        } catch (TemplateRenderException error) {
            LOGGER.warn("import failed");
            handleImportFailed(error.getMessage());
            return false;
        }
        beforeSuccess(moduleConfig);
        return true;
    }

    private void beforeSuccess(Map<String, String> moduleConfig) {
        // Ordered JSON, so the entry is written as, e.g.,
        // {"name":"foo","srcPath":"./Foo","targets":[{"name":"default","applyToProducts":["default"]}]}.
        JSONObject moduleJson = new JSONObject(true);
        moduleJson.put("name", moduleConfig.get("moduleName"));
        moduleJson.put("srcPath", "./" + moduleConfig.get("srcPath"));
        // A "har" module gets only name and srcPath, with no targets.
        if (!"har".equals(moduleConfig.get("moduleType"))) {
            JSONArray targets = new JSONArray();
            JSONObject target = new JSONObject();
            target.put("name", DEFAULT_TARGET);
            // Splitting "default" on a space yields the one-element list ["default"].
            target.put(KEY_APPLY_TO_PRODUCTS, Arrays.asList(DEFAULT_TARGET.split(" ")));
            targets.add(target);
            moduleJson.put("targets", targets);
        }

        // 获得module: {}和build-profile的message的json对象，并将其加入到json对象中
        Path buildProfilePath = Paths.get(ohosProjectModel.getProjectPath(), "build-profile.json5");
        // Works on a copy of the PSI object: the entry is added to the copy's modules array, then
        // the copy's text is written over the file and reformatted.
        JsonObject projectBuildProfile = PsiJsonFileUtil.copyPsiJsonObject(
            PsiJsonFileUtil.findPsiFileJsonObject(project, buildProfilePath));
        JsonArray psiJsonArray = PsiJsonFileUtil.getPsiJsonArray(projectBuildProfile, "modules");
        JsonObject needAddModule = PsiJsonFileUtil.createPsiJson5Object(project, "build-profile.json5",
            moduleJson.toJSONString());
        // PSI changes must run inside a write action.
        ApplicationManager.getApplication().runWriteAction((Computable<Boolean>) () -> {
            PsiJsonFileUtil.addJsonElementToJsonArray(psiJsonArray, needAddModule, project);
            return true;
        });
        File buildProfileFile = buildProfilePath.toFile();
        FileUtils.writeTextToFile(buildProfileFile, projectBuildProfile.getText(), project);
        FileUtils.reformatFile(buildProfileFile, project);
    }

    /**
     * Runs the checks in order. Each structural failure logs and reports the same message, while a
     * duplicate name reports its own. moduleName and moduleType are stored before the name check,
     * so they are set even when that check fails.
     */
    private boolean checkFileCanImport(JsonObject moduleProfileJsonObject, Map<String, String> moduleConfig,
        VirtualFile selectRoot, String rootPath) {
        List<ModuleModel> moduleModelList = ohosProjectModel.getModuleModelList();
        // 1.检查build-profile.json5是否存在
        if (moduleProfileJsonObject == null) {
            LOGGER.warn(ProjectMgmtBundle.message("import.module.errorFile.structure.log"));
            handleImportFailed(ProjectMgmtBundle.message("import.module.errorFile.structure.log"));
            return false;
        }
        // 2.检查待导入模块与当前项目类型是否一致
        if (!isSameProjectType(moduleProfileJsonObject)) {
            LOGGER.warn(ProjectMgmtBundle.message("import.module.errorFile.structure.log"));
            handleImportFailed(ProjectMgmtBundle.message("import.module.errorFile.structure.log"));
            return false;
        }

        // 3.检查apiType（stage模型还是fa模型）是否与项目中已有模块一致
        Optional<String> apiTypeOptional = getApiType(moduleProfileJsonObject, moduleModelList);
        if (apiTypeOptional.isEmpty()) {
            LOGGER.warn(ProjectMgmtBundle.message("import.module.errorFile.structure.log"));
            handleImportFailed(ProjectMgmtBundle.message("import.module.errorFile.structure.log"));
            return false;
        }

        // 4.检查module配置文件是否存在；检查module是否重名
        String apiType = apiTypeOptional.get();
        Path configPath;
        // "stageMode" reads src/main/module.json5 with module.name and module.type; any other
        // apiType reads src/main/config.json with module.distro.moduleName and moduleType.
        if ("stageMode".equals(apiType)) {
            configPath = Paths.get(rootPath, MAIN_PATH, "module.json5");
        } else {
            configPath = Paths.get(rootPath, MAIN_PATH, "config.json");
        }
        JsonObject configJsonObject = PsiJsonFileUtil.findPsiFileJsonObject(project, configPath);
        if (configJsonObject == null) {
            LOGGER.warn(ProjectMgmtBundle.message("import.module.errorFile.structure.log"));
            handleImportFailed(ProjectMgmtBundle.message("import.module.errorFile.structure.log"));
            return false;
        }
        JsonObject moduleJsonObject = PsiJsonFileUtil.getPsiJsonObject(configJsonObject, "module");
        String moduleName;
        String moduleType;
        if ("stageMode".equals(apiType)) {
            moduleName = PsiJsonFileUtil.getPsiJsonString(moduleJsonObject, "name");
            moduleType = PsiJsonFileUtil.getPsiJsonString(moduleJsonObject, "type");
        } else {
            JsonObject distroJsonObject = PsiJsonFileUtil.getPsiJsonObject(moduleJsonObject, "distro");
            moduleName = PsiJsonFileUtil.getPsiJsonString(distroJsonObject, "moduleName");
            moduleType = PsiJsonFileUtil.getPsiJsonString(distroJsonObject, "moduleType");
        }
        moduleConfig.put("moduleName", moduleName);
        moduleConfig.put("moduleType", moduleType);
        return isNewModuleName(selectRoot, moduleModelList, moduleName);
    }

    /**
     * Fails if any existing module has the same name, or if something already exists at the copy
     * target <project>/<selected folder name>. For example, Foo is rejected when <project>/Foo
     * exists, even if its module name differs.
     */
    private boolean isNewModuleName(VirtualFile selectRoot, List<ModuleModel> moduleModelList, String moduleName) {
        VirtualFile virtualModule = LocalFileSystem.getInstance()
            .refreshAndFindFileByNioFile(Paths.get(ohosProjectModel.getProjectPath(), selectRoot.getName()));
        if (moduleModelList.stream().anyMatch(item -> StringUtil.equals(moduleName, item.getModuleName()))
            || virtualModule != null && virtualModule.exists()) {
            LOGGER.warn(ProjectMgmtBundle.message("import.module.same.name.log"));
            handleImportFailed(ProjectMgmtBundle.message("import.module.same.name.log"));
            return false;
        }
        return true;
    }

    // 判断当前系统和待导入的项目类型是否一致
    private boolean isSameProjectType(JsonObject moduleProfileJsonObject) {
        // Without a "targets" array the module is accepted. Otherwise runtimeOS comes from the
        // first target object with a non-empty value, and the check passes only when "project is
        // add-on" equals "runtimeOS is HarmonyOS". For example, an add-on project with no
        // runtimeOS fails, and a non-add-on project with none passes.
        JsonArray targetJsonArray = PsiJsonFileUtil.getPsiJsonArray(moduleProfileJsonObject, "targets");
        if (targetJsonArray != null) {
            List<JsonValue> valueList = targetJsonArray.getValueList();
            String runtimeOS = null;
            for (JsonValue value : valueList) {
                if (!(value instanceof JsonObject)) {
                    LOGGER.warn("target value is not JsonObject");
                    continue;
                }
                JsonObject targetJsonObject = (JsonObject) value;
                runtimeOS = PsiJsonFileUtil.getPsiJsonString(targetJsonObject, "runtimeOS");
                if (StringUtil.isNotEmpty(runtimeOS)) {
                    break;
                }
            }
            // 当前项目是否为AddOn项目，需与待导入模块的runtimeOS是否为HarmonyOS一致
            return ProjectUtil.isAddOnProject(ohosProjectModel) == "HarmonyOS".equals(runtimeOS);
        }
        return true;
    }

    private Optional<String> getApiType(JsonObject moduleProfileJsonObject, List<ModuleModel> moduleModelList) {
        // Succeeds only if some existing module has the same apiType, so a project with no modules
        // always fails here. A null apiType matches only modules whose apiType is null, and is
        // returned as "", which selects the config.json branch.
        String apiType = PsiJsonFileUtil.getPsiJsonString(moduleProfileJsonObject, "apiType");
        if (moduleModelList.stream().noneMatch(item -> StringUtil.equals(apiType, item.getApiType()))) {
            return Optional.empty();
        }
        return Optional.of(StringUtil.notNullize(apiType));
    }

    /**
     * import operation type
     */
    enum ImportResult {
        /**
         * module复制成功，且不显示module
         */
        ALL_DONE,
        /**
         * module复制失败
         */
        FAILED,
        /**
         * module复制成功，且需要显示module
         */
        DONE_AND_CONTINUE
    }
}
