/*
 * Builds the run-configuration panel where the user picks a test language (Java, JS or ArkTS) and
 * a scope (package, class or method). applyTo copies those choices into a
 * HarmonyTestRunConfiguration, and resetFrom copies them back into the fields. The constructor
 * lays out the widgets, attaches browse listeners to the package, class and method fields, and
 * registers radio-button listeners that toggle field visibility and set three static language
 * flags shared by every instance. Method browsing branches on the selected language: Java opens
 * the platform's test-method dialog on a resolved class, while JS and ArkTS look up the named
 * source file, list its function expressions and remember the enclosing describe name as the
 * suite. On apply, a run path and a method kind ("suite", "it", "class" or empty) are derived from
 * the module's directory layout and the test file's describe/it calls.
 */
package com.huawei.deveco.hos.testframework.run.editor;

import com.huawei.ace.language.psi.JavaScriptAsyncFunctionExpression;
import com.huawei.ace.language.psi.JavaScriptExpression;
import com.huawei.ace.language.psi.JavaScriptFunctionExpression;
import com.huawei.ace.language.psi.impl.JavaScriptCallExpressionImpl;
import com.huawei.common.ModuleUtil;
import com.huawei.deveco.hos.testframework.run.configuration.HarmonyTestRunConfiguration;
import com.huawei.deveco.hos.testframework.run.editor.dialog.HarmonyTestClassBrowser;
import com.huawei.deveco.hos.testframework.run.editor.dialog.JsMethodListDlog;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.huawei.deveco.hos.testframework.utils.HarmonyPanelBundle;
import com.huawei.deveco.hos.testframework.utils.HosTestUtils;
import com.huawei.deveco.hos.testframework.utils.PsiUtils;
import com.huawei.deveco.ohos.testframework.utils.IconUtills;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyPanelBundle;
import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.MethodListDlg;
import com.intellij.execution.configuration.BrowseModuleValueActionListener;
import com.intellij.execution.junit.JUnitUtil;
import com.intellij.execution.ui.ConfigurationModuleSelector;
import com.intellij.ide.util.PackageChooserDialog;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.ui.ex.MessagesEx;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.ui.EditorTextFieldWithBrowseButton;
import com.intellij.ui.components.JBLabel;
import com.intellij.ui.components.fields.ExtendableTextComponent;
import com.intellij.ui.components.fields.ExtendableTextField;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Component;
import java.awt.Insets;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Defines test run parameters
 */
public class TestRunParameters implements ConfigurationSpecificEditor<HarmonyTestRunConfiguration> {
    private static final Logger LOG = Logger.getInstance(TestRunParameters.class);
    /**
     * The three language flags are static, so every editor instance shares them. Each setter turns
     * one flag on and the other two off. All three stay false until a radio listener or applyTo
     * calls a setter.
     */
    private static boolean isJavascriptSelected = false;
    private static boolean isJavaSelected = false;
    private static boolean isEtsSelected = false;
    /**
     * Indexed by testing type (0 package, 1 class, 2 method) and filled by addTestingType, so
     * getTestingType can turn the selected button back into that number.
     */
    private final JRadioButton[] myTestingType2RadioButton = new JRadioButton[3];
    private final Project myProject;
    private final ConfigurationModuleSelector myModuleSelector;
    private JRadioButton myAllInPackageButton;
    private JRadioButton myClassButton;
    private JRadioButton myTestMethodButton;
    private LabeledComponent<EditorTextFieldWithBrowseButton> packageComponent;
    private LabeledComponent<TextFieldWithBrowseButton> classComponent;
    private LabeledComponent<TextFieldWithBrowseButton> methodComponent;
    private JPanel myPanel;
    private JBLabel myLabelTest;
    private JRadioButton javaRadioButton;
    private JRadioButton javaScriptRadioButton;
    private JRadioButton etsRadioButton;
    /**
     * The component whose label width the package, class, method and test labels line up against.
     */
    private JComponent anchor;
    /**
     * Suite name taken from the describe call of the JS or ArkTS file scanned when a method was
     * last picked. It stays null until then and is never cleared here, so a later pick without a
     * describe call keeps the older name.
     */
    private String jsSuiteName;

