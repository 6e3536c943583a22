/*
 * Modal form where the user picks a test framework, a base name for the test file and a
 * destination directory. The constructor sets project and module first, then calls setupUI, whose
 * first step builds the destination combo from the module path. Next it fills the framework combo
 * from the registered LiveTestRunnerFramework extensions, filtered by the module's UI syntax. An
 * action listener keeps testFramework and the name label in step with the selection. After OK,
 * callers read the choices through the getters. getDirectory also validates the destination and
 * shows an error dialog when it is rejected.
 */
package com.huawei.deveco.ohos.testrunner.actions;

import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.ohos.testrunner.language.JsTestFramework;
import com.huawei.deveco.ohos.testrunner.language.LiveTestRunnerFramework;
import com.huawei.deveco.ohos.testrunner.utils.JestUtils;
import com.huawei.deveco.ohos.testrunner.utils.PsiParseUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.ui.EditorComboWithBrowseButton;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ObjectUtils;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nullable;

/**
 * Create test case dialog
 *
 */
public class CreateTestCaseDialog extends DialogWrapper {

    /**
     * Key under which the destination combo keeps its recently used entries.
     */
    private static final String RECENTS_KEY = "CreateTestDialog.RecentsKey";

    private static final String JS_LABEL = "JS name:";
    private static final String TS_LABEL = "TS name:";

    private final Project project;
    private final ModuleModel module;
    private JPanel contentPane;
    private JComboBox<LiveTestRunnerFramework> testLibrary;
    private JTextField jsName;
    private EditorComboWithBrowseButton editorPackage;

    private JLabel fileLabel;
    private JLabel suffixLabel;
    /**
     * Mirrors the combo's current selection; null while the combo is empty.
     */
    private LiveTestRunnerFramework testFramework;

    /**
     * Construction method
     *
     * @param project project
     * @param title title
     * @param selectedElement select element
     * @param moduleModel module model
     * @param type test type
     */
    public CreateTestCaseDialog(Project project, String title, JavaScriptFile selectedElement, ModuleModel moduleModel, Integer type) {
        // The second argument is canBeParent, set to false.
        super(project, false);
        // These must be assigned before setupUI, because createUIComponents reads module and
        // project.
        this.project = project;
        this.module = moduleModel;
        ExtensionPointName<LiveTestRunnerFramework> extensionName = LiveTestRunnerFramework.EXTENSION_NAME;
        setupUI();
        List<LiveTestRunnerFramework> frameworkList = extensionName.getExtensionList();
        // A JS-syntax module lists only JsTestFramework entries, and an ETS-syntax module lists
        // every registered framework. With neither, the combo stays empty.
        boolean isJsUISyntax = JestUtils.isUISyntaxModule(moduleModel.getModulePath(), UISyntax.JS);
        boolean isEtsUISyntax = JestUtils.isUISyntaxModule(moduleModel.getModulePath(), UISyntax.ETS);
        for (LiveTestRunnerFramework framework : frameworkList) {
            if (isJsUISyntax && framework instanceof JsTestFramework) {
                testLibrary.addItem(framework);
            }
            if (isEtsUISyntax) {
                testLibrary.addItem(framework);
            }
        }
        // Type 2 comes from TS sources and preselects the second listed framework, when there is one.
        if (type == 2 && testLibrary.getItemCount() > 1) {
            this.testLibrary.setSelectedIndex(1);
        }
        // tryCast yields null when nothing is selected, and setFileLabel then shows the TS label.
        testFramework = ObjectUtils.tryCast(testLibrary.getSelectedItem(), LiveTestRunnerFramework.class);
        setFileLabel();
        // Renders each entry with its framework's name and icon; a null entry keeps the default
        // empty label.
        SimpleListCellRenderer.Customizer<LiveTestRunnerFramework> customizer = (jbLabel, testFramework1, i) -> {
            if (testFramework1 != null) {
                jbLabel.setText(testFramework1.getName());
                jbLabel.setIcon(testFramework1.getIcon());
            }
        };
        testLibrary.setRenderer(SimpleListCellRenderer.create(customizer));
        // Changing the selection updates both the cached framework and the name label.
        testLibrary.addActionListener((ActionEvent e) -> {
            testFramework = ObjectUtils.tryCast(testLibrary.getSelectedItem(), LiveTestRunnerFramework.class);
            setFileLabel();
        });
        jsName.setText(suggestJsName(selectedElement));

        setTitle(title);
        // init must come last: DialogWrapper builds its content from createCenterPanel, which
        // needs contentPane from setupUI.
        init();
    }

    private void setFileLabel() {
        // Any value that is not a JsTestFramework, null included, gets the TS label.
        if (testFramework instanceof JsTestFramework) {
            fileLabel.setText(JS_LABEL);
        } else {
            fileLabel.setText(TS_LABEL);
        }
    }

