package com.huawei.deveco.res.ohos.wizards.file;

import com.esotericsoftware.minlog.Log;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.FileResourceNameValidator;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.wizards.CreateFolderQualifierChoosePanel;
import com.huawei.deveco.res.ohos.wizards.CreateResourceDialogUtils;
import com.huawei.deveco.res.ohos.wizards.ResourceDirectoryBean;
import com.huawei.deveco.res.ohos.wizards.SourceSetItem;
import com.huawei.deveco.res.ohos.wizards.controller.QualifierOperateView;
import com.huawei.deveco.res.wizards.ElementCreatingValidator;
import com.huawei.deveco.res.wizards.FileValidatorFactory;
import com.intellij.ide.actions.TemplateKindCombo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.util.text.Strings;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.ui.CollectionComboBoxModel;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.TextFieldWithAutoCompletion;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides ways to edit and enter the name, directory, and resource type for a new file resource.
 */
public class CreateHosResourceFileDialog extends CreateHosResourceFileDialogBase {
    private static final int INITIAL_WIDTH_LARGE = 800;
    private static final int INITIAL_HEIGHT_LARGE = 500;
    private static final int INITIAL_WIDTH_SMALL = 600;
    private static final int INITIAL_HEIGHT_SMALL = 200;
    private JTextField myFileNameTextField;
    private TemplateKindCombo myResFolderTypeCombo;
    private JPanel myPanel;
    private JLabel myResFolderTypeLabel;
    private JTextField myDirectoryNameTextField;
    private JComboBox<String> myRootTagTextFieldCombo;
    private JBLabel myRootTagLabel;
    private JComboBox<SourceSetItem> mySourceSetCombo;
    private JBLabel mySourceSetLabel;
    private JPanel myQualifierPanel;
    private TextFieldWithAutoCompletion<String> myRootTagTextField;
    private final FileValidatorFactory myFileValidatorFactory;
    private final ModuleModel myModule;
    private final PsiDirectory myResDirectory;
    private ElementCreatingValidator myValidator;
    private final Project myProject;
    private final ItemListener myRootTagItemListener = (e)->{
        myRootTagTextField.setText(String.valueOf(e.getItem()));
    };

    public CreateHosResourceFileDialog(@NotNull Project project,
                       @NotNull ModuleModel module,
                       @NotNull Collection<CreateTypedHosResourceFileAction> actions,
                       @Nullable PsiDirectory resDirectory,
                       @NotNull ResourceDirectoryBean directoryAttribute,
                       @NotNull FileValidatorFactory fileValidatorFactory) {
        super(project);
        myProject = project;
        myModule = module;
        myResDirectory = resDirectory;
        myFileValidatorFactory = fileValidatorFactory;
        $$$setupUI$$$();
        initUIComponents(actions, directoryAttribute);
        init();
    }

    @Override
    public void validateErrorFromPanel() {
        setErrorText(getNameError(myFileNameTextField.getText()));
        if(!StringUtil.isEmpty(errorInfo)) {
            setErrorText(errorInfo);
        }
        updateOkAction();
    }

