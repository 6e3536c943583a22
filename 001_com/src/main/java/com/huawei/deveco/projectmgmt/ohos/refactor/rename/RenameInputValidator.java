/*
 * Validates a new module name or directory name typed into a rename dialog, then carries out the
 * rename across the IDE module model and the project's JSON configuration files when the dialog is
 * about to close. checkInput and getErrorText run the same validation chain: a character check
 * first, then name checks, directory checks, or both, depending on the rename type. canClose runs
 * the rename inside one write command with global undo and dispatches to the name, directory or
 * combined path. Each path edits copies of PSI JSON trees and writes their text back to disk;
 * paths that change the name commit an IDE ModifiableModuleModel only after every file edit. A
 * successful rename triggers a project sync, and the registered undo action moves the module
 * registry entry back before syncing again.
 */
package com.huawei.deveco.projectmgmt.ohos.refactor.rename;

import com.google.common.base.CharMatcher;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.cache.manager.ModuleCacheManager;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModelManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosDependency;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.huawei.deveco.projectmodel.ohos.util.ModuleType;
import com.huawei.deveco.projectmodel.ohos.util.PackageType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.PsiJsonFileUtil;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonElementGenerator;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonProperty;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.command.undo.BasicUndoableAction;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleWithNameAlreadyExists;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.PathUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.CharUtils;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

/**
 * Input validator for renaming modules
 *
 */
public class RenameInputValidator implements InputValidatorEx {
    private static final Logger LOGGER = Logger.getInstance(RenameInputValidator.class);

    /**
     * config json file name
     */
    protected static final String CONFIG_JSON = "config.json";

    /**
     * ohosTest path
     */
    protected static final String OHOS_TEST_PATH = "ohosTest";

    /**
     * Test String
     */
    protected static final String TEST_STR = "_test";

    /**
     * EntryCard path
     */
    protected static final String ENTRY_CARD_PATH = "EntryCard";

    private static final String MODULE_NAME_STR = "moduleName";

    private static final String MODULE_STR = "module";

    private static final String DISTRO_STR = "distro";

    private static final String NAME_STR = "name";

    private static final String PRELOADS = "preloads";

    private static final String MODULE_NAME = "moduleName";

    private static final String SRC_PATH_STR = "srcPath";

    private static final String MODULES_STR = "modules";

    private static final String MODULE_JSON = "module.json5";

    private static final String PACKAGE_JSON = "package.json";

    private static final String BUILD_PROFILE_JSON = "build-profile.json5";

    /**
     * Prefix of local-path dependency values; getDependencyPath strips it before resolving the
     * rest against the depending module's directory.
     */
    private static final String FILE_DEPENDENCY_PREFIX = "file:";

    /**
     * Project
     */
    protected final Project project;

    /**
     * Module model
     */
    protected final ModuleModel moduleModel;

    /**
     * PsiDirectory of the module
     */
    protected final PsiDirectory modulePsiDir;
    /**
     * Builds the replacement PSI values, such as string literals and arrays, that are swapped into
     * the copied JSON trees before their text is written back.
     */
    protected final JsonElementGenerator jsonElementGenerator;
    protected final RenameModuleType renameType;
    protected final com.intellij.openapi.module.Module module;
    /**
     * Captured at construction because renameDir later changes modulePsiDir's name. The path
     * rewriting in updateDependencyValue and modifyBuildProfileModule needs the length of the old
     * directory name.
     */
    protected final String oldModulePsiDirName;

    /**
     * Kept for the undo action, which re-registers moduleModel under this original path.
     */
    private final String oldModulePath;

    /**
     * Input validator for renaming modules
     *
     * @param moduleModel Module model
     * @param module      Module
     * @param modulePsiDir  PsiDirectory of the module
     * @param renameType  RenameType
     */
    public RenameInputValidator(ModuleModel moduleModel, com.intellij.openapi.module.Module module, PsiDirectory modulePsiDir, RenameModuleType renameType) {
        this.project = module.getProject();
        this.moduleModel = moduleModel;
        this.modulePsiDir = modulePsiDir;
        this.oldModulePsiDirName = modulePsiDir.getName();
        this.renameType = renameType;
        this.module = module;
        this.oldModulePath = moduleModel.getModulePath();
        // Created once per dialog and shared by every rename step below.
        this.jsonElementGenerator = new JsonElementGenerator(project);
    }

    @Nullable
    @NlsContexts.DetailedDescription
    public String getErrorText(@NonNls String inputString) {
        // Each call re-runs the whole validation chain, including the module-list scan and the
        // file-system existence check, so nothing is cached between keystrokes.
        InputValidateResult inputValidateResult = getValidateResult(inputString);
        return inputValidateResult.getMessage();
    }

    @Override
    public boolean checkInput(String inputString) {
        InputValidateResult inputValidateResult = getValidateResult(inputString);
        return inputValidateResult.isOK();
    }

    @Override
    public boolean canClose(String inputString) {
        // The dialog may close only when processRename returns true, so a thrown failure keeps the
        // dialog open with the entered text.
        return processRename(inputString);
    }

