/*
 * Lets the user pick a source directory, checks that it is an importable Gradle module or project
 * for the current project type, and lists the modules found there so the user can select which to
 * import. Each change to the path text runs applyValidationResult through the validator. That
 * method fills the shared locationFile and modules fields via validateFile, pushes them into the
 * modules table, and recomputes whether the wizard may go forward. On finish, the selected modules
 * are imported inside a write action and a module sync is then requested.
 */
package com.huawei.deveco.projectmgmt.hos.importing;

import com.google.common.base.Strings;
import com.huawei.common.BuildGradleUtil;
import com.huawei.common.HarmonyProjectDetector;
import com.huawei.common.ModuleUtil;
import com.huawei.common.ui.binding.Bindings;
import com.huawei.common.ui.binding.StringObserveValue;
import com.huawei.common.ui.binding.TextObservable;
import com.huawei.common.ui.validate.Severity;
import com.huawei.common.ui.validate.ValidateResult;
import com.huawei.common.ui.validate.Validator;
import com.huawei.common.ui.validate.ValidatorPanel;
import com.huawei.deveco.projectmgmt.hos.resources.HosProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.hos.utils.HosCommonProjectUtil;
import com.huawei.deveco.projectmgmt.ohos.extensions.openproject.GradleProjectChecker;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.common.ui.wizard.WizardModelStep;
import com.huawei.common.ui.binding.BooleanObserveValue;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.impl.ProjectBuildModelImpl;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.ProjectBuildModel;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Import module step
 */
public class ImportModuleStep extends WizardModelStep.WithoutModel {
    /**
     * rootPane
     */
    private JPanel rootPanel;

    /**
     * File Select
     */
    private TextFieldWithBrowseButton projectLocation;

    /**
     * modules Scroll panel
     */
    private JScrollPane moduleScrollPanel;

    /**
     * modules Table label
     */
    private JLabel modulesTableLabel;

    /**
     * modules table panel
     */
    private ImportModulesTablePanel modulesTablePanel;

    /**
     * Module name config panel
     */
    private ImportModuleNamePanel moduleNamePanel;

    /**
     * source Directory Label
     */
    private JLabel sourceDirectoryLabel;

    /**
     * Owns the two-way binding between the path text field and locationObservable and is disposed
     * together with the step.
     */
    private final Bindings binders;
    /**
     * Mirrors the path text, and every change to it is checked by the validator registered in
     * addValidators.
     */
    private final StringObserveValue locationObservable;
    /**
     * Wraps rootPanel, so it is the component the wizard shows; its error state also feeds
     * updateStepStatus when no fresh result is at hand.
     */
    private final ValidatorPanel validatorPanel;
    private final Project project;
    /**
     * Finds candidate modules under a location and later imports the modules the user selected.
     */
    private final GradleModuleImporter moduleImporter;

    /**
     * canGoForward
     */
    private final BooleanObserveValue canGoForward;
    /**
     * Modules found under locationFile by the last lookup; set to null whenever validation ends in
     * an error.
     */
    private Collection<ImportModule> modules;

    /**
     * Directory resolved from the typed path; validateFile writes it before isNoModule and
     * containsHarmonyAndJavaLibPlugin read it.
     */
    private VirtualFile locationFile;

    /**
     * ImportModuleStep
     *
     * @param project project
     */
    public ImportModuleStep(Project project) {
        super(HosProjectMgmtBundle.message("import.module.step.panel.title"));
        // Must run before the following lines, which read the labels, panels and text field this
        // method creates.
        $$$setupUI$$$();
        binders = new Bindings();
        locationObservable = new StringObserveValue();
        canGoForward = new BooleanObserveValue();
        sourceDirectoryLabel.setText(HosProjectMgmtBundle.message("import.module.step.panel.source.directory"));
        // Built only after setupUI, because it wraps the rootPanel that setupUI assigns.
        validatorPanel = new ValidatorPanel(rootPanel);
        this.project = project;
        moduleImporter = new GradleModuleImporter(this.project);
        // Stays hidden until a validation finds modules for the table to show.
        moduleScrollPanel.setVisible(false);
        modulesTablePanel.setPrimaryModulePanel(moduleNamePanel);
        // A change of selection in the table has no new location result, so the status is
        // recomputed from the validator panel's current error state.
        modulesTablePanel.addPropertyChangeListener("modulesChange", event -> {
            if ("modulesChange".equals(event.getPropertyName())) {
                updateStepStatus();
            }
        });
        projectLocation
            .addBrowseFolderListener(HosProjectMgmtBundle.message("import.module.step.panel.source.dialog.title"),
                HosProjectMgmtBundle.message("import.module.step.panel.source.dialog.description"), this.project,
                FileChooserDescriptorFactory.createSingleFileOrFolderDescriptor());
        // Typing or browsing both change locationObservable through this binding, which is what
        // triggers location validation.
        binders.bindTwoWay(new TextObservable(projectLocation.getTextField()), locationObservable);
        addValidators();
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return validatorPanel;
    }

