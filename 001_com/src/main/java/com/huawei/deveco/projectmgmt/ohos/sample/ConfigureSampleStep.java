/*
 * Wizard step where the user confirms a sample project's name and save location, and where the
 * step checks that a usable Git executable exists before import. The constructor builds the Swing
 * widgets, wires link-style labels, wraps the panel in a ValidatorPanel and binds the name and
 * location fields two-way to ImportSampleModel properties. onEntering fills the fields from the
 * model's sample data and runs checkGit, which stores its result in isInstallationGit. Forward
 * navigation is allowed only while every validator passes and that flag is true. Typing a name
 * keeps recomputing the location unless the user has edited it by hand.
 */
package com.huawei.deveco.projectmgmt.ohos.sample;

import static com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle.message;

import com.google.common.base.CharMatcher;
import com.google.common.collect.ImmutableSet;
import com.huawei.deveco.projectmgmt.ohos.sample.model.ImportSampleModel;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.common.ui.wizard.WizardModelStep;
import com.huawei.common.ui.binding.Bindings;
import com.huawei.common.ui.binding.BooleanObserveValue;
import com.huawei.common.ui.binding.TextObservable;
import com.huawei.common.ui.validate.Validator;
import com.huawei.common.ui.validate.ValidatorPanel;
import com.intellij.icons.AllIcons;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.JBColor;
import com.intellij.util.ui.JBUI;

import git4idea.config.GitExecutable;
import git4idea.config.GitExecutableManager;
import git4idea.config.GitVersion;
import git4idea.config.GitVersionIdentificationException;
import git4idea.i18n.GitBundle;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.apache.commons.lang.CharUtils;
import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Configure Sample Step
 */
public class ConfigureSampleStep extends WizardModelStep<ImportSampleModel> {
    /**
     * Upper bound on name length; a 201-character name trips the length constraint.
     */
    public static final int PROJECT_NAME_LENGTH = 200;
    private static final Logger LOGGER = Logger.getInstance(ConfigureSampleStep.class);
    /**
     * Separator treated as illegal in the location on Windows; on other systems the backslash
     * below is used instead.
     */
    private static final String ERROR_WIN_FILE_SEPARATOR = "/";
    private static final String ERROR_OTHER_FILE_SEPARATOR = "\\";
    private final ImportSampleModel projectModel;
    private final Bindings bindings;
    private final BooleanObserveValue isInstallationGit;
    private final ValidatorPanel validatorPanel;
    @NotNull private JPanel rootPanel;
    @NotNull private JTextField applicationName;
    @NotNull private TextFieldWithBrowseButton projectLocation;
    @NotNull private JLabel projectTile;
    @NotNull private JLabel notInstalledGitTitle;
    @NotNull private JLabel giteeUrlTitle;
    @NotNull private JLabel giteeUrlValue;
    @NotNull private JPanel notInstalledPanel;
    @NotNull private JLabel configureLabel;
    /**
     * Last location derived from the name; comparing it with the location field shows whether the
     * user has overwritten the suggestion. It is null until the first change to the name.
     */
    private String historyComputedLocation;

    /**
     * init ConfigureSampleStep
     *
     * @param model ImportSampleModel
     */
    public ConfigureSampleStep(ImportSampleModel model) {
        super(model, message("wizard.import.sample.configure"));
        // Must run first: every label, field and panel used below is created inside this call and
        // is still null before it.
        $$$setupUI$$$();
        bindings = new Bindings();
        isInstallationGit = new BooleanObserveValue();
        this.projectModel = model;
        projectTile.setBorder(JBUI.Borders.emptyTop(12));
        giteeUrlTitle.setBorder(JBUI.Borders.emptyTop(12));
        notInstalledGitTitle.setIcon(AllIcons.General.BalloonError);
        giteeUrlValue.setForeground(JBColor.namedColor("Link.activeForeground"));
        giteeUrlValue.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        giteeUrlValue.addMouseListener(new MouseClickedListener(() -> {
            // Reads the repository URL from the model at click time, so it follows the data that
            // onEntering displayed.
            BrowserUtil.browse(this.projectModel.getData().getRepoUrl());
        }));
        configureLabel.setForeground(JBColor.namedColor("Link.activeForeground"));
        configureLabel.addMouseListener(new MouseClickedListener(() -> {
            // Git settings are opened for the default project, the same project checkGit resolves
            // the executable for, and the check runs again afterwards to refresh the warning and
            // the forward flag.
            Project project = ProjectManager.getInstance().getDefaultProject();
            ShowSettingsUtil.getInstance().showSettingsDialog(project, "Git");
            checkGit();
        }));
        // Created after $$$setupUI$$$ because it wraps rootPanel; getComponent returns this
        // wrapper, not rootPanel.
        validatorPanel = new ValidatorPanel(rootPanel);
        initLocationView();
    }