    /**
     * rename
     *
     * @param newName new module name or directory name
     * @return rename result
     */
    protected boolean processRename(String newName) {
        // Runs inside the write command built below, so the undoable action and every PSI and file
        // edit belong to one command.
        ThrowableComputable<Boolean, Throwable> action = () -> {
            // Registered before the rename so that global undo can reverse the registry move. For
            // example, with an old path of /p/lib and a new name of core, undo removes the /p/core
            // entry and adds moduleModel back under /p/lib.
            UndoManager.getInstance(project).undoableActionPerformed(new BasicUndoableAction() {
                @Override
                public void undo() {
                    String moduleNewPath = Paths.get(oldModulePath).getParent().resolve(newName).toString();
                    ModuleModelManager.getInstance().removeModuleModel(PathUtil.toSystemIndependentName(moduleNewPath));
                    ModuleModelManager.getInstance().addModuleModel(oldModulePath, moduleModel);
                    doSync();
                }

                @Override
                public void redo() {
                    // Redo only resyncs; the file edits themselves are replayed by the command's
                    // own undo history.
                    doSync();
                }
            });
            // Any rename type other than NAME and DIRECTORY takes the combined name-and-path
            // branch.
            if (renameType == RenameModuleType.NAME) {
                // rename module name
                return renameModuleName(newName);
            } else if (renameType == RenameModuleType.DIRECTORY) {
                // rename module path
                return renameModulePath(newName);
            } else {
                // rename module name and path
                return renameModuleNameAndPath(newName);
            }
        };
        try {
            WriteCommandAction.Builder actionBuilder = WriteCommandAction.writeCommandAction(project)
                    .withName(ProjectMgmtBundle.message("rename.module.title"))
                    .withGlobalUndo();
            // compute runs the lambda in the write command and propagates whatever it throws to
            // the catch below.
            boolean renameResult = actionBuilder.compute(action);
            // A sync follows only when the chosen rename step reported success.
            if (renameResult) {
                doSync();
            }
        } catch (Throwable throwable) {
            // Any Throwable, including those from the dialogs' helpers, turns into false. Without
            // one, true is returned whether or not the rename step reported success.
            return false;
        }
        return true;
    }

    /**
     * rename module name
     *
     * @param newName new module name
     * @return rename result
     */
    protected boolean renameModuleName(String newName) {
        LOGGER.info("renameModuleName");
        // Taken before any file is touched so that renameModule can reject a duplicate name first.
        ModifiableModuleModel modifiableModel = ModuleManager.getInstance(project).getModifiableModel();
        try {
            // This rename takes effect only when the modifiable model is committed after all file
            // edits. Returning early on a duplicate disposes it uncommitted.
            modifiableModel.renameModule(module, newName);
        } catch (ModuleWithNameAlreadyExists moduleWithNameAlreadyExists) {
            // Disposing drops the pending rename so that nothing in the module model changes.
            modifiableModel.dispose();
            // Deferred with invokeLater rather than shown while the write command is still
            // running.
            ApplicationManager.getApplication().invokeLater(() -> {
                Messages.showErrorDialog(project,
                    ProjectMgmtBundle.message("rename.module.already.exists", newName),
                    ProjectMgmtBundle.message("rename.module.title"));
            });
            return false;
        }

        // Modify the module name in the Config. json file
        String modulePath = moduleModel.getModulePath();
        // Only the module name changes here, so the files are still under the current module path.
        Path configJsonPath = Paths.get(modulePath, "src", "main", CONFIG_JSON);
        renameConfigJson(configJsonPath, project, newName);
        Path configJsonPathTest = Paths.get(modulePath, "src", OHOS_TEST_PATH, CONFIG_JSON);
        // The test configuration gets the suffix, so the name core becomes core_test.
        renameConfigJson(configJsonPathTest, project, newName + TEST_STR);

        // Modify the module name attribute in the module.json5 file
        Path moduleJson5Path = Paths.get(modulePath, "src", "main", MODULE_JSON);
        renameModuleJson5(moduleJson5Path, project, newName);
        Path moduleJson5PathTest = Paths.get(modulePath, "src", OHOS_TEST_PATH, MODULE_JSON);
        renameModuleJson5(moduleJson5PathTest, project, newName + TEST_STR);

        // Modify the preloads of module.json5 of shared library
        renameModuleJson5Preloads(newName);

        // Modify the name in the Package.json file
        renamePackageJsonProperty(modulePath, newName);

        // Modify the project level build-profile.json5
        renameProjectBuildProfile(newName, "");

        // Modify the module level build-profile.json5 of feature
        renameEntryModules(this.project, newName);

        // Modify the Entry card dir name
        renameEntryCardDir(newName);

        // commit changes
        modifiableModel.commit();
        return true;
    }

    /**
     * rename module path
     *
     * @param newName new module path
     * @return rename result
     */
    protected boolean renameModulePath(String newName) {
        LOGGER.info("renameModulePath");

        try {
            // The directory is renamed first. If it fails, the method stops before any
            // configuration file or registry entry is changed.
            renameDir(newName);
        } catch (IncorrectOperationException exception) {
            LOGGER.warn(exception.getMessage());
            ApplicationManager.getApplication().invokeLater(() -> {
                Messages.showErrorDialog(this.project,
                    ProjectMgmtBundle.message("rename.module.io.exception.text"),
                    ProjectMgmtBundle.message("rename.module.title"));
            });
            return false;
        }

        // Modify the project level build-profile.json5 file
        renameProjectBuildProfile("", newName);
        // Modify the file dependency paths in package.json or oh-package.json5 of the modules depending on this one
        renameFileDependencies(newName);
        // Modify the module path cache to new path
        String moduleNewPath = Paths.get(moduleModel.getModulePath()).getParent().resolve(newName).toString();
        // The build-profile and dependency steps above resolve references against
        // moduleModel.getModulePath(), so they run before the model is re-registered under the new
        // path.
        renameModuleModel(moduleNewPath);
        return true;
    }

