/*
 * Provides the run-configuration form for running Jest tests on one module folder of the current
 * project, and turns what the user enters into a LiveTestRunnerRunConfig. The constructor builds
 * the Swing form through $$$setupUI$$$, which first calls createUIComponents, then attaches the
 * listeners. resetEditorFrom copies a saved configuration into the fields. applyEditorTo validates
 * the root folder, the module language, the Jest path and the chosen test scope, and throws
 * RuntimeConfigurationWarning at the first problem it finds. The install button checks whether
 * Jest is already present, asks for confirmation, opens the install dialog and then refreshes the
 * framework path box from the chosen folder.
 */
package com.huawei.deveco.ohos.testrunner.runconfig.editor;

import com.huawei.deveco.ohos.testrunner.actions.TestNameBrowserDialog;
import com.huawei.deveco.ohos.testrunner.runconfig.LiveTestRunnerRunConfig;
import com.huawei.deveco.ohos.testrunner.runners.TestFramework;
import com.huawei.deveco.ohos.testrunner.utils.JestUtils;
import com.huawei.deveco.ohos.testrunner.utils.PsiParseUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.fields.ExtendableTextComponent;
import com.intellij.ui.components.fields.ExtendableTextField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ObjectUtils;

import java.awt.CardLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The platform calls resetEditorFrom to fill the form and applyEditorTo to write it back. A
 * warning thrown from applyEditorTo carries the message for the field that failed, and any setters
 * already run on the config before the throw keep their values.
 */
public class LiveTestRunnerEditor extends SettingsEditor<LiveTestRunnerRunConfig> {
    private static final Logger LOG = Logger.getInstance(LiveTestRunnerEditor.class);
    /**
     * Holds the first content root of the first project module, or null when the project has no
     * modules. It is the start folder of the framework file chooser and the base of the default
     * Jest path built when the framework selection changes. It does not follow the Root Folder
     * field.
     */
    private final VirtualFile rootFile;
    private final Project project;

    /**
     * One dialog instance serves the whole editor; updateUI passes it the current scope ("Test
     * Suite" or "Test Name") before reading the name field.
     */
    private final TestNameBrowserDialog testNameBrowserDialog;

    /**
     * Paths are converted to forward slashes before use, so the module name can always be taken as
     * the text after the last slash.
     */
    private static final String SLASH = "/";

    private JPanel rootPanel;
    private LabeledComponent<TextFieldWithBrowseButton> rootDir;
    private ComboBox<TestFramework> testFramework;
    private ComboBox<String> testFrameworkPathCb;
    private JBCheckBox showPassingTests;
    private JButton generatePackageFileRunButton;
    private JRadioButton jsRadioButton;
    private JRadioButton eTSRadioButton;
    private JRadioButton allTestsRadioButton;
    private JRadioButton testFileRadioButton;
    private JRadioButton suiteRadioButton;
    private JRadioButton testRadioButton;
    private JLabel testNameLabel;
    private LabeledComponent<TextFieldWithBrowseButton> testFileComponent;
    private LabeledComponent<TextFieldWithBrowseButton> testNameComponent;
    private JLabel testFileLabel;
    private TextFieldWithBrowseButton rootDirText;
    private TextFieldWithBrowseButton testFileText;