    @Override
    protected void onEntering() {
        // Setting the field text also fires the name document listener, which fills the location
        // field from the new name.
        this.applicationName.setText(projectModel.getData().getId());
        this.projectModel.applicationName().set(projectModel.getData().getId());
        this.giteeUrlValue.setText(projectModel.getData().getRepoUrl());
        checkGit();
    }

    private void checkGit() {
        // Starts optimistic, with the flag true and the warning hidden; only the
        // unsupported-version and exception paths below reach the lines that show the panel and
        // clear the flag.
        isInstallationGit.set(true);
        notInstalledPanel.setVisible(false);
        try {
            GitExecutableManager gitExecutableManager = GitExecutableManager.getInstance();
            // Dropping the cache makes the lookup see a path just changed in Git settings rather
            // than a remembered one.
            gitExecutableManager.dropExecutableCache();
            Project project = ProjectManager.getInstance().getDefaultProject();
            GitExecutable executable = gitExecutableManager.getExecutable(project);
            GitVersion gitVersion = gitExecutableManager.identifyVersion(executable);
            // A supported version returns here and leaves the step able to go forward.
            if (gitVersion.isSupported()) {
                return;
            }
            // show the unsupported version and the minimum required one
            String message = GitBundle.message("git.executable.validation.error.version.title",
                    gitVersion.getPresentation()) + ". ";
            message += GitBundle.message("git.executable.validation.error.version.message",
                    GitVersion.MIN.getPresentation()) + ". ";
            notInstalledGitTitle.setText(message);
        } catch (GitVersionIdentificationException e) {
            // If no version can be identified, the warning reports that Git is not installed.
            notInstalledGitTitle.setText(message("wizard.import.sample.error.git.not.install"));
        }
        notInstalledPanel.setVisible(true);
        isInstallationGit.set(false);
    }