    /**
     * Moves moduleModel's registry key from its current path to the new path in system-independent
     * form (backslashes become slashes). It then drops the module's cache entry so cached data for
     * the old location is not reused.
     */
    private void renameModuleModel(String moduleNewPath) {
        ModuleModelManager.getInstance().removeModuleModel(moduleModel.getModulePath());
        ModuleModelManager.getInstance().addModuleModel(PathUtil.toSystemIndependentName(moduleNewPath), moduleModel);
        ModuleCacheManager.getInstance().removeModuleCache(moduleModel);
    }

    /**
     * rename module name and module path
     *
     * @param newName new module name and path
     * @return rename result
     */
    protected boolean renameModuleNameAndPath(String newName) {
        LOGGER.info("renameModuleNameAndPath");
        ModifiableModuleModel modifiableModel = ModuleManager.getInstance(project).getModifiableModel();

        try {
            // The duplicate check comes before renameDir, so a taken name leaves the directory
            // untouched.
            modifiableModel.renameModule(module, newName);
        } catch (ModuleWithNameAlreadyExists moduleWithNameAlreadyExists) {
            modifiableModel.dispose();
            ApplicationManager.getApplication().invokeLater(() -> {
                Messages.showErrorDialog(project,
                    ProjectMgmtBundle.message("rename.module.already.exists", newName),
                    ProjectMgmtBundle.message("rename.module.title"));
            });
            return false;
        }

        try {
            // If the directory rename fails, the pending name change is disposed as well, so
            // neither the name nor the path changes.
            renameDir(newName);
        } catch (IncorrectOperationException exception) {
            LOGGER.warn("renameModulePath failed.", exception);
            modifiableModel.dispose();
            ApplicationManager.getApplication().invokeLater(() -> {
                Messages.showErrorDialog(this.project,
                    ProjectMgmtBundle.message("rename.module.io.exception.text"),
                    ProjectMgmtBundle.message("rename.module.title"));
            });
            return false;
        }

        // Modify the module name in the Config. json file
        String moduleNewPath = Paths.get(moduleModel.getModulePath()).getParent().resolve(newName).toString();
        Path configJsonPath = Paths.get(moduleNewPath, "src", "main", CONFIG_JSON);
        renameConfigJson(configJsonPath, project, newName);
        Path configJsonPathTest = Paths.get(moduleNewPath, "src", OHOS_TEST_PATH, CONFIG_JSON);
        renameConfigJson(configJsonPathTest, project, newName + TEST_STR);

        // Modify the module name attribute in the module.json5 file
        Path moduleJson5Path = Paths.get(moduleNewPath, "src", "main", MODULE_JSON);
        renameModuleJson5(moduleJson5Path, project, newName);
        Path moduleJson5PathTest = Paths.get(moduleNewPath, "src", OHOS_TEST_PATH, MODULE_JSON);
        // Test files again get the suffix, so core becomes core_test.
        renameModuleJson5(moduleJson5PathTest, project, newName + TEST_STR);

        // Modify the preloads of module.json5 of shared library
        renameModuleJson5Preloads(newName);

        // Modify the name in the Package.json file
        renamePackageJsonProperty(moduleNewPath, newName);

        // Modify the module level build-profile.json5 of feature
        renameEntryModules(this.project, newName);

        // Modify the project level build-profile.json5
        renameProjectBuildProfile(newName, newName);
        // Modify the file dependency paths in package.json or oh-package.json5 of the modules depending on this one
        renameFileDependencies(newName);
        // Modify the Entry card dir name
        renameEntryCardDir(newName);

        // Re-registration follows all file edits but comes before commit; renameFileDependencies
        // above still matched dependencies against the old path.
        renameModuleModel(moduleNewPath);

        // commit changes
        modifiableModel.commit();

        return true;
    }

    /**
     * doSync
     */
    protected void doSync() {
        // Asks the sync invoker to re-read the project with the rename-specific request type; it
        // is called after a successful rename and from undo and redo.
        OhosSyncInvoker.getInstance().doSync(project, SyncRequest.RENAME_MODULE);
    }

    /**
     * rename Dir
     *
     * @param newName new dir name
     */
    protected void renameDir(String newName) throws IncorrectOperationException {
        // Renaming the PSI directory renames it on disk. An IncorrectOperationException propagates
        // to the callers, which show the I/O error dialog and abort.
        modulePsiDir.setName(newName);
    }

    /**
     * rename EntryCard Dir
     *
     * @param newName new dir name
     */
    protected void renameEntryCardDir(String newName) {
        String originalName = moduleModel.getModuleName();
        String basePath = project.getBasePath();
        // Without a project base path or an old module name, there is no card directory to locate,
        // so nothing is renamed.
        if (StringUtil.isEmpty(basePath) || StringUtil.isEmpty(originalName)) {
            return;
        }

        try {
            LOGGER.info("renameEntryCardDir");
            // Renames base/EntryCard/<old name> to base/EntryCard/<new name>; for example,
            // EntryCard/entry becomes EntryCard/main.
            FileUtil.rename(Paths.get(basePath, ENTRY_CARD_PATH, originalName).toFile(),
                Paths.get(basePath, ENTRY_CARD_PATH, newName).toFile());
        } catch (IOException exception) {
            // A failure here is only logged; the rest of the rename has already run and still
            // counts as successful.
            LOGGER.warn("Failed to modify the EntryCard directory.");
        }
    }

