/*
 * Deletes one selected module directory from a project and cleans up the configuration that refers
 * to it. canDeleteElement picks out the selected directories that match module paths into
 * deleteModules and flags a selection of more than one element as illegal. deleteElement then
 * shows either an error or a confirmation dialog before passing the module to executeDelete.
 * modifyConfig queues a task that removes the module's entry from the root build-profile.json5,
 * drops its name from feature modules' entryModules, deletes its EntryCard folder, clears cached
 * models and requests a project sync. The deleteModules list and the jsonElementGenerator field
 * carry state between these calls.
 */
package com.huawei.deveco.projectmgmt.ohos.delete;

import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.cache.manager.ModuleCacheManager;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModelManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.ModuleType;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.CommonBundle;
import com.intellij.ide.IdeBundle;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PathUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Description: delete module
 */
public class OhosDeleteModuleProvider extends AbstractOhosDeleteProvider {
    private static final Logger LOG = Logger.getInstance(OhosDeleteModuleProvider.class);

    /**
     * Profile file name, looked up both at the project root and in the directory of each affected
     * feature module.
     */
    private static final String BUILD_PROFILE_FILE_NAME = "build-profile.json5";

    /**
     * Folder under the project base path that holds one subfolder per module, named after the
     * module; see deleteEntryCardDir.
     */
    private static final String ENTRY_CARD_PATH = "EntryCard";

    /**
     * Keys read from build-profile.json5: modules is the root profile's module list, each entry
     * having name and srcPath; entryModules lists entry-module names inside a feature module's
     * profile.
     */
    private static final String KEY_MODULES = "modules";
    private static final String KEY_MODULE_NAME = "name";
    private static final String KEY_SRC_PATH = "srcPath";
    private static final String KEY_ENTRY_MODULES = "entryModules";

    /**
     * Created in modifyConfig and used by deleteEntryModules to build the replacement array, so it
     * stays null until modifyConfig has run.
     */
    private JsonElementGenerator jsonElementGenerator;

    /**
     * Module directories picked out of the current selection by canDeleteElement; the cleanup
     * steps read only its first element.
     */
    private List<PsiElement> deleteModules = new ArrayList<>();

    /**
     * Set by canDeleteElement when the selection holds more than one element or more than one
     * module; deleteElement then refuses with an error dialog.
     */
    private boolean isIllegalDelete;

    /**
     * Do delete element
     *
     * @param dataContext data context
     */
    @Override
    public void deleteElement(@NotNull DataContext dataContext) {
        // Relies on canDeleteElement having filled deleteModules and isIllegalDelete for the same
        // selection; neither is recomputed here.
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        if (project == null) {
            return;
        }
        if (isIllegalDelete) {
            Messages.showMessageDialog(project, ProjectMgmtBundle.message("delete.module.error.message"),
                    CommonBundle.getErrorTitle(), Messages.getErrorIcon());
            return;
        }
        int result = Messages.showOkCancelDialog(project, ProjectMgmtBundle.message("delete.one.module.message"),
                IdeBundle.message("title.delete"), ApplicationBundle.message("button.delete"),
                CommonBundle.getCancelButtonText(), Messages.getQuestionIcon());
        // Only the OK button, index 0, goes on; cancelling or closing the dialog returns without
        // deleting anything.
        if (result != 0) {
            return;
        }
        executeDelete(project, deleteModules.toArray(PsiElement[]::new));
    }

    /**
     * delete project build-profile
     *
     * @param project project
     */
    protected void deleteProjectBuildProfile(Project project) {
        // 找到项目目录文件夹
        String basePath = project.getBasePath();
        // 如果获取basePath失败，则结束删除流程
        if (StringUtil.isEmpty(basePath)) {
            return;
        }
        // 找到根工程下的build-profile.json5文件
        Path projectBuildProfilePath = Paths.get(basePath, BUILD_PROFILE_FILE_NAME);
        // 将build-profile.json5转化为JsonObject
        JsonObject buildProfileJson5 =
            PsiJsonFileUtil.copyPsiJsonObject(PsiJsonFileUtil.findPsiFileJsonObject(project, projectBuildProfilePath));
        // 如果读取文件失败，则结束当前流程
        if (buildProfileJson5 == null) {
            LOG.warn("find project build-profile.json5 error");
            return;
        }
        Set<JsonObject> deleteModuleSet = getNeedDeleteModuleJsonObject(buildProfileJson5);
        // Matching entries are collected first and removed afterwards, and the file is rewritten
        // only when at least one removal succeeded.
        if (deleteBuildProfile(project, deleteModuleSet)) {
            writeAndFormat(project, projectBuildProfilePath, buildProfileJson5);
        }
    }

