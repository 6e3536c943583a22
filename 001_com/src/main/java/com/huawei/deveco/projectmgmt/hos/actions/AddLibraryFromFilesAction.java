/*
 * Adds selected .jar or .har files, or folders that directly contain them, as implementation
 * dependencies in a chosen module's Gradle build file. update shows the action only for a HOS
 * project model that lists modules, when the event carries no module context, the selection yields
 * library entries and sync has finished. actionPerformed collects those entries and opens a dialog
 * that preselects the module owning the selected file. On OK, a pooled-thread task adds file or
 * fileTree dependencies, skipping ones already covered, then queues on the UI thread a write
 * command that applies the build-file model and a Gradle project sync.
 */
package com.huawei.deveco.projectmgmt.hos.actions;

import com.android.tools.idea.gradle.dsl.api.dependencies.DependenciesModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.FileDependencyModel;
import com.android.tools.idea.gradle.dsl.api.dependencies.FileTreeDependencyModel;
import com.android.tools.idea.gradle.project.sync.GradleSyncInvoker;
import com.google.wireless.android.sdk.stats.GradleSyncStats;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.hos.utils.ModuleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.intellij.application.options.ModulesComboBox;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.ProgressWindow;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * This class is Add Library From Files action
 *
 */

public class AddLibraryFromFilesAction extends AnAction implements DumbAware {
    private static final Logger LOGGER = Logger.getInstance(AddLibraryFromFilesAction.class);
    private static final String FILE_TYPE_JAR = ".jar";
    private static final String FILE_TYPE_HAR = ".har";
    /**
     * Passed to findRelativePath so dependency paths written to the build file use forward
     * slashes.
     */
    private static final char BUILD_GRADLE_SEPARATOR = '/';