    /**
     * rename config json file
     *
     * @param configJsonPath path of config.json
     * @param project Project
     * @param newName new name
     */
    protected void renameConfigJson(Path configJsonPath, Project project, String newName) {
        // 读取config.json 为JsonObject
        JsonObject configJsonObject = PsiJsonFileUtil.copyPsiJsonObject(PsiJsonFileUtil.findPsiFileJsonObject(project, configJsonPath));
        // The edit happens on a copy of config.json's root object. A null result (file absent or
        // not an object) makes the call a no-op, and so does a missing module, distro or
        // moduleName member below.
        if (configJsonObject == null) {
            return;
        }

        // 获取moduleName属性值，若存在设置它的值为新值
        LOGGER.info(String.format(Locale.ROOT, "renameConfigJson: %s", newName));
        JsonObject moduleJsonObject = PsiJsonFileUtil.getPsiJsonObject(configJsonObject, MODULE_STR);
        if (moduleJsonObject == null) {
            return;
        }

        JsonObject distroJsonObject = PsiJsonFileUtil.getPsiJsonObject(moduleJsonObject, DISTRO_STR);
        if (distroJsonObject == null) {
            return;
        }

        JsonValue moduleNameJsonValue = PsiJsonFileUtil.getPsiJsonValue(distroJsonObject, MODULE_NAME_STR);
        if (moduleNameJsonValue == null) {
            return;
        }
        // Names that pass checkCharacter contain only ASCII letters, digits and underscores, so
        // wrapping them in quotes forms a valid JSON string literal.
        boolean isSetNewValue = WriteCommandAction.runWriteCommandAction(project, (Computable<Boolean>) () -> {
            moduleNameJsonValue.replace(jsonElementGenerator.createValue("\"" + newName + "\""));
            return true;
        });

        // 将JsonObject写入磁盘
        if (isSetNewValue) {
            // The text of the edited copy replaces the file's content on disk.
            FileUtils.writeTextToFile(configJsonPath.toFile(), configJsonObject.getText(), project);
        }
    }

    /**
     * rename module.json5 file
     *
     * @param moduleJson5Path path of module.json5
     * @param project Project
     * @param newName new name
     */
    protected void renameModuleJson5(Path moduleJson5Path, Project project, String newName) {
        // Follows the same copy, edit and write-back steps as renameConfigJson, but the value is
        // module.name in module.json5. Any missing level leaves the file unchanged.
        JsonObject moduleJson5JsonObject = PsiJsonFileUtil.copyPsiJsonObject(PsiJsonFileUtil.findPsiFileJsonObject(project, moduleJson5Path));
        if (moduleJson5JsonObject == null) {
            return;
        }

        // 获取name属性值，若存在设置它的值为新值
        LOGGER.info(String.format(Locale.ROOT, "renameModuleJson5: %s", newName));
        JsonObject moduleJsonObject = PsiJsonFileUtil.getPsiJsonObject(moduleJson5JsonObject, MODULE_STR);
        if (moduleJsonObject == null) {
            return;
        }

        JsonValue moduleNameJsonValue = PsiJsonFileUtil.getPsiJsonValue(moduleJsonObject, NAME_STR);
        if (moduleNameJsonValue == null) {
            return;
        }
        // The lambda always yields true, so the write-back below runs whenever the name value was
        // found.
        boolean isSetNewValue = WriteCommandAction.runWriteCommandAction(project, (Computable<Boolean>) () -> {
            moduleNameJsonValue.replace(jsonElementGenerator.createValue("\"" + newName + "\""));
            return true;
        });

        // 将JsonObject写入磁盘
        if (isSetNewValue) {
            // The copied tree's whole text is written, not just the changed value.
            FileUtils.writeTextToFile(moduleJson5Path.toFile(), moduleJson5JsonObject.getText(), project);
        }
    }

    /**
     * renameModuleJson5Preloads
     *
     * @param newName new name
     */
    private void renameModuleJson5Preloads(String newName) {
        // Only stage-mode modules take part in preloads; for other API types the method returns
        // immediately.
        if (!"stageMode".equals(moduleModel.getApiType())) {
            return;
        }
        // Only shared and feature modules are looked for in other modules' preload lists.
        if (ModuleType.SHARED.toString().equals(moduleModel.getModuleType()) || ModuleType.FEATURE.toString().equals(moduleModel.getModuleType())) {
            ProjectModel projectModel = moduleModel.getProjectModel();
            if (projectModel == null || CollectionUtils.isEmpty(projectModel.getModuleModelList())) {
                return;
            }
            List<ModuleModel> moduleJson5Models = new ArrayList<>();
            for (ModuleModel moduleJson5Model : projectModel.getModuleModelList()) {
                // Skips this module itself, matched by name, and any model that is not an
                // OhosModuleModel, since only that type exposes preloads.
                if (!(moduleJson5Model instanceof OhosModuleModel) || moduleModel.getModuleName().equals(moduleJson5Model.getModuleName())) {
                    continue;
                }
                List<String> preloads = ((OhosModuleModel) moduleJson5Model).getPreloads();
                if (CollectionUtils.isEmpty(preloads)) {
                    continue;
                }
                // Matches the old name exactly; break adds each referencing module once, even if
                // it lists the name several times.
                for (String preload : preloads) {
                    if (moduleModel.getModuleName().equals(preload)) {
                        moduleJson5Models.add(moduleJson5Model);
                        break;
                    }
                }
            }

            // 批量修改preloads预加载列表里的模块名称
            for (ModuleModel moduleJson5Model : moduleJson5Models) {
                // Collection finishes before any file is edited, so the loop above only reads
                // models.
                renamePreloadsModuleName(moduleJson5Model, newName);
            }
        }
    }

