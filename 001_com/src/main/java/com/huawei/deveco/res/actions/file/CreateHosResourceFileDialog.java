/*
 * Builds and runs a dialog that collects a file name, resource folder type, root element, source
 * set and qualifier directory, then checks them before a new resource file is made. The
 * constructor builds the Swing grid in setupUI, wires listeners and default values in
 * initUIComponents, and only then calls init(). Each edit calls validateErrorFromPanel, which sets
 * the error text and refreshes the OK button through updateOkAction. The root-element field is
 * rebuilt whenever the folder type changes. doOKAction repeats the checks, rejects a file that
 * already exists, and lets a factory-made validator decide whether the dialog may close.
 */
package com.huawei.deveco.res.actions.file;

import com.huawei.deveco.res.actions.CreateFolderQualifierChoosePanel;
import com.huawei.deveco.res.actions.CreateResourceDialogUtils;
import com.huawei.deveco.res.actions.ElementCreatingValidator;
import com.huawei.deveco.res.actions.FileValidatorFactory;
import com.huawei.deveco.res.actions.ResourceDirectoryBean;
import com.huawei.deveco.res.actions.SourceSetItem;
import com.huawei.deveco.res.actions.controller.QualifierOperateView;
import com.huawei.deveco.res.common.FileResourceNameValidator;
import com.huawei.deveco.res.common.HarmonyEditorBundle;
import com.huawei.deveco.res.common.ResourceFolderType;
import com.huawei.deveco.res.utils.LogLabelUtil;
import com.intellij.ide.actions.TemplateKindCombo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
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
import com.jgoodies.common.base.Strings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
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
 * Turns on a dialog box to create a new assembled resource file
 */
public class CreateHosResourceFileDialog extends CreateHosResourceFileDialogBase {
    private static final Logger LOG = Logger.getInstance(LogLabelUtil.getTag(CreateHosResourceFileDialog.class));
    /**
     * The large size is used when the qualifier panel is shown, and the small size when the
     * directory name comes fixed from the directory attribute.
     */
    private static final int INITIAL_WIDTH_LARGE = 800;
    private static final int INITIAL_HEIGHT_LARGE = 500;
    private static final int INITIAL_WIDTH_SMALL = 600;
    private static final int INITIAL_HEIGHT_SMALL = 200;

    // Variable Name: Variable meaning
    // myResFolderTypeLabel: Resource Type: label on the left of the resource Type combox (graphics，values，media.....)
    // myResFolderTypeCombo: Resource Type: combox
    private TemplateKindCombo myResFolderTypeCombo;

    private JPanel myPanel;
    private JLabel myResFolderTypeLabel;
    private JBLabel myRootLabelForWrapper;
    private JComboBox<SourceSetItem> mySourceSetCombo;
    private JBLabel mySourceSetLabel;
    private JBLabel myRootLabelForCombo;
    private TextFieldWithAutoCompletion<String> myRootTagTextField;
    /**
     * Called only from doOKAction, once every field has passed its checks.
     */
    private final FileValidatorFactory myFileValidatorFactory;
    private final Module myModule;
    /**
     * May be null; getResourceDirectory then falls back to the directory picked in the source-set
     * combo.
     */
    private final PsiDirectory myResDirectory;
    /**
     * Stays null until the first doOKAction that passes every field check, so getCreatedElements
     * returns an empty array before then.
     */
    private ElementCreatingValidator myValidator;

    public CreateHosResourceFileDialog(@NotNull Module module,
                                @NotNull Collection<CreateTypedHosResourceFileAction> actions,
                                @Nullable PsiDirectory resDirectory,
                                @NotNull ResourceDirectoryBean directoryAttribute,
                                @NotNull FileValidatorFactory fileValidatorFactory) {
        // The base constructor needs only the project; the module and the factory are stored right
        // after it for the later calls.
        super(module.getProject());
        myModule = module;
        myResDirectory = resDirectory;
        myFileValidatorFactory = fileValidatorFactory;

        // setupUI must run first because initUIComponents reads the combos, fields and panels it
        // creates.
        setupUI();
        initUIComponents(actions, directoryAttribute);

        init();
    }