    /**
     * $$$setupUI$$$ must run first, because it creates every component the following lines touch.
     * The package and class fields get their browse components here, while the method field keeps
     * the text field built from the component class set during layout.
     */
    public TestRunParameters(Project project, ConfigurationModuleSelector moduleSelector) {
        myProject = project;
        myModuleSelector = moduleSelector;
        $$$setupUI$$$();
        packageComponent.setComponent(new EditorTextFieldWithBrowseButton(project, false));
        bind(packageComponent, new OhosPackageBrowser());
        classComponent.setComponent(new TextFieldWithBrowseButton());
        bind(classComponent, new HarmonyTestClassBrowser(project, moduleSelector,
                HarmonyPanelBundle.message("choose.test.class"), false));
        bind(methodComponent, new OhosMethodBrowser());
        changeMethodIcon();
        // Listener index 0 is Java, 1 is JS and 2 is ArkTS. The ArkTS button always sits in the
        // panel, but its listener is only added when HosTestUtils reports an API level above 6, so
        // on older projects clicking it changes neither the flags nor the class radio.
        addTestType(0, javaRadioButton);
        addTestType(1, javaScriptRadioButton);
        if (!HosTestUtils.isLessOrEqualsApi6(project)) {
            addTestType(2, etsRadioButton);
        }
        // These indices must match the numbers updateLabelComponents and getTestingType use and
        // the testingType stored in the configuration.
        addTestingType(0, myAllInPackageButton);
        addTestingType(1, myClassButton);
        addTestingType(2, myTestMethodButton);
        // The package label becomes the anchor, so the other labels take its width and the fields
        // start in one column.
        setAnchor(packageComponent.getLabel());
    }

    /**
     * When the method field's first child is an ExtendableTextField, it gets a method-icon
     * extension whose click runs the same getDialog path as the browse listener and writes the
     * result into the field. After adding it, whichever extension sits first in the field's list
     * is removed.
     */
    private void changeMethodIcon() {
        if (methodComponent.getComponent().getComponent(0) instanceof ExtendableTextField) {
            ExtendableTextField extendableTextField = (ExtendableTextField) methodComponent.getComponent().getComponent(
                    0);
            ExtendableTextComponent.Extension browseExtension = ExtendableTextComponent.Extension.create(
                    IconUtills.METHOD_SVG, IconUtills.METHOD_SVG,
                    OpenHarmonyPanelBundle.message("method.icon.tooltip"), () -> {
                        String methodName = getDialog(myProject, methodComponent.getRootPane());
                        methodComponent.getComponent().setText(methodName);
                    });
            extendableTextField.addExtension(browseExtension);
            methodComponent.getComponent().add(extendableTextField);
            List<ExtendableTextComponent.Extension> extensions = extendableTextField.getExtensions();
            extendableTextField.removeExtension(extensions.get(0));
        }
    }

    /**
     * Check if javascript test type is selected
     *
     * @return is javascript selected
     */
    public static boolean isJavascriptSelected() {
        return isJavascriptSelected;
    }

    /**
     * Set javascript test type selected
     */
    public static void setJavaScriptSelected() {
        // Called from the language radio listener and from applyTo; because the flags are static,
        // the most recent call from any instance decides what isJavascriptSelected reports.
        TestRunParameters.isJavascriptSelected = true;
        TestRunParameters.isJavaSelected = false;
        TestRunParameters.isEtsSelected = false;
    }

    /**
     * Check if java test type is selected
     *
     * @return is java selected
     */
    public static boolean isJavaSelected() {
        return isJavaSelected;
    }

    /**
     * Set java test type selected
     */
    public static void setJavaSelected() {
        TestRunParameters.isJavascriptSelected = false;
        TestRunParameters.isJavaSelected = true;
        TestRunParameters.isEtsSelected = false;
    }

    /**
     * Check if ets test type is selected
     *
     * @return is ets selected
     */
    public static boolean isEtsSelected() {
        return isEtsSelected;
    }

    /**
     * Set ets test type selected
     */
    public static void setEtsSelected() {
        TestRunParameters.isJavascriptSelected = false;
        TestRunParameters.isJavaSelected = false;
        TestRunParameters.isEtsSelected = true;
    }

    /**
     * Bind field and listener
     *
     * @param labeledComponent labeledComponent
     * @param browser          listener
     */
    private static void bind(final LabeledComponent<? extends ComponentWithBrowseButton<?>> labeledComponent,
                             final BrowseModuleValueActionListener browser) {
        // setField hands the browse field to the listener, which fills the field's text with
        // whatever its showDialog returns.
        browser.setField(labeledComponent.getComponent());
    }