    /**
     * Rewrites the preloads of one referencing module on disk: it walks
     * module.atomicService.preloads in a copy of that module's src/main/module.json5, replaces
     * every object whose moduleName equals this module's old name, and writes the copy back only
     * if some value was replaced.
     */
    private void renamePreloadsModuleName(ModuleModel moduleJson5Model, String newName) {
        // 从系统中读取原始module.json5，并转换为JsonObject
        Path moduleJson5Path = Paths.get(moduleJson5Model.getModulePath(), "src", "main", "module.json5");
        JsonObject moduleJson5JsonObject = PsiJsonFileUtil.copyPsiJsonObject(PsiJsonFileUtil.findPsiFileJsonObject(project, moduleJson5Path));
        if (moduleJson5JsonObject == null) {
            LOGGER.warn(String.format(Locale.ROOT, "find module %s error.", MODULE_JSON));
            return;
        }
        JsonObject moduleJsonObject = PsiJsonFileUtil.getPsiJsonObject(moduleJson5JsonObject, MODULE_STR);
        if (moduleJsonObject == null) {
            return;
        }
        JsonObject atomicServiceJsonObject = PsiJsonFileUtil.getPsiJsonObject(moduleJsonObject, "atomicService");
        if (atomicServiceJsonObject == null) {
            return;
        }
        JsonArray preloadsJsonArray = PsiJsonFileUtil.getPsiJsonArray(atomicServiceJsonObject, PRELOADS);
        if (preloadsJsonArray == null) {
            return;
        }

        boolean isSetNewValue = false;
        // Non-object entries and objects without moduleName are skipped rather than treated as
        // errors.
        for (JsonValue preloadsJsonValue : preloadsJsonArray.getValueList()) {
            if (!(preloadsJsonValue instanceof JsonObject)) {
                continue;
            }

            JsonValue moduleName = PsiJsonFileUtil.getPsiJsonValue((JsonObject) preloadsJsonValue, MODULE_NAME_STR);
            if (moduleName == null) {
                continue;
            }
            String name = PsiJsonFileUtil.jsonStringLiteralToString(moduleName);
            // An empty newName leaves the entry unchanged, as does any name other than this
            // module's current one.
            if (StringUtil.isNotEmpty(newName) && moduleModel.getModuleName().equals(name)) {
                isSetNewValue = WriteCommandAction.runWriteCommandAction(project, (Computable<Boolean>) () -> {
                    moduleName.replace(jsonElementGenerator.createValue("\"" + newName + "\""));
                    return true;
                });
            }
        }

        // 将JsonObject写入磁盘
        if (isSetNewValue) {
            FileUtils.writeTextToFile(moduleJson5Path.toFile(), moduleJson5JsonObject.getText(), project);
        }
    }

    /**
     * renameEntryModules
     *
     * @param project Project
     * @param newName new name
     */
    protected void renameEntryModules(Project project, String newName) {
        LOGGER.info("renameEntryModules");
        // Only entry modules are referenced by feature modules' entryModules lists, so other
        // module types return at once.
        if (!ModuleType.ENTRY.toString().equals(moduleModel.getModuleType())) {
            return;
        }

        ProjectModel projectModel = moduleModel.getProjectModel();
        if (projectModel == null || CollectionUtils.isEmpty(projectModel.getModuleModelList())) {
            return;
        }

        List<OhosModuleModel> featureModels = new ArrayList<>();
        for (ModuleModel model : projectModel.getModuleModelList()) {
            if (ModuleType.FEATURE.toString().equals(model.getModuleType()) && model instanceof OhosModuleModel) {
                // This selection uses the model's cached list with an exact name match. The
                // rewrite below reads the file itself.
                if (((OhosModuleModel) model).getEntryModules().contains(moduleModel.getModuleName())) {
                    featureModels.add((OhosModuleModel) model);
                }
            }
        }

        for (OhosModuleModel featureModel : featureModels) {
            // 从系统中读取原始build-profile.json5，并转换为JsonObject
            Path buildProfilePath = Paths.get(featureModel.getModulePath(), BUILD_PROFILE_JSON);
            // Each feature module's build-profile.json5 is read from disk; a missing file or a
            // missing entryModules array skips just that module.
            JsonObject buildProfileJsonObject = PsiJsonFileUtil.copyPsiJsonObject(PsiJsonFileUtil.findPsiFileJsonObject(project,
                buildProfilePath));
            if (buildProfileJsonObject == null) {
                LOGGER.warn("find build-profile.json5 error." + featureModel.getModulePath());
                continue;
            }
            JsonArray entryModules = PsiJsonFileUtil.getPsiJsonArray(buildProfileJsonObject, "entryModules");
            if (entryModules == null) {
                continue;
            }
            List<String> entryModuleList = PsiJsonFileUtil.getStrListFromJsonArray(entryModules);
            // Rebuilds the array as text, swapping the old name case-insensitively. For example,
            // ["entry","phone"] with entry renamed to main becomes ["main","phone"].
            String entryModulesStr = entryModuleList.stream()
                .map(name -> ("\"" + (moduleModel.getModuleName().equalsIgnoreCase(name) ? newName : name) + "\""))
                .collect(Collectors.joining(","));
            // The whole entryModules array is replaced in one step, not element by element.
            boolean isSetNewValue = WriteCommandAction.runWriteCommandAction(project, (Computable<Boolean>) () -> {
                entryModules.replace(jsonElementGenerator.createValue("[" + entryModulesStr + "]"));
                return true;
            });

            // 回写build-profile.json5
            if (isSetNewValue) {
                FileUtils.writeTextToFile(buildProfilePath.toFile(), buildProfileJsonObject.getText(), project);
            }
        }
    }