    /**
     * Finds the entries of the root modules array that describe the first selected module. An
     * entry matches when it has a non-empty name equal to the directory name, or when srcPath
     * resolved against the project path and normalized equals the module path, both in
     * forward-slash form. For example, project path /p and srcPath ./lib give /p/lib, which
     * matches a module at /p/lib. Non-object entries are skipped, and any early failure yields an
     * empty set.
     */
    private Set<JsonObject> getNeedDeleteModuleJsonObject(JsonObject buildProfileJson5) {
        Set<JsonObject> deleteModuleSet = new HashSet<>();
        PsiElement psiElement = deleteModules.get(0);
        if (!(psiElement instanceof PsiDirectory)) {
            return deleteModuleSet;
        }
        // 获取被删除模块的对应模块对象
        ModuleModel moduleModel = getModuleModel(psiElement);
        if (moduleModel == null) {
            return deleteModuleSet;
        }
        // 获取项目build-profile.json5文件中，获取所有子模块字段为"modules"的值
        JsonArray modulesJsonArray = PsiJsonFileUtil.getPsiJsonArray(buildProfileJson5, KEY_MODULES);
        if (modulesJsonArray == null) {
            return deleteModuleSet;
        }
        // 定义需要删除模块节点的信息
        for (JsonValue moduleJsonValue : modulesJsonArray.getValueList()) {
            if (!(moduleJsonValue instanceof JsonObject moduleJsonObject)) {
                continue;
            }
            String moduleName = PsiJsonFileUtil.getPsiJsonString(moduleJsonObject, KEY_MODULE_NAME);
            JsonValue srcPathValue = PsiJsonFileUtil.getPsiJsonValue(moduleJsonObject, KEY_SRC_PATH);
            String srcPathStr = PsiJsonFileUtil.jsonStringLiteralToString(srcPathValue);
            if (StringUtil.isNotEmpty(moduleName) && moduleName.equals(((PsiDirectory) psiElement).getName())
                || PathUtil.toSystemIndependentName(moduleModel.getModulePath()).equals(
                    PathUtil.toSystemIndependentName(
                        Paths.get(moduleModel.getProjectModel().getProjectPath(), srcPathStr).normalize().toString()))) {
                deleteModuleSet.add(moduleJsonObject);
            }
        }
        return deleteModuleSet;
    }

    /**
     * Removes each entry in its own write command, so one failure is logged and the rest still go
     * ahead. The AtomicBoolean is a mutable flag the lambda can set. The result is true when at
     * least one removal succeeded; an empty set returns false, so the file is left untouched.
     */
    private boolean deleteBuildProfile(Project project, Set<JsonObject> removeModuleSet) {
        // 此标识为判断模块备份文件是否发生修改，如果未发生修改则不写文件
        AtomicBoolean isModify = new AtomicBoolean(false);
        for (JsonObject moduleJsonObject : removeModuleSet) {
            boolean isDelete = WriteCommandAction.runWriteCommandAction(project, (Computable<Boolean>) () -> {
                try {
                    PsiJsonFileUtil.deleteJsonPsiElement(moduleJsonObject);
                    isModify.set(true);
                    return true;
                } catch (IncorrectOperationException exception) {
                    return false;
                }
            });
            if (!isDelete) {
                LOG.warn("delete build-profile.json5 error");
            }
        }
        return isModify.get();
    }