    private void initUIComponents(@NotNull Collection<CreateTypedHosResourceFileAction> actions,
                                  @NotNull ResourceDirectoryBean directoryAttribute) {
        myResFolderTypeLabel.setLabelFor(myResFolderTypeCombo);
        setupSubActions(actions, myResFolderTypeCombo);
        ((JComboBox) myResFolderTypeCombo.getChildComponent()).addActionListener(actionEvent -> {
            updateRootElementTextField(getSelectedAction(myResFolderTypeCombo));
            validateErrorFromPanel();
        });

        ResourceFolderType resourceFolderType = directoryAttribute.getResourceFolderType();
        if(resourceFolderType != null) {
            myResFolderTypeCombo.setSelectedName(resourceFolderType.getName());
        } else {
            myResFolderTypeCombo.setSelectedName(ResourceFolderType.ELEMENT.getName());
        }

        updateRootElementTextField(getSelectedAction(myResFolderTypeCombo));
        CreateResourceDialogUtils.updateSourceSetCombo(mySourceSetLabel, mySourceSetCombo, myModule, myResDirectory);
        QualifierOperateView qualifierPanel = new CreateFolderQualifierChoosePanel(myDirectoryNameTextField, this, myModule);
        qualifierPanel.updateAll();
        myDirectoryNameTextField.setText("base");
        if (!directoryAttribute.isShowQualifierPanel()) {
            myDirectoryNameTextField.setText(directoryAttribute.getDirectoryName());
            myPanel.setPreferredSize(new Dimension(INITIAL_WIDTH_SMALL, INITIAL_HEIGHT_SMALL));
        } else {
            myQualifierPanel.add(qualifierPanel,BorderLayout.CENTER);
            myPanel.setPreferredSize(new Dimension(INITIAL_WIDTH_LARGE, INITIAL_HEIGHT_LARGE));
        }
        myDirectoryNameTextField.setEnabled(false);
        myFileNameTextField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void textChanged(@NotNull DocumentEvent event) {
                validateErrorFromPanel();
            }
        });

        if(!Strings.isEmpty(directoryAttribute.getDefaultFileName())){
            myFileNameTextField.setText(directoryAttribute.getDefaultFileName().trim());
        }

        if (resourceFolderType != null) {
            if (ResourceFolderType.ELEMENT.getName().equals(resourceFolderType.getName())) {
                myRootTagTextField.setText(resourceFolderType.getName());
            }
        }
        updateOkAction();
    }

    @Override
    protected void updateOkAction() {
        boolean isEnabled = (getNameError(myFileNameTextField.getText()) == null)
                && isAllowedTag(myRootTagTextField.getText().trim()) && StringUtil.isEmpty(errorInfo);
        setOKActionEnabled(isEnabled);
    }

    @Nullable
    private String
    getNameError(@NotNull String fileName) {
        if (StringUtil.isEmpty(fileName)) {
            return ResourceEditorBundle.message("harmony.editor.resource.file.name.not.specified");
        }

        return FileResourceNameValidator.getErrorTextForNameWithoutExtension(fileName);
    }

    private boolean isAllowedTag(String tagName) {
        CreateTypedHosResourceFileAction action = getSelectedAction(myResFolderTypeCombo);
        if (action == null) {
            return false;
        }
        List<String> tags = action.getAllowedTagNames(myModule);
        return tags.contains(tagName);
    }



    private void updateRootElementTextField(CreateTypedHosResourceFileAction action) {
        List<String> allowedTagNames = action.getSortedAllowedTagNames(this.myModule);
        myRootTagTextField = new TextFieldWithAutoCompletion<>(this.myProject, new TextFieldWithAutoCompletion.StringsCompletionProvider(allowedTagNames, null), true, null);
        myRootTagTextField.setEnabled(allowedTagNames.size() > 1);
        myRootTagTextFieldCombo.setModel(new CollectionComboBoxModel(allowedTagNames));
        myRootTagTextFieldCombo.getEditor().setItem(myRootTagTextFieldCombo.getModel().getSelectedItem());
        myRootTagTextFieldCombo.removeItemListener(myRootTagItemListener);
        myRootTagTextFieldCombo.addItemListener(myRootTagItemListener);
        myRootTagTextField.setText(String.valueOf(myRootTagTextFieldCombo.getEditor().getItem()));
        myRootTagLabel.setLabelFor(myRootTagTextField);
    }

    @Override
    @NotNull
    public String getFileName() {
        return myFileNameTextField.getText().trim();
    }

    @Override
    @NotNull
    public PsiElement[] getCreatedElements() {
        return this.myValidator != null ? this.myValidator.getCreatedElements() : PsiElement.EMPTY_ARRAY;
    }

    @Override
    protected void doOKAction() {
        String fileName = this.myFileNameTextField.getText().trim();
        if (fileName.isEmpty()) {
            setErrorText(ResourceEditorBundle.message("harmony.editor.resource.file.name.not.specified.error"));
            return;
        }
        String rootElement = getRootElement();
        if (rootElement.isEmpty()) {
            setErrorText(ResourceEditorBundle.message("harmony.editor.resource.root.element.not.specified.error"));
            return;
        }
        String qualiferDirName = getQualifierDirName();
        if(qualiferDirName.isEmpty()){
            setErrorText(ResourceEditorBundle.message("harmony.editor.resource.directory.not.specified.error"));
            return;
        }
        String typedDirName = getTypeDirName();
        if(typedDirName.isEmpty()){
            setErrorText(ResourceEditorBundle.message("harmony.editor.resource.directory.not.specified.error"));
            return;
        }
        String nameErrorMessage = getNameError(fileName);

        if (nameErrorMessage != null) {
            setErrorText(nameErrorMessage);
            return;
        }

        PsiDirectory resourceDir = getResourceDirectory();
        if (resourceDir == null) {
            setErrorText(ResourceEditorBundle.message("harmony.editor.resource.check.resource.dir.error", myModule.getModuleName()));
            return;
        }
        String fileExistError = fileExistCheck(resourceDir, qualiferDirName, typedDirName, fileName);
        if (fileExistError != null) {
            setErrorText(fileExistError);
            return;
        }
        this.myValidator = this.myFileValidatorFactory.create(resourceDir, qualiferDirName, typedDirName, rootElement);
        if (this.myValidator.checkInput(fileName) && this.myValidator.canClose(fileName)) {
            super.doOKAction();
        }
    }

    private String fileExistCheck(@NotNull PsiDirectory resourceDir, String qualiferDirName, String typedDirName, String fileName) {
        String suffix = ".xml";
        if(typedDirName.equals(ResourceFolderType.ELEMENT.getName())){
            suffix = ".json";
        }
        PsiFileSystemItem qualifierPsi = resourceDir.findSubdirectory(qualiferDirName);
        if (qualifierPsi == null) {
            return null;
        }
        PsiDirectory qualifierDirectory = PsiManager.getInstance(myProject).findDirectory(qualifierPsi.getVirtualFile());
        if (qualifierDirectory == null) {
            return null;
        }
        PsiFileSystemItem typePsi = qualifierDirectory.findSubdirectory(typedDirName);
        if (typePsi == null) {
            return null;
        }
        PsiDirectory typeDirectory = PsiManager.getInstance(myProject).findDirectory(typePsi.getVirtualFile());
        if (typeDirectory == null) {
            return null;
        }
        PsiFile filePsi = typeDirectory.findFile(fileName + suffix);
        if (filePsi != null) {
            return ResourceEditorBundle.message("harmony.editor.resource.check.resource.file.error",
                    filePsi.getVirtualFile().getPresentableUrl());
        }
        return null;
    }

    @Nullable
    private PsiDirectory getResourceDirectory() {
        if (this.myResDirectory != null) {
            return this.myResDirectory;
        }
        return CreateResourceDialogUtils.getOrCreateResourceDirectory(this.myProject, this.mySourceSetCombo, this.myModule);
    }

    @NotNull
    private String getQualifierDirName() {
        return this.myDirectoryNameTextField.getText().trim();
    }

    @NotNull
    private String getTypeDirName() {
        return this.myResFolderTypeCombo.getSelectedName();
    }

    @NotNull
    protected String getRootElement() {
        return this.myRootTagTextField.getText().trim();
    }

    protected JComponent createCenterPanel() {
        return this.myPanel;
    }

    public JComponent getPreferredFocusedComponent() {
        String name = this.myFileNameTextField.getText();
        if (!name.isEmpty() && getNameError(name) == null) {
            if (this.myResFolderTypeCombo.isVisible()) {
                return this.myResFolderTypeCombo;
            }
            Log.debug("do nothing.");
            return this.myDirectoryNameTextField;
        }

        return this.myFileNameTextField;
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
        myPanel.setLayout(new GridLayoutManager(6, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myPanel.setPreferredSize(new Dimension(INITIAL_WIDTH_LARGE, INITIAL_HEIGHT_LARGE));
        final JLabel label1 = new JLabel();
        label1.setText("File name:");
        label1.setDisplayedMnemonic('F');
        label1.setDisplayedMnemonicIndex(0);
        myPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myFileNameTextField = new JTextField();
        myPanel.add(myFileNameTextField, new GridConstraints(0, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myResFolderTypeLabel = new JLabel();
        myResFolderTypeLabel.setText("Resource type:");
        myResFolderTypeLabel.setDisplayedMnemonic('R');
        myResFolderTypeLabel.setDisplayedMnemonicIndex(0);
        myPanel.add(myResFolderTypeLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myResFolderTypeCombo = new TemplateKindCombo();
        myPanel.add(myResFolderTypeCombo, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JBLabel jBLabel1 = new JBLabel();
        jBLabel1.setText("Directory name:");
        jBLabel1.setDisplayedMnemonic('Y');
        jBLabel1.setDisplayedMnemonicIndex(8);
        myPanel.add(jBLabel1, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myDirectoryNameTextField = new JTextField();
        myDirectoryNameTextField.setEditable(true);
        myDirectoryNameTextField.setEnabled(true);
        myPanel.add(myDirectoryNameTextField, new GridConstraints(4, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myRootTagLabel = new JBLabel();
        myRootTagLabel.setText("Root element:");
        myRootTagLabel.setDisplayedMnemonic('E');
        myRootTagLabel.setDisplayedMnemonicIndex(5);
        myPanel.add(myRootTagLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        mySourceSetLabel = new JBLabel();
        mySourceSetLabel.setText("Source set:");
        mySourceSetLabel.setDisplayedMnemonic('S');
        mySourceSetLabel.setDisplayedMnemonicIndex(0);
        myPanel.add(mySourceSetLabel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        mySourceSetCombo = new JComboBox();
        myPanel.add(mySourceSetCombo, new GridConstraints(3, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myQualifierPanel = new JPanel();
        myQualifierPanel.setLayout(new BorderLayout(0, 0));
        myPanel.add(myQualifierPanel, new GridConstraints(5, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        myRootTagTextFieldCombo = new JComboBox<String>();
        myPanel.add(myRootTagTextFieldCombo, new GridConstraints(2, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        label1.setLabelFor(myFileNameTextField);
        jBLabel1.setLabelFor(myDirectoryNameTextField);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return myPanel;
    }

}
