/*
 * Dialog that collects a file name and a root element and checks both on every edit. The root is
 * entered in one of two rows: a combo box when the selected file's directory is named like the
 * animation, element or graphic folder, or otherwise an autocompleting text field. The combo
 * mirrors its choice into that text field, which stays the single value read for checks and on OK.
 * Each edit resets the error text and the OK button. On OK the name and root are checked again and
 * an existing file is rejected. The root is then stored on the action, and the dialog closes only
 * if the validator accepts the name.
 */
package com.huawei.deveco.res.actions.file;

import com.huawei.deveco.res.actions.HelpAction;
import com.huawei.deveco.res.actions.ResourceDirectoryBean;
import com.huawei.deveco.res.common.FileResourceNameValidator;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 创建单个资源文件的弹窗对话框
 *
 */
public class CreateSingleHosResourceFileDialog extends DialogWrapper implements ResourceFileConstants {
    /**
     * Used only for the debug line written when the root tag is valid.
     */
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(CreateHosResourceFileDialog.class));
    /**
     * Minimum preferred panel size, applied both when the layout is built and again in
     * initUIComponents.
     */
    private static final int INITIAL_WIDTH_SMALL = 600;
    private static final int INITIAL_HEIGHT_SMALL = 120;

    private final CreateSingleHosResourceFileAction myAction;
    private final InputValidator myValidator;

    private JTextField myFileNameTextField;
    private TextFieldWithAutoCompletion<String> myRootElementField;
    private JPanel myPanel;
    private JPanel myRootTagTextFieldWrapper;
    private JBLabel myRootTagLabel;
    /**
     * Only one of the two root rows, this combo row or the wrapper row above it, stays visible
     * after initUIComponents.
     */
    private JComboBox<String> myRootTagTextFieldCombo;
    private JBLabel myRootTagLabel2;

    private final DataContext myDataContext;
    private final PsiDirectory myDirectory;

    /**
     * 创建弹窗对话框
     *
     * @param action 创建资源文件的action
     * @param dataContext 数据上下文
     * @param module 模块实体
     * @param directory 文件目录
     * @param validator 数据校验器
     */
    protected CreateSingleHosResourceFileDialog(CreateSingleHosResourceFileAction action,
                                                @NotNull DataContext dataContext,
                                                @NotNull Module module,
                                                @NotNull PsiDirectory directory,
                                                @NotNull InputValidator validator) {
        super(module.getProject());

        myAction = action;
        myValidator = validator;
        myDirectory = directory;

        myDataContext = dataContext;

        // Must run first: it creates myPanel, the labels, the wrapper and the combo that
        // initUIComponents dereferences.
        $$$setupUI$$$();

        initUIComponents(action, module);

        // DialogWrapper.init builds the window from createCenterPanel, so the panel must already
        // be filled in.
        init();

        // Runs once up front so an empty name shows its error before the user types.
        validateNameAndRootTag(action, module);
    }

    private void validateNameAndRootTag(CreateSingleHosResourceFileAction action, @NotNull Module module) {
        // The name error is set first; a root error below replaces it on screen, and a valid root
        // leaves the name error (or null, which clears it) in place.
        setErrorText(getNameError(myFileNameTextField.getText()));

        final String rootComponentName = myRootElementField.getText();
        if (StringUtil.isEmpty(rootComponentName)) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.root.tag.not.specified",
                    rootComponentName));
        } else if (!isAllowedTag(action, module, rootComponentName)) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.root.tag.not.allowed",
                    rootComponentName));
        } else {
            LOG.debug("do nothing");
        }
        // Button state is computed separately; unlike the checks above, it trims the root text.
        updateOkAction(action, module);
    }

    private void initUIComponents(CreateSingleHosResourceFileAction action, @NotNull Module module) {
        // The sorted list feeds completion and the combo, while isAllowedTag checks against
        // getAllowedTagNames.
        List<String> allowedTags = action.getSortedAllowedTagNames(module);
        myRootElementField = new TextFieldWithAutoCompletion<>(module.getProject(),
                new TextFieldWithAutoCompletion.StringsCompletionProvider(allowedTags, null), true, null);
        // With a single candidate the root cannot be edited; with zero it is disabled too.
        myRootElementField.setEnabled(allowedTags.size() > 1);
        String resourceDirectoryName = null;
        final VirtualFile file = CommonDataKeys.VIRTUAL_FILE.getData(myDataContext);
        // With no selected file, resourceDirectoryName stays null and the text-field branch is
        // taken.
        if (file != null) {
            ResourceDirectoryBean bean = getDirectoryAttribute(module, file);
            resourceDirectoryName = bean.getDirectoryName();
        }
        if (ResourceFolderType.ANIMATION.getName().equals(resourceDirectoryName) ||
                ResourceFolderType.ELEMENT.getName().equals(resourceDirectoryName) ||
                ResourceFolderType.GRAPHIC.getName().equals(resourceDirectoryName)) {
            myRootTagTextFieldCombo.setModel(new CollectionComboBoxModel<>(allowedTags));
            myRootTagTextFieldCombo.getEditor().setItem(myRootTagTextFieldCombo.getModel().getSelectedItem());
            // Each item event copies the combo's value into the hidden text field, which fires its
            // document listener and revalidates.
            myRootTagTextFieldCombo.addItemListener(e -> {
                myRootElementField.setText(String.valueOf(e.getItem()));
            });
            // Seeds the text field from the combo so the first validation sees the combo's current
            // value.
            myRootElementField.setText(String.valueOf(myRootTagTextFieldCombo.getEditor().getItem()));
            myRootTagLabel2.setLabelFor(myRootElementField);
            // In this branch the completion field is never added to the wrapper, so the wrapper
            // and its label are hidden.
            myRootTagTextFieldWrapper.setVisible(false);
            myRootTagLabel.setVisible(false);
        } else {
            // Pre-fills the action's default root so the dialog can open with OK already usable
            // once a name is typed.
            myRootElementField.setText(action.getDefaultRootTag(module));
            myRootTagTextFieldWrapper.add(myRootElementField, BorderLayout.CENTER);
            myRootTagLabel.setLabelFor(myRootElementField);
            myRootTagTextFieldCombo.setVisible(false);
            myRootTagLabel2.setVisible(false);
        }

        // Swing listener for the plain name field; every keystroke revalidates.
        myFileNameTextField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void textChanged(@NotNull DocumentEvent e) {
                validateNameAndRootTag(action, module);
            }
        });

        // The completion field is editor-based, so it needs the IntelliJ document listener rather
        // than a Swing one.
        myRootElementField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void documentChanged(@NotNull com.intellij.openapi.editor.event.DocumentEvent e) {
                validateNameAndRootTag(action, module);
            }
        });

        // set at least small size
        myPanel.setPreferredSize(new Dimension(INITIAL_WIDTH_SMALL, INITIAL_HEIGHT_SMALL));

        updateOkAction(action, module);
    }

    private void updateOkAction(CreateSingleHosResourceFileAction action, @NotNull Module module) {
        // OK is enabled only when the name passes and the trimmed root is in the allowed list.
        boolean enabled = getNameError(myFileNameTextField.getText()) == null &&
                isAllowedTag(action, module, myRootElementField.getText().trim());
        setOKActionEnabled(enabled);
    }

    private boolean isAllowedTag(CreateSingleHosResourceFileAction action, @NotNull Module module,
                                 String tagName) {
        final List<String> allowedTags = action.getAllowedTagNames(module);
        // Exact, case-sensitive list membership; a root that differs only in case is rejected.
        return allowedTags.contains(tagName);
    }

    @Nullable
    private String getNameError(@NotNull String resourceName) {
        // An empty name gets its own message before the general name rules run.
        if (StringUtil.isEmpty(resourceName)) {
            return HarmonyEditorBundle.message("harmony.editor.resource.file.name.not.specified");
        }

        return FileResourceNameValidator.getErrorTextForNameWithoutExtension(resourceName);
    }

    /**
     * 创建中心面板
     *
     * @return 布局容器对象
     */
    @Override
    protected JComponent createCenterPanel() {
        return myPanel;
    }

    @NotNull
    @Override
    protected Action[] createLeftSideActions() {
        // Help and Cancel sit on the left, and only OK sits on the right.
        return new Action[]{new HelpAction(), getCancelAction()};
    }

    @NotNull
    @Override
    protected Action[] createActions() {
        return new Action[]{getOKAction()};
    }

    /**
     * 获取默认获得焦点的组件
     *
     * @return 需要获得焦点的组件
     */
    public JComponent getPreferredFocusedComponent() {
        return myFileNameTextField;
    }

    @Override
    protected void doOKAction() {
        final String fileName = myFileNameTextField.getText().trim();
        final String rootComponent = myRootElementField.getText().trim();
        // Re-checked here because OK can be triggered without the listeners having run on the
        // trimmed value.
        if (fileName.isEmpty() || getNameError(fileName) != null) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.file.name.not.specified.error"));
            return;
        }

        if (rootComponent.isEmpty()) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.root.element.not.specified.error"));
            return;
        }
        ResourceFolderType folderType = myAction.getResourceFolderType();
        String fileExtension = ".xml";
        // For example, the name "main" is checked as "main.json" in an element folder and as
        // "main.xml" in any other folder type.
        if (folderType == ResourceFolderType.ELEMENT) {
            fileExtension = ".json";
        }

        final PsiFile existedXmlFile = myDirectory.findFile(fileName + fileExtension);
        // Blocks overwriting: the error names the existing file's path and the dialog stays open.
        if (existedXmlFile != null) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.check.resource.file.error",
                    existedXmlFile.getVirtualFile().getPresentableUrl()));
            return;
        }
        // Set before the validator runs and kept even if the validator then rejects the name.
        myAction.myLastRootComponentName = rootComponent;
        // checkInput short-circuits, so canClose is asked only for input that passed; otherwise
        // the dialog stays open.
        if (myValidator.checkInput(fileName) && myValidator.canClose(fileName)) {
            super.doOKAction();
        }
    }

    /**
     * Builds the dialog layout.
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        myPanel = new JPanel();
        // A four-row, two-column grid: row 0 holds the file name, row 1 the root wrapper, row 2
        // the root combo, and row 3 a spacer.
        myPanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myPanel.setPreferredSize(new Dimension(INITIAL_WIDTH_SMALL, INITIAL_HEIGHT_SMALL));
        final JBLabel jBLabel1 = new JBLabel();
        jBLabel1.setText("File name:");
        jBLabel1.setDisplayedMnemonic('F');
        jBLabel1.setDisplayedMnemonicIndex(0);
        myPanel.add(jBLabel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null, 0, false));
        myFileNameTextField = new JTextField();
        // The preferred width of 300 with grow policies lets the name field widen with the dialog.
        myPanel.add(myFileNameTextField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null,
                new Dimension(300, -1), null, 0, false));
        myRootTagLabel = new JBLabel();
        myRootTagLabel.setText("Root element:");
        myRootTagLabel.setDisplayedMnemonic('R');
        myRootTagLabel.setDisplayedMnemonicIndex(0);
        myPanel.add(myRootTagLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null, 0, false));
        // Left empty here; initUIComponents adds the completion field into its centre when the
        // text-field row is used.
        myRootTagTextFieldWrapper = new JPanel();
        myRootTagTextFieldWrapper.setLayout(new BorderLayout(0, 0));
        myPanel.add(myRootTagTextFieldWrapper, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        // Sits in the last row and absorbs extra vertical space so the rows above stay at the top.
        myPanel.add(spacer1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_VERTICAL, 1,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0,
                false));
        myRootTagLabel2 = new JBLabel();
        myRootTagLabel2.setText("Root element:");
        myRootTagLabel2.setDisplayedMnemonic('R');
        myRootTagLabel2.setDisplayedMnemonicIndex(0);
        myPanel.add(myRootTagLabel2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
                null, null, 0, false));
        myRootTagTextFieldCombo = new JComboBox();
        myPanel.add(myRootTagTextFieldCombo, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
                null, null, null, 0, false));
        // Gives the "File name" mnemonic F its focus target; the root labels get theirs in
        // initUIComponents.
        jBLabel1.setLabelFor(myFileNameTextField);
    }

    /**
     * Exposes the same root panel that createCenterPanel returns.
     */
    public JComponent $$$getRootComponent$$$() {
        return myPanel;
    }
}