    /**
     * renameFileDependencies
     * 重命名file依赖的模块名称
     *
     * @param newName new directory name
     */
    private void renameFileDependencies(String newName) {
        // Only HAR libraries and shared modules can be the target of file dependencies here; every
        // other module type returns.
        if (!(moduleModel.isHarLibrary() || ModuleType.SHARED.toString().equals(moduleModel.getModuleType()))) {
            return;
        }
        LOGGER.info(String.format(Locale.ROOT, "renameFileDependencies, moduleType: %s", moduleModel.getModuleType()));
        ProjectModel projectModel = moduleModel.getProjectModel();
        if (projectModel == null || CollectionUtils.isEmpty(projectModel.getModuleModelList())) {
            return;
        }

        // 过滤出来对当前重命名module存在依赖关系的所有模块
        List<ModuleModel> packageJsonModels = new ArrayList<>();
        for (ModuleModel packageJsonModel : projectModel.getModuleModelList()) {
            if (!(packageJsonModel instanceof OhosModuleModel)) {
                continue;
            }
            List<OhosDependency> dependencies = ((OhosModuleModel) packageJsonModel).getDependencies();
            // continue stops a module whose dependencies already match from being added a second
            // time via devDependencies.
            if (isDependencyModel(packageJsonModel, dependencies)) {
                packageJsonModels.add(packageJsonModel);
                continue;
            }
            List<OhosDependency> devDependencies = ((OhosModuleModel) packageJsonModel).getDevDependencies();
            if (isDependencyModel(packageJsonModel, devDependencies)) {
                packageJsonModels.add(packageJsonModel);
            }
        }

        // OHPM projects keep dependencies in oh-package.json5; other projects use package.json.
        boolean isOHPM = PackageType.OHPM.equals(ProjectUtil.getPackageType(moduleModel.getProjectModel()));
        String packageFileName = isOHPM ? "oh-package.json5" : PACKAGE_JSON;
        for (ModuleModel packageJsonModel : packageJsonModels) {
            // Each collected module's package file is rewritten in place.
            renamePackageJsonDependencies(packageJsonModel, packageFileName, newName);
        }
    }

    /**
     * Returns true when any dependency's version, resolved as a path from packageJsonModel's
     * directory, equals this module's path in system-independent form. An empty or null list gives
     * false.
     */
    private boolean isDependencyModel(ModuleModel packageJsonModel, List<OhosDependency> dependencies) {
        if (CollectionUtils.isEmpty(dependencies)) {
            return false;
        }
        return dependencies.stream()
            .anyMatch(dependency -> getDependencyPath(packageJsonModel, dependency.getVersion())
                .equals(PathUtil.toSystemIndependentName(moduleModel.getModulePath())));
    }

    /**
     * Turns a dependency value into an absolute normalized path. For example, file:../lib declared
     * by /p/app resolves to /p/lib. An empty value gives an empty string, which never equals a
     * module path.
     */
    private String getDependencyPath(ModuleModel packageJsonModel, String dependencyVersion) {
        if (StringUtil.isEmpty(dependencyVersion)) {
            return "";
        }
        String dVersion = dependencyVersion;
        // A bare file: with nothing after it is kept whole instead of becoming an empty relative
        // path.
        if (dependencyVersion.startsWith(FILE_DEPENDENCY_PREFIX) && dependencyVersion.length() > FILE_DEPENDENCY_PREFIX.length()) {
            dVersion = dependencyVersion.substring(FILE_DEPENDENCY_PREFIX.length());
        }
        return PathUtil.toSystemIndependentName(Paths.get(packageJsonModel.getModulePath(), dVersion).normalize().toString());
    }

    /**
     * Updates dependencies and devDependencies of one module's package file, then writes the file
     * once if either group changed. A missing file only logs a warning.
     */
    private void renamePackageJsonDependencies(ModuleModel packageJsonModel, String packageFileName, String newName) {
        Path packageJsonPath = Paths.get(packageJsonModel.getModulePath(), packageFileName);
        JsonObject packageJsonObject = PsiJsonFileUtil.copyPsiJsonObject(PsiJsonFileUtil.findPsiFileJsonObject(project, packageJsonPath));
        if (packageJsonObject == null) {
            LOGGER.warn(String.format(Locale.ROOT, "find module %s error.", packageFileName));
            return;
        }

        JsonObject dependenciesObject = PsiJsonFileUtil.getPsiJsonObject(packageJsonObject, "dependencies");
        JsonObject devDependenciesObject = PsiJsonFileUtil.getPsiJsonObject(packageJsonObject, "devDependencies");
        // Both groups are processed before the single write-back, so a change to either one is
        // saved.
        boolean isSetDependenciesValue = updateDependencyValue(packageJsonModel, dependenciesObject, newName);
        boolean isSetDevDependenciesValue = updateDependencyValue(packageJsonModel, devDependenciesObject, newName);

        // 回写package.json
        if (isSetDependenciesValue || isSetDevDependenciesValue) {
            FileUtils.writeTextToFile(packageJsonPath.toFile(), packageJsonObject.getText(), project);
        }
    }

