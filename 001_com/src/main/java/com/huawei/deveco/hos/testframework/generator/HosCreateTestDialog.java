/*
 * Builds the modal dialog that gathers settings for generating a test, either for a Java class
 * (J_TEST) or for a JS or ETS script file (JS_TEST, ETS_TEST). The settings are testing framework,
 * test name, superclass, destination package, setup and teardown stubs, and the methods to cover.
 * The test type, fixed at construction, decides which rows createCenterPanel builds, which
 * frameworks the library combo lists and how the name field is validated. Filling the combo fires
 * its listener, which runs onLibrarySelected to set mySelectedFramework and, for Java, the
 * superclass. On OK, doOKAction resolves or creates the destination directory, checks for a name
 * clash and saves choices in project properties and recents. Callers then read the results through
 * the public getters.
 */
package com.huawei.deveco.hos.testframework.generator;

import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.hos.testframework.exception.ChildRuntimeException;
import com.huawei.deveco.hos.testframework.framework.HosEtsFramework;
import com.huawei.deveco.hos.testframework.framework.HosJavaFramework;
import com.huawei.deveco.hos.testframework.framework.HosJsFramework;
import com.huawei.deveco.hos.testframework.framework.HosTestFramework;
import com.huawei.deveco.hos.testframework.scopes.HarmonyTestArtifactSearchScopes;
import com.huawei.deveco.hos.testframework.utils.Constant;
import com.huawei.deveco.hos.testframework.utils.CreateTestUtils.TestType;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.huawei.deveco.hos.testframework.utils.HarmonyPanelBundle;
import com.intellij.CommonBundle;
import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.ide.util.TreeClassChooser;
import com.intellij.ide.util.TreeClassChooserFactory;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CustomShortcutSet;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.JavaProjectRootsUtil;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.JavaCodeFragment;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.PsiPackage;
import com.intellij.psi.codeStyle.JavaCodeStyleSettings;
import com.intellij.refactoring.PackageWrapper;
import com.intellij.refactoring.move.moveClassesOrPackages.MoveClassesOrPackagesUtil;
import com.intellij.refactoring.ui.MemberSelectionTable;
import com.intellij.refactoring.ui.PackageNameReferenceEditorCombo;
import com.intellij.refactoring.util.RefactoringMessageUtil;
import com.intellij.refactoring.util.RefactoringUtil;
import com.intellij.refactoring.util.classMembers.MemberInfo;
import com.intellij.testIntegration.TestIntegrationUtils;
import com.intellij.testIntegration.createTest.CreateTestDialog;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.RecentsManager;
import com.intellij.ui.ReferenceEditorComboWithBrowseButton;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBUI;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JavaModuleSourceRootTypes;
import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public class HosCreateTestDialog extends DialogWrapper {
    private static final Logger LOG = Logger.getInstance(HosCreateTestDialog.class);
    /**
     * Recents history key for the destination package combo; doOKAction adds the package text
     * under it on every OK.
     */
    private static final String RECENTS_KEY = "CreateTestDialog.RecentsKey";
    /**
     * Recents history key for the superclass combo; doOKAction records an entry under it only in
     * Java mode, the only mode where that combo exists.
     */
    private static final String RECENT_SUPERS_KEY = "CreateTestDialog.Recents.Supers";
    /**
     * Project property holding the last used framework name; getDefaultLibraryName reads it,
     * initSelectorFramework seeds it and a Java OK overwrites it.
     */
    private static final String DEFAULT_LIBRARY_NAME_PROPERTY = CreateTestDialog.class.getName() + ".defaultLibrary";
    /**
     * Prefix only; getDefaultSuperClassPropertyName appends "." and a framework name to form one
     * remembered-superclass key per framework.
     */
    private static final String DEFAULT_LIBRARY_SUPERCLASS_NAME_PROPERTY =
            CreateTestDialog.class.getName() + ".defaultLibrarySuperClass";
    /**
     * Boolean project property remembering the inherited-members checkbox between openings of the
     * dialog.
     */
    private static final String SHOW_INHERITED_MEMBERS_PROPERTY =
            CreateTestDialog.class.getName() + ".includeInheritedMembers";
    /**
     * Label texts for the name row in the JS and ETS modes, in place of the bundle's class-name
     * label used for Java.
     */
    private static final String JS_NAME = "JS name:";
    private static final String ARKTS_NAME = "ArkTS name:";
    /**
     * Suffix that replaces a script's extension in suggestJsEtsName, so "index.js" becomes
     * "index.test".
     */
    private static final String TEST = ".test";

    private final Project myProject;
    /**
     * Null when the dialog was opened for a script file; Java-only code such as updateMethodsTable
     * relies on the test type to avoid touching it.
     */
    private final PsiClass myTargetClass;
    private final PsiPackage myTargetPackage;
    private final Module myTargetModule;
    /**
     * Null when the dialog was opened for a Java class.
     */
    private final JavaScriptFile myTargetJavaScriptFile;
    private final ComboBox<HosTestFramework> myLibrariesCombo = new ComboBox<>(new DefaultComboBoxModel<>());
    private final JCheckBox myGenerateBeforeBox =
            new JCheckBox(HarmonyPanelBundle.message("intention.create.test.dialog.setUp"));
    private final JCheckBox myGenerateAfterBox =
            new JCheckBox(HarmonyPanelBundle.message("intention.create.test.dialog.tearDown"));
    private final JCheckBox myShowInheritedMethodsBox =
            new JCheckBox(HarmonyPanelBundle.message("intention.create.test.dialog.show.inherited"));
    /**
     * Starts empty; only updateMethodsTable fills it, and only in Java mode, so for scripts it
     * stays empty and is never placed on the panel.
     */
    private final MemberSelectionTable myMethodsTable = new MemberSelectionTable(Collections.emptyList(), null);
    private final JButton myFixLibraryButton =
            new JButton(HarmonyPanelBundle.message("intention.create.test.dialog.fix.library"));
    private final JCheckBox myGenerateBeforeAllBox =
            new JCheckBox(HarmonyPanelBundle.message("hos.test.create.dialog.beforeall"));
    private final JCheckBox myGenerateAfterAllBox =
            new JCheckBox(HarmonyPanelBundle.message("hos.test.create.dialog.afterall"));
    private final JCheckBox myGenerateBeforeEachBox =
            new JCheckBox(HarmonyPanelBundle.message("hos.test.create.dialog.beforeeach"));
    private final JCheckBox myGenerateAfterEachBox =
            new JCheckBox(HarmonyPanelBundle.message("hos.test.create.dialog.aftereach"));
    /**
     * Chosen once by the constructor and never changed; nearly every layout, filtering and
     * validation branch in this class reads it.
     */
    private final TestType testtype;
    /**
     * Stays null until doOKAction resolves a directory; callers read it through getTargetDirectory
     * after the dialog closes.
     */
    private PsiDirectory myTargetDirectory;
    /**
     * Assigned only in onLibrarySelected, which runs from the combo's action listener, so it
     * depends on the combo having fired a selection.
     */
    private HosTestFramework mySelectedFramework;
    private EditorTextField myTargetClassNameField;
    /**
     * Created by addSuperClassPanel only for J_TEST and null otherwise, which is why every read of
     * it sits behind a Java test-type check.
     */
    private ReferenceEditorComboWithBrowseButton mySuperClassField;
    private ReferenceEditorComboWithBrowseButton myTargetPackageField;
    /**
     * Created in addFixLibraryPanel; onLibrarySelected shows, hides and relabels this panel, so
     * the combo must not fire before these exist.
     */
    private JPanel myFixLibraryPanel;
    private JLabel myFixLibraryLabel;

    /**
     * Constructor do init.
     *
     * @param params params include title and eg and so on
     * @param targetJavaScriptFile the target JavaScript file
     */
    public HosCreateTestDialog(@NotNull HosCreateTestParameter params, JavaScriptFile targetJavaScriptFile) {
        super(params.getProject(), true);
        this.testtype = params.getTestType();
        this.myProject = params.getProject();
        this.myTargetClass = null;
        this.myTargetJavaScriptFile = targetJavaScriptFile;
        this.myTargetPackage = params.getTargetPackage();
        this.myTargetModule = params.getTargetModule();
        setTitle(params.getTitle());
        // init() builds the content through createCenterPanel, which reads the test type, targets
        // and module, so every field above must be assigned before this call.
        init();
    }

    /**
     * Constructor do init.
     *
     * @param params params include title and eg and so on
     * @param targetClass the class that will be create test
     */
    public HosCreateTestDialog(@NotNull HosCreateTestParameter params, PsiClass targetClass) {
        super(params.getProject(), true);
        this.testtype = params.getTestType();
        this.myProject = params.getProject();
        this.myTargetJavaScriptFile = null;
        this.myTargetClass = targetClass;
        this.myTargetPackage = params.getTargetPackage();
        this.myTargetModule = params.getTargetModule();
        // Only this Java-class constructor seeds the stored default framework name, before init()
        // so setLibraryData can match it when filling the combo.
        initSelectorFramework();
        setTitle(params.getTitle());
        init();
    }

    /**
     * Example: a framework named "X" gives the key DEFAULT_LIBRARY_SUPERCLASS_NAME_PROPERTY +
     * ".X", so each framework remembers its own superclass.
     */
    private static String getDefaultSuperClassPropertyName(HosTestFramework framework) {
        return DEFAULT_LIBRARY_SUPERCLASS_NAME_PROPERTY + "." + framework.getName();
    }

    private static Insets insets(int top) {
        return insets(top, 0);
    }

    /**
     * Fixed 8-pixel left and right padding; callers vary only the top and bottom gaps.
     */
    private static Insets insets(int top, int bottom) {
        return JBUI.insets(top, 8, bottom, 8);
    }

    /**
     * A stored name equal to either bundle framework name is kept as is; any other value,
     * including the "JUnit5" fallback returned when nothing is stored, is replaced by the Java
     * framework name for J_TEST or the JS framework name otherwise.
     */
    private void initSelectorFramework() {
        String name = getDefaultLibraryName();
        if (!StringUtil.isEmpty(name)) {
            if (HarmonyPanelBundle.message("harmonyos.testframework.name").equals(name) || HarmonyPanelBundle.message(
                    "harmonyos.js.testframework.name").equals(name)) {
                return;
            }
        }
        getProperties().setValue(DEFAULT_LIBRARY_NAME_PROPERTY,
                testtype == TestType.J_TEST ? HarmonyPanelBundle.message("harmonyos.testframework.name")
                        : HarmonyPanelBundle.message("harmonyos.js.testframework.name"));
    }

    /**
     * Suggests the name of the test class.
     *
     * @param targetClass the class that will be create test
     * @return Optional<String> the name of test class
     */
    protected Optional<String> suggestTestClassName(PsiClass targetClass) {
        // Reads the Java code style that applies to the target's file; with an empty prefix, class
        // Foo yields "FooOhosTest".
        JavaCodeStyleSettings customSettings = JavaCodeStyleSettings.getInstance(targetClass.getContainingFile());
        if (customSettings == null) {
            return Optional.empty();
        }
        String prefix = customSettings.TEST_NAME_PREFIX;
        return Optional.of(prefix + targetClass.getName() + "OhosTest");
    }

    /**
     * True only in Java mode, when the superclass text is non-blank and matches neither the
     * default nor the remembered superclass of any registered framework, meaning the user typed or
     * picked it.
     */
    private boolean isSuperclassSelectedByManually() {
        if (testtype == TestType.J_TEST) {
            String superClass = this.mySuperClassField.getText();
            if (StringUtil.isEmptyOrSpaces(superClass)) {
                return false;
            }
            // Example: if one framework's default is "A" and the field holds "A", the value counts
            // as automatic and a framework switch may replace it.
            for (HosTestFramework framework : HosTestFramework.EXTENSION_NAME.getExtensions()) {
                // Compare with the default and the last selected superclass of every framework
                if (superClass.equals(framework.getDefaultSuperClass().orElse(""))) {
                    return false;
                }
                if (superClass.equals(getLastSelectedSuperClassName(framework))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Runs on every combo selection. It shows the library hint panel when the framework is not
     * attached to the target module, records the framework, and in Java mode refreshes the
     * superclass combo.
     */
    private void onLibrarySelected(HosTestFramework framework) {
        if (framework == null) {
            return;
        }
        if (framework.isLibraryAttached(this.myTargetModule)) {
            this.myFixLibraryPanel.setVisible(false);
        } else {
            this.myFixLibraryPanel.setVisible(true);
            String text = HarmonyHintBundle.message("intention.create.test.dialog.library.not.found", framework.getName());
            this.myFixLibraryLabel.setText(text);
            // The button is shown when a Java framework offers a library descriptor or when the
            // framework reports a library path; otherwise only the hint text appears.
            this.myFixLibraryButton.setVisible((framework instanceof HosJavaFramework
                    && ((HosJavaFramework) framework).getFrameworkLibraryDescriptor() != null)
                    || framework.getLibraryPath() != null);
        }
        // Script modes return here because mySuperClassField was never created for them.
        if (testtype == TestType.JS_TEST || testtype == TestType.ETS_TEST) {
            this.mySelectedFramework = framework;
            return;
        }
        String libDefaultSuperClass = framework.getDefaultSuperClass().orElse("");
        String lastSelectSuperClass = getLastSelectedSuperClassName(framework);
        // A remembered superclass for this framework wins over the framework's default, which
        // falls back to "" when the framework has none.
        String supClass = lastSelectSuperClass != null ? lastSelectSuperClass : libDefaultSuperClass;
        // A superclass the user chose is kept: the candidate only joins the combo history and the
        // user's text is put back afterwards.
        if (isSuperclassSelectedByManually()) {
            if (supClass != null) {
                String supClassName = this.mySuperClassField.getText();
                this.mySuperClassField.appendItem(supClass);
                this.mySuperClassField.setText(supClassName);
            }
        } else {
            // Otherwise the candidate is added and selected, so switching frameworks switches the
            // superclass along with it.
            this.mySuperClassField.appendItem(StringUtil.notNullize(supClass));

            this.mySuperClassField.getChildComponent().setSelectedItem(
                    StringUtil.notNullize(supClass));
        }
        this.mySelectedFramework = framework;
    }

    /**
     * Rebuilds the method list, with or without inherited members, and re-checks entries whose
     * PsiMember was checked before, so toggling the inherited box keeps earlier choices. Java
     * only, since myTargetClass is null for scripts.
     */
    private void updateMethodsTable() {
        if (testtype == TestType.J_TEST) {
            List<MemberInfo> methods =
                    TestIntegrationUtils.extractClassMethods(myTargetClass, myShowInheritedMethodsBox.isSelected());
            Set<PsiMember> selectedMethods = new HashSet<>();
            for (MemberInfo each : myMethodsTable.getSelectedMemberInfos()) {
                selectedMethods.add(each.getMember());
            }
            for (MemberInfo each : methods) {
                each.setChecked(selectedMethods.contains(each.getMember()));
            }
            myMethodsTable.setMemberInfos(methods);
        }
    }

    private PropertiesComponent getProperties() {
        return PropertiesComponent.getInstance(this.myProject);
    }

    /**
     * "JUnit5" is returned when nothing is stored; initSelectorFramework then replaces it with a
     * bundle framework name.
     */
    private String getDefaultLibraryName() {
        return getProperties().getValue(DEFAULT_LIBRARY_NAME_PROPERTY, "JUnit5");
    }

    private String getLastSelectedSuperClassName(HosTestFramework framework) {
        return getProperties().getValue(getDefaultSuperClassPropertyName(framework));
    }

    /**
     * Needs mySelectedFramework and mySuperClassField to be set, so doOKAction calls it only in
     * Java mode; the superclass is stored under that framework's own key.
     */
    private void saveDefaultLibraryNameAndSuperClass() {
        getProperties().setValue(DEFAULT_LIBRARY_NAME_PROPERTY, mySelectedFramework.getName());
        getProperties().setValue(getDefaultSuperClassPropertyName(mySelectedFramework),
                mySuperClassField.getText());
    }

    private void restoreShowInheritedMembersStatus() {
        myShowInheritedMethodsBox.setSelected(getProperties().getBoolean(SHOW_INHERITED_MEMBERS_PROPERTY));
    }

    private void saveShowInheritedMembersStatus() {
        getProperties().setValue(SHOW_INHERITED_MEMBERS_PROPERTY, myShowInheritedMethodsBox.isSelected());
    }

    public JComponent getPreferredFocusedComponent() {
        return this.myTargetClassNameField;
    }

    /**
     * DialogWrapper keeps the dialog's size and position under this key, one entry per concrete
     * class.
     */
    protected String getDimensionServiceKey() {
        return getClass().getName();
    }

    protected String getHelpId() {
        return HarmonyPanelBundle.message("reference.dialogs.createtest");
    }

    /**
     * The help id returned above is passed straight to the browser, not to the platform help
     * system.
     */
    protected void doHelpAction() {
        if (myHelpAction.isEnabled()) {
            BrowserUtil.browse(getHelpId());
        }
    }

    /**
     * Rows are stacked top to bottom by threading gridy through each add method; in Java mode the
     * rows run library 1, hint 2, name 3, superclass 4, package 5, generate 6 to 8, then the
     * method table at 9.
     */
    protected JComponent createCenterPanel() {
        GridBagConstraints constr = new GridBagConstraints();
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.anchor = GridBagConstraints.WEST;
        int gridy = 1;
        JPanel panel = new JPanel(new GridBagLayout());

        // The name warning goes at fixed row 9; in script modes the lifecycle boxes end at row 8,
        // so the warning sits right below them.
        ArrayList<JLabel> list = getTextPanel(panel, constr);

        gridy = addFixLibraryPanel(panel, constr, gridy);
        gridy = addClassPanel(panel, constr, gridy, list);
        gridy = addSuperClassPanel(panel, constr, gridy);
        gridy = addPackagePanel(panel, constr, gridy);
        gridy = addShowInheritedMethodPanel(panel, constr, gridy);
        if (testtype == TestType.J_TEST) {
            addScrollPanel(panel, constr, gridy);
        }
        // Filled only after every row exists, because selecting a framework runs
        // onLibrarySelected, which uses the hint panel and, in Java mode, the superclass field.
        initLibraryFrameworks();
        // Restores the inherited checkbox before the first table fill, so the initial listing
        // matches the remembered setting.
        restoreShowInheritedMembersStatus();
        updateMethodsTable();
        return panel;
    }

    /**
     * Collects all registered frameworks, drops those that do not match the test type, sorts the
     * rest by name and hands them to setLibraryData.
     */
    private void initLibraryFrameworks() {
        boolean hasTestRoots =
                !ModuleRootManager.getInstance(myTargetModule).getSourceRoots(JavaModuleSourceRootTypes.TESTS).isEmpty();
        if (!(myLibrariesCombo.getModel() instanceof DefaultComboBoxModel)) {
            return;
        }
        DefaultComboBoxModel<HosTestFramework> model = (DefaultComboBoxModel<HosTestFramework>)
                myLibrariesCombo.getModel();
        List<HosTestFramework> descriptors = new SmartList<>(HosTestFramework.EXTENSION_NAME.getExtensionList());
        // removeFramework returns count - 1 after a removal, so the loop's increment revisits the
        // same index. Example, JS mode with [java, js, ets]: index 0 removed (back to 0), js kept
        // (to 1), ets at 1 removed, leaving [js].
        for (int count = 0; count < descriptors.size(); count++) {
            count = removeFramework(descriptors, count);
        }
        // Sorting by name fixes the combo order, and so which framework the index-0 fallback
        // picks.
        descriptors.sort((d1, d2) -> Comparing.compare(d1.getName(), d2.getName()));
        setLibraryData(descriptors, model);
    }

    /**
     * Adds each framework to the model, notes which are attached to the module (counted only when
     * it has test roots), and finds the one matching the stored default name.
     */
    private void setLibraryData(List<HosTestFramework> descriptors, DefaultComboBoxModel<HosTestFramework> model) {
        if (descriptors == null || model == null) {
            return;
        }
        boolean hasTestRoots =
                !ModuleRootManager.getInstance(myTargetModule).getSourceRoots(JavaModuleSourceRootTypes.TESTS).isEmpty();
        List<HosTestFramework> attachedLibraries = new ArrayList<>();
        HosTestFramework defaultDescriptor = null;
        String defaultLibrary = getDefaultLibraryName();
        for (HosTestFramework descriptor : descriptors) {
            model.addElement(descriptor);
            if (hasTestRoots && descriptor.isLibraryAttached(myTargetModule)) {
                attachedLibraries.add(descriptor);
            }
            if (Objects.equals(defaultLibrary, descriptor.getName())) {
                defaultDescriptor = descriptor;
            }
        }
        // The stored default is selected when it is attached or nothing is attached. Example:
        // sorted [A, B], default B, only A attached gives A through index 0; with nothing attached
        // it gives B.
        if (defaultDescriptor != null &&
                (attachedLibraries.contains(defaultDescriptor) || attachedLibraries.isEmpty())) {
            myLibrariesCombo.setSelectedItem(defaultDescriptor);
        } else {
            myLibrariesCombo.setSelectedIndex(0);
        }
    }

    /**
     * Tests the element at count against the test type and removes it if it does not belong,
     * returning the index the caller should resume from.
     */
    private int removeFramework(List<HosTestFramework> descriptors, int count) {
        int removeIndex = count;
        if (descriptors == null || count >= descriptors.size()) {
            return removeIndex;
        }
        HosTestFramework framework = descriptors.get(count);
        if (framework == null) {
            return removeIndex;
        }
        // Java keeps only frameworks whose language is Java, JS keeps only HosJsFramework, and
        // every other type (ETS) keeps only HosEtsFramework.
        if (testtype == TestType.J_TEST) {
            if (framework.getLanguage() != JavaLanguage.INSTANCE) {
                descriptors.remove(framework);
                removeIndex--;
            }
        } else if (testtype == TestType.JS_TEST) {
            if (!(framework instanceof HosJsFramework)) {
                descriptors.remove(framework);
                removeIndex--;
            }
        } else {
            if (!(framework instanceof HosEtsFramework)) {
                descriptors.remove(framework);
                removeIndex--;
            }
        }
        return removeIndex;
    }

    /**
     * The method table takes the full width and weighty 1, so it absorbs any extra height when the
     * dialog is resized.
     */
    private int addScrollPanel(JPanel panel, GridBagConstraints constr, int gridy) {
        int count = gridy;
        constr.insets = insets(1, 8);
        constr.gridy = count++;
        constr.gridx = 0;
        constr.gridwidth = GridBagConstraints.REMAINDER;
        constr.fill = GridBagConstraints.BOTH;
        constr.weighty = 1;
        panel.add(ScrollPaneFactory.createScrollPane(myMethodsTable), constr);
        return count;
    }

    /**
     * Places the "generate" label, then either the Java rows or, for scripts, four lifecycle
     * checkboxes one per row; for example, starting at row 5 they fill rows 5 to 8 and 9 is
     * returned.
     */
    private int addShowInheritedMethodPanel(JPanel panel, GridBagConstraints constr, int gridy) {
        int count = gridy;
        constr.insets = insets(6);
        constr.gridy = count++;
        constr.gridx = 0;
        constr.weightx = 0;
        panel.add(new JLabel(HarmonyPanelBundle.message("intention.create.test.dialog.generate")),
                constr);
        if (testtype == TestType.J_TEST) {
            count = addJavaShowInheritedPanel(panel, constr, count);
        } else {
            constr.gridx = 1;
            constr.weightx = 1;
            panel.add(myGenerateBeforeAllBox, constr);
            constr.gridy = count++;
            panel.add(myGenerateAfterAllBox, constr);
            constr.gridy = count++;
            panel.add(myGenerateBeforeEachBox, constr);
            constr.gridy = count++;
            panel.add(myGenerateAfterEachBox, constr);
        }
        return count;
    }

    /**
     * The setUp box shares the label's row (gridy is still the label's row), tearDown goes one row
     * below, and the method-selection label and inherited checkbox take the next row.
     */
    private int addJavaShowInheritedPanel(JPanel panel, GridBagConstraints constr, int gridy) {
        constr.gridx = 1;
        constr.weightx = 1;
        panel.add(myGenerateBeforeBox, constr);
        int count = gridy;
        constr.insets = insets(1);
        constr.gridy = count++;
        panel.add(myGenerateAfterBox, constr);
        constr.insets = insets(6);
        constr.gridy = count++;
        constr.gridx = 0;
        constr.weightx = 0;
        JLabel membersLabel =
                new JLabel(HarmonyPanelBundle.message("intention.create.test.dialog.select.methods"));
        membersLabel.setLabelFor(myMethodsTable);
        panel.add(membersLabel, constr);
        constr.gridx = 1;
        constr.weightx = 1;
        panel.add(myShowInheritedMethodsBox, constr);
        // Each click on the inherited checkbox re-lists the methods while keeping existing checks.
        myShowInheritedMethodsBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                updateMethodsTable();
            }
        });
        return count;
    }

    /**
     * Adds the destination package row; the combo keeps its history under RECENTS_KEY and starts
     * with getPackagePath().
     */
    private int addPackagePanel(JPanel panel, GridBagConstraints constr, int gridy) {
        int count = gridy;
        constr.insets = insets(1);
        constr.gridy = count++;
        constr.gridx = 0;
        constr.weightx = 0;
        panel.add(new JLabel(HarmonyPanelBundle.message("dialog.create.class.destination.package.label")),
                constr);
        constr.gridx = 1;
        constr.weightx = 1;
        // Java starts from the target package, or "" when there is none; script modes always start
        // from a fixed path taken from the bundle.
        String targetPackageName = getPackagePath();
        this.myTargetPackageField =
                new PackageNameReferenceEditorCombo(targetPackageName, this.myProject, RECENTS_KEY,
                        HarmonyPanelBundle.message("dialog.create.class.package.chooser.title"));
        new AnAction() {
            @Override
            public void actionPerformed(@NotNull AnActionEvent event) {
                // No-op: only the shortcut is registered on the package field
            }
        }.registerCustomShortcutSet(
                new CustomShortcutSet(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_DOWN_MASK)),
                this.myTargetPackageField.getChildComponent());
        JPanel targetPackagePanel = new JPanel(new BorderLayout());
        targetPackagePanel.add(this.myTargetPackageField, BorderLayout.CENTER);
        panel.add(targetPackagePanel, constr);
        return count;
    }

    /**
     * Only Java gets a superclass row; other modes return gridy unchanged, so the package row
     * moves up one.
     */
    private int addSuperClassPanel(JPanel panel, GridBagConstraints constr, int gridy) {
        int count = gridy;
        if (testtype == TestType.J_TEST) {
            constr.insets = insets(1);
            constr.gridy = count++;
            constr.gridx = 0;
            constr.weightx = 0;
            panel.add(new JLabel(HarmonyPanelBundle.message("intention.create.test.dialog.super.class")),
                    constr);
            this.mySuperClassField = new ReferenceEditorComboWithBrowseButton(new MyChooseSuperClassAction(), null,
                    this.myProject, true, JavaCodeFragment.VisibilityChecker.EVERYTHING_VISIBLE, RECENT_SUPERS_KEY);
            // Pinning the minimum to the preferred size stops GridBagLayout from shrinking the
            // combo when space is tight.
            this.mySuperClassField.setMinimumSize(this.mySuperClassField.getPreferredSize());
            constr.gridx = 1;
            constr.weightx = 1;
            panel.add(this.mySuperClassField, constr);
        }
        return count;
    }

    /**
     * The warning and a spacer of as many spaces share one cell at row 9, and only one of them is
     * visible at a time, so showing the warning does not resize the layout; the list returns the
     * warning first and the spacer second.
     */
    private ArrayList<JLabel> getTextPanel(JPanel panel, GridBagConstraints constr) {
        constr.insets = insets(6);
        constr.gridy = 9;
        constr.gridx = 0;
        constr.weightx = 1;
        constr.gridheight = 1;
        constr.gridwidth = 2;
        JLabel textLabel = new JLabel();
        textLabel.setIcon(AllIcons.General.BalloonError);
        String warn = HarmonyHintBundle.message("ets.js.name");
        textLabel.setText(warn);
        JLabel emptyLabel = new JLabel(StringUtils.repeat(" ", warn.length()));
        emptyLabel.setMinimumSize(textLabel.getMinimumSize());
        ArrayList<JLabel> jLabels = new ArrayList<>();
        jLabels.add(textLabel);
        jLabels.add(emptyLabel);
        textLabel.setVisible(false);
        panel.add(textLabel, constr);
        panel.add(emptyLabel, constr);
        return jLabels;
    }

    /**
     * Adds the name row, whose label reads JS name, ETS name or class name by test type, and wires
     * live validation that enables or disables OK.
     */
    private int addClassPanel(JPanel panel, GridBagConstraints constr, int gridy, ArrayList<JLabel> jLabels) {
        int count = gridy;
        constr.gridheight = 1;
        constr.insets = insets(6);
        constr.gridy = count++;
        constr.gridx = 0;
        constr.weightx = 0;
        constr.gridwidth = 1;
        panel.add(new JLabel(testtype == TestType.JS_TEST ? JS_NAME :
                (testtype == TestType.ETS_TEST ? ARKTS_NAME :
                        HarmonyPanelBundle.message("intention.create.test.dialog.class.name"))), constr);
        // Scripts get a name from suggestJsEtsName and Java classes from suggestTestClassName,
        // with "" when neither yields a value; validation runs only after the first edit.
        this.myTargetClassNameField =
                new EditorTextField(testtype == TestType.JS_TEST ?
                    this.suggestJsEtsName(this.myTargetJavaScriptFile).orElse("")
                    : (testtype == TestType.ETS_TEST ?
                        this.suggestJsEtsName(this.myTargetJavaScriptFile).orElse("")
                        : this.suggestTestClassName(this.myTargetClass).orElse("")));
        this.myTargetClassNameField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void documentChanged(@NotNull DocumentEvent event) {
                // Script names must contain no space, contain a match of JS_REGEX_PATTERN
                // somewhere (find, not a full match) and be at most 31 characters; a 32-character
                // name disables OK.
                if (testtype != TestType.J_TEST) {
                    boolean isVerified = !getClassName().contains(" ")
                            && Constant.JS_REGEX_PATTERN.matcher(getClassName()).find()
                            && getClassName().length() <= 31;
                    getOKAction().setEnabled(isVerified);
                    // An invalid name shows the warning and hides the spacer; a valid one does the
                    // reverse.
                    jLabels.get(0).setVisible(!isVerified);
                    jLabels.get(1).setVisible(isVerified);
                }
                if (testtype == TestType.J_TEST) {
                    // Java names must be legal identifiers for the project's language level; "My
                    // Test" or "1Test" disables OK.
                    getOKAction().setEnabled(!getClassName().contains(" ") && PsiNameHelper.getInstance(myProject)
                            .isIdentifier(getClassName()));
                }
            }
        });
        constr.gridx = 1;
        constr.weightx = 1;
        panel.add(this.myTargetClassNameField, constr);
        return count;
    }

    /**
     * Adds the framework combo row and, below it, the hint panel with a bulb icon label and the
     * button on the right; the panel stays hidden until onLibrarySelected decides.
     */
    private int addFixLibraryPanel(JPanel panel, GridBagConstraints constr, int gridy) {
        int count = gridy;
        constr.insets = insets(4);
        constr.gridy = count++;
        constr.gridx = 0;
        constr.weightx = 0;
        JLabel libLabel = new JLabel(
                HarmonyPanelBundle.message("intention.create.test.dialog.testing.library"));
        libLabel.setLabelFor(myLibrariesCombo);
        panel.add(libLabel, constr);
        constr.gridx = 1;
        constr.weightx = 1;
        constr.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(myLibrariesCombo, constr);
        this.myFixLibraryPanel = new JPanel(new BorderLayout());
        this.myFixLibraryLabel = new JLabel();
        this.myFixLibraryLabel.setIcon(AllIcons.Actions.IntentionBulb);
        this.myFixLibraryPanel.add(this.myFixLibraryLabel, BorderLayout.CENTER);
        this.myFixLibraryPanel.add(this.myFixLibraryButton, BorderLayout.EAST);
        constr.insets = insets(1);
        constr.gridy = count++;
        constr.gridx = 0;
        panel.add(this.myFixLibraryPanel, constr);
        // Each combo entry shows the framework's name and icon; a null value leaves the label
        // untouched.
        this.myLibrariesCombo.setRenderer(SimpleListCellRenderer.create((label, value, index) -> {
            if (value != null) {
                label.setText(value.getName());
                label.setIcon(value.getIcon());
            }
        }));
        setLibrariesComboListener();
        return count;
    }

    /**
     * Every selection event, including those made from code by setLibraryData, goes through
     * onLibrarySelected.
     */
    private void setLibrariesComboListener() {
        this.myLibrariesCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                Object selectedItem = myLibrariesCombo.getSelectedItem();
                if (selectedItem != null && selectedItem instanceof HosTestFramework) {
                    onLibrarySelected((HosTestFramework) selectedItem);
                }
            }
        });
    }

    /**
     * Gives the package combo's starting text: the target package's qualified name for Java, a
     * bundle-defined path for scripts.
     */
    private String getPackagePath() {
        String packageName = "";
        if (testtype == TestType.J_TEST) {
            if (this.myTargetPackage != null) {
                packageName = this.myTargetPackage.getQualifiedName();
            }
        } else {
            packageName = HarmonyPanelBundle.message("hos.test.end.path.name");
        }
        return packageName;
    }

    /**
     * Replaces a .js or .ets extension with ".test": "page.ets" gives "page.test". Other
     * extensions, or no file, give an empty Optional.
     */
    private Optional<String> suggestJsEtsName(JavaScriptFile myTargetFile) {
        if (myTargetFile == null) {
            return Optional.empty();
        }
        String fileName = myTargetFile.getName();
        if (fileName.endsWith(".js")) {
            String jsTestFileName = fileName.substring(0, fileName.length() - ".js".length()) + TEST;
            return Optional.of(jsTestFileName);
        } else if (fileName.endsWith(".ets")) {
            String etsTestFileName = fileName.substring(0, fileName.length() - ".ets".length()) + TEST;
            return Optional.of(etsTestFileName);
        } else {
            return Optional.empty();
        }
    }

    public String getClassName() {
        return this.myTargetClassNameField.getText();
    }

    public PsiClass getTargetClass() {
        return this.myTargetClass;
    }

    public JavaScriptFile getTargetJavaScriptFile() {
        return this.myTargetJavaScriptFile;
    }

    /**
     * Valid only in Java mode, since the field is null otherwise; surrounding spaces are trimmed
     * and blank text gives "".
     */
    @Nullable
    public String getSuperClassName() {
        String result = this.mySuperClassField.getText().trim();
        if (result.length() == 0) {
            return "";
        }
        return result;
    }

    public PsiDirectory getTargetDirectory() {
        return this.myTargetDirectory;
    }

    public Collection<MemberInfo> getSelectedMethods() {
        return this.myMethodsTable.getSelectedMemberInfos();
    }

    /**
     * These two reflect the Java setUp and tearDown boxes, which are placed on the panel only in
     * Java mode.
     */
    public boolean shouldGeneratedAfter() {
        return this.myGenerateAfterBox.isSelected();
    }

    public boolean shouldGeneratedBefore() {
        return this.myGenerateBeforeBox.isSelected();
    }

    public HosTestFramework getSelectedTestFrameworkDescriptor() {
        return this.mySelectedFramework;
    }

    /**
     * Always false in Java mode, whatever the hidden box holds; the lifecycle boxes apply only to
     * JS and ETS.
     */
    public boolean shouldGenerateBeforeAll() {
        return ((this.isTestTypeJs() || this.isTestTypeEts()) && this.myGenerateBeforeAllBox.isSelected());
    }

    public boolean shouldGenerateAfterAll() {
        return ((this.isTestTypeJs() || this.isTestTypeEts()) && this.myGenerateAfterAllBox.isSelected());
    }

    public boolean shouldGenerateBeforeEach() {
        return ((this.isTestTypeJs() || this.isTestTypeEts()) && this.myGenerateBeforeEachBox.isSelected());
    }

    public boolean shouldGenerateAfterEach() {
        return ((this.isTestTypeJs() || this.isTestTypeEts()) && this.myGenerateAfterEachBox.isSelected());
    }

    public boolean isTestTypeJs() {
        return this.testtype == TestType.JS_TEST;
    }

    public boolean isTestTypeEts() {
        return this.testtype == TestType.ETS_TEST;
    }

    /**
     * Records recents, resolves the destination directory, checks for a class clash, asks the user
     * on any error, saves Java preferences, and only then closes the dialog.
     */
    @Override
    protected void doOKAction() {
        RecentsManager recentsManager = RecentsManager.getInstance(this.myProject);
        if (recentsManager != null) {
            // Recents are recorded before validation, so they are kept even when the dialog stays
            // open below.
            recentsManager.registerRecentEntry(RECENTS_KEY, this.myTargetPackageField.getText());
            if (this.testtype == TestType.J_TEST) {
                recentsManager.registerRecentEntry(RECENT_SUPERS_KEY, this.mySuperClassField.getText());
            }
        }

        String errorMessage = null;
        try {
            // Resolves a root and creates the package directory inside it, which may touch the
            // file system before any check runs.
            Optional<PsiDirectory> psiDirectory = this.selectTargetDirectory();
            if (psiDirectory == null) {
                return;
            }
            this.myTargetDirectory = psiDirectory.orElse(null);
            // No usable root, or a dismissed root chooser: the dialog stays open with no message.
            if (this.myTargetDirectory == null) {
                return;
            }
        } catch (IncorrectOperationException e) {
            // The exception's message goes into the same OK/Cancel prompt below; myTargetDirectory
            // keeps whatever an earlier OK attempt set.
            errorMessage = e.getMessage();
        }

        // The clash check runs only when directory resolution raised nothing, since it needs
        // myTargetDirectory.
        if (errorMessage == null) {
            try {
                errorMessage = this.checkCanCreateClass();
            } catch (IncorrectOperationException e) {
                errorMessage = e.getMessage();
            }
        }

        if (errorMessage != null) {
            int result =
                    Messages.showOkCancelDialog(this.myProject, errorMessage
                    + HarmonyHintBundle.message("update.exist.class"),
                            CommonBundle.getErrorTitle(),
                            HarmonyHintBundle.message("ok"),
                            HarmonyHintBundle.message("cancel"),
                    Messages.getErrorIcon());
            // OK on the error message goes on and closes the dialog despite the error, unless no
            // target directory was set. Cancel keeps the dialog open.
            if (result == Messages.CANCEL || this.myTargetDirectory == null) {
                return;
            }
        }

        // Preferences are saved only in Java mode, the only mode with a superclass field.
        if (testtype == TestType.J_TEST) {
            this.saveDefaultLibraryNameAndSuperClass();
            this.saveShowInheritedMembersStatus();
        }

        super.doOKAction();
    }

    /**
     * RefactoringMessageUtil returns null when the name is free in the directory, and an error
     * message otherwise.
     */
    protected String checkCanCreateClass() {
        return RefactoringMessageUtil.checkCanCreateClass(this.myTargetDirectory, this.getClassName());
    }

    /**
     * Builds a PackageWrapper from the trimmed package text, picks a source root, then creates the
     * package's directory chain under it; an empty Optional means no root was picked.
     */
    private Optional<PsiDirectory> selectTargetDirectory() throws IncorrectOperationException {
        String packageName = this.getPackageName();
        PackageWrapper targetPackage = new PackageWrapper(PsiManager.getInstance(this.myProject), packageName);
        VirtualFile selectedRoot = getRootFile(targetPackage).orElse(null);
        if (selectedRoot == null) {
            return Optional.empty();
        }
        // Directory creation changes the project, so it runs as a named write command that can be
        // undone as one step.
        PsiDirectory directory = WriteCommandAction.writeCommandAction(this.myProject)
                .withName(CodeInsightBundle.message("create.directory.command"))
                .compute(() -> RefactoringUtil.createPackageDirectoryInSourceRoot(targetPackage, selectedRoot));
        return Optional.of(directory);
    }

    /**
     * Under a read action, takes the module's test roots from HosCreateTestAction; if there are
     * none, it falls back to setRootPath, then narrows the result to one root.
     */
    private Optional<VirtualFile> getRootFile(PackageWrapper targetPackage) {
        return ReadAction.compute(
                new ThrowableComputable<Optional<VirtualFile>, RuntimeException>() {
                    @Override
                    public Optional<VirtualFile> compute() throws RuntimeException {
                        List<VirtualFile> testFolders = HosCreateTestAction.computeTestRoots(myTargetModule);
                        List<VirtualFile> roots = new ArrayList<>();
                        // Without existing test roots, suitable roots are created on disk; if even
                        // that yields none, no root is returned.
                        if (testFolders.isEmpty()) {
                            setRootPath(roots);
                            if (roots.isEmpty()) {
                                return Optional.empty();
                            }
                        } else {
                            roots = new ArrayList<>(testFolders);
                        }
                        return getTargetVirtualFile(roots, targetPackage);
                    }
                });
    }

    /**
     * One root is used directly; with several, the user picks through the platform's source-root
     * chooser, with a sensible default preselected.
     */
    private Optional<VirtualFile> getTargetVirtualFile(List<VirtualFile> roots, PackageWrapper targetPackage) {
        if (roots == null) {
            return Optional.empty();
        }
        if (roots.isEmpty()) {
            showErrorDialog(HarmonyHintBundle.message("dir.is.empty"));
            return Optional.empty();
        }
        if (roots.size() == 1) {
            return Optional.of(roots.get(0));
        }
        if (targetPackage == null) {
            return Optional.of(roots.get(0));
        }
        PsiDirectory defaultDir = chooseDefaultDirectory(targetPackage.getDirectories(), roots).orElse(null);
        // The chooser returns null when dismissed, which becomes an empty Optional and leaves the
        // dialog open.
        return Optional.ofNullable(MoveClassesOrPackagesUtil.chooseSourceRoot(targetPackage, roots, defaultDir));
    }

    /**
     * Fills roots by creating the directories behind each suitable test-root URL; if none results,
     * it asks the platform for suitable destination source roots instead.
     */
    private void setRootPath(List<VirtualFile> roots) {
        if (roots == null) {
            return;
        }
        List<String> urls = HosCreateTestAction.computeSuitableTestRootUrls(myTargetModule);
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            try {
                // createDirectories creates any missing path segments and returns the directory;
                // an IOException aborts the whole lookup wrapped in ChildRuntimeException.
                ContainerUtil.addIfNotNull(roots, VfsUtil.createDirectories(VfsUtilCore.urlToPath(url)));
            } catch (IOException e) {
                throw new ChildRuntimeException(e);
            }
        }
        if (roots.isEmpty()) {
            JavaProjectRootsUtil.collectSuitableDestinationSourceRoots(myTargetModule, roots);
        }
    }

    /**
     * Chooses the chooser's preselected directory. It tries first the module's test source roots
     * for this test kind, then the root holding an existing directory of the package, then the
     * first test source root of a module depending on this one.
     */
    private Optional<PsiDirectory> chooseDefaultDirectory(PsiDirectory[] directories, List<VirtualFile> roots) {
        List<PsiDirectory> dirs = new ArrayList<>();
        PsiManager psiManager = PsiManager.getInstance(this.myProject);
        for (VirtualFile file : ModuleRootManager.getInstance(this.myTargetModule)
                .getSourceRoots((JpsModuleSourceRootType) JavaSourceRootType.TEST_SOURCE)) {
            PsiDirectory dir = psiManager.findDirectory(file);
            if (dir != null) {
                dirs.add(dir);
            }
        }
        // Keeps only roots that the search scopes mark as tests of the dialog's kind.
        filterDirectory(dirs);
        if (!dirs.isEmpty()) {
            for (PsiDirectory dir : dirs) {
                // Skip the directory like 'generated'
                String dirName = dir.getVirtualFile().getCanonicalPath();
                if (dirName != null && dirName.contains("generated")) {
                    continue;
                }
                return Optional.of(dir);
            }
            return Optional.of(dirs.get(0));
        }
        // Second choice: the first directory of the target package that lies under one of the
        // candidate roots.
        for (PsiDirectory dir : directories) {
            VirtualFile file = dir.getVirtualFile();
            Optional<PsiDirectory> rootDir = getPsiDirectory(roots, psiManager, file);
            if (rootDir != null) {
                return rootDir;
            }
        }
        // Last choice: the first test source root found in any dependent module, or empty when
        // there is none.
        return ModuleManager.getInstance(this.myProject)
                .getModuleDependentModules(this.myTargetModule)
                .stream()
                .flatMap(module -> ModuleRootManager.getInstance(module)
                        .getSourceRoots((JpsModuleSourceRootType) JavaSourceRootType.TEST_SOURCE)
                        .stream())
                .map(root -> psiManager.findDirectory(root))
                .findFirst();
    }

    /**
     * Returns null, not an empty Optional, when no root contains the file; the caller tests for
     * null to move on to the next directory. A root also counts as containing itself.
     */
    @Nullable
    private Optional<PsiDirectory> getPsiDirectory(
            List<VirtualFile> roots, PsiManager psiManager, VirtualFile file) {
        for (VirtualFile root : roots) {
            if (VfsUtilCore.isAncestor(root, file, false)) {
                PsiDirectory rootDir = psiManager.findDirectory(root);
                if (rootDir != null) {
                    return Optional.of(rootDir);
                }
            }
        }
        return null;
    }

    /**
     * Removes in place each directory that is not a test source of the dialog's kind; the list is
     * left unchanged when the module has no search scopes.
     */
    private void filterDirectory(List<PsiDirectory> dirs) {
        HarmonyTestArtifactSearchScopes searchScopes =
                HarmonyTestArtifactSearchScopes.get(this.myTargetModule).orElse(null);
        if (searchScopes != null) {
            for (int i = 0; i < dirs.size(); i++) {
                PsiDirectory dir = dirs.get(i);
                if (testtype == TestType.JS_TEST && !searchScopes.isHarmonyosJSTestSource(dir.getVirtualFile())) {
                    // i-- keeps the index on the element that slid into the removed slot; only one
                    // of the three checks can match, since testtype is fixed.
                    dirs.remove(i--);
                }
                if (testtype == TestType.ETS_TEST && !searchScopes.isHarmonyosETSTestSource(dir.getVirtualFile())) {
                    dirs.remove(i--);
                }
                if (testtype == TestType.J_TEST && !searchScopes.isHarmonyosJTestSource(dir.getVirtualFile())) {
                    dirs.remove(i--);
                }
            }
        }
    }

    /**
     * In place on a file list: JS mode keeps only JS test sources, Java mode drops JS test
     * sources, and ETS mode leaves the list as it is.
     */
    private void filterVirtualFile(List<VirtualFile> files) {
        HarmonyTestArtifactSearchScopes searchScopes =
                HarmonyTestArtifactSearchScopes.get(this.myTargetModule).orElse(null);
        if (searchScopes != null) {
            for (int i = 0; i < files.size(); i++) {
                VirtualFile file = files.get(i);
                if (testtype == TestType.JS_TEST && !searchScopes.isHarmonyosJSTestSource(file)) {
                    files.remove(i--);
                } else {
                    if (testtype == TestType.J_TEST) {
                        if (searchScopes.isHarmonyosJSTestSource(file)) {
                            files.remove(i--);
                        }
                    }
                }
            }
        }
    }

    private void showErrorDialog(String message) {
        Messages.showErrorDialog(this.myProject, message, HarmonyHintBundle.message("error"));
    }

    /**
     * Gives the trimmed package text, or "" when the field returns null.
     */
    private String getPackageName() {
        String name = this.myTargetPackageField.getText();
        return name != null ? name.trim() : "";
    }

    /**
     * Returns the target module.
     *
     * @return Module the created test method will be located in this module
     */
    public Module getTargetModule() {
        return this.myTargetModule;
    }

    /**
     * Opens a chooser over every class in the project; the picked class's qualified name is added
     * to the superclass history and selected.
     */
    private class MyChooseSuperClassAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent event) {
            TreeClassChooserFactory factory = TreeClassChooserFactory.getInstance(
                    HosCreateTestDialog.this.myProject);
            TreeClassChooser dialog = factory.createAllProjectScopeChooser(
                    HarmonyPanelBundle.message("intention.create.test.dialog.choose.super.class"));
            dialog.showDialog();
            // Null when the chooser is cancelled, which leaves the field unchanged.
            PsiClass aClass = dialog.getSelected();
            if (aClass != null) {
                String superClass = aClass.getQualifiedName();
                HosCreateTestDialog.this.mySuperClassField.appendItem(superClass);
                HosCreateTestDialog.this.mySuperClassField.getChildComponent().setSelectedItem(
                        superClass);
            }
        }
    }
}
