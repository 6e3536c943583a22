/*
 * Builds and drives the run-configuration form that picks a Node interpreter, a working directory,
 * a JavaScript file and free-form application parameters. The constructor lays out the panel first
 * and then attaches browse dialogs to the three path fields. resetEditorFrom copies a
 * configuration into the fields and tints any path that fails its check red. applyEditorTo
 * validates the fields in turn, writes each valid value back, and throws ConfigurationException at
 * the first invalid one. Relative script paths are resolved against the configuration's working
 * directory, or against the project base path when that is null.
 */
package com.huawei.hvigor.run;

import com.google.common.base.Strings;
import com.huawei.hvigor.HvigorBundle;
import com.huawei.hvigor.config.HvigorConfig;
import com.huawei.hvigor.utils.HvigorPathUtil;
import com.intellij.execution.ExecutionBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.fileChooser.FileChooserFactory;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.LabeledComponent;
import com.intellij.openapi.ui.TextComponentAccessor;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.ui.JBColor;
import com.intellij.ui.RawCommandLineEditor;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.io.PathKt;

import java.awt.Insets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Hvigor settings editor
 */
public class HvigorSettingsEditor extends SettingsEditor<HvigorRunConfiguration> {
    private static final Logger LOGGER = Logger.getInstance(HvigorSettingsEditor.class);

    private final Project project;
    private JPanel myPanel;
    private LabeledComponent<TextFieldWithBrowseButton> nodeInterpreterComponent;
    /**
     * Inner text field of nodeInterpreterComponent, cached by initNodeInterpreter; it is null
     * until the constructor has run.
     */
    private TextFieldWithBrowseButton nodeInterpreter;
    private LabeledComponent<TextFieldWithBrowseButton> workingDirectoryComponent;
    private TextFieldWithBrowseButton workingDirectoryField;
    /**
     * Local variables named scriptFile in resetScriptFile and saveScriptFile shadow this field and
     * hold a Path, not this component.
     */
    private LabeledComponent<TextFieldWithBrowseButton> scriptFile;
    private TextFieldWithBrowseButton scriptFileField;
    private LabeledComponent<RawCommandLineEditor> applicationParametersComponent;

    /**
     * Hvigor settings editor
     *
     * @param project Project
     */
    public HvigorSettingsEditor(@NotNull Project project) {
        this.project = project;
        // setupUI must run first because each init method calls getComponent on a LabeledComponent
        // that setupUI creates; reversing the order would dereference null fields.
        setupUI();
        initNodeInterpreter();
        initWorkingDirectory();
        initScriptFile();
    }

    private void initNodeInterpreter() {
        this.nodeInterpreter = nodeInterpreterComponent.getComponent();
        FileChooserDescriptor descriptor = HvigorConfig.createNodeChooserDescriptor();
        // The chooser's rules come from HvigorConfig's descriptor; its title is a bundle message,
        // and no description or project is passed.
        nodeInterpreter.addBrowseFolderListener(
                HvigorBundle.message("hvigor.run.configuration.select.nodejs.windows.title"), null, null, descriptor);
    }