    /**
     * check if the error message needs to be displayed
     */
    @Override
    public void validateErrorFromPanel() {
        // file name verify whether is empty
        setErrorText(getNameError(myFileNameTextField.getText()));
        if (!StringUtil.isEmpty(errorInfo)) {
            setErrorText(errorInfo);
        }

        // rootTagName verify whether is empty
        String tagName = myRootTagTextField.getText();
        if (StringUtil.isEmpty(tagName)) {
            String message = HarmonyEditorBundle.message("harmony.editor.resource.root.tag.not.specified",
                tagName);
            setErrorText(message);
        } else if (!isAllowedTag(tagName)) {
            String errorMessage = HarmonyEditorBundle.message("harmony.editor.resource.root.tag.not.allowed",
                tagName);
            setErrorText(errorMessage);
        } else {
            LOG.debug("do nothing");
        }
        updateOkAction();
    }

    /**
     * Runs once from the constructor. Its order matters: updateRootElementTextField at the
     * type-selection step creates myRootTagTextField, and later steps read that field.
     */
    private void initUIComponents(@NotNull Collection<CreateTypedHosResourceFileAction> actions,
                                  @NotNull ResourceDirectoryBean directoryAttribute) {
        myResFolderTypeLabel.setLabelFor(myResFolderTypeCombo);
        setupSubActions(actions, myResFolderTypeCombo);
        // Keeps the root-tag text in step with the combo. Swing sends a deselect event and then a
        // select event on each change, so the text ends on the newly selected item.
        myRootTagTextFieldCombo.addItemListener(itemEvent -> {
            myRootTagTextField.setText(String.valueOf(itemEvent.getItem()));
        });

        // Changing the folder type rebuilds the root-tag field for the new action's allowed tags
        // and then checks the form again.
        myResFolderTypeCombo.getChildComponent().addActionListener(actionEvent -> {
            updateRootElementTextField(getSelectedAction(myResFolderTypeCombo));
            validateErrorFromPanel();
        });
        // With no folder type in the attribute, the element type is preselected.
        ResourceFolderType resourceFolderType = directoryAttribute.getResourceFolderType();
        if (resourceFolderType != null) {
            myResFolderTypeCombo.setSelectedName(resourceFolderType.getName());
        } else {
            myResFolderTypeCombo.setSelectedName(ResourceFolderType.ELEMENT.getName());
        }
        // Called explicitly so the root-tag field exists even if selecting a name in the combo
        // fired no action event.
        updateRootElementTextField(getSelectedAction(myResFolderTypeCombo));

        CreateResourceDialogUtils.updateSourceSetCombo(mySourceSetLabel, mySourceSetCombo, myModule, myResDirectory);

        // qualifierPanel
        QualifierOperateView qualifierPanel = new CreateFolderQualifierChoosePanel(myDirectoryNameTextField, this);
        qualifierPanel.updateAll();

        // directoryName is updated by qualifier
        myDirectoryNameTextField.setText("base");
        if (!directoryAttribute.isShowQualifierPanel()) {
            myDirectoryNameTextField.setText(directoryAttribute.getDirectoryName());
            myPanel.setPreferredSize(new Dimension(INITIAL_WIDTH_SMALL, INITIAL_HEIGHT_SMALL));
        } else {
            myQualifierPanel.add(qualifierPanel, BorderLayout.CENTER);
            myPanel.setPreferredSize(new Dimension(INITIAL_WIDTH_LARGE, INITIAL_HEIGHT_LARGE));
        }

        // enforce it as un-editable, here the document is updated callback based on itemChanged of qualifierPanel
        myDirectoryNameTextField.setEnabled(false);

        // add DocumentListener in order to check the input
        myFileNameTextField.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            public void textChanged(@NotNull final DocumentEvent event) {
                validateErrorFromPanel();
            }
        });

        // Setting the text fires the document listener below, so a supplied default name is
        // checked at once.
        if (!Strings.isEmpty(directoryAttribute.getDefaultFileName())) {
            myFileNameTextField.setText(directoryAttribute.getDefaultFileName().trim());
        }

        // For the element folder type, the root tag is seeded with the tag selected in the root
        // element combo.
        if (resourceFolderType != null && ResourceFolderType.ELEMENT.getName().equals(resourceFolderType.getName())) {
            myRootTagTextField.setText(String.valueOf(myRootTagTextFieldCombo.getSelectedItem()));
        }

        updateOkAction();
    }

    @Override
    protected void updateOkAction() {
        // OK is enabled only when all three hold: the file name passes getNameError, the trimmed
        // root tag is one of the selected action's allowed tags, and errorInfo is empty.
        final boolean isEnabled = getNameError(myFileNameTextField.getText()) == null
            && isAllowedTag(this.myRootTagTextField.getText().trim())
            && StringUtil.isEmpty(errorInfo);
        this.setOKActionEnabled(isEnabled);
    }

    /**
     * Returns the error message for the given file name, or null if the name is valid.
     *
     * @param fileName to be created
     * @return error string.
     */
    @Nullable
    private String getNameError(@NotNull String fileName) {
        if (StringUtil.isEmpty(fileName)) {
            return HarmonyEditorBundle.message("harmony.editor.resource.file.name.not.specified");
        }
        return FileResourceNameValidator.getErrorTextForNameWithoutExtension(fileName);
    }

    /**
     * The match is exact and case-sensitive against the allowed tags of the selected action. With
     * no action selected, no tag is allowed.
     */
    private boolean isAllowedTag(String tagName) {
        CreateTypedHosResourceFileAction action = getSelectedAction(myResFolderTypeCombo);
        if (action == null) {
            return false;
        }
        List<String> tags = action.getAllowedTagNames(myModule);
        return tags.contains(tagName);
    }

    /**
     * Each call builds a new autocompletion field over the sorted allowed tags and replaces the
     * previous one. The field is editable only when there is more than one choice. For example, a
     * single allowed tag leaves it disabled and holding that tag. The animation, element and
     * graphic folder types show the combo row; every other type shows the text-field row.
     */
    private void updateRootElementTextField(CreateTypedHosResourceFileAction action) {
        List<String> allowedTagNames = action.getSortedAllowedTagNames(myModule);
        TextFieldWithAutoCompletion.StringsCompletionProvider provider =
            new TextFieldWithAutoCompletion.StringsCompletionProvider(allowedTagNames, null);
        myRootTagTextField = new TextFieldWithAutoCompletion<>(myModule.getProject(), provider, true, null);
        myRootTagTextField.setEnabled(allowedTagNames.size() > 1);
        if (ResourceFolderType.ANIMATION.getName().equals(this.getTypedirName()) || ResourceFolderType.ELEMENT.getName()
            .equals(this.getTypedirName()) || ResourceFolderType.GRAPHIC.getName().equals(this.getTypedirName())) {
            optionBoxMode(allowedTagNames);
        } else {
            textInputMode(action);
        }
    }

    /**
     * In combo mode the new text field is never placed in the panel. It only holds the chosen tag,
     * which the item listener keeps updated, so getRootElement and the tag checks still read from
     * it.
     */
    private void optionBoxMode(List<String> allowedTagNames) {
        myRootTagTextFieldCombo.setModel(new CollectionComboBoxModel(allowedTagNames));
        // add listener to myRootTagTextFieldCombo to update where it changed
        myRootTagTextFieldCombo.getEditor().setItem(myRootTagTextFieldCombo.getModel().getSelectedItem());
        myRootTagTextField.setText(String.valueOf(myRootTagTextFieldCombo.getEditor().getItem()));
        this.myRootLabelForCombo.setLabelFor(myRootTagTextField);
        this.myRootLabelForWrapper.setVisible(false);
        this.myRootTagTextFieldWrapper.setVisible(false);
        this.myRootLabelForCombo.setVisible(true);
        this.myRootTagTextFieldCombo.setVisible(true);
    }

    /**
     * Puts the new field into the wrapper in place of any earlier one, seeds it with the action's
     * default root tag, and swaps which root-element row is visible.
     */
    private void textInputMode(CreateTypedHosResourceFileAction action) {
        myRootTagTextField.setText(action.getDefaultRootTag(myModule));
        this.myRootTagTextFieldWrapper.removeAll();
        this.myRootTagTextFieldWrapper.add(myRootTagTextField, BorderLayout.CENTER);
        this.myRootLabelForWrapper.setLabelFor(myRootTagTextField);
        this.myRootLabelForCombo.setVisible(false);
        this.myRootTagTextFieldCombo.setVisible(false);
        this.myRootLabelForWrapper.setVisible(true);
        this.myRootTagTextFieldWrapper.setVisible(true);
        // The listener is added to the newly built field. An earlier field is removed from the
        // wrapper together with its listener.
        myRootTagTextField.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void documentChanged(@NotNull com.intellij.openapi.editor.event.DocumentEvent e) {
                validateErrorFromPanel();
            }
        });
    }

    /**
     * Returns the trimmed file name entered in the file name field.
     */
    @Override
    @NotNull
    public String getFileName() {
        return this.myFileNameTextField.getText().trim();
    }

    @Override
    @NotNull
    public PsiElement[] getCreatedElements() {
        // Holds only the elements recorded by the validator from the last doOKAction that reached
        // the validator step.
        return myValidator != null ? myValidator.getCreatedElements() : PsiElement.EMPTY_ARRAY;
    }

    /**
     * some check
     */
    @Override
    protected void doOKAction() {
        final String fileName = myFileNameTextField.getText().trim();
        if (fileName.isEmpty()) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.file.name.not.specified.error"));
            return;
        }

        String rootElement = getRootElement();
        if (rootElement.isEmpty()) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.root.element.not.specified.error"));
            return;
        }
        String qualiferDirName = this.getQualiferdirName();
        if (qualiferDirName.isEmpty()) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.directory.not.specified.error"));
            return;
        }
        String typedDirName = this.getTypedirName();
        if (typedDirName.isEmpty()) {
            setErrorText(HarmonyEditorBundle.message("harmony.editor.resource.directory.not.specified.error"));
            return;
        }

        final String nameError = getNameError(fileName);
        if (nameError != null) {
            setErrorText(nameError);
            return;
        }

        final PsiDirectory resourceDir = this.getResourceDirectory();
        if (resourceDir == null) {
            setErrorText(
                HarmonyEditorBundle.message("harmony.editor.resource.check.resource.dir.error", this.myModule));
            return;
        }

        // A non-null result means a file with the same name and type suffix is already present.
        String fileExistError = fileExistCheck(resourceDir, qualiferDirName, typedDirName, fileName);
        if (fileExistError != null) {
            setErrorText(fileExistError);
            return;
        }

        // Kept in a field so getCreatedElements can report what this validator made.
        myValidator = myFileValidatorFactory.create(resourceDir, qualiferDirName, typedDirName, rootElement);
        if (myValidator.checkInput(fileName) && myValidator.canClose(fileName)) {
            super.doOKAction();
        }
    }


    /**
     * Check whether the folder, sub folder and file name exist
     *
     * @param resourceDir
     * @param qualiferDirName
     * @param typedDirName
     * @param fileName
     * @return error string.
     */
    private String fileExistCheck(@NotNull PsiDirectory resourceDir, String qualiferDirName, String typedDirName, String fileName) {
        PsiFile filePsi;
        // element resources are json files, all others are xml
        String suffix = ".xml";
        if (typedDirName.equals(ResourceFolderType.ELEMENT.getName())) {
            suffix = ".json";
        }

        PsiFileSystemItem qualifierPsi = resourceDir.findSubdirectory(qualiferDirName);
        if (qualifierPsi == null) {
            return null;
        }
        // Resolves the found subdirectory again as a PsiDirectory through its virtual file before
        // searching one level deeper.
        PsiDirectory qualifierDirectory =
            PsiManager.getInstance(myModule.getProject()).findDirectory(qualifierPsi.getVirtualFile());
        if (qualifierDirectory == null) {
            return null;
        }

        PsiFileSystemItem typePsi = qualifierDirectory.findSubdirectory(typedDirName);
        if (typePsi == null) {
            return null;
        }
        PsiDirectory typeDirectory =
            PsiManager.getInstance(myModule.getProject()).findDirectory(typePsi.getVirtualFile());
        if (typeDirectory == null) {
            return null;
        }

        filePsi = typeDirectory.findFile(fileName + suffix);
        if (filePsi != null) {
            return HarmonyEditorBundle.message("harmony.editor.resource.check.resource.file.error",
                filePsi.getVirtualFile().getPresentableUrl());
        }
        return null;
    }

    /**
     * get the res folder
     *
     * @return resource Dir
     */
    @Nullable
    private PsiDirectory getResourceDirectory() {
        // A directory passed to the constructor takes priority over the source-set combo.
        if (myResDirectory != null) {
            return myResDirectory;
        }
        // The lookup is based on the current source-set combo selection and the module.
        return CreateResourceDialogUtils.getOrCreateResourceDirectory(mySourceSetCombo, myModule);
    }

    /**
     * getQualiferdirName,QualiferName
     *
     * @return String
     */
    @NotNull
    private String getQualiferdirName() {
        // This field is filled by the qualifier panel, or set from the directory attribute when
        // that panel is hidden.
        return this.myDirectoryNameTextField.getText().trim();
    }

    /**
     * getTypedirName
     *
     * @return String
     */
    @NotNull
    private String getTypedirName() {
        // Gives the name of the selected folder type. doOKAction, fileExistCheck and
        // updateRootElementTextField compare it with ResourceFolderType names.
        return this.myResFolderTypeCombo.getSelectedName();
    }

    @NotNull
    protected String getRootElement() {
        // Reads whichever root-tag field updateRootElementTextField built last, so it works in
        // both combo mode and text mode.
        return this.myRootTagTextField.getText().trim();
    }

    @Override
    protected JComponent createCenterPanel() {
        return myPanel;
    }

    @Override
    public JComponent getPreferredFocusedComponent() {
        String name = this.myFileNameTextField.getText();
        if (!name.isEmpty() && getNameError(name) == null) {
            if (myResFolderTypeCombo.isVisible()) {
                return myResFolderTypeCombo;
            } else if (myRootTagTextFieldWrapper.isVisible()) {
                return myRootTagTextField;
            } else {
                LOG.debug("does not exist");
            }
            return myDirectoryNameTextField;
        }
        return this.myFileNameTextField;
    }

    /**
     * Lays out a grid of 7 rows and 3 columns. Row 0 holds the file name, row 1 the resource type,
     * row 2 the text root element, row 3 the combo root element, row 4 the source set and row 5
     * the directory name. Row 6 holds the qualifier panel across all columns. Rows 2 and 3 are
     * never both visible after setup.
     */
    private void setupUI() {
        // Must run first, because myResFolderTypeCombo is added to the panel further down.
        createUIComponents();
        myPanel = new JPanel();
        myPanel.setLayout(new GridLayoutManager(7, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // This preferred size is a starting value; initUIComponents sets the final one based on
        // whether the qualifier panel is shown.
        myPanel.setPreferredSize(new Dimension(INITIAL_WIDTH_LARGE, INITIAL_HEIGHT_LARGE));
        final JLabel label1 = new JLabel();
        label1.setText("File name:");
        label1.setDisplayedMnemonic('F');
        label1.setDisplayedMnemonicIndex(0);
        myPanel.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myFileNameTextField = new JTextField();
        myPanel.add(myFileNameTextField, new GridConstraints(0, 1, 1, 2, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myResFolderTypeLabel = new JLabel();
        myResFolderTypeLabel.setText("Resource type:");
        myResFolderTypeLabel.setDisplayedMnemonic('R');
        myResFolderTypeLabel.setDisplayedMnemonicIndex(0);
        myPanel.add(myResFolderTypeLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null));
        myPanel.add(myResFolderTypeCombo, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            0, null, null, null));
        final JBLabel label2 = new JBLabel();
        label2.setText("Directory name:");
        label2.setDisplayedMnemonic('D');
        label2.setDisplayedMnemonicIndex(0);
        myPanel.add(label2, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myDirectoryNameTextField = new JTextField();
        // Left enabled here; initUIComponents disables it after the qualifier panel is wired.
        myDirectoryNameTextField.setEditable(true);
        myDirectoryNameTextField.setEnabled(true);
        myPanel.add(myDirectoryNameTextField, new GridConstraints(5, 1, 1, 2, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myRootLabelForWrapper = new JBLabel();
        myRootLabelForWrapper.setText("Root element:");
        myRootLabelForWrapper.setDisplayedMnemonic('E');
        // Index 5 underlines the lowercase "e" of "element" for the 'E' mnemonic.
        myRootLabelForWrapper.setDisplayedMnemonicIndex(5);
        myPanel.add(myRootLabelForWrapper, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null));
        myRootTagTextFieldWrapper = new JPanel();
        myRootTagTextFieldWrapper.setLayout(new BorderLayout(0, 0));
        myPanel.add(myRootTagTextFieldWrapper, new GridConstraints(2, 1, 1, 2, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            0, null, null, null));
        mySourceSetLabel = new JBLabel();
        mySourceSetLabel.setText("Source set:");
        mySourceSetLabel.setDisplayedMnemonic('S');
        mySourceSetLabel.setDisplayedMnemonicIndex(0);
        myPanel.add(mySourceSetLabel, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null,
            null));
        final JComboBox comboBox1 = new JComboBox();
        mySourceSetCombo = comboBox1;
        myPanel.add(comboBox1, new GridConstraints(4, 1, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myQualifierPanel = new JPanel();
        myQualifierPanel.setLayout(new BorderLayout(0, 0));
        myPanel.add(myQualifierPanel, new GridConstraints(6, 0, 1, 3, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        // Used only in combo mode for the animation, element and graphic folder types.
        myRootTagTextFieldCombo = new JComboBox();
        myPanel.add(myRootTagTextFieldCombo, new GridConstraints(3, 1, 1, 2, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null,
            null, null));
        myRootLabelForCombo = new JBLabel();
        myRootLabelForCombo.setText("Root element:");
        myPanel.add(myRootLabelForCombo, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        label1.setLabelFor(myFileNameTextField);
        label2.setLabelFor(myDirectoryNameTextField);
    }

    private void createUIComponents() {
        myResFolderTypeCombo = new TemplateKindCombo();
    }

    /**
     * Returns the same panel that createCenterPanel gives the dialog.
     */
    public JComponent getRootComponent() {
        return myPanel;
    }


    /**
     * These fields are created in setupUI and read by the base-class overrides above.
     */
    private JPanel myQualifierPanel;
    private JTextField myFileNameTextField;
    private JTextField myDirectoryNameTextField;
    private JComboBox<String> myRootTagTextFieldCombo;
    private JPanel myRootTagTextFieldWrapper;

}
