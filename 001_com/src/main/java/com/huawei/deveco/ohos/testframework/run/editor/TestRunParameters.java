/*
 * Builds and drives the settings panel of an OpenHarmony test run configuration, where the user
 * picks JS or ArkTS, then either a whole test directory or one test file plus a method in it, and
 * a timeout in seconds. The constructor lays out the Swing form, roots the directory and file
 * choosers at the module's JS or ArkTS test root, and wires the method field to a picker that
 * lists methods parsed from the chosen file. resetFrom copies a configuration into the fields.
 * applyTo stores the language type first, normalizes path separators, then validates and writes
 * back either the directory data or the file-and-method data, depending on the selected radio
 * button. Validation failures surface as RuntimeConfigurationError with a bundled message.
 */
package com.huawei.deveco.ohos.testframework.run.editor;

import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.huawei.deveco.debugger.ohos.run.configuration.editor.ModuleSelector;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.ohos.testframework.run.editor.dialog.OhosTestMethodListDlog;
import com.huawei.deveco.ohos.testframework.utils.IconUtills;
import com.huawei.deveco.ohos.testframework.utils.OhosTestUtils;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyLogBundle;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyPanelBundle;
import com.huawei.deveco.ohos.testframework.utils.PsiUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.configuration.BrowseModuleValueActionListener;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ex.MessagesEx;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.fields.ExtendableTextComponent;
import com.intellij.ui.components.fields.ExtendableTextField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the radio buttons, path fields and chooser descriptors as shared state. The testing type
 * is the index of the selected button in myTestingType2RadioButton: 0 means a whole directory and
 * 2 means one method.
 */
public final class TestRunParameters implements ConfigurationSpecificEditor<OpenHarmonyTestRunConfiguration> {
    private static final Logger LOG = Logger.getInstance(TestRunParameters.class);

    /**
     * Indexed by testing type: slot 0 holds the package button and slot 2 the method button. Slot
     * 1 is never filled, so getTestingType skips it as null.
     */
    private final JRadioButton[] myTestingType2RadioButton = new JRadioButton[3];

    private final Project myProject;
    private final ModuleSelector myModuleSelector;
    private final TextFieldWithBrowseButton packageField;
    private final TextFieldWithBrowseButton fileField;
    private final ModuleModel moduleModel;
    /**
     * Shared with setFileFilter and updateBrowseFolderListener, so roots and the filter set on it
     * apply to every later file browse.
     */
    private final FileChooserDescriptor fileDescriptor;
    private final FileChooserDescriptor packageDescriptor;
    /**
     * These stay empty when the configuration has no module; otherwise the constructor fills them
     * once from the module model.
     */
    private String jsTestRootPath = "";
    private String etsTestRootPath = "";
    private JRadioButton myAllInPackageButton;
    private JRadioButton myTestMethodButton;
    private LabeledComponent<TextFieldWithBrowseButton> packageComponent;
    private LabeledComponent<TextFieldWithBrowseButton> fileComponent;
    private LabeledComponent<TextFieldWithBrowseButton> methodComponent;
    private JPanel myPanel;
    private JBLabel myLabelTest;
    private JRadioButton javaScriptRadioButton;
    private JRadioButton etsRadioButton;
    private JTextField timeout;
    private JComponent anchor;
    /**
     * Kept so that updateBrowseFolderListener can remove the previous listener before attaching a
     * new one.
     */
    private ComponentWithBrowseButton.BrowseFolderActionListener actionListener;