    /**
     * Creates the destination combo before setupUI places it. The folder chooser is rooted at the
     * module's src/test when that folder resolves to a virtual file.
     */
    private void createUIComponents() {
        FileChooserDescriptor fileChooserDescriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        String moduleModelPath = module.getModulePath();
        String jestPath = PsiParseUtils.replaceBackSlashOfSlash(moduleModelPath) + "/src/test";
        Path path = Paths.get(jestPath);
        VirtualFile file = VirtualFileManager.getInstance().findFileByNioPath(path);
        if (file != null) {
            fileChooserDescriptor.setRoots(file);
        }
        // The default destination is src/test/js under the module.
        String destinationPackage = jestPath + "/js";
        File destinationDir = new File(destinationPackage);
        // Without that folder, the default falls back to the module path. getDirectory rejects
        // that path as it stands, since it does not start with src/test.
        if (!destinationDir.exists()) {
            // The notice is deferred with invokeLater, so it appears after the dialog's
            // construction.
            ApplicationManager.getApplication().invokeLater(() ->
                    Messages.showInfoMessage("Please init Jest Framework first", "Info"));
            destinationPackage = moduleModelPath;
        }
        EditorPackageActionListener pkActionListener = new EditorPackageActionListener();
        // The listener's handler is empty, so edits in the combo trigger no action of their own.
        editorPackage = new EditorComboWithBrowseButton(pkActionListener, destinationPackage, project, RECENTS_KEY);
        // A chosen folder replaces the combo's whole text.
        editorPackage.addBrowseFolderListener("Select directory", null,
                project, fileChooserDescriptor, TextComponentAccessor.STRING_COMBOBOX_WHOLE_TEXT);
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return contentPane;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        return jsName;
    }

    @Nullable
    @Override
    protected String getDimensionServiceKey() {
        // Keying dimensions by class name lets the IDE remember this dialog's size and position
        // between openings.
        return this.getClass().getName();
    }

    /**
     * Get the selected test framework
     *
     * @return selected test framework
     */
    public LiveTestRunnerFramework getSelectedTestFrameworkDescriptor() {
        return testFramework;
    }

    /**
     * Get js name
     *
     * @return js name
     */
    public String getJsName() {
        return jsName.getText();
    }

    /**
     * Get suffix label name
     *
     * @return suffix name
     */
    public String getSuffixLabelName() {
        // The suffix label is set only in setupUI, to ".test".
        return suffixLabel.getText();
    }

    /**
     * Get directory
     *
     * @return directory
     */
    public Optional<PsiDirectory> getDirectory() {
        // Accepts only paths whose text starts with the module's src/test, after both sides turn
        // backslashes into slashes. For example, module C:\p\entry with input
        // C:/p/entry/src/test/js passes. The check is a plain prefix match. A path that passes but
        // has no virtual file gets an error. A virtual file that is not a directory in PSI yields
        // empty with no message.
        String inputPath = editorPackage.getText();
        String defaultPath = module.getModulePath() + "/src/test";
        // The regex "\\\\" matches one literal backslash.
        if (!inputPath.replaceAll("\\\\", "/").startsWith((defaultPath.replaceAll("\\\\", "/")))) {
            showErrorInfo("The destination path must start with " + defaultPath);
            return Optional.empty();
        }
        VirtualFile file = VirtualFileManager.getInstance().findFileByNioPath(Paths.get(inputPath));
        if (file != null) {
            return Optional.ofNullable(PsiManager.getInstance(project).findDirectory(file));
        }
        showErrorInfo("Destination directory does not exist");
        return Optional.empty();
    }

    private void showErrorInfo(String message) {
        Messages.showErrorDialog(project, message, "Destination path error");
    }

    /**
     * Suggests the file name without its last extension: "Index.ets" gives "Index" and "a.b.js"
     * gives "a.b"; a name without a dot is returned as it is.
     */
    private String suggestJsName(JavaScriptFile selectedJsName) {
        String className = selectedJsName.getName();
        return deleteExtensionName(className);
    }

    private String deleteExtensionName(String className) {
        if (className.contains(".")) {
            int index = className.lastIndexOf(".");
            return index == -1 ? className : className.substring(0, index);
        } else {
            return className;
        }
    }

    /**
     * Init UI
     */
    private void setupUI() {
        // createUIComponents runs first because editorPackage must exist before it is placed at
        // row 2.
        createUIComponents();
        contentPane = new JPanel();
        contentPane.setLayout(
                new GridLayoutManager(1, 1, new Insets(10, 10, 10, 10), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        // The inner grid has 4 rows and 3 columns. Row 0 holds the library label and a combo
        // spanning columns 1 to 2. Row 1 holds the name label, the name field and the ".test"
        // suffix. Row 2 holds the destination label and combo. Row 3 holds a vertical spacer.
        panel1.setLayout(
                new GridLayoutManager(4, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        contentPane.add(panel1, new GridConstraints(0, 0, 1, 1,
                GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Testing library:");
        panel1.add(label1,
                new GridConstraints(0, 0, 1, 1,
                        GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED,
                        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1,
                new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, 6, null, null, null));
        testLibrary = new JComboBox<>();
        panel1.add(testLibrary,
                new GridConstraints(0, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, 2, 0, null, null, null));
        fileLabel = new JLabel();
        // This initial text is replaced by setFileLabel in the constructor.
        fileLabel.setText("Js name:");
        panel1.add(fileLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        jsName = new JTextField();
        // The name field asks for a preferred width of 150 and may grow horizontally.
        panel1.add(jsName, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        final JLabel label2 = new JLabel();
        label2.setText("Destination package:");
        panel1.add(label2,
                new GridConstraints(2, 0, 1, 1,
                        GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                        null, null, null));
        panel1.add(editorPackage,
                new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        suffixLabel = new JLabel();
        suffixLabel.setText(".test");
        panel1.add(suffixLabel, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Get the root component of createTestCaseDialog
     *
     * @return root component
     */
    public JComponent getRootComponent() {
        return contentPane;
    }
}
