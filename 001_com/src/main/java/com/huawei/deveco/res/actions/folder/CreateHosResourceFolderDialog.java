/*
 * Builds and runs the Swing dialog that collects a qualifier directory name, a resource type and a
 * source set, then hands the choice to an ElementCreatingValidator. The constructor lays out the
 * components, fills them, then calls init, which asks createCenterPanel for the content panel.
 * doValidate blocks OK on a reported panel error, an empty name, or an existing qualifier and type
 * directory. doOKAction encodes the name and type as a JSON CreatedResourceBean and closes only if
 * the validator, made by the factory for the resolved resource directory, accepts it;
 * getCreatedElements then returns what that validator created.
 */
package com.huawei.deveco.res.actions.folder;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.huawei.deveco.res.actions.CreateFolderQualifierChoosePanel;
import com.huawei.deveco.res.actions.CreateResourceDialogUtils;
import com.huawei.deveco.res.actions.ElementCreatingValidator;
import com.huawei.deveco.res.actions.SourceSetItem;
import com.huawei.deveco.res.actions.controller.QualifierOperateView;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.huawei.deveco.res.wizards.CreatedResourceBean;
import com.intellij.CommonBundle;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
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
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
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

public class CreateHosResourceFolderDialog extends CreateHosResourceFolderDialogBase {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(CreateHosResourceFolderDialog.class));

    /**
     * Initial directory name; createUIComponents puts it in the text field and then disables the
     * field.
     */
    private static final String DEFAULT_QUALIFIER = "base";

    private JPanel myContentPanel;

    private JComboBox<ResourceFolderType> resourceTypeComboBox;

    /*The folder/directory name input region.*/
    private JTextField myDirectoryTextField;

    /*Qualifier panel, placed at the bottom of the dialog.*/
    private JPanel myQualifierPanel;

    private JComboBox<SourceSetItem> sourceSetComboBox;

    private JLabel sourceSetLabel;

    /**
     * May be null; the module for the source set combo, the qualifier panel and the resource
     * directory lookup is read from it.
     */
    private final DataContext mDataContext;

    /**
     * When non-null it fixes the resource directory, and the source set combo is not consulted for
     * the lookup.
     */
    private final PsiDirectory myResDirectory;

    private final Project mProject;

    private final FolderValidatorFactory mFolderValidatorFactory;

    /**
     * Set on each OK attempt that resolves a resource directory; until then getCreatedElements
     * falls back to an empty array.
     */
    private ElementCreatingValidator elementCreatingValidator;

    public CreateHosResourceFolderDialog(@Nullable Project project, PsiDirectory resDirectory,
        @Nullable DataContext dataContext, FolderValidatorFactory folderValidatorFactory) {
        super(project);
        mProject = project;
        mDataContext = dataContext;
        myResDirectory = resDirectory;
        mFolderValidatorFactory = folderValidatorFactory;
        // Order matters: setupUI creates the components, createUIComponents sets their models and
        // listeners, and init builds the dialog around createCenterPanel's result, so the panel
        // must already exist.
        setupUI();
        createUIComponents();
        init();
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        return myContentPanel;
    }

    /**
     * Validates the directory name and rejects a resource type folder that already exists.
     *
     * @return the validation error, or null if the input is valid
     */
    @Nullable
    @Override
    protected ValidationInfo doValidate() {
        // errorInfo is inherited state; any non-empty text there takes precedence over every check
        // below.
        if (StringUtil.isNotEmpty(errorInfo)) {
            return new ValidationInfo(errorInfo);
        }

        // Without a resolvable resource directory there is nothing to compare against, so the
        // input passes here and doOKAction reports the problem instead.
        PsiDirectory directory = getResourceDirectory(mDataContext);
        if (directory == null) {
            return null;
        }
        String selectQualifierText = myDirectoryTextField.getText();

        // An empty directory name blocks the OK action.
        if (StringUtil.isEmpty(selectQualifierText)) {
            return new ValidationInfo("Please input directory name.");
        }

        // The check walks resDir, then the named subdirectory, then the type folder; for a name of
        // base it fails only when base already holds a folder named after the selected type.
        PsiFileSystemItem qualifierPsi = directory.findSubdirectory(selectQualifierText);
        if (qualifierPsi == null) {
            return null;
        }

        // The subdirectory's virtual file is resolved again through PsiManager for this project
        // before the type folder is looked up.
        PsiDirectory qualifierDirectory = PsiManager.getInstance(mProject).findDirectory(qualifierPsi.getVirtualFile());
        if (qualifierDirectory == null) {
            return null;
        }

        PsiFileSystemItem fileSystemItem = qualifierDirectory.findSubdirectory(getComboBoxResourceType());
        if (fileSystemItem != null) {
            return new ValidationInfo(fileSystemItem.getVirtualFile().getPresentableUrl() + " already exists.");
        } else {
            return null;
        }
    }

    @Override
    public void validateErrorFromPanel() {
        // Shows the inherited errorInfo text in the dialog's error area.
        setErrorText(errorInfo);
    }

    @Override
    protected void doOKAction() {
        String dirName = myDirectoryTextField.getText();
        // Returning without calling super keeps the dialog open.
        if (StringUtil.isEmpty(dirName)) {
            return;
        }
        PsiDirectory resourceDirectory = getResourceDirectory(mDataContext);

        // With no resource directory the user sees an error naming the module and the dialog
        // closes without making a new validator.
        if (resourceDirectory == null) {
            Module module = LangDataKeys.MODULE.getData(mDataContext);
            Messages.showErrorDialog(HarmonyEditorBundle.message("check.resource.dir.error", module),
                CommonBundle.getErrorTitle());
            super.doOKAction();
            return;
        }
        // A fresh validator is made on every OK attempt, bound to the directory resolved at that
        // moment, so a changed source set selection is used.
        elementCreatingValidator = mFolderValidatorFactory.create(resourceDirectory);

        // Check the input text.
        String resourceType = getComboBoxResourceType();
        String newDir = "";
        // The qualifier and type travel to the validator as one JSON string, the format
        // CreateHosResourceFolderAction.create parses.
        CreatedResourceBean createdFolderBean = new CreatedResourceBean();
        createdFolderBean.setQualifierName(dirName);
        createdFolderBean.setTypeName(resourceType);

        try {
            newDir = new Gson().toJson(createdFolderBean);
        } catch (JsonSyntaxException ex) {
            LOG.error("JSON parsing Error: " + ex.getLocalizedMessage());
        }

        // The dialog closes only when the validator both accepts the input and allows closing;
        // otherwise it stays open for correction.
        if (elementCreatingValidator.checkInput(newDir) && elementCreatingValidator.canClose(newDir)) {
            super.doOKAction();
        }
    }

    @Nullable
    private PsiDirectory getResourceDirectory(@Nullable DataContext dataContext) {
        // A directory given at construction wins; otherwise the source set combo and the context
        // module decide which resource directory is used.
        if (myResDirectory != null) {
            return myResDirectory;
        }
        if (dataContext == null) {
            return null;
        }
        Module module = LangDataKeys.MODULE.getData(dataContext);
        if (module == null) {
            return null;
        }
        return CreateResourceDialogUtils.getOrCreateResourceDirectory(sourceSetComboBox, module);
    }

    private String getComboBoxResourceType() {
        // Yields the selected type's name, or an empty string when nothing of type
        // ResourceFolderType is selected.
        return Optional.of(resourceTypeComboBox)
            .map(JComboBox::getSelectedItem)
            .filter(item -> item instanceof ResourceFolderType)
            .map(item -> (ResourceFolderType) item)
            .map(ResourceFolderType::getName)
            .orElse("");
    }

    private void createUIComponents() {
        // RAWFILE is left out; the sort compares only the first character of each display name,
        // and because the stream is ordered the sort is stable, so types sharing a first letter
        // keep their enum order.
        List<ResourceFolderType> resourceFolderTypes = Arrays.stream(ResourceFolderType.values())
            .filter(resourceFolderType -> resourceFolderType != ResourceFolderType.RAWFILE)
            .sorted(Comparator.comparingInt(folderType -> folderType.getDisplayName().charAt(0)))
            .collect(Collectors.toList());
        ListComboBoxModel<ResourceFolderType> listComboBoxModel =
            new ListComboBoxModel<>(resourceFolderTypes);
        resourceTypeComboBox.setModel(listComboBoxModel);

        // show the display name of the resource type
        resourceTypeComboBox.setRenderer(SimpleListCellRenderer.create("",
            (item) -> item.getDisplayName()));
        // ELEMENT is the initial choice, so doValidate and doOKAction have a type even if the user
        // never touches the combo.
        resourceTypeComboBox.setSelectedItem(ResourceFolderType.ELEMENT);
        // fill the source set combo and the qualifier panel
        Module module = LangDataKeys.MODULE.getData(mDataContext);
        // Without a module in the data context the source set combo and qualifier panel stay
        // empty, and the name field stays enabled and blank.
        if (module == null) {
            return;
        }
        CreateResourceDialogUtils.updateSourceSetCombo(sourceSetLabel, sourceSetComboBox, module, myResDirectory);
        // The qualifier panel is given the directory text field and this dialog, and updateAll
        // fills it before the default name is set.
        QualifierOperateView qualifierOperateView = new CreateFolderQualifierChoosePanel(myDirectoryTextField,
            this);
        myQualifierPanel.add(qualifierOperateView, BorderLayout.CENTER);
        qualifierOperateView.updateAll();
        myDirectoryTextField.setText(DEFAULT_QUALIFIER);
        // The listener is attached after the default text is set, so setting base does not trigger
        // it.
        myDirectoryTextField.setEnabled(false);
        setDirectoryTextFieldListener();
    }

    @NotNull
    public PsiElement[] getCreatedElements() {
        return elementCreatingValidator != null
            ? elementCreatingValidator.getCreatedElements() : PsiElement.EMPTY_ARRAY;
    }

    public JComponent getPreferredFocusedComponent() {
        // Focus goes to the type combo while it is enabled, else to the name field.
        if (resourceTypeComboBox.isEnabled()) {
            return resourceTypeComboBox;
        }

        return myDirectoryTextField;
    }

    private void setDirectoryTextFieldListener() {
        DocumentAdapter listener = new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull final DocumentEvent event) {
                // Runs on every edit; clearing the field disables OK, and typing any character
                // enables it again.
                int length = myDirectoryTextField.getText().length();
                setOKActionEnabled(length != 0);
            }
        };
        myDirectoryTextField.getDocument().addDocumentListener(listener);
    }

    private void setupUI() {
        myContentPanel = new JPanel();
        // Four rows by two columns: directory name, resource type, source set, then the qualifier
        // panel spanning both columns.
        myContentPanel.setLayout(new GridLayoutManager(4, 2, new Insets(0, 0, 0, 0), -1, -1));
        myContentPanel.setPreferredSize(new Dimension(800, 450));
        resourceTypeComboBox = new JComboBox();
        myContentPanel.add(resourceTypeComboBox, new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(78, 29), null));
        final JLabel label1 = new JLabel();
        label1.setText("Resource type:");
        label1.setDisplayedMnemonic('R');
        label1.setDisplayedMnemonicIndex(0);
        myContentPanel.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
            new Dimension(158, 29), null));
        myDirectoryTextField = new JTextField();
        myContentPanel.add(myDirectoryTextField, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(100, 19), null));
        myQualifierPanel = new JPanel();
        myQualifierPanel.setLayout(new BorderLayout(0, 0));
        myContentPanel.add(myQualifierPanel, new GridConstraints(3, 0, 1, 2, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label2 = new JLabel();
        label2.setText("Directory name:");
        label2.setDisplayedMnemonic('D');
        label2.setDisplayedMnemonicIndex(0);
        myContentPanel.add(label2, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
            new Dimension(158, 17), null, 0, false));
        sourceSetLabel = new JLabel();
        sourceSetLabel.setText("Source set:");
        sourceSetLabel.setDisplayedMnemonic('S');
        sourceSetLabel.setDisplayedMnemonicIndex(0);
        myContentPanel.add(sourceSetLabel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null));
        sourceSetComboBox = new JComboBox();
        myContentPanel.add(sourceSetComboBox, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        label1.setLabelFor(resourceTypeComboBox);
        label2.setLabelFor(myDirectoryTextField);
    }

    /**
     * Returns the same panel that createCenterPanel hands to the dialog.
     */
    public JComponent $$$getRootComponent$$$() {
        return myContentPanel;
    }

}