    /**
     * Finds a property whose value resolves to this module's old directory and replaces the
     * value's last oldModulePsiDirName.length() characters with newName. For example, file:../lib
     * with lib renamed to core becomes file:../core.
     */
    private boolean updateDependencyValue(ModuleModel packageJsonModel, JsonObject dependenciesObject, String newName) {
        if (dependenciesObject == null) {
            return false;
        }

        for (JsonProperty property : dependenciesObject.getPropertyList()) {
            String propertyValueStr = PsiJsonFileUtil.jsonStringLiteralToString(property.getValue());
            if (!PathUtil.toSystemIndependentName(moduleModel.getModulePath()).equals(getDependencyPath(packageJsonModel, propertyValueStr))) {
                continue;
            }
            String newPath = propertyValueStr.substring(0, propertyValueStr.length() - oldModulePsiDirName.length()) + newName;
            if (StringUtil.isNotEmpty(newPath)) {
                // Returns after the first matching property has been replaced.
                return WriteCommandAction.runWriteCommandAction(project, (Computable<Boolean>) () -> {
                    property.getValue().replace(jsonElementGenerator.createValue("\"" + newPath + "\""));
                    return true;
                });
            }
        }
        // A null group, or one with no value resolving to this module, reports no change.
        return false;
    }

    /**
     * renamePackageJsonProperty
     * 重命名package.json的name属性
     *
     * @param modulePath module路径
     * @param newName new name
     */
    private void renamePackageJsonProperty(String modulePath, String newName) {
        // The package file name follows the project's package type: oh-package.json5 for OHPM,
        // package.json otherwise.
        Path packageJsonPath = Paths.get(modulePath, PACKAGE_JSON);
        if (PackageType.OHPM.equals(ProjectUtil.getPackageType(moduleModel.getProjectModel()))) {
            packageJsonPath = Paths.get(modulePath, "oh-package.json5");
        }
        // A missing file, or a file without a name member, leaves the package name unchanged.
        JsonObject packageJsonObject = PsiJsonFileUtil.copyPsiJsonObject(PsiJsonFileUtil.findPsiFileJsonObject(project, packageJsonPath));
        if (packageJsonObject == null) {
            return;
        }

        LOGGER.info("renamePackageJsonProperty");
        JsonValue jsonValue = PsiJsonFileUtil.getPsiJsonValue(packageJsonObject, NAME_STR);
        if (jsonValue == null) {
            return;
        }
        // 替换值
        boolean isSetNewValue = WriteCommandAction.runWriteCommandAction(project, (Computable<Boolean>) () -> {
            // The package name is stored in lower case, so MyLib is written as mylib, while module
            // files keep the entered case.
            jsonValue.replace(jsonElementGenerator.createValue("\"" + newName.toLowerCase(Locale.ROOT) + "\""));
            return true;
        });

        // 回写package.json
        if (isSetNewValue) {
            FileUtils.writeTextToFile(packageJsonPath.toFile(), packageJsonObject.getText(), project);
        }
    }

    /**
     * renameProjectBuildProfile
     * 重命名build-profile.json5的name属性或srcPath属性
     *
     * @param newName new module name, empty to keep the name
     * @param newPath new directory name, empty to keep the path
     */
    private void renameProjectBuildProfile(String newName, String newPath) {
        LOGGER.info(String.format(Locale.ROOT, "renameProjectBuildProfile, name: %s, path: %s", newName, newPath));
        String projectBasePath = project.getBasePath();
        // Without a base path there is no project-level build-profile.json5 to locate, so the call
        // is a no-op.
        if (projectBasePath == null) {
            return;
        }

        Path buildProfilePath = Paths.get(projectBasePath, BUILD_PROFILE_JSON);
        JsonObject buildProfileJsonObject = PsiJsonFileUtil.copyPsiJsonObject(PsiJsonFileUtil.findPsiFileJsonObject(project,
            buildProfilePath));
        if (buildProfileJsonObject == null) {
            LOGGER.warn("find project build-profile.json5 error.");
            return;
        }
        JsonArray modulesJsonArray = PsiJsonFileUtil.getPsiJsonArray(buildProfileJsonObject, MODULES_STR);
        if (modulesJsonArray == null) {
            return;
        }
        // Both the name and srcPath updates happen inside the same pass over modules.
        boolean isSetNewValue = modifyBuildProfileModule(newName, newPath, modulesJsonArray.getValueList());

        // 回写build-profile.json5
        if (isSetNewValue) {
            FileUtils.writeTextToFile(buildProfilePath.toFile(), buildProfileJsonObject.getText(), project);
        }
    }

    /**
     * For each object in the project's modules array, replaces name when it equals this module's
     * current name and newName is non-empty. It also rewrites srcPath when that path resolves to
     * this module's directory and newPath is non-empty. The result reflects the last replacement
     * made.
     */
    private boolean modifyBuildProfileModule(String newName, String newPath, List<JsonValue> modules) {
        boolean isSetNewValue = false;
        for (JsonValue value : modules) {
            if (!(value instanceof JsonObject)) {
                continue;
            }
            // 修改Name
            if (StringUtil.isNotEmpty(newName)) {
                // Objects without a name member yield a value that never equals the module name,
                // so they are left unchanged.
                JsonValue nameValue = PsiJsonFileUtil.getPsiJsonValue((JsonObject) value, NAME_STR);
                String name = PsiJsonFileUtil.jsonStringLiteralToString(nameValue);
                if (moduleModel.getModuleName().equals(name)) {
                    isSetNewValue = WriteCommandAction.runWriteCommandAction(project, (Computable<Boolean>) () -> {
                        nameValue.replace(jsonElementGenerator.createValue("\"" + newName + "\""));
                        return true;
                    });
                }
            }
            // 修改路径
            if (StringUtil.isNotEmpty(newPath)) {
                // srcPath is resolved against the project path. For example, ./libs/lib under /p
                // gives /p/libs/lib, which must equal the module path for the entry to change.
                JsonValue srcPathValue = PsiJsonFileUtil.getPsiJsonValue((JsonObject) value, SRC_PATH_STR);
                String srcPathStr = PsiJsonFileUtil.jsonStringLiteralToString(srcPathValue);
                // 判断相对路径是否引用当前模块
                if (!PathUtil.toSystemIndependentName(moduleModel.getModulePath())
                        .equals(PathUtil.toSystemIndependentName(Paths.get(moduleModel.getProjectModel().getProjectPath(), srcPathStr).normalize().toString()))) {
                    continue;
                }
                // Keeps everything except the old directory name at the end of the string, so
                // ./libs/lib with lib renamed to core becomes ./libs/core.
                String newPathStr = srcPathStr.substring(0, srcPathStr.length() - oldModulePsiDirName.length()) + newPath;
                isSetNewValue = WriteCommandAction.runWriteCommandAction(project, (Computable<Boolean>) () -> {
                    srcPathValue.replace(jsonElementGenerator.createValue("\"" + newPathStr + "\""));
                    return true;
                });
            }
        }
        return isSetNewValue;
    }

