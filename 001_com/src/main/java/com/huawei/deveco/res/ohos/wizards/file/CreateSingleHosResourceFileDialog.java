package com.huawei.deveco.res.ohos.wizards.file;

import com.esotericsoftware.minlog.Log;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.FileResourceNameValidator;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.wizards.CreateResourceDialogUtils;
import com.huawei.deveco.res.ohos.wizards.ResourceDirectoryBean;
import com.huawei.deveco.res.ohos.wizards.ResourceHelpAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateSingleHosResourceFileDialog extends DialogWrapper {
    private static final int INITIAL_WIDTH_SMALL = 600;
    private static final int INITIAL_HEIGHT_SMALL = 120;
    private final CreateSingleHosResourceFileAction myAction;
    private final InputValidator myValidator;
    private JTextField myFileNameTextField;
    private TextFieldWithAutoCompletion<String> myRootElementField;
    private JPanel myPanel;
    private JPanel myRootTagTextFieldWrapper;
    private JBLabel myRootTagLabel;
    private JComboBox<String> myRootTagTextFieldCombo;
    private JBLabel myRootTagLabel2;
    private final DataContext myDataContext;
    private final PsiDirectory myDirectory;
    private final Project myProject;

    protected CreateSingleHosResourceFileDialog(@NotNull Project project, CreateSingleHosResourceFileAction action, @NotNull DataContext dataContext, @NotNull ModuleModel moduleModel,
            @NotNull PsiDirectory directory, @NotNull InputValidator validator) {
        super(project);
        this.myProject = project;
        this.myAction = action;
        this.myValidator = validator;
        this.myDirectory = directory;
        this.myDataContext = dataContext;

        $$$setupUI$$$();
        initUIComponents(action, moduleModel);
        init();
        validateNameAndRootTag(action, moduleModel);
    }

    private void validateNameAndRootTag(CreateSingleHosResourceFileAction action, @NotNull ModuleModel moduleModel) {
        setErrorText(getNameError(myFileNameTextField.getText()));
        String rootTag = myRootElementField.getText();
        if (StringUtil.isEmpty(rootTag)) {
            setErrorText(ResourceEditorBundle.message("harmony.editor.resource.root.tag.not.specified", rootTag));
        } else if (!isAllowedTag(action, moduleModel, rootTag)) {
            setErrorText(ResourceEditorBundle.message("harmony.editor.resource.root.tag.not.allowed", rootTag));
        } else {
            Log.debug("do nothing");
        }
        updateOkAction(action, moduleModel);
    }

    private void initUIComponents(CreateSingleHosResourceFileAction action, @NotNull ModuleModel moduleModel) {
        List<String> allowedTags = action.getSortedAllowedTagNames(moduleModel);
        TextFieldWithAutoCompletion.StringsCompletionProvider provider =
                new TextFieldWithAutoCompletion.StringsCompletionProvider(allowedTags, null);
        myRootElementField = new TextFieldWithAutoCompletion<>(myProject, provider, true, null);
        myRootElementField.setEnabled(allowedTags.size() > 1);

        // 校验element folder，需要加在root element标签的下拉框
        String dirName = null;
        VirtualFile dir = CommonDataKeys.VIRTUAL_FILE.getData(myDataContext);
        if (dir != null) {
            ResourceDirectoryBean directoryAttribute = CreateResourceDialogUtils.getDirectoryAttribute(myProject, moduleModel, dir);
            dirName = directoryAttribute.getDirectoryName();
        }
        if (ResourceFolderType.ELEMENT.getName().equals(dirName)) {
            myRootTagTextFieldCombo.setModel(new CollectionComboBoxModel<>(allowedTags));
            myRootTagTextFieldCombo.getEditor().setItem(myRootTagTextFieldCombo.getModel().getSelectedItem());
            myRootTagTextFieldCombo.addItemListener(e -> {
                myRootElementField.setText(String.valueOf(e.getItem()));
            });
            myRootElementField.setText(String.valueOf(myRootTagTextFieldCombo.getEditor().getItem()));
            myRootTagLabel2.setLabelFor(myRootElementField);

            myRootTagTextFieldWrapper.setVisible(false);
            myRootTagLabel.setVisible(false);
        } else {
            myRootElementField.setText(action.getDefaultRootTag(moduleModel));
            myRootTagTextFieldWrapper.add(myRootElementField, BorderLayout.CENTER);
            myRootTagLabel.setLabelFor(myRootElementField);

            myRootTagTextFieldCombo.setVisible(false);
            myRootTagLabel2.setVisible(false);
        }

        myFileNameTextField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void textChanged(@NotNull DocumentEvent e) {
                validateNameAndRootTag(action, moduleModel);
            }
        });

        myRootElementField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void documentChanged(@NotNull com.intellij.openapi.editor.event.DocumentEvent event) {
                validateNameAndRootTag(action, moduleModel);
            }
        });

        myPanel.setPreferredSize(new Dimension(INITIAL_WIDTH_SMALL, INITIAL_HEIGHT_SMALL));
        updateOkAction(action, moduleModel);
    }

    private void updateOkAction(CreateSingleHosResourceFileAction action, @NotNull ModuleModel moduleModel) {
        setOKActionEnabled(getNameError(myFileNameTextField.getText()) == null && isAllowedTag(action, moduleModel, myRootElementField.getText().trim()));
    }

    private boolean isAllowedTag(CreateSingleHosResourceFileAction action, @NotNull ModuleModel moduleModel, String rootTag) {
        List<String> rootTags = action.getAllowedTagNames(moduleModel);
        return rootTags.contains(rootTag);
    }

    @Nullable
    private String getNameError(@NotNull String name) {
        if (StringUtil.isEmpty(name)) {
            return ResourceEditorBundle.message("harmony.editor.resource.file.name.not.specified");
        }

        return FileResourceNameValidator.getErrorTextForNameWithoutExtension(name);
    }

    @Override
    protected JComponent createCenterPanel() {
        return myPanel;
    }

    @Override
    protected Action @NotNull [] createLeftSideActions() {
        return new Action[]{new ResourceHelpAction(), getCancelAction()};
    }

    @Override
    protected Action @NotNull [] createActions() {
        return new Action[]{getOKAction()};
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        return myFileNameTextField;
    }

    @Override
    protected void doOKAction() {
        String name = myFileNameTextField.getText().trim();
        String rootTag = myRootElementField.getText().trim();

        String key = null;

        // Validation
        if (name.isEmpty() || getNameError(name) != null) {
            key = "harmony.editor.resource.file.name.not.specified.error";
        } else if (rootTag.isEmpty()) {
            key = "harmony.editor.resource.root.element.not.specified.error";
        }

        if (key != null) {
            setErrorText(ResourceEditorBundle.message(key));
            return;
        }

        String suffix = ".xml";
        if (myAction.getResourceFolderType() == ResourceFolderType.ELEMENT) {
            suffix = ".json";
        }
        PsiFile resourceFile = myDirectory.findFile(name + suffix);
        if (resourceFile != null) {
            setErrorText(
                ResourceEditorBundle.message(
                    "harmony.editor.resource.check.resource.file.error",
                    resourceFile.getVirtualFile().getPresentableUrl()));
            return;
        }

        myAction.myLastRootComponentName = rootTag;
        if (myValidator.checkInput(name) && myValidator.canClose(name)) {
            super.doOKAction();
        }

    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        myPanel = new JPanel();
        myPanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1));
        myPanel.setPreferredSize(new Dimension(INITIAL_WIDTH_SMALL, INITIAL_HEIGHT_SMALL));
        final JBLabel jbLabel1 = new JBLabel();
        jbLabel1.setText("File name:");
        jbLabel1.setDisplayedMnemonic('F');
        jbLabel1.setDisplayedMnemonicIndex(0);
        myPanel.add(jbLabel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        myFileNameTextField = new JTextField();
        myPanel.add(myFileNameTextField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(300, -1), null, 0, false));
        myRootTagLabel = new JBLabel();
        myRootTagLabel.setText("Root element:");
        myRootTagLabel.setDisplayedMnemonic('R');
        myRootTagLabel.setDisplayedMnemonicIndex(0);
        myPanel.add(myRootTagLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        myRootTagTextFieldWrapper = new JPanel();
        myRootTagTextFieldWrapper.setLayout(new BorderLayout(0, 0));
        myPanel.add(myRootTagTextFieldWrapper, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        myPanel.add(spacer1, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, 1, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 0, false));
        myRootTagLabel2 = new JBLabel();
        myRootTagLabel2.setText("Root element:");
        myRootTagLabel2.setDisplayedMnemonic('R');
        myRootTagLabel2.setDisplayedMnemonicIndex(0);
        myPanel.add(myRootTagLabel2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        myRootTagTextFieldCombo = new JComboBox<>();
        myPanel.add(myRootTagTextFieldCombo, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        ((JLabel) jbLabel1).setLabelFor(myFileNameTextField);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return myPanel;
    }

}