    private void initLocationView() {
        // Two-way bindings keep the text fields and model properties in step, so the validators,
        // which read the model properties, see what is typed.
        bindings.bindTwoWay(new TextObservable(this.applicationName), projectModel.applicationName());
        bindings.bindTwoWay(new TextObservable(this.projectLocation.getTextField()),
                projectModel.projectLocation());

        validatorPanel.addValidator(getApplicationNameValidators());
        validatorPanel.addValidator(getProjectLocationValidators());

        applicationName.getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(@NotNull DocumentEvent event) {
                Objects.requireNonNull(event, "event should not be null");
                Document document = event.getDocument();
                String text = "";
                try {
                    // On BadLocationException the error is logged and text stays empty, so the
                    // location is computed from an empty name.
                    text += document.getText(0, document.getLength());
                } catch (BadLocationException err) {
                    LOGGER.error(err.getMessage());
                }
                // Overwrites the location only on the first change or while the field still shows
                // the last suggestion. Example: the name "Demo" suggests L1; typing "Demo2" while
                // the field shows L1 replaces it with the new suggestion, but if the user had
                // typed X, X differs from L1 and is kept.
                if (historyComputedLocation == null
                        || historyComputedLocation.equals(projectLocation.getTextField().getText())) {
                    projectLocation.getTextField().setText(CommonProjectUtil.findProjectLocation(text));
                }
                // Recorded even when the field was not overwritten, so the next comparison uses
                // the newest suggestion.
                historyComputedLocation = "" + CommonProjectUtil.findProjectLocation(text);
            }
        });
        // The browse button opens a chooser limited to a single folder.
        projectLocation.addBrowseFolderListener(null, null, null,
                FileChooserDescriptorFactory.createSingleFolderDescriptor());
    }

    private Validator<String> getApplicationNameValidators() {
        // Each constraint predicate returns true when the name is invalid, and its message is the
        // error shown.
        Validator<String> nameValidators = new Validator<>(projectModel.applicationName());
        // The length test keeps charAt off an empty name; "1app" fails here because its first
        // character is not an ASCII letter.
        nameValidators.addConstrain(name -> name.get().length() != 0 && !CharUtils.isAsciiAlpha(name.get().charAt(0)),
                message("wizard.project.name.should.start.info"));
        nameValidators.addConstrain(name -> name.get().length() > PROJECT_NAME_LENGTH,
                message("wizard.project.name.length.info"));
        // Only ASCII letters, digits and underscore pass, so "my-app" fails on the hyphen.
        nameValidators.addConstrain(name -> {
            for (char aChar : name.get().toCharArray()) {
                if (!CharUtils.isAsciiAlphanumeric(aChar) && aChar != '_') {
                    return true;
                }
            }
            return false;
        }, message("wizard.project.name.should.be.formed.info"));
        nameValidators.addConstrain(name -> name.get().isEmpty(),
                message("wizard.project.name.not.empty.info"));
        LOGGER.info("validate continue");
        nameValidators.addConstrain(name -> !CharMatcher.ascii().matchesAllOf(name.get()),
                message("wizard.project.name.contain.non.ascii.character.info"));
        nameValidators.addConstrain(name -> CharMatcher.anyOf("[/\\\\?%*:|\"<>!; ]").matchesAnyOf(name.get()),
                "Illegal character");
        return nameValidators;
    }

    private Validator<String> getProjectLocationValidators() {
        // As with the name, a predicate returning true marks the location invalid.
        Validator<String> locationValidators = new Validator<>(projectModel.projectLocation());
        locationValidators.addConstrain(location -> {
            try {
                // A relative path has no root and an unparsable one throws, so both are rejected;
                // "Z:\proj" fails when drive Z does not exist.
                Path filePath = Paths.get(location.get());
                return (filePath.getRoot() == null) || (!Files.exists(filePath.getRoot()));
            } catch (InvalidPathException invalidPathException) {
                return true;
            }
        }, message("wizard.config.save.disk.err"));
        // Accepted lengths run from 1 to 99 characters inclusive.
        locationValidators.addConstrain(
                location -> (location.get().length() < 1) || (location.get().length() > 99),
                message("wizard.config.project.save.location.err.length99"));
        // Text listing the allowed characters, built once with this system's separator and reused
        // by two constraints below.
        String legalChar = SystemInfo.isWindows
                ? message("wizard.config.legal.char.windows", File.separator)
                : message("wizard.config.legal.char.not.windows", File.separator);
        locationValidators.addConstrain(location -> {
            // Allowed besides ASCII letters and digits: underscore, hyphen, dot, the platform
            // separator and colon; "C:\my proj" fails on the space.
            Set<Character> chars = ImmutableSet.of('_', '-', '.', File.separatorChar, ':');
            for (char aChar : location.get().toCharArray()) {
                if (!CharUtils.isAsciiAlphanumeric(aChar) && !chars.contains(aChar))  {
                    return true;
                }
            }
            return false;
        }, message("wizard.config.legal.char.err", legalChar));
        locationValidators.addConstrain(location -> {
            // On macOS any colon is rejected, although the previous constraint allows it.
            return SystemInfo.isMac && StringUtils.countMatches(location.get(), ":") != 0
                    && location.get().length() != 0;
        }, message("wizard.config.legal.char.err", legalChar));
        locationValidators.addConstrain(
                location -> location.get().endsWith("."),
                message("wizard.config.end.err"));
        // Windows flags "/", and other systems flag "\".
        String errorFileSeparator = SystemInfo.isWindows ? ERROR_WIN_FILE_SEPARATOR : ERROR_OTHER_FILE_SEPARATOR;
        locationValidators.addConstrain(
                location -> location.get().contains(errorFileSeparator),
                message("wizard.config.illegal.char.err", errorFileSeparator));
        locationValidators.addConstrain(
                location -> {
                    File file = new File(location.get());
                    // listFiles returns null when the path is not a directory, so an existing
                    // plain file passes this check; only an existing folder that has entries is
                    // rejected.
                    File[] listFiles = file.listFiles();
                    return file.exists() && listFiles != null && listFiles.length > 0;
                },
                "Not empty folder");
        return locationValidators;
    }

    @Override
    public JComponent getComponent() {
        return validatorPanel;
    }

    @Override
    protected BooleanObserveValue canGoForward() {
        // Forward stays enabled only while no validator reports an error and the latest Git check
        // succeeded.
        return validatorPanel.hasNotError().and(isInstallationGit);
    }

    @Override
    public void dispose() {
        bindings.dispose();
        validatorPanel.dispose();
    }


    private void $$$setupUI$$$() {
        // Builds the layout: a two-column grid of label and value pairs at the top, and at the
        // bottom the Git warning with its settings link, which checkGit shows or hides.
        projectTile = new JLabel(message("wizard.import.sample.project.name"));
        applicationName = new JTextField();
        projectLocation = new TextFieldWithBrowseButton();
        giteeUrlTitle = new JLabel(message("wizard.import.sample.repository"));
        giteeUrlValue = new JLabel();
        notInstalledGitTitle = new JLabel();
        configureLabel = new JLabel(message("wizard.import.sample.git.configure"));
        notInstalledPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        notInstalledPanel.add(notInstalledGitTitle);
        notInstalledPanel.add(configureLabel);
        JPanel fields = new JPanel(new GridLayout(0, 2));
        fields.add(projectTile);
        fields.add(applicationName);
        fields.add(new JLabel(message("wizard.import.sample.project.location")));
        fields.add(projectLocation);
        fields.add(giteeUrlTitle);
        fields.add(giteeUrlValue);
        rootPanel = new JPanel(new BorderLayout());
        rootPanel.add(fields, BorderLayout.NORTH);
        rootPanel.add(notInstalledPanel, BorderLayout.SOUTH);
    }
}