    private InputValidateResult getValidateResult(String inputString) {
        InputValidateResult validateResult;
        // The character check applies to every rename type; the type-specific checks run only on
        // input that passes it.
        validateResult = checkCharacter(inputString);
        if (validateResult.hasError()) {
            return validateResult;
        }

        // Renaming only the name skips the directory check, since the folder stays where it is.
        if (RenameModuleType.NAME.equals(renameType)) {
            validateResult = checkModuleName(inputString);
            return validateResult;
        }

        if (RenameModuleType.DIRECTORY.equals(renameType)) {
            validateResult = checkDirectory(inputString);
            return validateResult;
        }

        // Any rename type other than NAME and DIRECTORY must satisfy both the name check and the
        // directory check.
        validateResult = checkNameAndDirectory(inputString);
        return validateResult;
    }

    private InputValidateResult checkCharacter(String inputString) {
        String error = ProjectMgmtBundle.message("rename.module.input.str.error.text");
        // 判断输入字符串是否为null或空字符串，或者是带有冒号的字符串
        if (inputString == null || inputString.isEmpty() || inputString.contains(":")) {
            // Null, empty and colon-containing input fail before any per-character check.
            return InputValidateResult.error(error);
        }
        // 判断字符串第一个字符是否是字母，剩下的字符只能是字母、数字或下划线
        if (!CharUtils.isAsciiAlpha(inputString.charAt(0))) {
            // The first character must be an ASCII letter, so 2entry is rejected.
            return InputValidateResult.error(error);
        }
        for (char aChar : inputString.toCharArray()) {
            // Every character must be an ASCII letter, digit or underscore, so entry_2 passes and
            // my-mod fails.
            if (!(CharUtils.isAsciiAlphanumeric(aChar) || aChar == '_')) {
                return InputValidateResult.error(error);
            }
        }
        // 判断输入字符串是否都是ascii编码,不能包含中文等
        if (!CharMatcher.ascii().matchesAllOf(inputString)) {
            return InputValidateResult.error(error);
        }
        // 检查是否为非法字符
        CharMatcher charMatcher = CharMatcher.anyOf("[/\\\\?%*:|\"<>!; ]");
        // Characters from this path-hostile set are rejected as well; the last check caps the
        // length at 31 characters.
        if (charMatcher.matchesAnyOf(inputString)) {
            return InputValidateResult.error(error);
        }
        // 判断字符长度
        return inputString.length() <= 31 ? InputValidateResult.ok() : InputValidateResult.error(error);
    }

    private InputValidateResult checkNameAndDirectory(String inputString) {
        InputValidateResult validateResult;
        // The name is checked first, so its error or no-change result is reported before any
        // directory result.
        validateResult = checkModuleName(inputString);
        if (validateResult.hasError()) {
            return validateResult;
        }

        validateResult = checkDirectory(inputString);
        return validateResult;
    }

    private InputValidateResult checkDirectory(String inputString) {
        // Entering the current directory name unchanged gives a no-change result rather than an
        // error.
        if (modulePsiDir.getName().equals(inputString)) {
            return InputValidateResult.noChange();
        }

        // A change in case only, such as Lib to lib, is accepted without the existence check,
        // which on a case-insensitive file system would find the module's own directory.
        if (modulePsiDir.getName().equalsIgnoreCase(inputString)) {
            return InputValidateResult.ok();
        }

        // Otherwise a sibling file or directory with the entered name next to the module blocks
        // the rename.
        return Files.exists(Paths.get(moduleModel.getModulePath()).getParent().resolve(inputString))
            ? InputValidateResult.error(ProjectMgmtBundle.message("rename.module.directory.already.exists"))
            : InputValidateResult.ok();
    }

    private InputValidateResult checkModuleName(String inputString) {
        // The exact current name gives no-change; a case-only change is accepted before the
        // duplicate scan, which would otherwise match the module itself.
        if (moduleModel.getModuleName().equals(inputString)) {
            return InputValidateResult.noChange();
        }

        if (moduleModel.getModuleName().equalsIgnoreCase(inputString)) {
            return InputValidateResult.ok();
        }

        // Any other module whose name matches ignoring case blocks the rename, so Entry is refused
        // when entry already exists.
        for (ModuleModel model : moduleModel.getProjectModel().getModuleModelList()) {
            if (inputString.equalsIgnoreCase(model.getModuleName())) {
                return InputValidateResult.error(ProjectMgmtBundle.message("rename.module.name.already.exists"));
            }
        }
        return InputValidateResult.ok();
    }
}