    /**
     * Builds the test run parameters panel.
     *
     * @param project             project
     * @param runConfiguration    OpenHarmonyTestRunConfiguration
     * @param runConfigurationEditor OpenHarmonyTestRunConfigurationEditor
     */
    public TestRunParameters(@NotNull Project project, OpenHarmonyTestRunConfiguration runConfiguration,
        OpenHarmonyTestRunConfigurationEditor<OpenHarmonyTestRunConfiguration> runConfigurationEditor) {
        myProject = project;
        // Must run first: it creates myPanel and the labeled components that the following lines
        // fill in and read.
        $$$setupUI$$$();
        myModuleSelector = runConfigurationEditor.getModuleSelector();
        moduleModel = runConfiguration.getModule();
        if (moduleModel != null) {
            jsTestRootPath = OhosTestUtils.getJsTestRootDicrectory(moduleModel);
            etsTestRootPath = OhosTestUtils.getEtsTestRootDicrectory(moduleModel);
        }
        // Replaces the plain JPanel set up in $$$setupUI$$$ with a browse field. The field is
        // read-only, so paths arrive only through the chooser or resetFrom.
        packageComponent.setComponent(new TextFieldWithBrowseButton());
        packageField = packageComponent.getComponent();
        packageField.setEditable(false);
        packageDescriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        // Roots are narrowed only when both a module model and a selected module exist; otherwise
        // the descriptor keeps the roots the factory gave it.
        if (moduleModel != null && myModuleSelector.getModule() != null) {
            setPackageRoots(moduleModel, jsTestRootPath, etsTestRootPath);
        }
        // The directory browse dialog uses packageDescriptor, so roots set by setPackageRoots
        // apply to it.
        packageField.addBrowseFolderListener(OpenHarmonyPanelBundle.message("select.package"), null, myProject,
            packageDescriptor, TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
        fileComponent.setComponent(new TextFieldWithBrowseButton());
        fileField = fileComponent.getComponent();
        fileField.setEditable(false);
        fileDescriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor();
        if (moduleModel != null && myModuleSelector.getModule() != null) {
            setFileFilter(moduleModel, jsTestRootPath, etsTestRootPath);
        }
        // The method field is handed to an OhosMethodBrowser, whose showDialog routes to
        // getDialog.
        bind(methodComponent, new OhosMethodBrowser());
        changeMethodIcon();
        methodComponent.getComponent().setEditable(false);
        // Only types 0 and 2 get buttons. Each click calls updateLabelComponents with its index,
        // so the matching rows show.
        addTestingType(0, myAllInPackageButton);
        addTestingType(2, myTestMethodButton);
        // Uses the package label as the shared anchor so all row labels line up.
        setAnchor(packageComponent.getLabel());
    }

    private static void bind(@NotNull LabeledComponent<? extends ComponentWithBrowseButton<?>> component,
        @NotNull BrowseModuleValueActionListener actionListener) {
        actionListener.setField(component.getComponent());
    }

    /**
     * Adds a method icon to the method field's editor that opens the same method picker through
     * getDialog and writes the chosen name into the field. It runs only when the first child of
     * the browse component is an ExtendableTextField.
     */
    private void changeMethodIcon() {
        if (methodComponent.getComponent().getComponent(0) instanceof ExtendableTextField) {
            ExtendableTextField extendableTextField = (ExtendableTextField) methodComponent.getComponent()
                .getComponent(0);
            ExtendableTextComponent.Extension browseExtension = ExtendableTextComponent.Extension.create(
                IconUtills.METHOD_SVG, IconUtills.METHOD_SVG,
                OpenHarmonyPanelBundle.message("method.icon.tooltip"), () -> {
                    // The icon click reuses getDialog, so the same checks and the same picker
                    // apply as for the browse action.
                    String methodName = getDialog(myProject, methodComponent.getRootPane());
                    methodComponent.getComponent().setText(methodName);
                });
            extendableTextField.addExtension(browseExtension);
            methodComponent.getComponent().add(extendableTextField);
            List<ExtendableTextComponent.Extension> extensions = extendableTextField.getExtensions();
            // Removes the first extension in the list. When the field already carried an extension
            // before the addition above, that earlier one is dropped and the method icon remains.
            extendableTextField.removeExtension(extensions.get(0));
        }
    }

    /**
     * file filter
     *
     * @param moduleModel      moduleModel
     * @param jsTestRootPath   jsTestRootPath
     * @param etsTestRootPath  etsTestRootPath
     */
    public void setFileFilter(@NotNull ModuleModel moduleModel, String jsTestRootPath, String etsTestRootPath) {
        // findFileByPath gives null for a path with no file on disk; that null is then passed on
        // to setRoots.
        VirtualFile jsRootFile = LocalFileSystem.getInstance().findFileByPath(jsTestRootPath);
        VirtualFile etsRootFile = LocalFileSystem.getInstance().findFileByPath(etsTestRootPath);
        // Limits selectable files to the test file names that VirtualFileCondition accepts.
        fileDescriptor.withFileFilter(new VirtualFileCondition());
        if (OhosTestUtils.isJsModule(moduleModel)) {
            fileDescriptor.setRoots(jsRootFile);
        }
        // Checked after the JS case, so for a module reported as both, the ArkTS root is the one
        // left set.
        if (OhosTestUtils.isEtsModule(moduleModel)) {
            fileDescriptor.setRoots(etsRootFile);
        }
    }

    /**
     * updateBrowseFolderListener
     */
    public void updateBrowseFolderListener() {
        // Removing the old listener first keeps a single browse action from this method on the
        // field. Each call rebuilds the listener because the dialog title depends on the language
        // radio button at call time.
        fileField.removeActionListener(actionListener);
        String title = javaScriptRadioButton.isSelected() ?
            OpenHarmonyPanelBundle.message("select.javascript.file") :
            OpenHarmonyPanelBundle.message("select.arkts.file");
        // The new listener reuses fileDescriptor, so the roots and filter from setFileFilter carry
        // over.
        actionListener = new ComponentWithBrowseButton.BrowseFolderActionListener<JTextField>(title, null,
            fileField, myProject, fileDescriptor, TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
        fileField.addActionListener(actionListener);
    }

    /**
     * setPackageRoots
     *
     * @param moduleModel      moduleModel
     * @param jsTestRootPath   jsTestRootPath
     * @param etsTestRootPath  etsTestRootPath
     */
    public void setPackageRoots(@NotNull ModuleModel moduleModel, String jsTestRootPath, String etsTestRootPath) {
        // Mirrors setFileFilter for the directory chooser, but sets no file filter, so any folder
        // under the root can be picked.
        VirtualFile jsRootFile = LocalFileSystem.getInstance().findFileByPath(jsTestRootPath);
        VirtualFile etsRootFile = LocalFileSystem.getInstance().findFileByPath(etsTestRootPath);
        if (OhosTestUtils.isJsModule(moduleModel)) {
            packageDescriptor.setRoots(jsRootFile);
        }
        // Runs after the JS case, so for a module reported as both, the ArkTS root wins.
        if (OhosTestUtils.isEtsModule(moduleModel)) {
            packageDescriptor.setRoots(etsRootFile);
        }
    }

    /**
     * Records the button under its testing-type index and makes a click refresh the visible rows
     * for that type.
     */
    private void addTestingType(int testingType, JRadioButton testingTypeRadioButton) {
        myTestingType2RadioButton[testingType] = testingTypeRadioButton;
        testingTypeRadioButton.addActionListener(e -> updateLabelComponents(testingType));
    }

    public LabeledComponent<TextFieldWithBrowseButton> getFileComponent() {
        return fileComponent;
    }

    public LabeledComponent<TextFieldWithBrowseButton> getPackageComponent() {
        return packageComponent;
    }

    public LabeledComponent<TextFieldWithBrowseButton> getMethodComponent() {
        return methodComponent;
    }

    public JRadioButton getJavaScriptRadioButton() {
        return javaScriptRadioButton;
    }

    public JRadioButton getEtsRadioButton() {
        return etsRadioButton;
    }

    @Override
    public JComponent getAnchor() {
        return anchor;
    }

    /**
     * Applies one anchor to every labeled row and to the test label so their label columns share a
     * width.
     */
    public void setAnchor(JComponent anchor) {
        this.anchor = anchor;
        this.packageComponent.setAnchor(anchor);
        this.fileComponent.setAnchor(anchor);
        this.methodComponent.setAnchor(anchor);
        this.myLabelTest.setAnchor(anchor);
    }

    /**
     * Type 0 shows only the directory row, and type 2 shows the file and method rows. Type 1 would
     * show only the file row, though no button maps to it. For -1 all three rows are hidden.
     */
    private void updateLabelComponents(int testingType) {
        packageComponent.setVisible(testingType == 0);
        fileComponent.setVisible(testingType == 1 || testingType == 2);
        methodComponent.setVisible(testingType == 2);
    }

    /**
     * setSelected fires no action events, so updateLabelComponents is called directly to keep the
     * rows in sync with the restored type.
     */
    private void updateButtonsAndLabelComponents(int testingType) {
        myAllInPackageButton.setSelected(testingType == 0);
        myTestMethodButton.setSelected(testingType == 2);
        updateLabelComponents(testingType);
    }

    /**
     * Checks that the chosen file is in the module's test file list through
     * OhosTestUtils.checkFileInList; if not, it shows an information dialog and returns empty. The
     * suffix only picks the JS or ArkTS wording of that message.
     */
    private Optional<String> showDialog(String suffix, Project project, VirtualFile classFile, String modulePath,
        JComponent myField) {
        String canonicalPath = classFile.getCanonicalPath();
        String errorMessage = suffix.equals("js") ?
            OpenHarmonyHintBundle.message("ohosTest.js.does.not.exists.error.message", canonicalPath) :
            OpenHarmonyHintBundle.message("ohosTest.ets.does.not.exists.error.message", canonicalPath);
        if (!OhosTestUtils.checkFileInList(project, canonicalPath, modulePath)) {
            Messages.showMessageDialog(myField, errorMessage,
                ExecutionBundle.message("cannot.browse.method.dialog.title"), Messages.getInformationIcon());
            return Optional.empty();
        }
        // A file with no PSI yields empty without any message.
        PsiFile psiFile = PsiManager.getInstance(project).findFile(classFile);
        if (psiFile == null) {
            return Optional.empty();
        }

        return getMethodName(psiFile, myField);
    }

    /**
     * The canonical path must contain the selected module's name as a plain substring; a blank
     * path, or one without that name, shows an error and yields empty. The selector's module is
     * taken as non-null here, which getDialog checks before the call chain reaches this point.
     */
    private Optional<String> getMethodName(PsiFile psiFile, JComponent myField) {
        String path = psiFile.getVirtualFile().getCanonicalPath();
        if (StringUtils.isBlank(path) || !path.contains(myModuleSelector.getModule().getModuleName())) {
            Messages.showMessageDialog(myField,
                OpenHarmonyHintBundle.message("ohosTest.file.not.exists.error.message", path),
                OpenHarmonyHintBundle.message("selected.file.error"), Messages.getInformationIcon());
            return Optional.empty();
        }
        // Method names come from PsiUtils.getMethodListByPsiFile and are copied into an array, in
        // the set's iteration order, for the list dialog.
        Set<String> methodNames = PsiUtils.getMethodListByPsiFile(psiFile);
        String[] methodList;
        methodList = new String[methodNames.size()];
        methodList = methodNames.toArray(methodList);
        OhosTestMethodListDlog ohosTestMethodListDlog = new OhosTestMethodListDlog(methodList, myField);
        // Empty is returned when the dialog is cancelled or confirmed with no selection.
        if (ohosTestMethodListDlog.showAndGet()) {
            String selectedMethod = ohosTestMethodListDlog.getSelected();
            if (selectedMethod != null) {
                return Optional.of(selectedMethod);
            }
        }
        return Optional.empty();
    }

    /**
     * Returns the index of the first selected registered button, skipping null slots. With neither
     * button selected it returns -1, which setConfigurationData sends down the method branch
     * because it is not 0.
     */
    private int getTestingType() {
        for (int i = 0; i < myTestingType2RadioButton.length; i++) {
            JRadioButton radioButton = myTestingType2RadioButton[i];
            if (radioButton != null && radioButton.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void applyTo(@NotNull OpenHarmonyTestRunConfiguration configuration) throws ConfigurationException {
        // Test type 1 means JS and 2 means ArkTS. It is stored before validation because
        // validateMethod and validatePackage read it back from the configuration.
        if (javaScriptRadioButton.isSelected()) {
            configuration.setTestType(1);
        } else {
            configuration.setTestType(2);
        }
        // Backslashes become forward slashes in the visible fields too, so the stored paths and
        // later substring checks see one separator; for example, C:\proj\entry becomes
        // C:/proj/entry.
        fileField.setText(fileField.getText().replace("\\", "/"));
        packageField.setText(packageField.getText().replace("\\", "/"));
        // A RuntimeConfigurationError from validation propagates unchanged to the caller.
        try {
            setConfigurationData(configuration);
        } catch (RuntimeConfigurationError error) {
            throw error;
        }
    }

    private void setConfigurationData(@NotNull OpenHarmonyTestRunConfiguration configuration)
        throws ConfigurationException {
        // The testing type is stored before validateTime runs, so it is kept even when the timeout
        // is rejected and nothing else is written.
        configuration.setTestingType(getTestingType());
        validateTime();
        configuration.setTimeout(timeout.getText());
        if (0 == configuration.getTestingType()) {
            setConfigurationDataOfPackage(configuration);
        } else {
            setConfigurationDataOfMethod(configuration);
        }
    }

    private void setConfigurationDataOfMethod(@NotNull OpenHarmonyTestRunConfiguration configuration)
        throws ConfigurationException {
        // Validation runs before any field is written, so a rejected file or method leaves the
        // previous class path and method name in the configuration.
        validateMethod(configuration);
        // Clears the directory data so that only the file-and-method target stays in the
        // configuration.
        configuration.setWholePackageName("");
        configuration.setPackageName("");
        configuration.setClassPath(fileComponent.getComponent().getText());
        configuration.setMethodName(methodComponent.getComponent().getText());
        if (StringUtils.isNotEmpty(configuration.getClassPath()) && StringUtils.isNotEmpty(
            configuration.getMethodName())) {
            // A missing file or missing PSI ends early, without touching the suite name or method
            // type.
            VirtualFile classPath = LocalFileSystem.getInstance().findFileByPath(configuration.getClassPath());
            if (classPath == null) {
                return;
            }
            PsiFile psiFile = PsiManager.getInstance(myProject).findFile(classPath);
            if (psiFile == null) {
                return;
            }
            Set<String> methodNames = PsiUtils.getMethodListByPsiFile(psiFile);
            // When the typed name is not among the file's methods, only the text field is cleared
            // here.
            if (!methodNames.contains(configuration.getMethodName())) {
                methodComponent.getComponent().setText("");
            }
            // The suite name comes from the file's describe call: its source text goes through
            // PsiUtils.getDescribeName and is stored as jsSuiteName. With no describe call, the
            // previous value stays.
            JavaScriptExpression describePsi = PsiUtils.getDescribePsi(psiFile).orElse(null);
            if (describePsi != null) {
                String describe = describePsi.getNode().getText();
                String describeValue = PsiUtils.getDescribeName(describe);
                configuration.setJsSuiteName(describeValue);
            }
            String testMethodType = getTestMethodType(psiFile);
            configuration.setTestMethodType(testMethodType);
        }
    }

    private void setConfigurationDataOfPackage(@NotNull OpenHarmonyTestRunConfiguration configuration)
        throws ConfigurationException {
        // Clears the file, method and suite fields so that only the directory target remains.
        validatePackage(configuration);
        configuration.setClassPath("");
        configuration.setMethodName("");
        configuration.setJsSuiteName("");
        configuration.setWholePackageName(packageComponent.getComponent().getText());
        String wholePackageName = configuration.getWholePackageName();
        if (StringUtils.isNotEmpty(wholePackageName)) {
            VirtualFile directory = LocalFileSystem.getInstance().findFileByPath(wholePackageName);
            if (directory == null) {
                return;
            }
            PsiDirectory psiDirectory = PsiManager.getInstance(myProject).findDirectory(directory);
            if (psiDirectory == null) {
                return;
            }
            // The package name is the directory's own name; for example, a path ending in
            // /ohosTest/ets/test gives test.
            configuration.setPackageName(psiDirectory.getName());
        }
    }

    /**
     * Classifies the chosen name against the file's call expressions: a describe name gives suite,
     * an it name gives it, and anything else gives class. describe names are checked first, so a
     * name used by both yields suite. Returns an empty string unless the method button is selected
     * and the field has text.
     */
    private String getTestMethodType(PsiFile psiFile) {
        if (!myTestMethodButton.isSelected()) {
            return "";
        }
        String methodName = methodComponent.getComponent().getText();
        if (StringUtils.isEmpty(methodName)) {
            return "";
        }
        // All call expressions in the file are gathered once and scanned for both describe and it
        // names.
        final Collection<JavaScriptCallExpressionImpl> describeEs = PsiTreeUtil.findChildrenOfAnyType(psiFile,
            JavaScriptCallExpressionImpl.class);
        Set<String> describeNames = PsiUtils.getSuiteOrItNames(describeEs, "describe");
        Set<String> itNames = PsiUtils.getSuiteOrItNames(describeEs, "it");
        for (String describeName : describeNames) {
            if (methodName.equals(describeName)) {
                return "suite";
            }
        }
        for (String itName : itNames) {
            if (methodName.equals(itName)) {
                return "it";
            }
        }
        return "class";
    }

    /**
     * Accepts a positive whole number of seconds up to 86400 (24 * 60 * 60) with at most six
     * digits. For example, 90 passes, 0123 fails the pattern, 86401 exceeds the limit and 1234567
     * fails the length check. The length check also keeps parseInt within int range.
     */
    private void validateTime() throws ConfigurationException {
        try {
            if (timeout.getText().length() > 6 || !timeout.getText().matches("[1-9][0-9]*")
                || Integer.parseInt(timeout.getText()) > 24 * 60 * 60) {
                throw new RuntimeConfigurationError(OpenHarmonyHintBundle.message("timeout.must.valid.integer"));
            }
        } catch (NumberFormatException e) {
            // A parse failure is only logged, and no error is raised.
            LOG.warn(OpenHarmonyLogBundle.message("validate.time.error"), e);
        }
    }

    /**
     * Checks in order that a file is set, a method is set, the file path lies inside the module
     * path, and the file is in the JS or ArkTS test directory for the stored test type. The first
     * failure throws.
     */
    private void validateMethod(@NotNull OpenHarmonyTestRunConfiguration configuration) throws ConfigurationException {
        if (StringUtils.isEmpty(fileComponent.getComponent().getText())) {
            throw new RuntimeConfigurationError(OpenHarmonyHintBundle.message("file.null"));
        }
        if (StringUtils.isEmpty(methodComponent.getComponent().getText())) {
            throw new RuntimeConfigurationError(OpenHarmonyHintBundle.message("method.null"));
        }
        String filePath = fileComponent.getComponent().getText();
        if (StringUtils.isNotEmpty(filePath)) {
            // This is a substring test on the normalized path; for example,
            // /proj/entry/src/ohosTest/ets/test/A.test.ets passes for module path /proj/entry with
            // test type 2.
            if (!PsiUtils.replaceBackSlashOfSlash(filePath).contains(configuration.getModule().getModulePath())) {
                throw new RuntimeConfigurationError(OpenHarmonyHintBundle.message("file.not.in.current.module"));
            }
            if (configuration.getTestType() == 1 && !PsiUtils.replaceBackSlashOfSlash(filePath).contains(
                "/src/ohosTest/js/test")) {
                throw new RuntimeConfigurationError(OpenHarmonyHintBundle.message("file.not.js.test.directory"));
            }
            if (configuration.getTestType() == 2 && !PsiUtils.replaceBackSlashOfSlash(filePath).contains(
                "/src/ohosTest/ets/test")) {
                throw new RuntimeConfigurationError(OpenHarmonyHintBundle.message("file.not.ets.test.directory"));
            }
        }
    }

    /**
     * Runs the same checks as validateMethod for a directory, but the test-directory check comes
     * before the module-path check, so a directory that fails both reports the test-directory
     * error.
     */
    private void validatePackage(@NotNull OpenHarmonyTestRunConfiguration configuration) throws ConfigurationException {
        String packageName = packageComponent.getComponent().getText();
        if (StringUtils.isEmpty(packageName)) {
            throw new RuntimeConfigurationError(OpenHarmonyHintBundle.message("package.not.specified"));
        }
        if (configuration.getTestType() == 1 && !PsiUtils.replaceBackSlashOfSlash(packageName).contains(
            "/src/ohosTest/js/test")) {
            throw new RuntimeConfigurationError(OpenHarmonyHintBundle.message("package.not.js.test.directory"));
        }
        if (configuration.getTestType() == 2 && !PsiUtils.replaceBackSlashOfSlash(packageName).contains(
            "/src/ohosTest/ets/test")) {
            throw new RuntimeConfigurationError(OpenHarmonyHintBundle.message("package.not.ets.test.directory"));
        }
        if (!PsiUtils.replaceBackSlashOfSlash(packageName).contains(configuration.getModule().getModulePath())) {
            throw new RuntimeConfigurationError(OpenHarmonyHintBundle.message("package.not.in.current.module"));
        }
    }

    @Override
    public void resetFrom(@NotNull OpenHarmonyTestRunConfiguration configuration) {
        // Radio buttons and row visibility are restored first, then the text fields. The JS and
        // ArkTS buttons are not touched here.
        updateButtonsAndLabelComponents(configuration.getTestingType());
        packageComponent.getComponent().setText(configuration.getWholePackageName());
        fileComponent.getComponent().setText(configuration.getClassPath());
        methodComponent.getComponent().setText(configuration.getMethodName());
        timeout.setText(configuration.getTimeout());
    }

    @NotNull
    @Override
    public Component getComponent() {
        return myPanel;
    }

    /**
     * get dialog
     *
     * @param project project
     * @param myField myField
     * @return String
     */
    @Nullable
    private String getDialog(Project project, JComponent myField) {
        // Returns an empty string when no file is chosen, the path has no file on disk, or no
        // module is selected. Returns null when the file check fails or the picker is cancelled.
        // The method icon writes the result straight into the field.
        String fullFileName = fileComponent.getComponent().getText();
        // A null or whitespace-only path counts as no file chosen.
        if (fullFileName == null || fullFileName.trim().isEmpty()) {
            Messages.showMessageDialog(myField, OpenHarmonyHintBundle.message("choose.file.first"),
                ExecutionBundle.message("cannot.browse.method.dialog.title"), Messages.getInformationIcon());
            return "";
        }
        // The module path scopes the file-list check, and the JS radio button decides which
        // message wording showDialog uses.
        if (myModuleSelector != null && myModuleSelector.getModule() != null) {
            String modulePath = myModuleSelector.getModule().getModulePath();
            VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(fullFileName);
            if (virtualFile == null){
                return "";
            }
            if (javaScriptRadioButton.isSelected()) {
                return showDialog("js", project, virtualFile, modulePath, myField).orElse(null);
            } else {
                return showDialog("ets", project, virtualFile, modulePath, myField).orElse(null);
            }

        } else {
            new MessagesEx.MessageInfo(project, OpenHarmonyHintBundle.message("module.is.null.message"),
                OpenHarmonyHintBundle.message("module.is.null.title")).showNow();
            return "";
        }
    }

    /**
     * Lays out a 7-row by 6-column grid. Row 0 holds the JS and ArkTS buttons, row 1 the label and
     * the two testing-type buttons, rows 2 to 4 the directory, file and method fields spanning all
     * columns, and row 5 a titled panel with the timeout field.
     */
    private void $$$setupUI$$$() {
        myPanel = new JPanel();
        myPanel.setLayout(new GridLayoutManager(7, 6, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myAllInPackageButton = new JRadioButton();
        // The action command and the visible text come from different bundle keys, and the text
        // goes through the mnemonic parser below.
        myAllInPackageButton.setActionCommand(
            ResourceBundle.getBundle("message/OhosPanelBundle").getString("ohosTest.configuration.all.tests.in.package.radio"));
        this.$$$loadButtonText$$$(myAllInPackageButton,
            ResourceBundle.getBundle("message/OhosPanelBundle").getString("ohosTest.run.configuration.all.in.package.radio"));
        myPanel.add(myAllInPackageButton, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myTestMethodButton = new JRadioButton();
        myTestMethodButton.setActionCommand(
            ResourceBundle.getBundle("message/OhosPanelBundle").getString("ohosTest.configuration.test.method.radio"));
        myTestMethodButton.setSelected(false);
        this.$$$loadButtonText$$$(myTestMethodButton,
            ResourceBundle.getBundle("message/OhosPanelBundle").getString("ohosTest.run.configuration.method.radio"));
        myPanel.add(myTestMethodButton, new GridConstraints(1, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myLabelTest = new JBLabel();
        myLabelTest.setHorizontalAlignment(2);
        myLabelTest.setHorizontalTextPosition(2);
        myLabelTest.setIconTextGap(4);
        this.$$$loadLabelText$$$(myLabelTest,
            ResourceBundle.getBundle("message/OhosPanelBundle").getString("ohosTest.configuration.configure.test.label"));
        myPanel.add(myLabelTest, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        myPanel.add(spacer1, new GridConstraints(1, 5, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        packageComponent = new LabeledComponent();
        packageComponent.setComponentClass("javax.swing.JPanel");
        packageComponent.setLabelLocation("West");
        packageComponent.setText(
            ResourceBundle.getBundle("message/OhosPanelBundle").getString("ohosTest.run.configuration.package.label"));
        myPanel.add(packageComponent, new GridConstraints(2, 0, 1, 6, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
        fileComponent = new LabeledComponent();
        fileComponent.setComponentClass("javax.swing.JPanel");
        fileComponent.setLabelLocation("West");
        fileComponent.setText(
            ResourceBundle.getBundle("message/OhosPanelBundle").getString("ohosTest.run.configuration.class.label"));
        myPanel.add(fileComponent, new GridConstraints(3, 0, 1, 6, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
        methodComponent = new LabeledComponent();
        // The method row gets a browse field without path completion; bind and changeMethodIcon
        // later work on that field.
        methodComponent.setComponentClass("com.intellij.openapi.ui.TextFieldWithBrowseButton$NoPathCompletion");
        methodComponent.setLabelLocation("West");
        methodComponent.setText(
            ResourceBundle.getBundle("message/OhosPanelBundle").getString("ohosTest.run.configuration.method.label"));
        myPanel.add(methodComponent, new GridConstraints(4, 0, 1, 6, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, 0, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Test Type:");
        myPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        javaScriptRadioButton = new JRadioButton();
        // JS starts selected, so applying a fresh panel stores test type 1.
        javaScriptRadioButton.setSelected(true);
        javaScriptRadioButton.setText("JS");
        myPanel.add(javaScriptRadioButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        etsRadioButton = new JRadioButton();
        etsRadioButton.setText("ArkTS");
        myPanel.add(etsRadioButton, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myPanel.add(panel1, new GridConstraints(5, 0, 1, 6, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        panel1.setBorder(BorderFactory.createTitledBorder(null, "Parameters", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Time Out(s):");
        panel1.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        timeout = new JTextField();
        panel1.add(timeout, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
        // Two separate groups make each pair of radio buttons mutually exclusive, independent of
        // the other pair.
        final ButtonGroup buttonGroup;
        buttonGroup = new ButtonGroup();
        buttonGroup.add(myAllInPackageButton);
        buttonGroup.add(myTestMethodButton);
        final ButtonGroup buttonGroup1;
        buttonGroup1 = new ButtonGroup();
        buttonGroup1.add(javaScriptRadioButton);
        buttonGroup1.add(etsRadioButton);
    }

    /** @noinspection ALL */
    public JComponent $$$getRootComponent$$$() {
        return myPanel;
    }

    /**
     * Strips '&' markers from the text and takes the character after the first single '&' as the
     * mnemonic. A doubled '&&' yields a literal '&', and a trailing '&' is dropped. For example,
     * 'Save &As' gives the text 'Save As' with mnemonic A at index 5, and 'A&&B' gives 'A&B' with
     * no mnemonic.
     */
    private void $$$loadLabelText$$$(JLabel component, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) {
                    break;
                }
                // Only the first marker counts; later ones are removed without changing the
                // mnemonic.
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setDisplayedMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * Uses the same parsing as the label version, but sets the button's mnemonic key.
     */
    private void $$$loadButtonText$$$(AbstractButton component, String text) {
        StringBuffer result = new StringBuffer();
        boolean haveMnemonic = false;
        char mnemonic = '\0';
        int mnemonicIndex = -1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '&') {
                i++;
                if (i == text.length()) {
                    break;
                }
                if (!haveMnemonic && text.charAt(i) != '&') {
                    haveMnemonic = true;
                    mnemonic = text.charAt(i);
                    mnemonicIndex = result.length();
                }
            }
            result.append(text.charAt(i));
        }
        component.setText(result.toString());
        if (haveMnemonic) {
            component.setMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * Connects the library's browse action on the method field to getDialog, passing the project
     * and field it was set up with.
     */
    private class OhosMethodBrowser extends BrowseModuleValueActionListener<LabeledComponent<TextFieldWithBrowseButton>> {
        OhosMethodBrowser() {
            super(myProject);
        }

        @Override
        protected String showDialog() {
            Project project = getProject();
            JComponent myField = getField();
            return getDialog(project, myField);
        }
    }

    /**
     * Accepts only names ending in .test.js or .test.ets, except the two List test files. For
     * example, Ability.test.ets passes, while List.test.ets and util.js do not.
     */
    private static class VirtualFileCondition implements Condition<VirtualFile> {
        private static final String TEST_JS = ".test.js";
        private static final String TEST_ETS = ".test.ets";

        @Override
        public boolean value(VirtualFile virtualFile) {
            if (virtualFile.getName().equals("List.test.js") || virtualFile.getName().equals("List.test.ets")) {
                return false;
            }
            if (virtualFile.getName().endsWith(TEST_JS) || virtualFile.getName().endsWith(TEST_ETS)) {
                return true;
            }
            return false;
        }
    }
}