    /**
     * Can show this module in right menu
     *
     * @param dataContext data context
     */
    @Override
    public boolean canDeleteElement(@NotNull DataContext dataContext) {
        // Results from an earlier call are discarded so they never carry over into this selection.
        isIllegalDelete = false;
        deleteModules.clear();
        // 判断当前项目是否为模块化项目
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        if (project == null) {
            return false;
        }
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        if (!checkProjectModel(projectModel)) {
            return false;
        }
        PsiElement[] elements = getPsiElements(dataContext);
        if (elements == null || elements.length < 1) {
            return false;
        }

        // 判断当前选中的是否是模块
        Set<String> modulePaths = projectModel.getModuleModelList()
            .stream()
            .map(ModuleModel::getModulePath)
            .map(FileUtil::toSystemDependentName)
            .collect(Collectors.toSet());
        for (PsiElement element : elements) {
            if (!(element instanceof PsiDirectory)) {
                continue;
            }
            String canonicalPath = ((PsiDirectory) element).getVirtualFile().getCanonicalPath();
            if (StringUtil.isEmpty(canonicalPath)) {
                continue;
            }
            String canonicalPathStr = FileUtil.toSystemDependentName(canonicalPath);
            if (modulePaths.contains(canonicalPathStr)) {
                deleteModules.add(element);
            }
        }
        int size = deleteModules.size();
        // a module cannot be deleted with other psiFile or dir at the same time
        isIllegalDelete = size > 1 || elements.length > 1;
        // Example: one module folder plus one file gives size 1 and two elements, so this returns
        // true and the entry is offered, but deleteElement then shows the error.
        return size > 0;
    }

    /**
     * check project model
     *
     * @param projectModel project model
     * @return true:project model is ohos project model
     */
    protected boolean checkProjectModel(ProjectModel projectModel) {
        return projectModel instanceof OhosProjectModel;
    }

    /**
     * delete entry modules which in feature module
     *
     * @param project project
     * @param moduleModel module model
     */
    protected void deleteEntryModules(Project project, ModuleModel moduleModel) {
        LOG.info("deleteEntryModules");
        // Modules whose type is not ENTRY are left alone; only entry modules are looked up in
        // feature profiles.
        if (!ModuleType.ENTRY.toString().equals(moduleModel.getModuleType())) {
            return;
        }
        ProjectModel projectModel = moduleModel.getProjectModel();
        if (projectModel == null || CollectionUtils.isEmpty(projectModel.getModuleModelList())) {
            return;
        }
        List<OhosModuleModel> featureModelList = new ArrayList<>();
        for (ModuleModel model : projectModel.getModuleModelList()) {
            // A feature module is chosen when its model's entryModules contain the deleted name
            // exactly, while the later filter drops names regardless of case.
            if (ModuleType.FEATURE.toString().equals(model.getModuleType()) && model instanceof OhosModuleModel) {
                if (((OhosModuleModel) model).getEntryModules().contains(moduleModel.getModuleName())) {
                    featureModelList.add((OhosModuleModel) model);
                }
            }
        }
        for (OhosModuleModel featureModel : featureModelList) {
            // 找到对应的文件
            Path buildProfilePath = Paths.get(featureModel.getModulePath(), BUILD_PROFILE_FILE_NAME);

            // 将build-profile.json5文件转化为JsonObject
            JsonObject buildProfileJsonObj = PsiJsonFileUtil.copyPsiJsonObject(
                PsiJsonFileUtil.findPsiFileJsonObject(project, buildProfilePath));
            if (buildProfileJsonObj == null) {
                LOG.warn("find build-profile.json5 error." + featureModel.getModulePath());
                continue;
            }

            // 获取"entryModules"的值
            JsonArray entryModules = PsiJsonFileUtil.getPsiJsonArray(buildProfileJsonObj, KEY_ENTRY_MODULES);
            if (entryModules == null) {
                continue;
            }
            List<String> entryModuleList = PsiJsonFileUtil.getStrListFromJsonArray(entryModules);
            // Rebuilds the array text from the remaining names, each wrapped in quotes; for
            // ["entry","phone"] with entry deleted this gives ["phone"], and removing the last
            // name gives [].
            String entryModulesStr = entryModuleList.stream()
                .filter(name -> !moduleModel.getModuleName().equalsIgnoreCase(name))
                .map(name -> "\"" + name + "\"")
                .collect(Collectors.joining(","));
            // The replace edits PSI and so runs inside a write command; the lambda always returns
            // true, so the file is written whenever the replace returns normally.
            boolean isSetNewValue = WriteCommandAction.runWriteCommandAction(project, (Computable<Boolean>) () -> {
                entryModules.replace(jsonElementGenerator.createValue("[" + entryModulesStr + "]"));
                return true;
            });
            if (isSetNewValue) {
                // 将修改json后的文件写入并format。
                writeAndFormat(project, buildProfilePath, buildProfileJsonObj);
            }
        }
    }

