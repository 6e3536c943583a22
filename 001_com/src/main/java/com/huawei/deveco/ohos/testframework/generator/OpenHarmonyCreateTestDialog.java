/*
 * Shows a modal dialog that collects what is needed to generate a JS or ArkTS (ets) test file: a
 * testing framework, a test file name ending in ".test", and a destination directory. The
 * constructor stores the test type, source file and element, and looks up the module model;
 * `init()` then builds the rows in `createCenterPanel`. A document listener re-checks the name on
 * every edit and enables or disables OK. `doOKAction` validates the destination path for the test
 * type and resolves it to `myTargetDirectory`. Callers read the results through the getters after
 * the dialog closes with OK.
 */
package com.huawei.deveco.ohos.testframework.generator;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.huawei.ace.psi.JavaScriptFile;
import com.huawei.deveco.ohos.testframework.framework.OpenHarmonyEtsFramework;
import com.huawei.deveco.ohos.testframework.framework.OpenHarmonyJsFramework;
import com.huawei.deveco.ohos.testframework.framework.OpenHarmonyTestFramework;
import com.huawei.deveco.ohos.testframework.utils.Constant;
import com.huawei.deveco.ohos.testframework.utils.CreateTestUtils;
import com.huawei.deveco.ohos.testframework.utils.OhosTestUtils;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyPanelBundle;
import com.huawei.deveco.ohos.testframework.utils.PsiUtils;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.intellij.CommonBundle;
import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.ui.EditorComboWithBrowseButton;
import com.intellij.ui.EditorTextField;
import com.intellij.ui.RecentsManager;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.SmartList;
import com.intellij.util.ui.JBUI;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Define the dialog for creating a js test or ets test.
 */
public class OpenHarmonyCreateTestDialog extends DialogWrapper {
    /**
     * Shared key for the package combo's history: the combo is created with it, and `doOKAction`
     * registers each confirmed path under it.
     */
    private static final String RECENTS_KEY = "CreateTestDialog.RecentsKey";

    /**
     * Required suffix for the test name, both in the suggested default and in the check at the
     * start of `doOKAction`.
     */
    private static final String DOT_TEST = ".test";
    private static final String TEST = "test";

    /**
     * Filled by `initLibraryFrameworks` with frameworks matching the test type; its action
     * listener keeps `mySelectedFramework` in step.
     */
    private final ComboBox<OpenHarmonyTestFramework> myLibrariesCombo = new ComboBox<>(new DefaultComboBoxModel<>());
    private final Project myProject;
    private final JavaScriptFile myTargetJavaScriptFile;
    private final CreateTestUtils.TestType testtype;
    private final PsiElement psiElement;
    private final ModuleModel moduleModel;
    private PsiDirectory myTargetDirectory;
    /**
     * Updated only by the combo's action listener, so it stays null until an entry is selected.
     */
    private OpenHarmonyTestFramework mySelectedFramework;
    /**
     * Created in `addClassPanel`; it is the focus target and the source of `getClassName`.
     */
    private EditorTextField myTargetClassNameField;
    private EditorComboWithBrowseButton myTargetPackageField;

    /**
     * The constructor of class {@link OpenHarmonyCreateTestDialog}.
     *
     * @param project The project in IDEA that the class belongs to.
     * @param title The title which appears on the label of the dialog.
     * @param targetJavaScriptFile Selected JavaScriptFile.
     * @param psiElement Target testing PsiElement.
     * @param testType Type of the testing actions.
     */
    public OpenHarmonyCreateTestDialog(@NotNull final Project project, @NotNull final String title,
        JavaScriptFile targetJavaScriptFile, PsiElement psiElement, CreateTestUtils.TestType testType) {
        super(project, true);
        testtype = testType;
        myProject = project;
        this.psiElement = psiElement;
        myTargetJavaScriptFile = targetJavaScriptFile;
        // The module model gives the JS and ets test root directories that `addPackagePanel` uses
        // to build the default destination and the chooser root.
        moduleModel = ModuleUtils.findModuleModelByPsiElement(psiElement);
        setTitle(title);
        // `init()` builds the UI through `createCenterPanel`, which reads `testtype`, `psiElement`
        // and `moduleModel`, so every field must be assigned before this call.
        init();
    }

    private static Insets insets(final int top) {
        return insets(top, 0);
    }

