package com.huawei.deveco.res.ohos.wizards.folder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.ohos.common.ResourceEditorBundle;
import com.huawei.deveco.res.ohos.utils.OhosResFolderTypeUtil;
import com.huawei.deveco.res.ohos.wizards.CreateFolderQualifierChoosePanel;
import com.huawei.deveco.res.ohos.wizards.CreateResourceDialogUtils;
import com.huawei.deveco.res.ohos.wizards.SourceSetItem;
import com.huawei.deveco.res.ohos.wizards.controller.QualifierOperateView;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.wizards.CreatedResourceBean;
import com.huawei.deveco.res.wizards.ElementCreatingValidator;
import com.intellij.CommonBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;

import org.jdesktop.swingx.combobox.ListComboBoxModel;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides new resource Directory dialog for Hos-value resources.
 */
public class CreateHosResourceFolderDialog extends CreateHosResourceFolderDialogBase {
    private static final Logger LOG = LogLabelUtil.getLogger(CreateHosResourceFolderDialog.class);
    private static final String DEFAULT_QUALIFIER = "base";
    private JPanel myContentPanel;
    private JComboBox<ResourceFolderType> resourceTypeComboBox;
    private JTextField myDirectoryTextField;
    private JPanel myQualifierPanel;
    private JComboBox<SourceSetItem> sourceSetComboBox;
    private JLabel sourceSetLabel;
    private final PsiDirectory myResDirectory;
    private final Project myProject;
    private final ModuleModel myModule;
    private final FolderValidatorFactory mFolderValidatorFactory;
    private ElementCreatingValidator elementCreatingValidator;

    /**
     * Instantiates a new Hos resource Directory dialog.
     *
     * @param project                 the project
     * @param module                  the ohos module
     * @param psiDirectory            the res directory
     * @param folderValidatorFactory  the factory of the folder validator
     */
    public CreateHosResourceFolderDialog(@Nullable Project project, @NotNull ModuleModel module,
            PsiDirectory psiDirectory, FolderValidatorFactory folderValidatorFactory) {
        super(project);
        myProject = project;
        myModule = module;
        myResDirectory = psiDirectory;

        mFolderValidatorFactory = folderValidatorFactory;
        $$$setupUI$$$();
        createUIComponents();
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return myContentPanel;
    }

    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        if (StringUtil.isNotEmpty(errorInfo)) {
            return new ValidationInfo(errorInfo);
        }

        PsiDirectory resDirectory = getResourceDirectory();
        if (resDirectory == null) {
            return new ValidationInfo(
                    ResourceEditorBundle.message("check.resource.dir.error", myModule.getModuleName()));
        }

        String selectQualifier = myDirectoryTextField.getText();
        if (StringUtil.isEmpty(selectQualifier)) {
            return new ValidationInfo("Please input directory name.");
        }

        PsiFileSystemItem file = resDirectory.findSubdirectory(selectQualifier);
        if (file == null) {
            return null;
        }