    public AddLibraryFromFilesAction() {
        super(HosProjectMgmtBundle.message("action.create.library.name"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        // Without a project there are no modules or build files to edit.
        if (project == null) {
            return;
        }
        // Directories can appear here alongside files; see getJarFiles.
        List<VirtualFile> jars = getJars(event);
        if (CollectionUtils.isEmpty(jars)) {
            return;
        }
        // The module owning the selected file only seeds the dialog's initial choice; when it is
        // null or not offered, the dialog falls back to its first module.
        VirtualFile virtualFile = CommonDataKeys.VIRTUAL_FILE.getData(event.getDataContext());
        HosModuleModel moduleModel = HosCommonProjectUtil.getSelectFileHosModuleModel(project, virtualFile);
        Module module = null;
        if (moduleModel != null) {
            module = moduleModel.getModule();
        }
        new LibraryAddToModuleDialog(project, module, jars).show();
    }

    @Override
    public void update(@NotNull AnActionEvent event) {
        Project project = event.getProject();
        if (project == null) {
            event.getPresentation().setEnabledAndVisible(false);
            return;
        }
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        if (!(projectModel instanceof HosProjectModel)) {
            event.getPresentation().setEnabledAndVisible(false);
            return;
        }
        // Visibility is considered only when the event carries no module context array and the
        // project model lists at least one module; otherwise isVisible stays false.
        Module[] modules = event.getData(LangDataKeys.MODULE_CONTEXT_ARRAY);
        boolean isVisible = false;
        if ((modules == null || modules.length == 0) && CollectionUtils.isNotEmpty(projectModel.getModuleModelList())) {
            List<VirtualFile> jars = getJars(event);
            isVisible = CollectionUtils.isNotEmpty(jars);
        }
        // Library files alone are not enough: the action stays hidden and disabled until project
        // sync has finished.
        event.getPresentation().setEnabledAndVisible(isVisible && CommonProjectUtil.isSyncFinished(project));
    }

    private List<VirtualFile> getJars(@NotNull AnActionEvent event) {
        // Throws NullPointerException on a null event despite the annotation.
        Objects.requireNonNull(event, "e should not be null");
        VirtualFile[] files = event.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
        // No selection gives an empty list, which both callers treat as nothing to add.
        if (files == null) {
            return Collections.emptyList();
        }
        return getJarFiles(files);
    }

    /**
     * A selected file is kept when its name ends in .jar or .har, matched case-sensitively by
     * String.endsWith; a directory is kept as itself, not its children, when at least one direct
     * child matches, and subfolders are not searched. Example: selecting libs/ holding a.jar and
     * b.txt, plus c.har and d.zip, yields [libs, c.har].
     */
    private static List<VirtualFile> getJarFiles(VirtualFile[] files) {
        if (files == null || files.length == 0) {
            return Collections.emptyList();
        }
        List<VirtualFile> jars = new ArrayList<>();
        for (VirtualFile file : files) {
            if (file.isDirectory()) {
                VirtualFile[] children = file.getChildren();
                if (children == null || children.length == 0) {
                    continue;
                }
                List<VirtualFile> libFiles = Arrays.stream(children)
                        .filter(
                                child -> {
                                    return child.getName().endsWith(FILE_TYPE_JAR)
                                            || child.getName().endsWith(FILE_TYPE_HAR);
                                })
                        .collect(Collectors.toList());
                if (CollectionUtils.isNotEmpty(libFiles)) {
                    jars.add(file);
                }
            } else if (file.getName().endsWith(FILE_TYPE_JAR) || file.getName().endsWith(FILE_TYPE_HAR)) {
                jars.add(file);
            }
        }
        return jars;
    }

    /**
     * The root module is excluded, as is any module with no project-level Gradle facade, so the
     * combo box offers only modules that resolve one.
     */
    private static List<Module> getProjectModules(@NotNull Project project) {
        return Arrays.stream(ModuleManager.getInstance(project).getModules())
                .filter(module -> {
                    if (ModuleUtil.isRootModule(module)) {
                        return false;
                    }
                    return BuildGradleUtil.getProjectGradleFileFacade(module) != null;
                }).collect(Collectors.toList());
    }

    /**
     * Holds the selected entries until the user picks a target module and presses OK.
     */
    private static class LibraryAddToModuleDialog extends DialogWrapper {
        /**
         * Include patterns for every folder added as a fileTree, matching the two suffixes the
         * selection filter accepts.
         */
        private static final List<String> FILE_TREE_INCLUDE = List.of("*.jar", "*.har");
        /**
         * Gradle configuration that every added file and fileTree dependency goes into.
         */
        private static final String CONFIGURATION_NAME = "implementation";
        private static final String DIALOG_TITLE = HosProjectMgmtBundle.message("action.create.library.dialog.title");
        private final ModulesComboBox modulesComboBox;
        private final JPanel jPanel;
        private final Project project;
        private final List<VirtualFile> jars;

        private LibraryAddToModuleDialog(@NotNull Project project, Module module,
                @NotNull List<VirtualFile> jars) {
            super(project, true);
            this.setTitle(DIALOG_TITLE);
            this.project = project;
            this.jars = jars;
            this.modulesComboBox = new ModulesComboBox();
            List<Module> projectModules = getProjectModules(project);
            modulesComboBox.setModules(projectModules);
            // When the owning module is null or not offered, the first offered module is
            // preselected; with an empty list the given module is set as is, which can leave the
            // combo box without a selection.
            if (CollectionUtils.isNotEmpty(projectModules) && !projectModules.contains(module)) {
                modulesComboBox.setSelectedModule(projectModules.get(0));
            } else {
                modulesComboBox.setSelectedModule(module);
            }
            JLabel jLabel = new JLabel(HosProjectMgmtBundle.message("action.create.library.dialog.label"));
            jLabel.setLabelFor(modulesComboBox);
            jPanel = new JPanel();
            jPanel.add(jLabel);
            jPanel.add(modulesComboBox);
            // Must run after jPanel is assigned, because DialogWrapper.init builds the content by
            // calling createCenterPanel.
            this.init();
        }

        @Override
        protected void doOKAction() {
            Module module = modulesComboBox.getSelectedModule();
            // The error is shown and super.doOKAction is skipped, so the dialog stays open for
            // another choice.
            if (module == null) {
                Messages.showErrorDialog(project,
                        HosProjectMgmtBundle.message("action.create.library.error.nullModule"), DIALOG_TITLE);
                return;
            }
            // The progress window is created without cancel support; the task runs on a pooled
            // thread under it while the dialog closes at once without waiting.
            ProgressWindow progress = new ProgressWindow(false, project);
            Runnable process = addLibraryTask(module);
            progress.setTitle(HosProjectMgmtBundle.message("action.create.library.progress.title"));
            ApplicationManager.getApplication().executeOnPooledThread(() -> {
                ProgressManager.getInstance().runProcess(process, progress);
            });
            super.doOKAction();
        }

        /**
         * The returned task edits the module's build-file model in memory off the UI thread and
         * leaves writing the file to a later write command.
         */
        private Runnable addLibraryTask(Module module) {
            return () -> {
                // Uses the module-level facade, unlike the project-level one used to filter the
                // combo box.
                GradleFileFacade ohosModelFacade = BuildGradleUtil.getModuleGradleFileFacade(module);
                if (ohosModelFacade == null) {
                    LOGGER.warn("ohosModelFacade is null");
                    return;
                }
                // The build file is the base for new relative paths and for resolving existing
                // dependency paths; without it nothing is added.
                VirtualFile buildGradleVF = getBuildGradleVF(ohosModelFacade);
                if (buildGradleVF == null) {
                    return;
                }
                // Skips duplicates in the selection and later tells whether anything changed.
                Set<VirtualFile> addedJars = new HashSet<>();
                for (VirtualFile jar : jars) {
                    if (addedJars.contains(jar)) {
                        continue;
                    }
                    // findRelativePath resolves from the build file's parent folder. Example:
                    // build file app/build.gradle and jar app/libs/x.jar give libs/x.jar.
                    String path = VfsUtilCore.findRelativePath(buildGradleVF, jar, BUILD_GRADLE_SEPARATOR);
                    // When no relative path comes back, the jar's absolute path is written
                    // instead.
                    if (StringUtil.isEmpty(path)) {
                        path = jar.getPath();
                    }
                    // Entries already covered by an existing fileTree or file dependency are
                    // skipped and not recorded in addedJars.
                    if (isAdded(ohosModelFacade, buildGradleVF, jar)) {
                        continue;
                    }
                    // A folder becomes fileTree(dir: path, include: [*.jar, *.har]); file
                    // dependencies pointing at its direct children are then removed because the
                    // tree covers them.
                    if (jar.isDirectory()) {
                        ohosModelFacade
                                .addFileTreeDependencies(CONFIGURATION_NAME, path, FILE_TREE_INCLUDE, null);
                        removeUnnecessaryJars(ohosModelFacade, buildGradleVF, jar);
                    } else {
                        ohosModelFacade.addFileDependencies(CONFIGURATION_NAME, path);
                    }
                    addedJars.add(jar);
                }
                // When nothing new was added, neither a write nor a sync is triggered.
                if (CollectionUtils.isEmpty(addedJars)) {
                    return;
                }
                // apply writes the in-memory changes to the build file; it needs the UI thread
                // inside a write command, hence invokeLater.
                ApplicationManager.getApplication()
                        .invokeLater(() -> WriteCommandAction.runWriteCommandAction(project, "Add Library from Files",
                                null, ohosModelFacade::apply));
                // Queued after apply, and invokeLater runs in submission order, so the sync sees
                // the updated build file.
                ApplicationManager.getApplication()
                        .invokeLater(() -> GradleSyncInvoker.getInstance().requestProjectSync(project,
                                GradleSyncStats.Trigger.TRIGGER_PROJECT_MODIFIED));
            };
        }

        /**
         * Returns null when the facade has no PSI file or that PSI file has no backing virtual
         * file.
         */
        @Nullable
        private static VirtualFile getBuildGradleVF(GradleFileFacade ohosModelFacade) {
            PsiFile buildGradlePsiFile = ohosModelFacade.getPsiFile();
            if (buildGradlePsiFile == null) {
                return null;
            }
            return buildGradlePsiFile.getVirtualFile();
        }

        /**
         * Each file dependency path is resolved from the build file's folder; only files whose
         * parent is exactly jarDir are removed. Example: with jarDir libs, libs/a.jar is removed
         * but libs/sub/b.jar stays.
         */
        private void removeUnnecessaryJars(GradleFileFacade ohosModelFacade, VirtualFile buildGradleVF,
                VirtualFile jarDir) {
            DependenciesModel dependencies = ohosModelFacade.getDependencies();
            if (dependencies == null) {
                return;
            }
            List<FileDependencyModel> addedFiles = dependencies.files();
            if (addedFiles.isEmpty()) {
                return;
            }
            for (FileDependencyModel fileDependencyModel : addedFiles) {
                String libPath = fileDependencyModel.file().forceString();
                VirtualFile libFile = VfsUtilCore.findRelativeFile(libPath, buildGradleVF);
                if (libFile != null && jarDir.equals(libFile.getParent())) {
                    dependencies.remove(fileDependencyModel);
                }
            }

        }

        /**
         * A folder counts as added when an existing fileTree's dir resolves to it. A file counts
         * when a fileTree dir is the file itself or its parent folder, or when a file dependency
         * resolves to it. Only the tree's dir is compared. Example: fileTree(dir: 'libs') covers
         * libs/x.jar but not libs/sub/y.jar.
         */
        private boolean isAdded(GradleFileFacade ohosModelFacade, VirtualFile buildGradleVF, VirtualFile jar) {
            DependenciesModel dependencies = ohosModelFacade.getDependencies();
            if (dependencies == null) {
                return false;
            }
            List<FileTreeDependencyModel> fileTreeDependencyModels = dependencies.fileTrees();
            for (FileTreeDependencyModel fileTreeDependencyModel : fileTreeDependencyModels) {
                String dir = fileTreeDependencyModel.dir().forceString();
                VirtualFile dirFile = VfsUtilCore.findRelativeFile(dir, buildGradleVF);
                if (dirFile != null && (dirFile.equals(jar) || (!jar.isDirectory() && dirFile.equals(jar.getParent())))) {
                    return true;
                }
            }
            // Folders are matched only against fileTrees, never against single file dependencies.
            if (jar.isDirectory()) {
                return false;
            }
            List<FileDependencyModel> addedFiles = dependencies.files();
            if (addedFiles.isEmpty()) {
                return false;
            }
            for (FileDependencyModel fileDependencyModel : addedFiles) {
                String libPath = fileDependencyModel.file().forceString();
                VirtualFile libFile = VfsUtilCore.findRelativeFile(libPath, buildGradleVF);
                if (jar.equals(libFile)) {
                    return true;
                }
            }
            return false;
        }

        @Nullable
        @Override
        protected JComponent createCenterPanel() {
            // Returns the panel built in the constructor with the label and module combo box.
            return jPanel;
        }
    }
}