    private static Insets insets(final int top, final int bottom) {
        // Fixed 8-pixel left and right margins; only the top and bottom spacing varies between
        // rows.
        return JBUI.insets(top, 8, bottom, 8);
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return myTargetClassNameField;
    }

    @Override
    protected String getDimensionServiceKey() {
        // Using the class name as the key lets the platform remember this dialog's size and
        // position between openings.
        return this.getClass().getName();
    }

    @Override
    protected String getHelpId() {
        return OpenHarmonyPanelBundle.message("reference.dialogs.createtest");
    }

    @Override
    protected void doHelpAction() {
        if (myHelpAction.isEnabled()) {
            // The help id resolved from the bundle is passed directly to the browser, so the
            // message value is used as a URL.
            BrowserUtil.browse(getHelpId());
        }
    }

    @Override
    protected JComponent createCenterPanel() {
        // One constraints object is shared and mutated by every row builder, so each builder must
        // set every field it depends on; values it does not set carry over from the previous row.
        final GridBagConstraints constr = new GridBagConstraints();
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.anchor = GridBagConstraints.WEST;
        int gridy = 1;
        JPanel panel = new JPanel(new GridBagLayout());

        // create tip js/ets name regular expression
        ArrayList<JLabel> list = getTextPanel(panel, constr);
        // Rows start at gridy 1: library row, then name row, then package row. Each builder
        // returns the next free row index.
        gridy = addFixLibraryPanel(panel, constr, gridy);
        gridy = addClassPanel(panel, constr, gridy, list);
        gridy = addPackagePanel(panel, constr, gridy);
        addScrollPanel(panel, constr, gridy);
        // Fills the combo after its listener has been attached in `addFixLibraryPanel`, so the
        // initial selection already reaches `mySelectedFramework`.
        initLibraryFrameworks();
        return panel;
    }

    private int addFixLibraryPanel(final JPanel panel, final GridBagConstraints constr, final int gridy) {
        int count = gridy;

        // create a label and combo box for selecting the js or ets testing library
        constr.insets = insets(4);
        // Post-increment puts this row at the incoming `gridy` and returns the next row to the
        // caller.
        constr.gridy = count++;
        constr.gridx = 0;
        constr.weightx = 0;
        final JLabel libLabel = new JLabel(OpenHarmonyPanelBundle.message("intention.create.test.dialog.testing.library"));
        libLabel.setLabelFor(myLibrariesCombo);
        panel.add(libLabel, constr);
        constr.gridx = 1;
        constr.weightx = 1;
        // REMAINDER makes the combo span the rest of the row; `addClassPanel` later resets
        // `gridwidth` to 1.
        constr.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(myLibrariesCombo, constr);
        // Renders each framework by its name and icon; a null value leaves the label unchanged.
        myLibrariesCombo.setRenderer(SimpleListCellRenderer.<OpenHarmonyTestFramework>create((label, value, index) -> {
            OpenHarmonyTestFramework framework = value;
            if (framework != null) {
                label.setText(framework.getName());
                label.setIcon(framework.getIcon());
            }
        }));
        setLibrariesComboListener();

        return count;
    }