    /**
     * Besides storing the button, the listener reshows the package, class and method fields
     * whenever this scope is clicked.
     */
    private void addTestingType(int type, JRadioButton button) {
        myTestingType2RadioButton[type] = button;
        button.addActionListener(listener -> updateLabelComponents(type));
    }

    /**
     * Language buttons are not stored in an array; applyTo and the path helpers read their
     * selected state directly.
     */
    private void addTestType(int type, JRadioButton button) {
        button.addActionListener(listener -> updateTestTypeLabelComponents(type));
    }

    public LabeledComponent<TextFieldWithBrowseButton> getClassComponent() {
        return classComponent;
    }

    public JRadioButton getClassButton() {
        return myClassButton;
    }

    public JRadioButton getJavaRadioButton() {
        return javaRadioButton;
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
     * The same anchor is passed to every labeled component and to the test label, so all of them
     * align to one width.
     */
    public void setAnchor(@Nullable JComponent anchor) {
        this.anchor = anchor;
        packageComponent.setAnchor(anchor);
        classComponent.setAnchor(anchor);
        methodComponent.setAnchor(anchor);
        myLabelTest.setAnchor(anchor);
    }

    /**
     * Type 0 shows only the package field, 1 shows only the class field, and 2 shows class and
     * method together. Any other value, such as the -1 from getTestingType when no scope is
     * selected, hides all three.
     */
    private void updateLabelComponents(int type) {
        packageComponent.setVisible(type == 0);
        classComponent.setVisible(type == 1 || type == 2);
        methodComponent.setVisible(type == 2);
    }

    /**
     * Type 0 (Java) shows the class-scope radio, and JS and ArkTS hide it. Any value other than 0
     * or 1 is treated as ArkTS. The class radio starts hidden because JS is the default selection.
     */
    private void updateTestTypeLabelComponents(int type) {
        if (type == 0) {
            TestRunParameters.setJavaSelected();
            myClassButton.setVisible(true);
        } else if (type == 1) {
            TestRunParameters.setJavaScriptSelected();
            myClassButton.setVisible(false);
        } else {
            TestRunParameters.setEtsSelected();
            myClassButton.setVisible(false);
        }
    }

    /**
     * Used by resetFrom. setSelected does not fire action events, so the scope listeners do not
     * run and the field visibility has to be updated here directly.
     */
    private void updateButtonsAndLabelComponents(int type) {
        myAllInPackageButton.setSelected(type == 0);
        myClassButton.setSelected(type == 1);
        myTestMethodButton.setSelected(type == 2);
        updateLabelComponents(type);
    }

    /**
     * The file must first pass HosTestUtils' check for "<className>.js" under the module path;
     * otherwise an information message is shown and the result is empty. Every project file with
     * that name is then handed to getMethodName, which keeps only those in the selected module.
     */
    private Optional<String> showJsDialog(Project project, String className, String modulePath, JComponent myField) {
        if (!HosTestUtils.checkJSFileInList(className + ".js", modulePath)) {
            Messages.showMessageDialog(myField, HarmonyHintBundle.message("hos.test.js.does.not.exists.error.message",
                    className), ExecutionBundle.message("cannot.browse.method.dialog.title"),
                    Messages.getInformationIcon());
            return Optional.empty();
        }

        PsiFile[] fileList = FilenameIndex.getFilesByName(myProject, className + ".js",
                GlobalSearchScope.projectScope(project));
        return getMethodName(fileList, myField);
    }

    /**
     * For each file whose canonical path contains the module name, gathers the names PsiUtils
     * extracts from its function and async function expressions into a set, so a name repeated
     * across files appears once. The describe call is kept from the last matching file. If no file
     * matches, the dialog opens with an empty list. The suite name is updated only when the user
     * confirms a method and a describe call was found.
     */
    private Optional<String> getMethodName(PsiFile[] fileList, JComponent myField) {
        Set<String> methodList = new HashSet<>();
        int methodSize = 0;
        JavaScriptExpression describePsi = null;
        if (fileList.length > 0) {
            for (PsiFile psi : fileList) {
                String path = psi.getVirtualFile().getCanonicalPath();
                // Files with a blank path are skipped, and the module check is a substring match
                // on the canonical path. The module is non-null here because getDialog checks it
                // before reaching this method.
                if (StringUtils.isBlank(path) || !path.contains(myModuleSelector.getModule().getName())) {
                    continue;
                }
                describePsi = PsiUtils.getDescribePsi(psi).orElse(null);
                Collection<PsiElement> elementMethod = PsiTreeUtil.findChildrenOfAnyType(psi,
                        JavaScriptFunctionExpression.class, JavaScriptAsyncFunctionExpression.class);
                methodSize = methodSize + elementMethod.size();
                methodList.addAll(PsiUtils.getMethodList(elementMethod));
            }
        }
        // An empty Optional comes back when the dialog is cancelled or closes with no selection;
        // in both cases jsSuiteName is left unchanged.
        JsMethodListDlog dialog = new JsMethodListDlog(methodList.toArray(new String[0]), myField);
        if (dialog.showAndGet()) {
            String method = dialog.getSelected();
            if (method != null) {
                if (describePsi != null) {
                    String text = describePsi.getNode().getText();
                    this.jsSuiteName = PsiUtils.getDescribeName(text);
                }
                return Optional.of(method);
            }
        }
        return Optional.empty();
    }

    /**
     * Same flow as showJsDialog, but it checks and searches for "<className>.ets" and uses the
     * ArkTS missing-file message.
     */
    private Optional<String> showEtsDialog(Project project, String className, String modulePath, JComponent myField) {
        if (!HosTestUtils.checkEtsFileInList(className + ".ets", modulePath)) {
            Messages.showMessageDialog(myField, HarmonyHintBundle.message("hos.test.ets.does.not.exists.error.message",
                    className), ExecutionBundle.message("cannot.browse.method.dialog.title"),
                    Messages.getInformationIcon());
            return Optional.empty();
        }

        PsiFile[] fileList = FilenameIndex.getFilesByName(myProject, className + ".ets",
                GlobalSearchScope.projectScope(project));
        return getMethodName(fileList, myField);
    }

    /**
     * Returns the index of the first selected scope button, or -1 when none is selected. That -1
     * is stored in the configuration and later hides every field on reset.
     */
    private int getTestingType() {
        for (int i = 0; i < myTestingType2RadioButton.length; ++i) {
            JRadioButton button = myTestingType2RadioButton[i];
            if (button.isSelected()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void applyTo(HarmonyTestRunConfiguration configuration) {
        // The language code stored is 0 for Java, 1 for JS and 2 for ArkTS. Anything that is
        // neither Java nor JS falls to ArkTS. The static flags are also updated, so they reflect
        // the last applied choice.
        if (javaRadioButton.isSelected()) {
            TestRunParameters.setJavaSelected();
            configuration.setTestType(0);
        } else if (javaScriptRadioButton.isSelected()) {
            TestRunParameters.setJavaScriptSelected();
            configuration.setTestType(1);
        } else {
            TestRunParameters.setEtsSelected();
            configuration.setTestType(2);
        }
        configuration.setTestingType(getTestingType());
        // All three text fields are copied whether or not they are visible, so values from a
        // hidden scope are saved too.
        configuration.setClassName(classComponent.getComponent().getText());
        configuration.setMethodName(methodComponent.getComponent().getText());
        configuration.setTestPackageName(packageComponent.getComponent().getText());
        // Both derived values depend on the current radio and text state, so they are computed
        // after the plain fields and read the same selections.
        String testMethodType = getTestMethodType();
        configuration.setTestMethodType(testMethodType);
        String curRunPath = getCurRunPath();
        configuration.setCurRunPath(curRunPath);
        // The suite name is written only when it is non-empty and differs from the stored one, so
        // a null or empty local value never clears a name already in the configuration.
        if (StringUtils.isNotEmpty(jsSuiteName) && !jsSuiteName.equals(configuration.getJsSuiteName())) {
            configuration.setJsSuiteName(jsSuiteName);
        }
    }

    @Override
    public void resetFrom(HarmonyTestRunConfiguration configuration) {
        // The scope radios and field visibility are restored first, then the three text fields. An
        // unknown stored testing type selects no scope and hides all fields.
        updateButtonsAndLabelComponents(configuration.getTestingType());
        packageComponent.getComponent().setText(configuration.getTestPackageName());
        classComponent.getComponent().setText(configuration.getClassName());
        methodComponent.getComponent().setText(configuration.getMethodName());
    }

    @Override
    public Component getComponent() {
        return myPanel;
    }

    /**
     * Package browser for the package field; it needs a selected module and returns an empty
     * string, after an error dialog, when there is none.
     */
    private class OhosPackageBrowser extends BrowseModuleValueActionListener {
        protected OhosPackageBrowser() {
            super(myProject);
        }

        @Override
        protected String showDialog() {
            final com.intellij.openapi.module.Module module = myModuleSelector.getModule();
            if (module == null) {
                Messages.showErrorDialog(myPanel, ExecutionBundle.message("module.not.specified.error.text"));
                return "";
            }
            PackageChooserDialog packageChooserDialog = new PackageChooserDialog(ExecutionBundle
                    .message("choose.package.dialog.title"), module);
            // The chooser opens on the package currently typed in the field. A cancelled chooser
            // gives a null package, which turns into an empty string.
            packageChooserDialog.selectPackage(packageComponent.getComponent().getText());
            packageChooserDialog.show();
            PsiPackage aPackage = packageChooserDialog.getSelectedPackage();
            return aPackage != null ? aPackage.getQualifiedName() : "";
        }
    }

    /**
     * Browse-button counterpart of the method icon extension: both end in getDialog, so language
     * handling and validation are the same for either entry point.
     */
    private class OhosMethodBrowser extends BrowseModuleValueActionListener {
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

    @Nullable
    private String getMethod(JComponent myField, PsiClass testClass) {
        final MethodListDlg dialog = new MethodListDlg(testClass, new JUnitUtil.TestMethodFilter(testClass), myField);
        if (dialog.showAndGet()) {
            final PsiMethod method = dialog.getSelected();
            if (method != null) {
                return method.getName();
            }
        }
        return null;
    }

    @Nullable
    private String getDialog(Project project, JComponent myField) {
        String className = classComponent.getComponent().getText();
        if (className.trim().isEmpty()) {
            Messages.showMessageDialog(myField, ExecutionBundle.message("set.class.name.message"),
                    ExecutionBundle.message("cannot.browse.method.dialog.title"), Messages.getInformationIcon());
            return "";
        }
        if (myModuleSelector == null || myModuleSelector.getModule() == null) {
            new MessagesEx.MessageInfo(project, OpenHarmonyHintBundle.message("module.is.null.message"),
                    OpenHarmonyHintBundle.message("module.is.null.title")).showNow();
            return "";
        }
        // Backslashes in the module path become '/' so the file-list checks in HosTestUtils
        // compare paths with forward slashes.
        String modulePath = ModuleUtil.getModulePath(myModuleSelector.getModule()).replace('\\', '/');
        if (javaScriptRadioButton.isSelected()) {
            return showJsDialog(project, className, modulePath, myField).orElse(null);
        } else if (javaRadioButton.isSelected()) {
            final PsiClass testClass = myModuleSelector.findClass(className);
            if (testClass == null) {
                Messages.showMessageDialog(myField, ExecutionBundle.message(
                        "class.does.not.exists.error.message", className),
                        ExecutionBundle.message("cannot.browse.method.dialog.title"), Messages.getInformationIcon());
                return "";
            }
            String method = getMethod(myField, testClass);
            if (method != null) {
                return method;
            }
        } else {
            return showEtsDialog(project, className, modulePath, myField).orElse(null);
        }
        return "";
    }

    /**
     * Only meaningful in method scope: it parses the test file found by getCurClassPath and
     * compares the method text with the first arguments of describe and it calls. Example: method
     * "testAdd" with it('testAdd', ...) in the file gives "it". Describe names are checked first,
     * so a name used for both gives "suite". An unmatched name gives "class". Any step that finds
     * nothing returns an empty string.
     */
    private String getTestMethodType() {
        if (!myTestMethodButton.isSelected()) {
            return "";
        }
        String curClassPath = getCurClassPath();
        String methodName = methodComponent.getComponent().getText();
        if (StringUtils.isEmpty(methodName)) {
            return "";
        }
        // For Java, getCurClassPath yields an empty path, so the result depends on what the file
        // system returns for that empty path.
        VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(curClassPath);
        if (virtualFile == null) {
            return "";
        }
        PsiFile psiFile = PsiManager.getInstance(myProject).findFile(virtualFile);
        if (psiFile == null) {
            return "";
        }
        Collection<JavaScriptCallExpressionImpl> jsCallExpImpls = PsiTreeUtil.findChildrenOfAnyType(psiFile,
                JavaScriptCallExpressionImpl.class);
        Set<String> suiteNames = PsiUtils.getSuiteOrItNames(jsCallExpImpls, "describe");
        Set<String> itNames = PsiUtils.getSuiteOrItNames(jsCallExpImpls, "it");
        for (String suiteName : suiteNames) {
            if (methodName.equals(suiteName)) {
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
     * Package scope runs from a package directory; class and method scope both run from the single
     * test file path.
     */
    private String getCurRunPath() {
        if (myAllInPackageButton.isSelected()) {
            return getCurPackagePath();
        } else {
            return getCurClassPath();
        }
    }

    /**
     * Dots in the package become path separators under the language's ohosTest source root.
     * Example: base "/proj", module "entry", package "com.example.test" with JS selected gives
     * "/proj/entry/src/ohosTest/js/com/example/test". Java is the fallback when neither JS nor
     * ArkTS is selected.
     */
    private String getCurPackagePath() {
        String packageName = packageComponent.getComponent().getText();
        packageName = packageName.replace(".", "/");
        String modulePath = myProject.getBasePath() + "/" + myModuleSelector.getModuleName();
        if (javaScriptRadioButton.isSelected()) {
            return modulePath + "/src/ohosTest/js/" + packageName;
        } else if (etsRadioButton.isSelected()) {
            return modulePath + "/src/ohosTest/ets/" + packageName;
        } else {
            return modulePath + "/src/ohosTest/java/" + packageName;
        }
    }

    /**
     * JS and ArkTS search every file under "<module>/src/ohosTest/<js|ets>/test" and return the
     * first path ending with the class name plus ".js" or ".ets". Which path is first depends on
     * the set's iteration order. Java returns an empty string without searching, as does a search
     * with no match.
     */
    private String getCurClassPath() {
        String modulePath = myProject.getBasePath() + "/" + myModuleSelector.getModuleName();
        String testPath;
        String testFileName;
        if (javaScriptRadioButton.isSelected()) {
            testPath = modulePath + "/src/ohosTest/js/test";
            testFileName = classComponent.getComponent().getText() + ".js";
        } else if (etsRadioButton.isSelected()) {
            testPath = modulePath + "/src/ohosTest/ets/test";
            testFileName = classComponent.getComponent().getText() + ".ets";
        } else {
            return "";
        }
        Set<String> filePaths = PsiUtils.getAllFileInDir(testPath);
        for (String filePath : filePaths) {
            if (filePath.endsWith(testFileName)) {
                return filePath;
            }
        }
        return "";
    }

    /**
     * Builds the panel layout and its radio button groups.
     */
    private void $$$setupUI$$$() {
        myPanel = new JPanel();
        // The grid has 7 rows and 10 columns. Row 0 holds the language radios, row 1 the scope
        // label and radios, rows 2 to 4 the package, class and method fields spanning all columns,
        // and a growing spacer in column 9 keeps the radios packed to the left.
        myPanel.setLayout(
                new GridLayoutManager(7, 10, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myAllInPackageButton = new JRadioButton();
        $$$loadButtonText$$$(myAllInPackageButton,
                ResourceBundle.getBundle("message/HarmonyPanelBundle")
                        .getString("harmony.run.configuration.all.in.package.radio"));
        myPanel.add(myAllInPackageButton,
                new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myClassButton = new JRadioButton();
        myClassButton.setEnabled(true);
        myClassButton.setSelected(false);
        $$$loadButtonText$$$(myClassButton,
                ResourceBundle.getBundle("message/HarmonyPanelBundle")
                        .getString("harmony.run.configuration.class.radio"));
        // Starts hidden to match JS being the default language; only the Java listener shows it
        // again.
        myClassButton.setVisible(false);
        myPanel.add(myClassButton,
                new GridConstraints(1, 6, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myLabelTest = new JBLabel();
        // 2 equals SwingConstants.LEFT, so both the text and its position are left-aligned.
        myLabelTest.setHorizontalAlignment(2);
        myLabelTest.setHorizontalTextPosition(2);
        myLabelTest.setIconTextGap(4);
        $$$loadLabelText$$$(myLabelTest,
                ResourceBundle.getBundle("message/HarmonyPanelBundle")
                        .getString("junit.configuration.configure.junit.test.label"));
        myPanel.add(myLabelTest,
                new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        myPanel.add(spacer1, new GridConstraints(1, 9, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, 1, null, null, null));
        packageComponent = new LabeledComponent<>();
        packageComponent.setComponentClass("javax.swing.JPanel");
        packageComponent.setLabelLocation("West");
        packageComponent.setText(
                ResourceBundle.getBundle("message/HarmonyPanelBundle")
                        .getString("harmony.run.configuration.package.label"));
        myPanel.add(packageComponent, new GridConstraints(2, 0, 1, 10, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        classComponent = new LabeledComponent<>();
        classComponent.setComponentClass("javax.swing.JPanel");
        classComponent.setLabelLocation("West");
        classComponent.setText(ResourceBundle.getBundle("message/HarmonyPanelBundle")
                .getString("harmony.run.configuration.class.label"));
        myPanel.add(classComponent, new GridConstraints(3, 0, 1, 10, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        methodComponent = new LabeledComponent<>();
        // The method field's component is built from this class name, which is why the constructor
        // does not replace it as it does for package and class.
        methodComponent.setComponentClass("com.intellij.openapi.ui.TextFieldWithBrowseButton$NoPathCompletion");
        methodComponent.setLabelLocation("West");
        methodComponent.setText(ResourceBundle.getBundle("message/HarmonyPanelBundle")
                .getString("harmony.run.configuration.method.label"));
        myPanel.add(methodComponent, new GridConstraints(4, 0, 1, 10, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label1 = new JLabel();
        label1.setText("Test Type:");
        myPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        javaRadioButton = new JRadioButton();
        javaRadioButton.setSelected(false);
        javaRadioButton.setText("Java");
        myPanel.add(javaRadioButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        myTestMethodButton = new JRadioButton();
        myTestMethodButton.setSelected(false);
        $$$loadButtonText$$$(myTestMethodButton,
                ResourceBundle.getBundle("message/HarmonyPanelBundle")
                        .getString("harmony.run.configuration.method.radio"));
        myPanel.add(myTestMethodButton,
                new GridConstraints(1, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        javaScriptRadioButton = new JRadioButton();
        // JS is selected by default, but the static flags stay unchanged until a language button
        // is clicked or applyTo runs.
        javaScriptRadioButton.setSelected(true);
        javaScriptRadioButton.setText("JS");
        myPanel.add(javaScriptRadioButton, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        etsRadioButton = new JRadioButton();
        etsRadioButton.setText("ArkTS");
        myPanel.add(etsRadioButton, new GridConstraints(0, 6, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null));
        // Two independent groups allow exactly one scope and one language to be selected at a
        // time; the variable is reused because only the groups' link to their buttons matters
        // afterwards.
        ButtonGroup buttonGroup;
        buttonGroup = new ButtonGroup();
        buttonGroup.add(myAllInPackageButton);
        buttonGroup.add(myClassButton);
        buttonGroup.add(myTestMethodButton);
        buttonGroup = new ButtonGroup();
        buttonGroup.add(javaScriptRadioButton);
        buttonGroup.add(javaRadioButton);
        buttonGroup.add(etsRadioButton);
    }

    /**
     * Returns the root panel of the form.
     *
     * @return JComponent
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as getComponent.
        return myPanel;
    }

    /**
     * Sets the label text, using the first single '&' as mnemonic marker.
     *
     * @param component   component
     * @param text        text
     */
    private void $$$loadLabelText$$$(JLabel component, String text) {
        // Each '&' is dropped and the character after it is appended. Only the first such
        // character that is not itself '&' becomes the mnemonic, at its index in the cleaned text.
        // Example: "Run &Tests" becomes "Run Tests" with mnemonic 'T' at index 4. "A&&B" becomes
        // "A&B" with no mnemonic, and a trailing '&' is dropped.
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
            component.setDisplayedMnemonic(mnemonic);
            component.setDisplayedMnemonicIndex(mnemonicIndex);
        }
    }

    /**
     * Sets the button text, using the first single '&' as mnemonic marker.
     *
     * @param component   component
     * @param text        text
     */
    private void $$$loadButtonText$$$(AbstractButton component, String text) {
        // Same parsing as $$$loadLabelText$$$, but setMnemonic is used, so the key activates the
        // button instead of focusing a labeled component. Example: "&Class" shows "Class" with
        // mnemonic 'C' at index 0.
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
}
