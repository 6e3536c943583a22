/*
 * Builds a wizard step that lists the components to migrate, uninstall and install, then runs a
 * background task and shows its progress and outcome. The constructor builds the grid layout and
 * writes the pending component lists into a styled read-only log. Entering the step starts the
 * task returned by the subclass's getBackgroundTask, sharing one InstallSelectedProgress that
 * calls back into the setters for the labels, bar and log. When the task finishes, a callback
 * marks the wizard as downloaded, fills the bar and shows an error tip if the progress holds error
 * text. If the user chose to run in the background, notifications are sent instead of the task
 * being cancelled.
 */
package com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog;

import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.progress.InstallSelectedProgress;
import com.huawei.deveco.sdkmanager.idea.ui.task.BackgroundTask;
import com.huawei.deveco.sdkmanager.idea.ui.util.LogConstants;
import com.huawei.deveco.sdkmanager.idea.ui.util.NotificationManager;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.DependencyData;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.SdkWizardStep;
import com.huawei.deveco.sdkmanager.idea.util.UIHelper;
import com.intellij.icons.AllIcons;
import com.intellij.notification.Notification;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.impl.BackgroundableProcessIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.wm.IdeFocusManager;
import com.intellij.openapi.wm.IdeFrame;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.plaf.FontUIResource;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public abstract class AbstractInstallSelectedPackagesStep extends SdkWizardStep {
    private static final Logger LOGGER = Logger.getInstance(AbstractInstallSelectedPackagesStep.class);

    /**
     * Labels show at most this many characters; longer text keeps only its tail.
     */
    private static final int LABEL_TEXT_LENGTH = 120;

    protected final SdkSettings sdkSettings;

    protected final RequiredComponent requiredComponent;

    protected JLabel sdkLocationLabel;

    protected JLabel descriptionLabel;

    private JPanel contentPanel;

    private JTextPane sdkLogOutput;

    private JLabel progressOverallLabel;

    private JProgressBar progressBar;

    private JLabel progressDetailLabel;

    // Shows an error icon and description when the installation fails.
    private JLabel tipsLabel;

    private JTextField sdkLocationPathTextField;

    private JBScrollPane scrollPane;

    /**
     * Shared with the background task; created on first entry or taken back from a task that
     * already has one, so re-entering the step follows the same run.
     */
    private InstallSelectedProgress progress;

    /**
     * Set once runInBackground is called; from then on doCancel leaves the task running and
     * completion is reported by notification.
     */
    private boolean isBackgrounding = false;

    private final boolean canBackgroundRun;

    public AbstractInstallSelectedPackagesStep(String title, SdkSettings settings,
        RequiredComponent requiredComponent, boolean canBackgroundRun) {
        super(title);
        // Must run before anything else, because the lines below set text on labels it creates.
        $$$setupUI$$$();
        Objects.requireNonNull(settings, "sdkSettings should not be null");
        this.sdkSettings = settings;
        descriptionLabel.setText(IdeaBundle.message("sdk.apply.download.selected.Components.title"));
        sdkLocationLabel.setText(IdeaBundle.message("installSelected.sdk.location"));
        this.requiredComponent = requiredComponent;
        this.canBackgroundRun = canBackgroundRun;

        // Runs last, since it reads requiredComponent and writes into the log pane built by the UI
        // setup.
        setComponentsLog();
    }

    /**
     * Groups appear in the log in this order: migrate, uninstall, install.
     */
    private void setComponentsLog() {
        setComponentsLog(requiredComponent.getMigrateComponents(), IdeaBundle.message("sdk.migrate.log"));
        setComponentsLog(requiredComponent.getUninstallComponents(), IdeaBundle.message("sdk.uninstall.log"));
        setComponentsLog(requiredComponent.getInstallComponents(), IdeaBundle.message("sdk.install.log"));
    }

    /**
     * Writes a title line, one "- name version" line per component, then a blank line; an empty or
     * null collection writes nothing, not even the title.
     */
    private void setComponentsLog(Collection<Component> components, String titleLogMessage) {
        if (ContainerUtil.isEmpty(components)) {
            return;
        }

        final int ideFontSize = UIHelper.getIdeFontSize();
        setSdkLogOutputText(titleLogMessage, LogConstants.LOG_INFO_COLOR, false, ideFontSize);
        for (Component component : components) {
            setSdkLogOutputText(String.format(Locale.ENGLISH, "- %s %s",
                component.getDisplayName(), component.getVersion()),
                LogConstants.LOG_INFO_COLOR, false, ideFontSize);
        }
        // Appending "\n" after a line that lacks one adds the line separator plus "\n", e.g. "- A
        // 1.0" becomes "- A 1.0", an empty line, and the next title starts right after it with no
        // extra prefix.
        setSdkLogOutputText(String.valueOf('\n'), LogConstants.LOG_INFO_COLOR, false, ideFontSize);
    }

    @Override
    public boolean isStepVisible() {
        // The step is shown only when at least one of the three component lists is non-empty.
        return !ContainerUtil.isEmpty(requiredComponent.getInstallComponents())
            || !ContainerUtil.isEmpty(requiredComponent.getUninstallComponents())
            || !ContainerUtil.isEmpty(requiredComponent.getMigrateComponents());
    }

    @Override
    public void enterStep(Map<String, DependencyData> dependencyData) {
        // The path field is made borderless, read-only and panel-coloured so it looks like plain
        // text.
        sdkLocationPathTextField.setText(sdkSettings.getLocation());
        sdkLocationPathTextField.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        sdkLocationPathTextField.setEditable(false);
        sdkLocationPathTextField.setBackground(contentPanel.getBackground());

        tipsLabel.setVisible(false);
        sdkLogOutput.setEditable(false);
        handleComponents();
    }

    private void handleComponents() {
        // Marks the wizard as busy before the task starts; updateFinishedComponentUI later reports
        // it as downloaded.
        sdkStepAbstractWizard.setDownloading(true);
        BackgroundTask task = getBackgroundTask();
        // If the task already carries a progress of another type, the field keeps whatever value
        // it had before.
        if (task.getProgress() == null) {
            progress = new InstallSelectedProgress(this);
            task.setProgress(progress);
        } else if (task.getProgress() instanceof InstallSelectedProgress) {
            progress = (InstallSelectedProgress) task.getProgress();
            // Sets the stored fraction again so the reused progress reapplies its current value.
            progress.setFraction(progress.getFraction());
        }
        task.setFinishedCallback(this::updateFinishedComponentUI);
        // Points the progress at this instance so its updates reach these widgets even when it was
        // created for an earlier step.
        progress.setStep(this);

        // With no open project, an empty indicator is used under the fixed key "noProject" and the
        // duplicate check below is skipped.
        boolean headless = ProjectManager.getInstance().getOpenProjects().length == 0;
        ProgressIndicator indicator;
        String locationHash;
        if (headless) {
            indicator = new EmptyProgressIndicator();
            locationHash = "noProject";
        } else {
            // Keys the indicator by the location hash of the last focused frame's project, falling
            // back to "" when there is no frame, no project or no hash.
            locationHash = Optional.of(IdeFocusManager.getGlobalInstance())
                .map(IdeFocusManager::getLastFocusedFrame).map(IdeFrame::getProject)
                .map(Project::getLocationHash).orElse("");
            // A project that already has an indicator for this progress does not start the task a
            // second time.
            if (progress.containsProgressIndicator(locationHash)) {
                return;
            }
            indicator = new BackgroundableProcessIndicator(task);
        }
        // Determinate mode lets the indicator show a fraction rather than a running animation.
        indicator.setIndeterminate(false);
        progress.addProgressIndicator(locationHash, indicator);
        ProgressManager.getInstance().runProcessWithProgressAsynchronously(task, indicator);
    }

    protected abstract BackgroundTask getBackgroundTask();

    /**
     * Wizard state is updated on the calling thread; widget changes are queued onto the event
     * dispatch thread when the caller is not already on it.
     */
    private void updateFinishedComponentUI() {
        sdkStepAbstractWizard.setDownloaded(true);
        sdkStepAbstractWizard.updateButtonState(sdkStepAbstractWizard.isFirstStep(), sdkStepAbstractWizard.isLastStep());
        UIUtil.invokeLaterIfNeeded(() -> {
            // With the default range 0 to 100 this sets 100, so the bar shows full whether or not
            // the run succeeded.
            progressBar.setValue(progressBar.getMaximum() - progressBar.getMinimum());
            progressOverallLabel.setText("");
            progressDetailLabel.setText("");
            // Success means the progress collected no error text; a null or empty value counts as
            // success.
            boolean isSuccess = StringUtil.isEmpty(progress.getErrorInfo());
            if (isSuccess) {
                tipsLabel.setVisible(false);
            } else {
                tipsLabel.setIcon(AllIcons.General.Error);
                tipsLabel.setText(IdeaBundle.message("sdk.apply.install.error.description"));
                tipsLabel.setVisible(true);
            }
            if (isBackgrounding) {
                showBackgroundNotification(isSuccess);
            }
        });
    }

    /**
     * Builds a separate notification for each open project, so every project window gets its own
     * copy.
     */
    protected void showBackgroundNotification(boolean isTaskSucceed) {
        Project[] projects = ProjectManager.getInstance().getOpenProjects();
        // When confirm the ending of the background task on the welcome screen,
        // notify the welcome screen with a null project.
        if (projects.length == 0) {
            projects = new Project[]{null};
        }
        for (Project project : projects) {
            Notification notification = createNotification(isTaskSucceed);
            NotificationManager.getInstance().notifyProject(notification, project);
        }
    }

    /**
     * Create notification for background running
     *
     * @param isTaskSucceed is background task succeed
     * @return notification
     */
    protected abstract Notification createNotification(boolean isTaskSucceed);

    public void setProgressOverallLabelText(String text) {
        progressOverallLabel.setText(processLabelText(text));
    }

    public void setProgressBarValue(double fraction) {
        // Maps the fraction onto the bar's range, e.g. 0.45 on 0 to 100 gives 45; the cast
        // truncates, so 0.999 gives 99.
        progressBar.setValue((int) (fraction * (progressBar.getMaximum() - progressBar.getMinimum())));
    }

    public void setProgressDetailLabelText(String text) {
        progressDetailLabel.setText(processLabelText(text));
    }

    /**
     * Keeps the last characters because the end of a long path or message is most telling, e.g. a
     * 150-character text drops its first 30; null is returned unchanged.
     */
    private String processLabelText(String text) {
        String processText = text;
        if (processText != null && processText.length() > LABEL_TEXT_LENGTH) {
            processText = processText.substring(processText.length() - LABEL_TEXT_LENGTH);
        }
        return processText;
    }

    /**
     * Appends styled text to the log output.
     *
     * @param text content
     * @param col color
     * @param isBold is bold
     * @param fontSize font size
     */
    public void setSdkLogOutputText(String text, Color col, boolean isBold, int fontSize) {
        // Empty or null text is ignored, so it adds no separator either.
        if (StringUtil.isEmpty(text)) {
            return;
        }
        SimpleAttributeSet attrSet = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attrSet, "Monospaced");
        StyleConstants.setForeground(attrSet, col);
        StyleConstants.setBold(attrSet, isBold);
        StyleConstants.setFontSize(attrSet, fontSize);
        Document doc = sdkLogOutput.getDocument();
        try {
            // The separator goes before the new text, and only when the log already has text that
            // does not end in '\n'.
            String originContext = doc.getText(0, doc.getLength());
            String newLine = System.lineSeparator();
            if (StringUtil.isEmpty(originContext) || originContext.endsWith(String.valueOf('\n'))) {
                newLine = "";
            }
            int indexStart = doc.getLength();
            doc.insertString(doc.getLength(), newLine + text, attrSet);
            // Moves the caret into the newly added text so the pane scrolls down to it.
            sdkLogOutput.setCaretPosition(indexStart + 2);

            JScrollBar horizontalScrollBar = scrollPane.getHorizontalScrollBar();
            // Resetting the horizontal bar keeps the left edge of long lines in view after each
            // append.
            if (horizontalScrollBar.isVisible()) {
                horizontalScrollBar.setValue(0);
            }
        } catch (BadLocationException exception) {
            // A bad offset is only logged; the text for that call is dropped.
            LOGGER.error("BadLocationException: " + exception);
        }
    }

    @Override
    public JComponent getComponent() {
        return contentPanel;
    }

    @Override
    public boolean canBackgroundRun() {
        return canBackgroundRun;
    }

    @Override
    public void runInBackground() {
        isBackgrounding = true;
    }

    @Override
    public void doCancel() {
        // Cancels only while the step runs in the foreground; after runInBackground the task
        // continues, and nothing happens if no progress was ever set up.
        if (progress != null && !isBackgrounding) {
            progress.cancel();
        }
    }

    private void $$$setupUI$$$() {
        contentPanel = new JPanel();
        // Nine rows by three columns: title, spacer, location label and field across rows 2 and 3,
        // log, overall label, bar, detail label and error tip.
        contentPanel.setLayout(new GridLayoutManager(9, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        sdkLocationLabel = new JLabel();
        sdkLocationLabel.setText("");
        contentPanel.add(sdkLocationLabel, new GridConstraints(2, 0, 2, 1, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null
            , null));
        scrollPane = new JBScrollPane();
        // The vertical bar is always shown so the log width does not shift as it grows.
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        // Only the log row wants to grow vertically, so it takes the extra height of the dialog.
        contentPanel.add(scrollPane,
            new GridConstraints(4, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                    | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        sdkLogOutput = new JTextPane();
        scrollPane.setViewportView(sdkLogOutput);
        progressOverallLabel = new JLabel();
        progressOverallLabel.setText("");
        contentPanel.add(progressOverallLabel,
            new GridConstraints(5, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        progressBar = new JProgressBar();
        contentPanel.add(progressBar,
            new GridConstraints(6, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        progressDetailLabel = new JLabel();
        progressDetailLabel.setBackground(new Color(-3355444));
        progressDetailLabel.setText("");
        contentPanel.add(progressDetailLabel,
            new GridConstraints(7, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer1 = new Spacer();
        contentPanel.add(spacer1, new GridConstraints(1, 1, 1, 2, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        tipsLabel = new JLabel();
        tipsLabel.setText("");
        contentPanel.add(tipsLabel, new GridConstraints(8, 0, 1, 3, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null
            , null));
        descriptionLabel = new JLabel();
        // Null name keeps the label's own font family and only changes it to bold, size 18.
        Font descriptionLabelFont = this.$$$getFont$$$(null, Font.BOLD, 18, descriptionLabel.getFont());
        if (descriptionLabelFont != null) {
            descriptionLabel.setFont(descriptionLabelFont);
        }
        descriptionLabel.setText("");
        contentPanel.add(descriptionLabel, new GridConstraints(0, 0, 1, 3, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null
            , null));
        sdkLocationPathTextField = new JTextField();
        contentPanel.add(sdkLocationPathTextField, new GridConstraints(2, 1, 2, 2, GridConstraints.ANCHOR_WEST,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(150, -1), null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return contentPanel;
    }

    private Font $$$getFont$$$(String fontName, int style, int size, Font currentFont) {
        // Without a current font there is nothing to derive from, so the caller keeps the label's
        // font.
        if (currentFont == null) {
            return null;
        }
        String resultName;
        if (fontName == null) {
            resultName = currentFont.getName();
        } else {
            Font testFont = new Font(fontName, Font.PLAIN, 10);
            // A requested family is used only if it can render both a letter and a digit;
            // otherwise the current family is kept.
            if (testFont.canDisplay('a') && testFont.canDisplay('1')) {
                resultName = fontName;
            } else {
                resultName = currentFont.getName();
            }
        }
        // Negative style or size means keep the current font's value.
        Font font = new Font(resultName, style >= 0 ? style : currentFont.getStyle(),
            size >= 0 ? size : currentFont.getSize());
        boolean isMac = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH).startsWith("mac");
        // Outside macOS, StyleContext supplies the font so glyphs missing from the family can fall
        // back to other fonts.
        Font fontWithFallback = isMac ? new Font(font.getFamily(), font.getStyle(), font.getSize())
            : new StyleContext().getFont(font.getFamily(), font.getStyle(), font.getSize());
        // Wrapping as FontUIResource lets a later look-and-feel change replace the font.
        return fontWithFallback instanceof FontUIResource ? fontWithFallback : new FontUIResource(fontWithFallback);
    }
}