    private void initWorkingDirectory() {
        this.workingDirectoryField = workingDirectoryComponent.getComponent();
        FileChooserDescriptor chooserDescriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        this.workingDirectoryField.addBrowseFolderListener(
                ExecutionBundle.message("select.working.directory.message"),
                null, project, chooserDescriptor, TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
        // Passing this as the parent disposable ties the path completion popup to the editor's
        // lifetime.
        FileChooserFactory.getInstance().installFileCompletion(workingDirectoryField.getTextField(),
                chooserDescriptor, false, this);
    }

    private void initScriptFile() {
        this.scriptFileField = scriptFile.getComponent();
        // The descriptor allows one file and excludes jar contents; the dialog title is a literal
        // rather than a bundle message.
        FileChooserDescriptor jsLKLDescriptor = FileChooserDescriptorFactory.createSingleFileNoJarsDescriptor();
        scriptFileField.addBrowseFolderListener("Select JavaScript File", null, project,
                jsLKLDescriptor, TextComponentAccessor.TEXT_FIELD_WHOLE_TEXT);
    }

    private void resetNodeJs(@NotNull HvigorRunConfiguration hvigorRunConfiguration) {
        String nodeJsPath = hvigorRunConfiguration.getNodeInterpreter();
        // The text is shown even when invalid, so the user can see and correct what the
        // configuration holds.
        nodeInterpreter.setText(nodeJsPath);
        if (HvigorConfig.isValidNodeJSPath(nodeJsPath)) {
            nodeInterpreter.setBackground(null);
        } else {
            nodeInterpreter.setBackground(JBColor.RED);
        }
    }

    private void resetWorkingDirectory(@NotNull HvigorRunConfiguration hvigorRunConfiguration) {
        String workingDirectory = hvigorRunConfiguration.getWorkingDirectory();
        workingDirectoryField.getTextField().setText(workingDirectory);
        Path path = HvigorPathUtil.getPath(workingDirectory);
        // A null directory is not marked red here, which matches checkNotNullScriptFile falling
        // back to the project base path for null; saveWorkingDirectory gives no such exemption.
        if (workingDirectory == null || (path != null && Files.isDirectory(path))) {
            workingDirectoryField.setBackground(null);
        } else {
            workingDirectoryField.setBackground(JBColor.RED);
        }
    }

    private void resetScriptFile(@NotNull HvigorRunConfiguration hvigorRunConfiguration) {
        String scriptFilePath = hvigorRunConfiguration.getScriptFile();
        // Returns before setText, so for a null or empty path the field keeps whatever text it
        // already had, only turning red.
        if (Strings.isNullOrEmpty(scriptFilePath)) {
            scriptFileField.setBackground(JBColor.RED);
            return;
        }
        scriptFileField.getTextField().setText(scriptFilePath);
        Path scriptFile = HvigorPathUtil.getPath(scriptFilePath);
        // Absolute paths must name an existing regular file or symlink; a null attribute result
        // counts as missing. For example, an existing /work/a.js clears the tint, while a
        // directory at that path falls through to red.
        if (scriptFile != null && scriptFile.isAbsolute()) {
            BasicFileAttributes basicFileAttributes = PathKt.basicAttributesIfExists(scriptFile);
            if (basicFileAttributes != null && (basicFileAttributes.isRegularFile()
                    || basicFileAttributes.isSymbolicLink())) {
                scriptFileField.setBackground(null);
                return;
            }
        } else if (scriptFile == null) {
            // getPath returned null, so the string could not be turned into a Path at all.
            scriptFileField.setBackground(JBColor.RED);
            return;
        } else if (checkNotNullScriptFile(hvigorRunConfiguration, scriptFilePath)) {
            // Relative paths are checked against the working directory; on success
            // checkNotNullScriptFile has already cleared the background. For example, working
            // directory /proj with scripts/run.js checks /proj/scripts/run.js.
            return;
        }
        // Reached by an absolute path that is missing or not a file, or by a relative path that
        // failed to resolve to a file.
        scriptFileField.setBackground(JBColor.RED);
    }

    @Override
    public void resetEditorFrom(@NotNull HvigorRunConfiguration hvigorRunConfiguration) {
        resetNodeJs(hvigorRunConfiguration);
        resetWorkingDirectory(hvigorRunConfiguration);
        resetScriptFile(hvigorRunConfiguration);
        // Parameters are copied as plain text with no validation, unlike the three path fields.
        this.applicationParametersComponent.getComponent()
                .setText(hvigorRunConfiguration.getApplicationParameters());
    }

    @Override
    public void applyEditorTo(@NotNull HvigorRunConfiguration hvigorRunConfiguration)
            throws ConfigurationException {
        // Each save writes to the configuration before the next runs, so an exception here leaves
        // earlier fields saved and later ones untouched.
        saveNodeJs(hvigorRunConfiguration);
        saveWorkingDirectory(hvigorRunConfiguration);
        // Must follow saveWorkingDirectory: relative script paths are resolved against the
        // configuration's working directory, which that call has just stored.
        saveScriptFile(hvigorRunConfiguration);
        hvigorRunConfiguration.setApplicationParameters(this.applicationParametersComponent.getComponent().getText());
    }

    private void saveNodeJs(@NotNull HvigorRunConfiguration hvigorRunConfiguration)
            throws ConfigurationException {
        String nodeJsPath = nodeInterpreter.getText();
        // The configuration is changed only on a valid path; an invalid one keeps the old value
        // and aborts the apply.
        if (HvigorConfig.isValidNodeJSPath(nodeJsPath)) {
            hvigorRunConfiguration.setNodeInterpreter(nodeJsPath);
            nodeInterpreter.setBackground(null);
        } else {
            nodeInterpreter.setBackground(JBColor.RED);
            throw new ConfigurationException(HvigorBundle.message(
                    "hvigor.run.configuration.save.nodejs.invalid.error"));
        }
    }

    private void saveWorkingDirectory(@NotNull HvigorRunConfiguration hvigorRunConfiguration)
            throws ConfigurationException {
        String workingDirectoryPath = workingDirectoryField.getText();
        Path path = HvigorPathUtil.getPath(workingDirectoryPath);
        // The field must resolve to an existing directory; unlike resetWorkingDirectory, nothing
        // lets an empty or unparsable entry pass.
        if (path != null && Files.isDirectory(path)) {
            hvigorRunConfiguration.setWorkingDirectory(workingDirectoryPath);
            workingDirectoryField.setBackground(null);
        } else {
            workingDirectoryField.setBackground(JBColor.RED);
            throw new ConfigurationException(HvigorBundle.message(
                    "hvigor.run.configuration.save.working.directory.invalid.error"));
        }
    }

    private void saveScriptFile(@NotNull HvigorRunConfiguration hvigorRunConfiguration)
            throws ConfigurationException {
        String path = scriptFileField.getText();
        // An empty field fails at once, before any path parsing.
        if (Strings.isNullOrEmpty(path)) {
            scriptFileField.setBackground(JBColor.RED);
            throw new ConfigurationException(HvigorBundle.message("hvigor.run.configuration.save.script.file.error"));
        }
        Path scriptFile = HvigorPathUtil.getPath(path);
        if (scriptFile != null && scriptFile.isAbsolute()) {
            BasicFileAttributes basicFileAttributes = PathKt.basicAttributesIfExists(scriptFile);
            if (basicFileAttributes != null && (basicFileAttributes.isRegularFile()
                    || basicFileAttributes.isSymbolicLink())) {
                hvigorRunConfiguration.setScriptFile(path);
                scriptFileField.setBackground(null);
                return;
            }
        } else if (scriptFile != null) {
            // On success the background was already cleared inside checkNotNullScriptFile, so only
            // the value is stored here.
            boolean isValid = checkNotNullScriptFile(hvigorRunConfiguration, path);
            if (isValid) {
                hvigorRunConfiguration.setScriptFile(path);
                return;
            }
        } else {
            scriptFileField.setBackground(JBColor.RED);
        }
        // Common failure exit for a missing absolute file, an unresolvable relative path or an
        // unparsable string; each ends red with the same message.
        scriptFileField.setBackground(JBColor.RED);
        throw new ConfigurationException(HvigorBundle.message("hvigor.run.configuration.save.script.file.error"));
    }

    /**
     * Returns true only when the working directory, or the project base path if that is null, is
     * an existing directory and the path resolved against it names an existing regular file or
     * symlink. It clears the tint on success and sets red only for InvalidPathException; on other
     * false results the caller sets the colour.
     */
    private boolean checkNotNullScriptFile(@NotNull HvigorRunConfiguration hvigorRunConfiguration, String path) {
        String workingDirectoryPath = hvigorRunConfiguration.getWorkingDirectory();
        if (workingDirectoryPath == null) {
            workingDirectoryPath = project.getBasePath();
        }
        Path workingDirectory = HvigorPathUtil.getPath(workingDirectoryPath);
        if (workingDirectory == null || !Files.isDirectory(workingDirectory)) {
            return false;
        }
        try {
            // resolve throws InvalidPathException when the string cannot be converted to a path on
            // this file system, which the catch turns into a red field and false.
            Path basePathFile = workingDirectory.resolve(path);
            BasicFileAttributes basicFileAttributes = PathKt.basicAttributesIfExists(basePathFile);
            if (basicFileAttributes != null && (basicFileAttributes.isRegularFile()
                    || basicFileAttributes.isSymbolicLink())) {
                scriptFileField.setBackground(null);
                return true;
            }
        } catch (InvalidPathException invalidPathException) {
            scriptFileField.setBackground(JBColor.RED);
            return false;
        }
        return false;
    }

    @Override
    @NotNull
    public JComponent createEditor() {
        // Returns the single panel built in the constructor, so every call yields the same
        // component.
        return myPanel;
    }

    private void setupUI() {
        myPanel = new JPanel();
        // Five rows by one column; rows 0 to 3 hold the four labelled fields and row 4 is left
        // empty.
        myPanel.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1));
        final LabeledComponent nodeInterpreterComponent1 = new LabeledComponent();
        this.nodeInterpreterComponent = nodeInterpreterComponent1;
        // LabeledComponent instantiates the named class, so getComponent later returns a
        // TextFieldWithBrowseButton for initNodeInterpreter to cast-free read.
        nodeInterpreterComponent1.setComponentClass("com.intellij.openapi.ui.TextFieldWithBrowseButton");
        nodeInterpreterComponent1.setLabelInsets(new Insets(0, 0, 0, 32));
        nodeInterpreterComponent1.setLabelLocation("West");
        nodeInterpreterComponent1.setText("Node interpreter");
        // Row 0, column 0, one cell wide and high; the field stretches horizontally and may shrink
        // or grow in width, with fixed height.
        myPanel.add(nodeInterpreterComponent1,
                new GridConstraints(0, 0, 1, 1,
                        GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final LabeledComponent workingDirectoryComponent1 = new LabeledComponent();
        this.workingDirectoryComponent = workingDirectoryComponent1;
        workingDirectoryComponent1.setComponentClass("com.intellij.openapi.ui.TextFieldWithBrowseButton");
        workingDirectoryComponent1.setLabelInsets(new Insets(0, 0, 0, 28));
        workingDirectoryComponent1.setLabelLocation("West");
        // The ampersand marks the following letter as the label's keyboard mnemonic.
        workingDirectoryComponent1.setText("&Working directory");
        myPanel.add(workingDirectoryComponent1,
                new GridConstraints(1, 0, 1, 1,
                        GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final LabeledComponent scriptFileLabeledComponent = new LabeledComponent();
        this.scriptFile = scriptFileLabeledComponent;
        scriptFileLabeledComponent.setComponentClass("com.intellij.openapi.ui.TextFieldWithBrowseButton");
        scriptFileLabeledComponent.setLabelInsets(new Insets(0, 0, 0, 56));
        scriptFileLabeledComponent.setLabelLocation("West");
        scriptFileLabeledComponent.setOpaque(false);
        scriptFileLabeledComponent.setText("&JavaScript file");
        myPanel.add(scriptFileLabeledComponent,
                new GridConstraints(2, 0, 1, 1,
                        GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final LabeledComponent applicationParametersLabeledComponent = new LabeledComponent();
        this.applicationParametersComponent = applicationParametersLabeledComponent;
        // The parameters row holds a RawCommandLineEditor, whose text resetEditorFrom and
        // applyEditorTo copy directly.
        applicationParametersLabeledComponent.setComponentClass("com.intellij.ui.RawCommandLineEditor");
        applicationParametersLabeledComponent.setLabelLocation("West");
        applicationParametersLabeledComponent.setText("&Application parameters");
        myPanel.add(applicationParametersLabeledComponent,
                new GridConstraints(3, 0, 1, 1,
                        GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    public JComponent $$$getRootComponent$$$() {
        // Exposes the same root panel that createEditor returns.
        return myPanel;
    }
}