        PsiDirectory existingQualifierDir = PsiManager.getInstance(myProject).findDirectory(file.getVirtualFile());
        if (existingQualifierDir == null) {
            return null;
        }
        PsiFileSystemItem existingQualifierSubdir = existingQualifierDir.findSubdirectory(getComboBoxResourceType());
        if (existingQualifierSubdir != null) {
            return new ValidationInfo(existingQualifierSubdir.getVirtualFile().getPresentableUrl() + " already exists.");
        }
        return null;
    }

    @Override
    public void validateErrorFromPanel() {
        setErrorText(errorInfo);
    }

    @Override
    protected void doOKAction() {
        String selectQualifier = myDirectoryTextField.getText();
        if (StringUtil.isEmpty(selectQualifier)) {
            return;
        }

        PsiDirectory resDirectory = getResourceDirectory();
        if (resDirectory == null) {
            Messages.showErrorDialog(
                ResourceEditorBundle.message("check.resource.dir.error", myModule.getModuleName()),
                CommonBundle.getErrorTitle());
            super.doOKAction();
            return;
        }
        elementCreatingValidator = mFolderValidatorFactory.create(resDirectory);

        String comboBoxResourceType = getComboBoxResourceType();

        CreatedResourceBean createdResourceBean = new CreatedResourceBean();
        createdResourceBean.setQualifierName(selectQualifier);
        createdResourceBean.setTypeName(comboBoxResourceType);

        String newDirInput = "";
        try {
            newDirInput = new Gson().toJson(createdResourceBean);
        } catch (JsonSyntaxException exception) {
            LOG.error("JSON parsing Error: " + exception.getLocalizedMessage());
        }

        if (elementCreatingValidator.checkInput(newDirInput) && elementCreatingValidator.canClose(newDirInput)) {
            super.doOKAction();
        }
    }

    @Nullable
    private PsiDirectory getResourceDirectory() {
        if (myResDirectory != null) {
            return myResDirectory;
        }
        return CreateResourceDialogUtils.getOrCreateResourceDirectory(myProject, sourceSetComboBox, myModule);
    }

    private String getComboBoxResourceType() {
        Object selectedItem = resourceTypeComboBox.getSelectedItem();
        ResourceFolderType resourceFolderType = null;
        if (selectedItem instanceof ResourceFolderType) {
            resourceFolderType = (ResourceFolderType) selectedItem;
        }
        if (resourceFolderType == null) {
            LOG.warn("The resourceFolderType is null");
            return "";
        }

        return resourceFolderType.getName();
    }

    private void createUIComponents() {
        List<ResourceFolderType> resourceFolderTypeList = OhosResFolderTypeUtil.getResourceFolderTypes().stream().filter(
            resourceFolderType -> resourceFolderType != ResourceFolderType.RAWFILE).sorted(
            Comparator.comparingInt(o -> o.getDisplayName().charAt(0))).collect(Collectors.toList());

        ListComboBoxModel<ResourceFolderType> comboBoxModel = new ListComboBoxModel(resourceFolderTypeList);

        resourceTypeComboBox.setModel(comboBoxModel);
        resourceTypeComboBox.setRenderer(
            SimpleListCellRenderer.create("", (folderType -> folderType.getDisplayName())));
        resourceTypeComboBox.setSelectedItem(ResourceFolderType.ELEMENT);

        CreateResourceDialogUtils.updateSourceSetCombo(sourceSetLabel, sourceSetComboBox, myModule, myResDirectory);

        QualifierOperateView qualifierPanel = new CreateFolderQualifierChoosePanel(
                myDirectoryTextField, CreateHosResourceFolderDialog.this, myModule);

        myQualifierPanel.add(qualifierPanel, BorderLayout.CENTER);
        qualifierPanel.updateAll();
        myDirectoryTextField.setText(DEFAULT_QUALIFIER);
        myDirectoryTextField.setEnabled(false);
        setDirectoryTextFieldListener();
    }

    @NotNull
    @Override
    public PsiElement[] getCreatedElements() {
        return elementCreatingValidator != null
            ? elementCreatingValidator.getCreatedElements() : PsiElement.EMPTY_ARRAY;
    }

    @Nullable
    @Override
    public JComponent getPreferredFocusedComponent() {
        if (resourceTypeComboBox.isEnabled()) {
            return resourceTypeComboBox;
        }
        return myDirectoryTextField;
    }

    private void setDirectoryTextFieldListener() {
        myDirectoryTextField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent documentEvent) {
                int textLength = myDirectoryTextField.getText().length();
                setOKActionEnabled(textLength != 0);
            }
        });
    }

    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        myContentPanel = new JPanel();
        myContentPanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        myContentPanel.setPreferredSize(new Dimension(800, 450));
        resourceTypeComboBox = new JComboBox();
        myContentPanel.add(resourceTypeComboBox, new GridConstraints(1, 1, 1, 1,
            GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(78, 29), null));
        final JLabel label1 = new JLabel();
        label1.setText("Resource type:");
        label1.setDisplayedMnemonic('R');
        label1.setDisplayedMnemonicIndex(0);
        myContentPanel.add(label1, new GridConstraints(1, 0, 1, 1,
            GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(158, 29), null));
        myDirectoryTextField = new JTextField();
        myContentPanel.add(myDirectoryTextField, new GridConstraints(0, 1, 1, 1,
            GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(100, 19), null));
        myQualifierPanel = new JPanel();
        myQualifierPanel.setLayout(new BorderLayout(0, 0));
        myContentPanel.add(myQualifierPanel, new GridConstraints(3, 0, 1, 2,
            GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Directory name:");
        label2.setDisplayedMnemonic('D');
        label2.setDisplayedMnemonicIndex(0);
        myContentPanel.add(label2, new GridConstraints(0, 0, 1, 1,
            GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
            null, new Dimension(158, 17), null));
        sourceSetLabel = new JLabel();
        sourceSetLabel.setText("Source set:");
        sourceSetLabel.setDisplayedMnemonic('S');
        sourceSetLabel.setDisplayedMnemonicIndex(0);
        myContentPanel.add(sourceSetLabel, new GridConstraints(2, 0, 1, 1,
            GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
            null, null, null));
        sourceSetComboBox = new JComboBox();
        myContentPanel.add(sourceSetComboBox, new GridConstraints(2, 1, 1, 1,
            GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED,
            null, null, null));
        label1.setLabelFor(resourceTypeComboBox);
        label2.setLabelFor(myDirectoryTextField);
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return myContentPanel;
    }
}