    public LiveTestRunnerEditor(Project project) {
        this.project = project;
        // This must run before any field below is used, because it creates every component that
        // the listeners and the dialog are attached to.
        $$$setupUI$$$();

        // When there is at least one module, the first content root of module 0 becomes rootFile.
        // A project with no modules leaves it null, and getTestFrameworkPath then adds nothing to
        // the combo model.
        if (ModuleManager.getInstance(project).getModules().length > 0) {
            this.rootFile = ModuleRootManager.getInstance(ModuleManager.getInstance(project).getModules()[0])
                .getContentRoots()[0];
        } else {
            this.rootFile = null;
        }
        // Jest is the only framework offered. The listener is added after addItem, so adding the
        // item does not rebuild the path list; later selection events do.
        testFramework.addItem(TestFramework.Jest);
        testFramework.addActionListener(new AbstractAction() {

            private static final long serialVersionUID = -3341926142404850119L;

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                // The current path text is saved before the model is replaced and selected again
                // afterwards, so a path the user typed is kept even though the new model holds at
                // most the default Jest path.
                TestFramework selectedItem = ObjectUtils.tryCast(testFramework.getSelectedItem(), TestFramework.class);
                String currentPath = ObjectUtils.tryCast(testFrameworkPathCb.getSelectedItem(), String.class);
                DefaultComboBoxModel<String> cbm = new DefaultComboBoxModel<>();
                // A failure while resolving the canonical path is only logged. The model then
                // stays empty and the saved selection is still restored below.
                try {
                    getTestFrameworkPath(selectedItem, cbm);
                } catch (IOException e) {
                    LOG.error("Get FrameworkPath failed");
                }
                testFrameworkPathCb.setModel(cbm);
                testFrameworkPathCb.setSelectedItem(currentPath);
            }
        });
        // Runs installJestAction with the project the editor was created for.
        generatePackageFileRunButton.addActionListener(new AbstractAction() {

            private static final long serialVersionUID = 3683762779944163970L;

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                installJestAction(project);
            }
        });
        // The dialog gets the test file component and the name text field, so it works with
        // whatever file and name the form holds when it is opened.
        this.testNameBrowserDialog = new TestNameBrowserDialog(project);
        this.testNameBrowserDialog.setTestFileComponent(this.testFileComponent);
        this.testNameBrowserDialog.setField(this.testNameComponent.getComponent());
        // Listeners are added last, after the radio buttons and the dialog exist.
        addTestListener();
    }

    /**
     * Takes the last path segment as the module name, for example "D:/app/entry" gives "entry",
     * and returns the language of the first module model with that exact name. It returns "" when
     * no model matches, and backslash paths must be normalized first. applyEditorTo uses the
     * result to tell "ets" modules from "js" modules.
     */
    private static String getMouduleLanguage(String modulePath, Project project) {
        String moduleName = modulePath.substring(modulePath.lastIndexOf(SLASH) + 1);
        ModuleModel[] moduleModels = ModuleUtils.findModuleModelsByProject(project);
        for (ModuleModel moduleModel : moduleModels) {
            if (StringUtils.isNotEmpty(moduleModel.getModuleName()) && moduleModel.getModuleName().equals(moduleName)) {
                return moduleModel.getLanguage();
            }
        }
        return "";
    }

    /**
     * Validates the root folder first and stops silently when beforeInitialization returns null,
     * because that method has already shown the error. If Jest is found and a src/test folder
     * exists, the path is filled in and an info message is shown. Otherwise the user confirms, the
     * install dialog is shown, and the framework path box is rebuilt from the root folder after
     * show returns.
     */
    private void installJestAction(Project project) {
        String rootDirStr = beforeInitialization();
        if (rootDirStr == null) {
            return;
        }
        String jestpath = JestUtils.getJestPath(rootDirStr);
        // The segment is appended under the root, so "D:/app/entry" checks
        // "D:/app/entry/src/test".
        boolean existTestPath = Paths.get(rootDirStr, "/src/test").toFile().exists();
        // Both conditions are needed to skip installing: a module that has Jest but no src/test
        // folder is still offered the download.
        if (StringUtils.isNotEmpty(jestpath) && existTestPath) {
            testFrameworkPathCb.setItem(jestpath);
            String message = "Jest has been installed. No more installation is required.";
            Messages.showInfoMessage(message, "Jest Install Info");
        } else {
            String message = "Are you sure you want to download the jest framework?";
            boolean isConfirm = MessageDialogBuilder.yesNo("Confirm", message)
                .ask(project);
            if (!isConfirm) {
                return;
            }
            // The module type comes from getModuleTypeName and is "" when the folder name matches
            // no module model.
            JestInstallDialog installDialog = new JestInstallDialog(project, rootDirStr, getModuleTypeName(rootDirStr));
            installDialog.setTitle("Jest Setup");
            installDialog.setJestInstallDialog(installDialog);
            installDialog.show();
            try {
                saveFrameworkPath(rootDirStr);
            } catch (IOException e) {
                LOG.error("Save FrameworkPath failed");
            }
        }
    }

    /**
     * Uses the same last-segment lookup as getMouduleLanguage but returns the module type, or ""
     * when no module model has that name.
     */
    private String getModuleTypeName(@NotNull String rootDirStr) {
        String moduleName = rootDirStr.substring(rootDirStr.lastIndexOf(SLASH) + 1);
        ModuleModel[] moduleModels = ModuleUtils.findModuleModelsByProject(project);
        for (ModuleModel moduleModel : moduleModels) {
            if (StringUtils.isNotEmpty(moduleModel.getModuleName()) && moduleModel.getModuleName().equals(moduleName)) {
                return moduleModel.getModuleType();
            }
        }
        return "";
    }

    /**
     * Joins the canonical path of rootFile with the framework's default path. The canonical form
     * of the result is added to the model only when it is an existing regular file, so the model
     * holds zero or one entry. A null rootFile, or one with no canonical path, leaves the model
     * empty.
     */
    private void getTestFrameworkPath(TestFramework selectedItem, DefaultComboBoxModel<String> cbm) throws IOException {
        if (rootFile == null) {
            return;
        }
        if (rootFile.getCanonicalPath() == null) {
            return;
        }
        String defaultPath = selectedItem.getDefaultPath();
        Path path = Paths.get(rootFile.getCanonicalPath(), defaultPath);
        File file = new File(path.toString());
        if (file.isFile()) {
            cbm.addElement(file.getCanonicalPath());
        }
    }

    /**
     * Rebuilds the framework path model from the given root folder, always using the Jest default
     * path. An empty root, or a Jest file that is missing, leaves the model empty.
     */
    private void saveFrameworkPath(String applicationRootDir) throws IOException {
        String currentPath = ObjectUtils.tryCast(testFrameworkPathCb.getSelectedItem(), String.class);
        DefaultComboBoxModel<String> cbm = new DefaultComboBoxModel<>();
        if (!applicationRootDir.isEmpty()) {
            String defaultPath = TestFramework.Jest.getDefaultPath();
            File file = new File(Paths.get(applicationRootDir, defaultPath).toString());
            if (file.exists() && file.isFile()) {
                cbm.addElement(file.getCanonicalPath());
            }
        }
        // The old selection is restored first, so the typed path survives when nothing was found.
        testFrameworkPathCb.setModel(cbm);
        testFrameworkPathCb.setSelectedItem(currentPath);
        // When Jest was found, its canonical path replaces the editor text, so a fresh install
        // overrides the earlier value.
        if (cbm.getSize() != 0) {
            testFrameworkPathCb.setItem(cbm.getElementAt(0));
        }
    }

    /**
     * Returns the root folder with forward slashes, or null after showing an error dialog. Callers
     * must stop on null and must not show a second message.
     */
    @Nullable
    private String beforeInitialization() {
        String rootDirPath = rootDirText.getText();
        String rootPathValidInfo = validRootDirPath(rootDirPath);
        if (rootPathValidInfo.equals("pass")) {
            // For example "C:\app\entry" becomes "C:/app/entry", so the module name after the last
            // slash is "entry".
            String rootDirStr = rootDirPath.replaceAll("\\\\", SLASH);
            if (checkRootDirStr(rootDirStr)) {
                Messages.showMessageDialog(project,
                    "Please select the module directory of the application. such as \"xx/entry\".", "Warning",
                    Messages.getErrorIcon());
                return null;
            }
            return rootDirStr;
        } else {
            Messages.showMessageDialog(project, rootPathValidInfo, "Warning", Messages.getErrorIcon());
            return null;
        }
    }

    /**
     * Returns true when the folder must be rejected. With exactly one platform module the names
     * come from the module models; otherwise they are the platform module names. The folder is
     * rejected when its last segment equals the project name or matches no listed module. For
     * example, with project "MyApp" and module "entry", "D:/MyApp" is rejected and
     * "D:/MyApp/entry" passes.
     */
    private boolean checkRootDirStr(@NotNull String rootDirStr) {
        ModuleManager moduleManager = ModuleManager.getInstance(project);
        Module[] modules = moduleManager.getModules();
        List<String> moduleNameList = new ArrayList<>();
        if (modules.length == 1) {
            ModuleModel[] moduleModels = ModuleUtils.findModuleModelsByProject(project);
            for (ModuleModel moduleModel : moduleModels) {
                moduleNameList.add(moduleModel.getModuleName());
            }
        } else {
            for (Module module : modules) {
                moduleNameList.add(module.getName());
            }
        }
        boolean isFlag = false;
        String moduleName = rootDirStr.substring(rootDirStr.lastIndexOf(SLASH) + 1);
        String projectName = project.getName();
        if (moduleName.equals(projectName) || !moduleNameList.contains(moduleName)) {
            isFlag = true;
        }
        return isFlag;
    }

    /**
     * The stored framework string must match a TestFramework constant name, since Enum.valueOf
     * throws for any other text. A null framework leaves the combo as it was.
     */
    @Override
    protected void resetEditorFrom(@NotNull LiveTestRunnerRunConfig conf) {
        String rootDirStr = conf.getRootDir();
        if (conf.getTestFramework() != null) {
            testFramework.setItem(TestFramework.valueOf(conf.getTestFramework()));
        }
        String testFrameworkPath = conf.getTestFrameworkPath();
        resetRootFolderAndFrameworkPath(rootDirStr, testFrameworkPath);
        // Boolean.parseBoolean gives false for null or any text other than "true", so a config
        // without this value shows the box unchecked.
        showPassingTests.setSelected(Boolean.parseBoolean(conf.getShowPassingTests()));
        testOptionReset(conf);
    }

    /**
     * With no project base path, both fields are cleared. A saved root that does not contain the
     * base path in system form, such as the empty root of a new configuration, is replaced by the
     * entry module path and the Jest path found under it. Only a root inside the project keeps its
     * saved framework path.
     */
    private void resetRootFolderAndFrameworkPath(String rootDirStr, String testFrameworkPath) {
        String basePath = project.getBasePath();
        if (basePath == null || StringUtils.isEmpty(basePath)) {
            this.rootDirText.setText("");
            testFrameworkPathCb.setItem("");
            return;
        }
        if (!rootDirStr.contains(FileUtil.toSystemDependentName(basePath))) {
            String entryModulePath = JestUtils.getEntryModulePath(project);
            this.rootDirText.setText(entryModulePath);
            testFrameworkPathCb.setItem(JestUtils.getJestPath(entryModulePath));
        } else {
            this.rootDirText.setText(rootDirStr);
            testFrameworkPathCb.setItem(testFrameworkPath);
        }
    }

    /**
     * A null category selects All Tests and hides the file and name rows. An unknown category
     * matches no case and leaves the radio buttons and fields untouched.
     */
    private void testOptionReset(LiveTestRunnerRunConfig model) {
        String test = model.getTestCategory();
        if (test == null) {
            allTestsRadioButton.setSelected(true);
            testFileShow(false);
            testNameShow(false);
            return;
        }
        // The case labels are the same strings that updateUI stores, so a config saved by this
        // editor always maps back to one of the four scopes.
        switch (test) {
            case "All Tests":
                allTestsRadioButton.setSelected(true);
                testFileShow(false);
                testNameShow(false);
                break;
            case "Test File":
                testFileRadioButton.setSelected(true);
                testFileShow(true);
                testFileText.setText(model.getTestFile());
                testNameShow(false);
                break;
            case "Test Suite":
                suiteRadioButton.setSelected(true);
                testFileShow(true);
                testFileText.setText(model.getTestFile());
                testNameShow(true);
                updateTestLabel("Suite Name:");
                testNameComponent.getComponent().setText(model.getTestName());
                break;
            case "Test Name":
                testRadioButton.setSelected(true);
                testFileShow(true);
                testFileText.setText(model.getTestFile());
                testNameShow(true);
                updateTestLabel("Test Name:");
                testNameComponent.getComponent().setText(model.getTestName());
                break;
            default:
                break;
        }
    }

    /**
     * Steps run in order: module check, language check, framework, root, framework path, passing
     * flag, then scope through updateUI. The first warning stops the rest. Because the root and
     * framework are set before the path is validated, they stay updated even when a later step
     * throws.
     */
    @Override
    protected void applyEditorTo(@NotNull LiveTestRunnerRunConfig conf) throws ConfigurationException {
        // The normalized path is used only for the checks below; the raw text is what gets stored
        // as the root.
        String rootDirPath = rootDirText.getText().replaceAll("\\\\", SLASH);
        if (checkRootDirStr(rootDirPath)) {
            throw new RuntimeConfigurationWarning(
                "Please select the module directory of the application. such as \"xx/entry\".");
        }
        // An "ets" module disables the install button and is rejected. A "js" module enables the
        // button again. Any other language, including "" for an unknown module, leaves the button
        // as it was.
        if ("ets".equals(getMouduleLanguage(rootDirPath, project))) {
            generatePackageFileRunButton.setEnabled(false);
            throw new RuntimeConfigurationWarning("ArkTS module does not support local testing.");
        }
        if ("js".equals(getMouduleLanguage(rootDirPath, project))) {
            generatePackageFileRunButton.setEnabled(true);
        }
        TestFramework selectedItem = ObjectUtils.tryCast(testFramework.getSelectedItem(), TestFramework.class);
        if (selectedItem != null) {
            conf.setTestFramework(selectedItem.getName());
        }
        conf.setRootDir(this.rootDirText.getText());
        String testFrameworkPath = getTestFrameworkPath(conf.getRootDir());
        conf.setTestFrameworkPath(testFrameworkPath);
        conf.setShowPassingTests(String.valueOf(showPassingTests.isSelected()));
        updateUI(conf);
    }

    /**
     * Validates the root again, then the framework path, and returns the path as typed rather than
     * its canonical form. The canonical form must exist and end with the Jest default path.
     */
    @NotNull
    private String getTestFrameworkPath(String rootDir) throws RuntimeConfigurationWarning {
        if (StringUtils.isEmpty(rootDir)) {
            throw new RuntimeConfigurationWarning("Root folder cannot be empty.");
        }
        String rootDirValidInfo = validRootDirPath(rootDir.replaceAll("\\\\", SLASH));
        if (!rootDirValidInfo.equals("pass")) {
            throw new RuntimeConfigurationWarning(rootDirValidInfo);
        }
        if (checkRootDirStr(rootDir.replaceAll("\\\\", SLASH))) {
            throw new RuntimeConfigurationWarning(
                "Please select the module directory of the application. such as \"xx/entry\".");
        }
        // Reading the combo editor, not the selected item, means text the user typed but has not
        // yet committed is what gets validated.
        Object item = testFrameworkPathCb.getEditor().getItem();
        String testFrameworkPath = ObjectUtils.tryCast(item, String.class);
        if (StringUtils.isEmpty(testFrameworkPath)) {
            throw new RuntimeConfigurationWarning("Framework path cannot be empty.");
        }
        // Resolving the canonical path first means symbolic links and ".." segments are resolved
        // before the existence and suffix checks.
        final File file = new File(testFrameworkPath);
        String canonicalFile;
        try {
            canonicalFile = file.getCanonicalPath();
        } catch (IOException exception) {
            throw new RuntimeConfigurationWarning("Framework path parsing failed.");
        }
        if (!FileUtil.exists(canonicalFile)) {
            throw new RuntimeConfigurationWarning("Jest does not exist.");
        }
        String message = "Invalid Framework path. such as 'xx/entry/node_modules/jest/bin/jest.js'.";
        if (!canonicalFile.endsWith(TestFramework.Jest.getDefaultPath())) {
            throw new RuntimeConfigurationWarning(message);
        }
        return testFrameworkPath;
    }

    /**
     * Returns "pass" or a user-facing message. The directory must exist, and its canonical path
     * must lie in the project base path.
     */
    private String validRootDirPath(String rootPath) {
        // Empty text is reported before any file access.
        if ("".equals(rootPath)) {
            return "Root folder cannot be empty.";
        }
        final File file = new File(rootPath);
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException exception) {
            return "Root Folder parsing failed.";
        }
        // Canonical resolution runs first, so a path that cannot be parsed is reported as a parse
        // failure even if it also does not exist.
        if (!file.exists() || !file.isDirectory()) {
            return "Root folder path is wrong, it must be an existed directory path such as \"xx/entry\"";
        }
        String basePath = project.getBasePath();
        if (StringUtils.isEmpty(basePath)) {
            return "project path does not exist.";
        }
        // With strict set to false, the base path itself counts as inside the project. That folder
        // is then rejected by checkRootDirStr when its name equals the project name.
        if (!FileUtil.isAncestor(basePath, canonicalPath, false)) {
            return "This module does not belong to the current project";
        }
        return "pass";
    }

    /**
     * The platform embeds this panel; it was built once in the constructor.
     */
    @NotNull
    protected JComponent createEditor() {
        return this.rootPanel;
    }

    /**
     * Creates the components that need custom setup; $$$setupUI$$$ calls it before laying out the
     * rest. The test file chooser first accepts .test.js and .test.ts files whose slash-normalized
     * path contains "/src/test".
     */
    private void createUIComponents() {
        FileChooserDescriptor testFileDescriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor();
        testFileDescriptor.withFileFilter(file -> {
            return (file.getName().endsWith(".test.js") || file.getName().endsWith(".test.ts"))
                && file.getPath().replaceAll("\\\\", SLASH).contains("/src/test");
        });
        rootDir = new LabeledComponent();
        rootDirText = new TextFieldWithBrowseButton();
        // This chooser selects one folder. Overriding validateSelectedFiles without calling the
        // parent hooks the folder choice into setTestFileRoots, so the test file chooser is
        // limited to that folder.
        FileChooserDescriptor rootDirDescriptor = new FileChooserDescriptor(false, true, false, false, false, false) {

            @Override
            public void validateSelectedFiles(VirtualFile[] files) {
                setTestFileRoots(files, testFileDescriptor);
            }
        };
        // Only a folder picked through this chooser updates the test file roots; text typed into
        // the field does not.
        rootDirText.addBrowseFolderListener("Select Test Root Directory", null, project, rootDirDescriptor);
        rootDir.setComponent(rootDirText);
        testFrameworkPathCb = new ComboBox();
        // The icon inside the combo editor opens a file chooser that starts at rootFile.
        // Cancelling returns null and keeps the current text.
        ExtendableTextComponent.Extension browseExtension =
            ExtendableTextComponent.Extension.create(AllIcons.General.OpenDisk, AllIcons.General.OpenDiskHover,
                "Open file", () -> {
                    VirtualFile virtualFile =
                        FileChooser.chooseFile(new FileChooserDescriptor(true, false, false, false, false, false), null,
                            rootFile);
                    if (virtualFile == null) {
                        return;
                    }
                    testFrameworkPathCb.setItem(virtualFile.getCanonicalPath());
                });
        // The combo is editable so a path can be typed, and its editor is replaced so the text
        // field can carry the browse icon.
        testFrameworkPathCb.setEditable(true);
        testFrameworkPathCb.setEditor(new BasicComboBoxEditor() {

            @Override
            protected JTextField createEditorComponent() {
                ExtendableTextField ecbEditor = new ExtendableTextField();
                ecbEditor.addExtension(browseExtension);
                // The border is removed, presumably so the combo keeps a single frame around the
                // field.
                ecbEditor.setBorder(null);
                return ecbEditor;
            }
        });
        showPassingTests = new JBCheckBox();
        showPassingTests.addActionListener(actionEvent -> {
            showPassingTests.setSelected(showPassingTests.isSelected());
        });
        testFileComponent = new LabeledComponent();
        testFileText = new TextFieldWithBrowseButton();
        // Uses the descriptor whose roots and filter setTestFileRoots changes, so the file choices
        // depend on the last folder picked.
        testFileText.addBrowseFolderListener("Select Test File", null, project, testFileDescriptor);
        testFileComponent.setComponent(testFileText);
    }

    /**
     * Makes the first selected folder the only root of the test file chooser. JS UI-syntax modules
     * are narrowed to .test.js files, ETS modules allow .test.js and .test.ts, and the JS check
     * wins when both match. A module of neither kind keeps the earlier filter. An empty or null
     * selection changes nothing.
     */
    private void setTestFileRoots(VirtualFile[] files, FileChooserDescriptor testFileDescriptor) {
        if (files.length == 0) {
            return;
        }
        VirtualFile fileByNioPath = files[0];
        if (fileByNioPath == null) {
            return;
        }
        testFileDescriptor.setRoots(fileByNioPath);
        String rootFolder = fileByNioPath.getPath();
        boolean isJsUiSyntaxModule = JestUtils.isUISyntaxModule(rootFolder, UISyntax.JS);
        if (isJsUiSyntaxModule) {
            testFileDescriptor
                .withFileFilter(file -> file.getName().endsWith(".test.js") && FileUtil.toSystemDependentName(file.getPath()).contains(FileUtil.toSystemDependentName("/src/test")));
            return;
        }
        boolean isEtsUiSyntaxModule = JestUtils.isUISyntaxModule(rootFolder, UISyntax.ETS);
        if (isEtsUiSyntaxModule) {
            testFileDescriptor
                .withFileFilter(file -> (file.getName().endsWith(".test.js") || file.getName().endsWith(".test.ts")) && FileUtil.toSystemDependentName(file.getPath()).contains(FileUtil.toSystemDependentName("/src/test")));
        }
    }

    /**
     * All Tests hides the file and name rows, and Test File shows only the file row. Suite and
     * Test show both rows through updateTestLabel and set the label text that getName later uses
     * in its warnings. Switching scope never clears the fields.
     */
    private void addTestListener() {
        allTestsRadioButton.addActionListener(listener -> {
            testFileShow(false);
            testNameShow(false);
        });
        testFileRadioButton.addActionListener(listener -> {
            testFileShow(true);
            testNameShow(false);
        });
        suiteRadioButton.addActionListener(listener -> {
            testFileShow(true);
            updateTestLabel("Suite Name:");
        });
        testRadioButton.addActionListener(listener -> {
            testFileShow(true);
            updateTestLabel("Test Name:");
        });
    }

    private void testFileShow(boolean isFlag) {
        testFileLabel.setVisible(isFlag);
        testFileComponent.setVisible(isFlag);
    }

    private void testNameShow(boolean isFlag) {
        testNameLabel.setVisible(isFlag);
        testNameComponent.setVisible(isFlag);
    }

    private void updateTestLabel(String text) {
        testNameShow(true);
        testNameLabel.setText(text);
    }

    /**
     * Writes the selected scope into the model; when no button is selected, the model is not
     * changed. Test File, Suite and Test all validate the file through getTestFilePath. Suite
     * stores the validated name as both test name and suite name. Test also lets
     * setSuiteAndTestName split the full name into its parts.
     */
    private void updateUI(LiveTestRunnerRunConfig model) throws RuntimeConfigurationWarning {
        if (allTestsRadioButton.isSelected()) {
            model.setTestCategory("All Tests");
            model.setTestFile("");
            model.setTestName("");
        } else if (testFileRadioButton.isSelected()) {
            model.setTestCategory("Test File");
            model.setTestFile(getTestFilePath());
            model.setTestName("");
        } else if (suiteRadioButton.isSelected()) {
            testNameBrowserDialog.setTestCategory("Test Suite");
            model.setTestCategory("Test Suite");
            model.setTestFile(getTestFilePath());
            model.setTestName(getName("Test Suite"));
            model.setTestSuiteName(getName("Test Suite"));
        } else if (testRadioButton.isSelected()) {
            testNameBrowserDialog.setTestCategory("Test Name");
            model.setTestCategory("Test Name");
            model.setTestFile(getTestFilePath());
            model.setTestName(getName("Test Name"));
            setSuiteAndTestName(model);
        }
    }

    /**
     * Splits a full test name into suite and test parts. Example: with describe "Calc" and test
     * "adds", the name "Calc adds" starts with "Calc", and substring(5) gives "adds", which is a
     * known test. The single character after the suite name is skipped. When several suites match,
     * the last match wins; with no match, the suite and test names already in the model stay.
     */
    private void setSuiteAndTestName(LiveTestRunnerRunConfig model) throws RuntimeConfigurationWarning {
        String testName = testNameComponent.getComponent().getText().trim();
        String testFilePath = getTestFilePath();
        List<String> testSuiteNames = PsiParseUtils.getSuiteOrTestNames(project, testFilePath, "describe");
        List<String> testTestNames = PsiParseUtils.getSuiteOrTestNames(project, testFilePath, "test");
        // The name must be longer than the suite name, so a name equal to a suite name is never
        // split.
        for (String testSuiteName : testSuiteNames) {
            if (testName.startsWith(testSuiteName) && !testName.equals(testSuiteName)) {
                String testTestNameTemp = testName.substring(testSuiteName.length() + 1);
                if (testTestNames.contains(testTestNameTemp)) {
                    model.setTestSuiteName(testSuiteName);
                    model.setTestTestName(testTestNameTemp);
                }
            }
        }
    }

    /**
     * The path must be non-empty, lie in the root folder as typed, end with ".test.js",
     * and exist on disk. A *.test.ts file picked in the chooser fails here.
     */
    private String getTestFilePath() throws RuntimeConfigurationWarning {
        String testFilePath = testFileText.getText();
        if ("".equals(testFilePath)) {
            throw new RuntimeConfigurationWarning("Test file path cannot be empty.");
        }
        // The check uses the root text as typed, not the slash-normalized form used elsewhere.
        if (!FileUtil.isAncestor(rootDirText.getText(), testFilePath, false)) {
            throw new RuntimeConfigurationWarning("Test file path must start with " + rootDirText.getText());
        }
        if (!testFilePath.endsWith(".test.js")) {
            throw new RuntimeConfigurationWarning("Test file must end with test.js.");
        }
        File testFile = new File(testFilePath);
        if (!testFile.exists()) {
            throw new RuntimeConfigurationWarning("Test file do not exist.");
        }
        return testFilePath;
    }

    /**
     * Reads the trimmed name and builds warnings from the label, so "Suite Name:" gives "Suite
     * Name cannot be empty." The test file is validated again, then the name must equal one of the
     * trimmed names PsiParseUtils returns for the given category.
     */
    private String getName(String test) throws RuntimeConfigurationWarning {
        String name = testNameComponent.getComponent().getText().trim();
        if (StringUtils.isEmpty(name)) {
            throw new RuntimeConfigurationWarning(testNameLabel.getText().replace(":", "") + " cannot be empty.");
        }
        // A path that the virtual file system cannot find gives null, even when the file exists on
        // disk.
        VirtualFile virtualFile = VirtualFileManager.getInstance().findFileByNioPath(Path.of(getTestFilePath()));
        if (virtualFile == null) {
            throw new RuntimeConfigurationWarning("Test file do not exist.");
        }
        PsiFile testFilePsi = PsiManager.getInstance(project).findFile(virtualFile);
        Set<String> suiteNames = PsiParseUtils.getSuiteName(testFilePsi, test);
        boolean isTestExist = false;
        for (String tempName : suiteNames) {
            if (name.equals(tempName.trim())) {
                isTestExist = true;
                break;
            }
        }
        if (isTestExist) {
            return name;
        } else {
            throw new RuntimeConfigurationWarning(testNameLabel.getText().replace(":", "") + " do not exist.");
        }
    }

    /**
     * Lays out a 9 by 5 grid: row 0 root folder, row 1 framework and install button, row 2
     * framework path, row 3 hidden language buttons, row 4 scope buttons, row 5 test file, row 6
     * test name, row 7 hidden passing-tests box, and row 8 a spacer that takes the extra height
     * and keeps the rows at the top.
     */
    private void $$$setupUI$$$() {
        createUIComponents();
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(9, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootDir.setText("");
        rootPanel.add(rootDir,
            new GridConstraints(0, 1, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        rootPanel.add(spacer1,
            new GridConstraints(8, 0, 1, 5, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
                1, GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        final JLabel label1 = new JLabel();
        label1.setText("Root Folder:");
        rootPanel.add(label1,
            new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label2 = new JBLabel();
        label2.setText("Framework:");
        rootPanel.add(label2,
            new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        testFramework = new ComboBox();
        rootPanel.add(testFramework,
            new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label3 = new JBLabel();
        label3.setText("Framework Path:");
        rootPanel.add(label3,
            new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        rootPanel.add(testFrameworkPathCb,
            new GridConstraints(2, 1, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        // The box stays hidden, but applyEditorTo still saves its state and resetEditorFrom still
        // restores it.
        showPassingTests.setVisible(false);
        rootPanel.add(showPassingTests, new GridConstraints(7, 1, 1, 4, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null, 0, false));
        final JBLabel label4 = new JBLabel();
        label4.setText("Show Passing Tests:");
        label4.setVisible(false);
        rootPanel.add(label4,
            new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new CardLayout(0, 0));
        // A card panel beside the framework combo holds the install button as its only card.
        rootPanel.add(panel1, new GridConstraints(1, 2, 1, 3, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        generatePackageFileRunButton = new JButton();
        generatePackageFileRunButton.setHorizontalAlignment(0);
        generatePackageFileRunButton.setHorizontalTextPosition(11);
        generatePackageFileRunButton.setSelected(true);
        generatePackageFileRunButton.setText("Generate package file/Run npm install");
        panel1.add(generatePackageFileRunButton, "JestInstallButton");
        final JLabel label5 = new JLabel();
        label5.setText("Test Type:");
        label5.setVisible(false);
        rootPanel.add(label5, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        // The language buttons are created hidden, with Js selected.
        jsRadioButton = new JRadioButton();
        jsRadioButton.setSelected(true);
        jsRadioButton.setText("Js");
        jsRadioButton.setVisible(false);
        rootPanel.add(jsRadioButton, new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        eTSRadioButton = new JRadioButton();
        eTSRadioButton.setText("eTs");
        eTSRadioButton.setVisible(false);
        rootPanel.add(eTSRadioButton, new GridConstraints(3, 2, 1, 3, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final JLabel label6 = new JLabel();
        label6.setText("Test:");
        rootPanel.add(label6, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        allTestsRadioButton = new JRadioButton();
        allTestsRadioButton.setSelected(true);
        allTestsRadioButton.setText("All Tests");
        rootPanel.add(allTestsRadioButton, new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        testFileRadioButton = new JRadioButton();
        testFileRadioButton.setText("Test File");
        rootPanel.add(testFileRadioButton, new GridConstraints(4, 2, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        suiteRadioButton = new JRadioButton();
        suiteRadioButton.setSelected(false);
        suiteRadioButton.setText("Suite");
        rootPanel.add(suiteRadioButton, new GridConstraints(4, 3, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        testRadioButton = new JRadioButton();
        testRadioButton.setText("Test");
        rootPanel.add(testRadioButton, new GridConstraints(4, 4, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        testFileLabel = new JLabel();
        testFileLabel.setText("Test File:");
        testFileLabel.setVisible(false);
        rootPanel.add(testFileLabel, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null, 0, false));
        testFileComponent.setText("");
        testFileComponent.setVisible(false);
        rootPanel.add(testFileComponent,
            new GridConstraints(5, 1, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        testNameLabel = new JLabel();
        // The label starts as "Suite Name:" and updateTestLabel changes it whenever Suite or Test
        // is chosen.
        testNameLabel.setText("Suite Name:");
        testNameLabel.setVisible(false);
        rootPanel.add(testNameLabel, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null, 0, false));
        testNameComponent = new LabeledComponent();
        // Giving the component class makes LabeledComponent create a TextFieldWithBrowseButton,
        // which getComponent returns as the name field.
        testNameComponent.setComponentClass("com.intellij.openapi.ui.TextFieldWithBrowseButton");
        testNameComponent.setLabelLocation("North");
        testNameComponent.setVisible(false);
        rootPanel.add(testNameComponent,
            new GridConstraints(6, 1, 1, 4, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        // Each group makes its buttons mutually exclusive, so updateUI finds at most one scope
        // selected.
        final ButtonGroup buttonGroup;
        buttonGroup = new ButtonGroup();
        buttonGroup.add(eTSRadioButton);
        buttonGroup.add(jsRadioButton);
        final ButtonGroup buttonGroup1;
        buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(allTestsRadioButton);
        buttonGroup1.add(testFileRadioButton);
        buttonGroup1.add(suiteRadioButton);
        buttonGroup1.add(testRadioButton);
    }

    /**
     * Returns the same panel that createEditor gives the platform.
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