    /**
     * Writes the edited object's text to the file and then reformats the file; every profile
     * change in this class goes through here.
     */
    private void writeAndFormat(Project project, Path targetPath, JsonObject jsonObject) {
        // 将json写入。
        FileUtils.writeTextToFile(targetPath.toFile(), jsonObject.getText(), project);
        // format json
        FileUtils.reformatFile(targetPath.toFile(), project);
    }

    /**
     * delete entry card dir in module
     *
     * @param project project
     * @param moduleModel module model
     */
    protected void deleteEntryCardDir(Project project, ModuleModel moduleModel) {
        // 得到模块名称和路径
        String moduleName = moduleModel.getModuleName();
        // Both a base path and a module name are needed to build base/EntryCard/moduleName; if
        // either is missing, this step ends.
        String projectBasePath = project.getBasePath();
        if (StringUtil.isEmpty(projectBasePath)) {
            return;
        }
        if (StringUtil.isEmpty(moduleName)) {
            return;
        }
        LOG.info("deleteEntryCardDir");
        // Deletion goes through the VFS inside a write action, as the platform requires for file
        // changes. A missing folder is skipped, and an IOException is only logged, so the
        // remaining cleanup steps still run.
        WriteAction.run(() -> {
            // 通过Vfs得到EntryCard目录下对应的对象
            try {
                VirtualFile file = VfsUtil.findFile(Paths.get(projectBasePath, ENTRY_CARD_PATH, moduleName), false);
                if (file != null) {
                    file.delete(this);
                }
            } catch (IOException exception) {
                LOG.warn("deleteEntryCardDir failed.", exception);
            }
        });
    }

    /**
     * Removes the module from ModuleModelManager by its path and from ModuleCacheManager by its
     * model.
     */
    private void deleteCaches(ModuleModel moduleModel) {
        ModuleModelManager.getInstance().removeModuleModel(moduleModel.getModulePath());
        ModuleCacheManager.getInstance().removeModuleCache(moduleModel);
    }

    /**
     * Maps a directory to the project's module model whose path equals the directory's canonical
     * path in system-dependent form. Returns null for a non-directory, an empty path, a project
     * model failing checkProjectModel, or no match.
     */
    @Nullable
    public ModuleModel getModuleModel(PsiElement psiElement) {
        if (!(psiElement instanceof PsiDirectory modulePsiDir)) {
            return null;
        }
        // 获取被删除的模块对应的文件目录
        String selectedModuleDirPath = modulePsiDir.getVirtualFile().getCanonicalPath();
        if (StringUtil.isEmpty(selectedModuleDirPath)) {
            return null;
        }
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(modulePsiDir.getProject());
        if (!checkProjectModel(projectModel)) {
            return null;
        }
        for (ModuleModel model : projectModel.getModuleModelList()) {
            if (PathUtil.toSystemDependentName(model.getModulePath())
                .equals(PathUtil.toSystemDependentName(selectedModuleDirPath))) {
                return model;
            }
        }
        return null;
    }

    /**
     * modify config  file
     *
     * @param project project
     */
    @Override
    protected void modifyConfig(Project project) {
        // 把需要删除的字符串json内容转化为PsiElement
        jsonElementGenerator = new JsonElementGenerator(project);
        // The first module is taken before scheduling, since canDeleteElement may clear and refill
        // deleteModules before the queued task runs.
        PsiElement deleteModule = deleteModules.get(0);
        ApplicationManager.getApplication().invokeLater(() -> {
            // The selection may have changed meanwhile, so the module captured above is used.
            deleteModules.clear();
            // Restoring the list matters because deleteProjectBuildProfile reads
            // deleteModules.get(0) rather than taking the module as an argument.
            deleteModules.add(deleteModule);
            // 获取对应的模块对象信息
            ModuleModel moduleModel = getModuleModel(deleteModule);
            if (moduleModel == null) {
                return;
            }
            deleteProjectBuildProfile(project);
            deleteEntryModules(project, moduleModel);
            deleteEntryCardDir(project, moduleModel);
            deleteCaches(moduleModel);
            // The sync is requested last, after the profile edits, folder removal and cache
            // removal have been issued.
            OhosSyncInvoker.getInstance().doSync(project, SyncRequest.DELETE_MODULE);
        });
    }

    /**
     * Returns the field itself, so changes made by callers alter this provider's state.
     */
    protected List<PsiElement> getDeleteModules() {
        return deleteModules;
    }
}