    private void setLibrariesComboListener() {
        myLibrariesCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                Object selectedItem = myLibrariesCombo.getSelectedItem();
                // Non-framework or null selections are ignored, so `mySelectedFramework` keeps its
                // previous value.
                if (selectedItem != null && selectedItem instanceof OpenHarmonyTestFramework) {
                    final OpenHarmonyTestFramework framework = (OpenHarmonyTestFramework) selectedItem;
                    mySelectedFramework = framework;
                }
            }
        });
    }

    private void initLibraryFrameworks() {
        if (!(myLibrariesCombo.getModel() instanceof DefaultComboBoxModel)) {
            return;
        }

        // keep only the frameworks matching the js/ets test type
        final DefaultComboBoxModel<OpenHarmonyTestFramework> model = (DefaultComboBoxModel<OpenHarmonyTestFramework>) myLibrariesCombo.getModel();
        // Copies the registered extensions into a mutable list so that unmatched entries can be
        // removed in place.
        final List<OpenHarmonyTestFramework> descriptors = new SmartList<>(OpenHarmonyTestFramework.EXTENSION_NAME.getExtensionList());
        // `removeFramework` returns the index minus one when it removes an entry, and the loop's
        // increment brings it back to the same index for the element that shifted down. Example
        // with JS_TEST and [JsA, EtsB]: index 0 keeps JsA and returns 0, the loop moves to 1, EtsB
        // is removed and 1 is returned, the loop moves to 1 and stops because the size is now 1.
        for (int count = 0; count < (descriptors.size()); count++) {
            count = removeFramework(descriptors, count);
        }

        // ascending order
        descriptors.sort((d1, d2) -> Comparing.compare(d1.getName(), d2.getName()));
        setLibraryData(descriptors, model);
    }

    private int removeFramework(final List<OpenHarmonyTestFramework> descriptors, int count) {
        int removeIndex = count;
        // Out-of-range indexes and null lists return the index unchanged. Null entries are kept
        // and skipped.
        if (descriptors != null && count < descriptors.size()) {
            OpenHarmonyTestFramework framework = descriptors.get(count);
            if (framework == null) {
                return removeIndex;
            }

            // JS_TEST keeps only `OpenHarmonyJsFramework` instances; every other test type keeps
            // only `OpenHarmonyEtsFramework` instances.
            if (testtype == CreateTestUtils.TestType.JS_TEST) {
                if (!(framework instanceof OpenHarmonyJsFramework)) {
                    descriptors.remove(framework);
                    removeIndex--;
                }
            } else {
                if (!(framework instanceof OpenHarmonyEtsFramework)) {
                    descriptors.remove(framework);
                    removeIndex--;
                }
            }

            return removeIndex;
        }
        return removeIndex;
    }

    private void setLibraryData(List<OpenHarmonyTestFramework> descriptors,
        DefaultComboBoxModel<OpenHarmonyTestFramework> model) {
        if (descriptors == null || model == null) {
            return;
        }
        // Only the first framework in name order is added and selected, so the combo offers one
        // entry.
        model.addElement(descriptors.get(0));
        myLibrariesCombo.setSelectedIndex(0);
    }

    private int addScrollPanel(final JPanel panel, final GridBagConstraints constr, final int gridy) {
        int count = gridy;

        // set constraints for the scroll area
        constr.insets = insets(1, 8);
        constr.gridy = count++;
        constr.gridx = 0;
        constr.gridwidth = GridBagConstraints.REMAINDER;
        constr.fill = GridBagConstraints.BOTH;
        constr.weighty = 1;
        return count;
    }

    private int addPackagePanel(final JPanel panel, final GridBagConstraints constr, final int gridy) {
        // init
        final String jsTestRootPath = OhosTestUtils.getJsTestRootDicrectory(moduleModel);
        final String etsTestRootPath = OhosTestUtils.getEtsTestRootDicrectory(moduleModel);
        final VirtualFile virtualFile = psiElement.getContainingFile().getVirtualFile();
        String defaultPackage = "";
        // A JavaScript source file uses the JS test root; any other file type falls back to the
        // ets root. The path is converted to backslash separators and "test" is appended, so a
        // root of "a/b/" yields "a\b\test". `doOKAction` turns the backslashes back into slashes
        // before checking the path.
        if (virtualFile.getFileType() == JavaScriptFileType.INSTANCE) {
            defaultPackage = jsTestRootPath.replace("/", "\\") + TEST;
        } else {
            defaultPackage = etsTestRootPath.replace("/", "\\") + TEST;
        }

        // add destination package jpanel
        int count = gridy;
        constr.insets = insets(1);
        constr.gridy = count++;
        constr.gridx = 0;
        constr.weightx = 0;
        panel.add(new JLabel(OpenHarmonyPanelBundle.message("destination.package")), constr);
        constr.gridx = 1;
        constr.weightx = 1;
        // The no-op callback means the browse button acts only through the folder listener added
        // below.
        myTargetPackageField = new EditorComboWithBrowseButton(e -> {
        }, defaultPackage, myProject, RECENTS_KEY);
        final FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        final VirtualFile jsRootFile = LocalFileSystem.getInstance().findFileByPath(jsTestRootPath);
        final VirtualFile etsRootFile = LocalFileSystem.getInstance().findFileByPath(etsTestRootPath);
        // The chooser is rooted at the JS test root for JavaScript files, or the ets root for ETS
        // or TypeScript files. If the root is not found on disk, no root is set here.
        if (jsRootFile != null && virtualFile.getFileType() == JavaScriptFileType.INSTANCE) {
            descriptor.setRoots(jsRootFile);
        }
        if (etsRootFile != null && (virtualFile.getFileType() == ExtendTypeScriptFileType.INSTANCE
            || virtualFile.getFileType() == TypeScriptFileType.INSTANCE)) {
            descriptor.setRoots(etsRootFile);
        }
        myTargetPackageField.addBrowseFolderListener(OpenHarmonyPanelBundle.message("select.package"),
            null, myProject, descriptor, TextComponentAccessor.STRING_COMBOBOX_WHOLE_TEXT);
        panel.add(myTargetPackageField, constr);
        return count;
    }

    private ArrayList<JLabel> getTextPanel(final JPanel panel, final GridBagConstraints constr) {
        constr.insets = insets(6);
        // Row 9 places the hint below the library, name and package rows.
        constr.gridy = 9;
        constr.gridx = 0;
        constr.weightx = 1;
        constr.gridheight = 1;
        constr.gridwidth = 2;
        JLabel textLabel = new JLabel();
        textLabel.setIcon(AllIcons.General.BalloonError);
        String warn = OpenHarmonyHintBundle.message("ets.js.name");
        textLabel.setText(warn);
        // A blank label as wide as the warning fills the same cell, so the layout does not jump
        // when the hint is shown or hidden.
        JLabel emptyLabel = new JLabel(StringUtils.repeat(" ", warn.length()));
        emptyLabel.setMinimumSize(textLabel.getMinimumSize());

        // Order matters: index 0 is the error hint and index 1 is the placeholder, as the name
        // listener in `addClassPanel` expects.
        ArrayList<JLabel> jLabels = new ArrayList<>();
        jLabels.add(textLabel);
        jLabels.add(emptyLabel);
        // The hint starts hidden because the suggested default name is not checked until the first
        // edit.
        textLabel.setVisible(false);
        panel.add(textLabel, constr);
        panel.add(emptyLabel, constr);

        return jLabels;
    }

    private int addClassPanel(final JPanel panel, final GridBagConstraints constr, final int gridy, ArrayList<JLabel> jLabels) {
        int count = gridy;
        constr.gridheight = 1;

        // create a jpanel for entering js/ets class name
        constr.insets = insets(6);
        constr.gridy = count++;
        constr.gridx = 0;
        constr.weightx = 0;
        constr.gridwidth = 1;
        panel.add(new JLabel((testtype == CreateTestUtils.TestType.JS_TEST)
                ? OpenHarmonyPanelBundle.message("js.name") : OpenHarmonyPanelBundle.message("arkts.name")), constr);
        // The default comes from the source file's name plus ".test". With no source file it is
        // empty, and with an unresolvable name it is just ".test".
        myTargetClassNameField = new EditorTextField((testtype == CreateTestUtils.TestType.JS_TEST)
                ? suggestJsName(myTargetJavaScriptFile).orElse("") : suggestEtsName(myTargetJavaScriptFile).orElse(""));

        myTargetClassNameField.getDocument().addDocumentListener(new MyDocumentListener() {
            @Override
            public void documentChanged(@NotNull final DocumentEvent event) {
                if (testtype == CreateTestUtils.TestType.JS_TEST
                    || testtype == CreateTestUtils.TestType.ETS_TEST) {
                    // A name is accepted only if it has no space, `JS_REGEX_PATTERN` finds a match
                    // in it, and it is at most 31 characters long. A rejected name disables OK and
                    // swaps the placeholder for the error hint.
                    boolean isVerified = getClassName().contains(" ") || !Constant.JS_REGEX_PATTERN.matcher(getClassName())
                        .find() || getClassName().length() > 31 ? false : true;
                    getOKAction().setEnabled(isVerified);
                    jLabels.get(0).setVisible(!isVerified);
                    jLabels.get(1).setVisible(isVerified);
                }

            }
        });
        constr.gridx = 1;
        constr.weightx = 1;
        panel.add(myTargetClassNameField, constr);

        return count;
    }

    private Optional<String> suggestJsName(JavaScriptFile myTargetJavaScriptFile) {
        if (myTargetJavaScriptFile == null) {
            return Optional.empty();
        }
        // An empty result from `getJsName` still yields ".test", so a suggestion exists whenever a
        // file is given.
        return Optional.of(CreateTestUtils.getJsName(myTargetJavaScriptFile.getName()).orElse("") + DOT_TEST);
    }

    private Optional<String> suggestEtsName(JavaScriptFile myTargetExtendTypeScriptFile) {
        if (myTargetExtendTypeScriptFile == null) {
            return Optional.empty();
        }
        return Optional.of(CreateTestUtils.getEtsName(myTargetExtendTypeScriptFile.getName()).orElse("") + DOT_TEST);
    }

    /**
     * Get class name.
     *
     * @return Class name.
     */
    public String getClassName() {
        // Reads the live editor text, so the value reflects the user's latest edit.
        return myTargetClassNameField.getText();
    }

    /**
     * Get JavaScriptFile.
     *
     * @return JavaScriptFile.
     */
    public JavaScriptFile getTargetJavaScriptFile() {
        return myTargetJavaScriptFile;
    }

    /**
     * Get TestFramework descriptor.
     *
     * @return TestFramework descriptor.
     */
    public OpenHarmonyTestFramework getSelectedTestFrameworkDescriptor() {
        return mySelectedFramework;
    }

    /**
     * Get target directory.
     *
     * @return Target directory.
     */
    public PsiDirectory getTargetDirectory() {
        // Assigned only in `doOKAction` after the path checks pass, so it is null before a
        // successful OK.
        return myTargetDirectory;
    }

    @Override
    protected void doOKAction() {
        // Checked before anything else; a failure shows an error and keeps the dialog open.
        if (!myTargetClassNameField.getText().endsWith(DOT_TEST)) {
            OhosTestUtils.showErrorLater(myProject, OpenHarmonyHintBundle.message("file.name.format.is.test"));
            return;
        }

        final RecentsManager recentsManager = RecentsManager.getInstance(myProject);
        // The entered path is stored in history before it is validated, so paths later rejected
        // below are still remembered.
        recentsManager.registerRecentEntry(RECENTS_KEY, myTargetPackageField.getText());

        String errorMessage = null;
        try {
            final String packageName = getPackageName();

            if (StringUtils.isEmpty(packageName)) {
                OhosTestUtils.showErrorLater(myProject, OpenHarmonyHintBundle.message("package.null"));
                return;
            }

            // The path must exist on the local file system before it is checked against the test
            // directory layout.
            final VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByPath(packageName);
            if (virtualFile == null) {
                OhosTestUtils.showErrorLater(myProject, OpenHarmonyHintBundle.message("package.not.exist"));
                return;
            }

            if (testtype == CreateTestUtils.TestType.JS_TEST) {
                // Backslashes are turned back into slashes so that the default path built in
                // `addPackagePanel` passes the layout check. Example: "x\src\ohosTest\js\test"
                // becomes "x/src/ohosTest/js/test" and matches.
                if (!PsiUtils.replaceBackSlashOfSlash(packageName)
                    .contains("/src/ohosTest/js/test")) {
                    OhosTestUtils.showErrorLater(myProject, OpenHarmonyHintBundle.message("destination.package.not.js.test.directory"));
                    return;
                }
            } else {
                if (!PsiUtils.replaceBackSlashOfSlash(packageName)
                    .contains("/src/ohosTest/ets/test")) {
                    OhosTestUtils.showErrorLater(myProject, OpenHarmonyHintBundle.message("destination.package.not.ets.test.directory"));
                    return;
                }
            }

            myTargetDirectory = PsiManager.getInstance(myProject).findDirectory(virtualFile);
        } catch (IncorrectOperationException e) {
            errorMessage = e.getMessage();
        }

        // An `IncorrectOperationException` does not block by itself: the user sees its message
        // with OK/Cancel, and only Cancel keeps the dialog open.
        if (errorMessage != null) {
            int result = Messages.showOkCancelDialog(
                myProject, errorMessage + OpenHarmonyHintBundle.message("update.exist.class"),
                CommonBundle.getErrorTitle(), OpenHarmonyHintBundle.message("ok"),  OpenHarmonyHintBundle.message("cancel"), Messages.getErrorIcon());
            if (result == Messages.CANCEL) {
                return;
            }
        }

        super.doOKAction();
    }

    private String getPackageName() {
        final String name = myTargetPackageField.getText();
        // A null text becomes "", which the empty check in `doOKAction` rejects with the
        // missing-package message.
        return name != null ? name.trim() : "";
    }

    /**
     * Get module model
     *
     * @return moduleModel
     */
    public ModuleModel getModuleModel() {
        return moduleModel;
    }

    /**
     * No-op base listener, so the anonymous listener in `addClassPanel` only needs to override
     * `documentChanged`.
     */
    private static class MyDocumentListener implements DocumentListener {
        @Override
        public void documentChanged(@NotNull final DocumentEvent event) {

        }
    }
}