    @NotNull
    @Override
    protected BooleanObserveValue canGoForward() {
        return this.canGoForward;
    }

    @Override
    protected boolean canFinish() {
        // Shows a yes/no warning about trusting the imported files and returns true only when the
        // user answers yes.
        return MessageDialogBuilder.yesNo(ProjectMgmtBundle.message("import.trust.file.title"), ProjectMgmtBundle.message("import.trust.file.message")).asWarning().ask(project);
    }

    @Override
    public void onFinish() {
        Application application = ApplicationManager.getApplication();
        // Importing changes the project model, so it runs in a write action; runWriteAction
        // returns only after the import has run, so the sync below sees the new modules.
        application.runWriteAction(() -> moduleImporter.importProjects(modulesTablePanel.getSelectedModulesMap()));
        // Requests a sync of type ADD_MODULE so the project picks up the imported modules.
        OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ADD_MODULE);
    }

    @Override
    public void dispose() {
        // Releases the validator panel and then the bindings created in the constructor.
        validatorPanel.dispose();
        binders.dispose();
    }

    private void addValidators() {
        Validator<String> locationValidators = new Validator<>(locationObservable);
        // applyValidationResult both validates the path and refreshes the module table as a side
        // effect of validation.
        locationValidators.addConstrain(this::applyValidationResult);
        validatorPanel.addValidator(locationValidators);
    }

    /**
     * Sets canGoForward to true only when at least one module is selected, the location has no
     * error and the table reports the selection can be imported.
     */
    private void updateStepStatus(ValidateResult result) {
        // Selected modules must not be empty
        if (modulesTablePanel.getSelectedModules().isEmpty()) {
            canGoForward.set(false);
            return;
        }
        boolean isValid;
        if (result != null) {
            // Use the result of the location validation that is in progress
            isValid = !Severity.ERROR.equals(result.getSeverity()) && modulesTablePanel.canImport();
        } else {
            // No fresh result was passed, so the panel's stored error state is used instead.
            isValid = validatorPanel.hasNotError().get() && modulesTablePanel.canImport();
        }
        // If has others invalid then set canGoForward false
        canGoForward.set(isValid);
    }

    private void updateStepStatus() {
        updateStepStatus(null);
    }

    /**
     * Validates the path, clears the shared state on error, reloads the table from locationFile
     * and modules, and updates the table label and forward state; the same result is returned to
     * the validator.
     */
    private ValidateResult applyValidationResult(String path) {
        ValidateResult result = validateFile(path);
        // Should to reset module if result is error
        if (Severity.ERROR.equals(result.getSeverity())) {
            // Clearing both fields makes the table show nothing instead of modules from an
            // earlier, valid path.
            locationFile = null;
            modules = null;
        }
        modulesTablePanel.setModuleList(project, locationFile, modules);
        // The table and its label are shown only when the table says it has something to show.
        moduleScrollPanel.setVisible(modulesTablePanel.isShow());
        modulesTableLabel.setVisible(modulesTablePanel.isShow());
        // The label text depends on whether the table holds a primary module.
        if (modulesTablePanel.getPrimaryModule() != null) {
            modulesTableLabel
                .setText(HosProjectMgmtBundle.message("import.module.step.panel.table.label.select.primary.module"));
        } else {
            modulesTableLabel
                .setText(HosProjectMgmtBundle.message("import.module.step.panel.table.label.not.primary.module"));
        }
        updateStepStatus(result);
        return result;
    }

    /**
     * Checks in order: empty path, missing file, location already open, wrong project type, no
     * modules found, modules with missing sources; only the last yields a warning instead of an
     * error.
     */
    private ValidateResult validateFile(String path) {
        if (Strings.isNullOrEmpty(path)) {
            return new ValidateResult(Severity.ERROR,
                HosProjectMgmtBundle.message("import.module.step.panel.validate.path.empty"));
        }

        // Passing false means the virtual file system is not refreshed, so a path it does not know
        // yet gives null and ends in the file-not-exist error.
        locationFile = VfsUtil.findFileByIoFile(new File(path), false);
        if (locationFile != null && locationFile.exists()) {
            // Importing the open project's own directory or an already loaded module is refused.
            if (isProjectOrModule(locationFile)) {
                return new ValidateResult(Severity.ERROR,
                    HosProjectMgmtBundle.message("import.module.step.panel.validate.project.already.exist"));
            }

            // The current project's type picks which kind of source location is accepted below.
            boolean isOpenHarmonyProject = BuildGradleUtil.isOpenHarmonyProject(project);

            // For example, inside an OpenHarmony project a location whose build file folder is not
            // an OHOS Gradle project makes isNoModule(true) true, so this error is returned.
            if (isOpenHarmonyProject && isNoModule(true)) {
                return new ValidateResult(Severity.ERROR,
                    HosProjectMgmtBundle.message("import.module.step.panel.validate.not.openHarmony"));
            }
            if (!isOpenHarmonyProject && isNoModule(false)) {
                return new ValidateResult(Severity.ERROR,
                    HosProjectMgmtBundle.message("import.module.step.panel.validate.not.harmony"));
            }

            // Find modules
            modules = moduleImporter.findModules(locationFile);
            // A null or empty module collection is an error; otherwise modules that lack sources
            // only produce a warning and the import can still go on.
            if (modules != null && !modules.isEmpty()) {
                String missingSourceModuleMessage = getMissingSourceModuleMessage();
                if (StringUtils.isNotEmpty(missingSourceModuleMessage)) {
                    // A warning does not count as an error in updateStepStatus, so the step can
                    // still go forward.
                    return new ValidateResult(Severity.WARNING, missingSourceModuleMessage);
                }
                return ValidateResult.correct();
            } else {
                return new ValidateResult(Severity.ERROR,
                    HosProjectMgmtBundle.message("import.module.step.panel.validate.not.modules"));
            }
        }
        return new ValidateResult(Severity.ERROR,
            HosProjectMgmtBundle.message("import.module.step.panel.validate.file.not.exist"));
    }

    /**
     * Returns true when the directory equals the guessed project directory or the path of any
     * loaded module; null gives false.
     */
    private boolean isProjectOrModule(VirtualFile dir) {
        if (dir == null) {
            return false;
        }

        // If source dir is the same as project directory,means project has already been opened
        if (dir.equals(ProjectUtil.guessProjectDir(project))) {
            return true;
        }

        // If source path is the same as existing module's path, means that module has already been opened
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            // Compares path strings, so the directory matches only if its path equals what
            // ModuleUtil reports for the module.
            if (dir.getPath().equals(ModuleUtil.getModulePath(module))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true when the location offers nothing importable for the given project type; a
     * missing locationFile or build file also counts as nothing importable.
     */
    private boolean isNoModule(boolean isOpenHarmonyProject) {
        if (locationFile == null) {
            return true;
        }

        // Looks up the project build file for the location; the checks below run on the folder
        // that holds it, not on locationFile itself.
        VirtualFile buildGradleFile = BuildGradleUtil.findProjectBuildGradle(locationFile, new HashSet<>());
        if (buildGradleFile == null) {
            return true;
        }

        // A folder that is not a legacy Gradle project is rejected for both project types.
        boolean isHarmonyProject = GradleProjectChecker.isLegacyGradleProject(buildGradleFile.getParent(), false);
        if (!isHarmonyProject) {
            return true;
        }

        // Example: an OHOS location gives false (importable) in an OpenHarmony project but true in
        // any other project.
        boolean isOpenHarmonyLocation = GradleProjectChecker.isOhosGradleProject(buildGradleFile.getParent(), false);
        if (isOpenHarmonyProject) {
            return !isOpenHarmonyLocation;
        } else {
            // In a non-OpenHarmony project the location must not be OHOS and must also pass the
            // plugin check on locationFile.
            return isOpenHarmonyLocation || !containsHarmonyAndJavaLibPlugin();
        }
    }

    /**
     * Treats the location as a project directory when it directly contains a regular
     * settings.gradle file.
     */
    private boolean isProjectDir() {
        if (locationFile == null) {
            return false;
        }

        VirtualFile settingsGradle = locationFile.findChild("settings.gradle");
        return settingsGradle != null && settingsGradle.isValid() && !settingsGradle.isDirectory();
    }

    /**
     * Check whether the location is a legacy gradle project, a java library module or contains the harmony
     * gradle plugin.
     *
     * @return boolean
     */
    private boolean containsHarmonyAndJavaLibPlugin() {
        // A project dir only has to be a legacy gradle project.
        if (isProjectDir()) {
            return GradleProjectChecker.isLegacyGradleProject(locationFile, false);
        }

        // Only a regular, valid build.gradle directly inside the location is inspected for
        // plugins.
        VirtualFile buildGradle = locationFile.findChild("build.gradle");
        if (buildGradle != null && buildGradle.isValid() && !buildGradle.isDirectory()) {
            ProjectBuildModel projectModel = ProjectBuildModelImpl.get(project);

            // Reads the module build model and looks for a plugin whose name is exactly
            // "java-library".
            boolean isJavaLib = projectModel.getModuleBuildGradleFileModel(buildGradle).plugins().stream()
                .anyMatch(plugin -> "java-library".equals(plugin.name().forceString()));

            // A java library module is accepted without checking for the harmony plugin.
            if (isJavaLib) {
                return true;
            }
        }

        // Neither a project directory nor a java library module, so the location is accepted only
        // if it uses the harmony Gradle plugin.
        return HarmonyProjectDetector.containsHarmonyGradlePlugin(locationFile, false);
    }

    /**
     * Collects the names of modules whose location is null or does not exist and turns them into
     * one HTML warning; returns null when every module has its sources.
     */
    private String getMissingSourceModuleMessage() {
        // A TreeSet drops duplicate names and keeps them sorted, so the message is stable.
        Set<String> missingSourceModuleNames = new TreeSet<>();
        for (ImportModule module : modules) {
            if (module.moduleLocation == null || !module.moduleLocation.exists()) {
                missingSourceModuleNames.add(module.moduleName);
            }
        }
        if (!missingSourceModuleNames.isEmpty()) {
            // The three bundle strings cover one name, two names and more names, and the formatter
            // picks among them by list size.
            String formattedMessage = HosCommonProjectUtil.formatElementListString(new ArrayList<>(missingSourceModuleNames),
                HosProjectMgmtBundle.message("import.module.step.panel.validate.bad.modules.1"), HosProjectMgmtBundle.message("import.module.step.panel.validate.bad.modules.2"),
                HosProjectMgmtBundle.message("import.module.step.panel.validate.bad.modules.more"));
            return HosCommonProjectUtil.toHtmlString(formattedMessage);
        }
        return null;
    }

    /**
     * Builds the form layout and its components.
     */
    private void $$$setupUI$$$() {
        final JPanel panel1 = new JPanel();
        rootPanel = panel1;
        // Seven rows in one column: label, path field, 6-pixel spacer, module name panel, table
        // label, module table, and a growing spacer.
        panel1.setLayout(new GridLayoutManager(7, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JLabel();
        sourceDirectoryLabel = label1;
        label1.setText("Source directory");
        panel1.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        // The growing spacer in the last row takes spare height so the rows above stay at the top.
        panel1.add(spacer1, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null, 0, false));
        final JScrollPane scrollPane1 = new JScrollPane();
        moduleScrollPanel = scrollPane1;
        panel1.add(scrollPane1, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                null, null, null, 0, false));
        final ImportModulesTablePanel importModulesTablePanel1 = new ImportModulesTablePanel();
        modulesTablePanel = importModulesTablePanel1;
        // The table sits inside the scroll pane, so hiding moduleScrollPanel hides the table as
        // well.
        scrollPane1.setViewportView(importModulesTablePanel1);
        final TextFieldWithBrowseButton textFieldWithBrowseButton1 = new TextFieldWithBrowseButton();
        projectLocation = textFieldWithBrowseButton1;
        // The preferred width of 150 sets the field's starting size; the grow policy lets it widen
        // with the dialog.
        panel1.add(textFieldWithBrowseButton1,
                new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                        GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null, 0, false));
        final JLabel label2 = new JLabel();
        modulesTableLabel = label2;
        label2.setText("");
        panel1.add(label2, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null, 0, false));
        final ImportModuleNamePanel importModuleNamePanel1 = new ImportModuleNamePanel();
        moduleNamePanel = importModuleNamePanel1;
        panel1.add(importModuleNamePanel1.getRootPanel(),
                new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null,
                        null, null, 0, false));
        final Spacer spacer2 = new Spacer();
        // Fixed 6-pixel gap between the path field and the module name panel.
        panel1.add(spacer2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(-1, 6),
                new Dimension(-1, 6), 0, false));
    }

    /**
     * Returns the root panel of the form.
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the bare form panel, not the validatorPanel that getComponent returns.
        return rootPanel;
    }
}
