package com.huawei.deveco.sdkmanager.idea.ui.wizard.dialog;

import com.huawei.deveco.sdkmanager.core.domain.Progress;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.ui.progress.DownloadComponentProgress;
import com.huawei.deveco.sdkmanager.idea.ui.util.LogConstants;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.DependencyData;
import com.huawei.deveco.sdkmanager.idea.ui.wizard.SdkWizardStep;
import com.huawei.deveco.sdkmanager.idea.util.UIHelper;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.ui.Messages;
import com.intellij.ui.JBColor;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.ui.UIUtil;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jetbrains.annotations.NotNull;

/**
 * Download page: Download components.
 */
public abstract class AbstractDownloadingComponentsStep extends SdkWizardStep {
    private static final Logger LOGGER = Logger.getInstance(AbstractDownloadingComponentsStep.class);

    private static final int ERROR_TEXT_LENGTH = 82;

    private static final int LABEL_TEXT_LENGTH = 120;

    protected DownloadComponentProgress progress;

    /**
     * Root panel
     */
    private JPanel rootPanel;

    /**
     * Installation process progress bar
     */
    private JProgressBar progressBar;

    /**
     * Log display view
     */
    private JTextPane textPane;

    /**
     * Text of the progress details label
     */
    private JLabel progressDetailLabel;

    /**
     * Progress overall hint text
     */
    private JLabel progressOverallLabel;

    private Map<String, DependencyData> dependencyDataMap;

    /**
     * Construction.
     *
     * @param title title
     */
    public AbstractDownloadingComponentsStep(String title) {
        super(title);
        $$$setupUI$$$();
        init();
    }

    private void init() {
        textPane.setBackground(JBColor.WHITE);
    }

    @Override
    public @NotNull Map<String, DependencyData> getDependencyDataMap() {
        return dependencyDataMap;
    }

    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    @Override
    public void enterStep(Map<String, DependencyData> inputDependencyDataMap) {
        // clear old text
        textPane.setText("");
        if (inputDependencyDataMap == null || inputDependencyDataMap.isEmpty()) {
            return;
        }

        dependencyDataMap = new HashMap<>();
        dependencyDataMap.putAll(inputDependencyDataMap);

        boolean shouldDownload = dependencyDataMap.entrySet().stream()
            .anyMatch(
                entry -> entry.getValue().getInstallComponents() != null
                    && !entry.getValue().getInstallComponents().isEmpty());
        if (shouldDownload) {
            downloadComponents();
        } else {
            setDocs(getNotRequireDownMsg(), LogConstants.LOG_INFO_COLOR, false,
                UIHelper.getIdeFontSize());
            updateDownloadComponentUI();
        }
    }

    /**
     * Message for no need to download.
     *
     * @return the message will be displayed when no need to download.
     */
    protected abstract String getNotRequireDownMsg();

    /**
     * Construct all install tasks.
     *
     * @param inputDependencyDataMap  Data details page input parameters
     * @return List of all install task
     */
    protected abstract List<ComponentTask> createInstallTasks(Map<String, DependencyData> inputDependencyDataMap);

    /**
     * Construct all unInstall tasks.
     *
     * @param inputDependencyDataMap  Data details page input parameters
     * @return List of all unInstall task
     */
    protected abstract List<ComponentTask> createUninstallTasks(Map<String, DependencyData> inputDependencyDataMap);

    @Override
    public void doCancel() {
        if (progress != null) {
            progress.cancel();
        }
    }

    /**
     * Update download component UI
     */
    private void updateDownloadComponentUI() {
        UIUtil.invokeLaterIfNeeded(() -> {
            progressBar.setValue(progressBar.getMaximum() - progressBar.getMinimum());
            progressOverallLabel.setText("");
            progressDetailLabel.setText("");
        });
    }

    /**
     * Install components
     */
    private void downloadComponents() {
        sdkStepAbstractWizard.setDownloading(true);
        progress = new DownloadComponentProgress(this);
        Application application = ApplicationManager.getApplication();
        application.executeOnPooledThread(() -> {
            double progressMax = 0;
            List<ComponentTask> tasks = new ArrayList<>();
            tasks.addAll(createUninstallTasks(dependencyDataMap));
            tasks.addAll(createInstallTasks(dependencyDataMap));
            int size = tasks.size();
            for (int i = 0; i < size; i++) {
                progress.clearErrorInfo();
                progressMax += 1.0 / size;
                ComponentTask task = tasks.get(i);
                executeTask(task, progress.createSubProgress(progressMax));

                if (progress.isCancelled()) {
                    return;
                }

                // Exception to be handled after execution fails
                if (!StringUtil.isEmpty(progress.getErrorInfo())) {
                    AtomicBoolean response = new AtomicBoolean(false);
                    application.invokeAndWait(() -> {
                        int result = Messages.showDialog(null,
                            String.format(Locale.ENGLISH, "Unable to %1s %2s", task.getTaskType()
                                .toString().toLowerCase(Locale.ROOT), task.getComponent().getDisplayName()),
                            IdeaBundle.message("sdk.edit.download.error.dialog.title"),
                            processErrorMessage(), new String[]{"Retry", "Cancel"},
                            0, 0, Messages.getErrorIcon());
                        response.set(result == 0);
                    }, application.getAnyModalityState());

                    progressMax -= 1.0 / size;
                    i -= 1;
                    if (!response.get()) {
                        break;
                    }
                }
            }
            if (StringUtil.isEmpty(progress.getErrorInfo())) {
                // Download Success message
                downloadSuccMsg();
            }
            updateDownloadComponentUI();
            sdkStepAbstractWizard.setDownloaded(true);
            sdkStepAbstractWizard.updateButtonState(sdkStepAbstractWizard.isFirstStep(),
                sdkStepAbstractWizard.isLastStep());
        });
    }

    /**
     * message for download success
     */
    protected abstract void downloadSuccMsg();

    private void executeTask(ComponentTask task, Progress progress) {
        try {
            task.execute(progress);
        } catch (ComponentException exception) {
            if (exception.getCause() != null) {
                progress.error(exception.getErrorTip(), exception.getCause());
            } else {
                progress.error(exception.getErrorTip());
            }
        }
    }

    private String processErrorMessage() {
        String errorInfo = progress.getErrorInfo();
        String[] errorInfoArray = errorInfo.split(System.lineSeparator());
        StringBuilder stringBuilder = new StringBuilder(errorInfo.length() + errorInfoArray.length);

        for (String err : errorInfoArray) {
            int splitCount = err.length() / ERROR_TEXT_LENGTH;
            if (splitCount == 0) {
                stringBuilder.append(err).append(System.lineSeparator());
            } else {
                for (int index = 0; index < splitCount; index++) {
                    stringBuilder.append(err, index * ERROR_TEXT_LENGTH, (index + 1) * ERROR_TEXT_LENGTH)
                        .append(System.lineSeparator());
                }

                int restLength = err.length() - splitCount * ERROR_TEXT_LENGTH;
                if (restLength > 0) {
                    stringBuilder.append(err, err.length() - restLength, err.length()).append(System.lineSeparator());
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Append text to the log view with the given style, adding a line separator if the text does not end with one.
     *
     * @param text       text
     * @param color      Color
     * @param isBold     isBold
     * @param fontSize   fontSize
     */
    public void setDocs(String text, Color color, boolean isBold, int fontSize) {
        String sep = System.lineSeparator();
        String outputStr = text;
        if (outputStr != null && !outputStr.endsWith(String.valueOf('\n'))) {
            outputStr += sep;
        }
        SimpleAttributeSet attrSet = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attrSet, "Monospaced");
        StyleConstants.setForeground(attrSet, color);
        StyleConstants.setBold(attrSet, isBold);
        StyleConstants.setFontSize(attrSet, fontSize);
        Document doc = textPane.getDocument();
        try {
            doc.insertString(doc.getLength(), outputStr, attrSet);
        } catch (BadLocationException e) {
            LOGGER.error("BadLocationException: " + e);
        }
    }

    /**
     * Set {@code progressDetailLabel} text, keep the last LABEL_TEXT_LENGTH(120) characters.
     *
     * @param text text
     */
    public void setProgressDetailLabelText(String text) {
        progressDetailLabel.setText(processLabelText(text));
    }

    /**
     * Set extract progress, fraction indicates the progress with percentage.
     *
     * @param fraction fraction
     */
    public void setProgressBarValue(double fraction) {
        progressBar.setValue((int) (fraction * (progressBar.getMaximum() - progressBar.getMinimum())));
    }

    /**
     * Set {@code progressOverallLabel} text, keep the last LABEL_TEXT_LENGTH(120) characters.
     *
     * @param text text
     */
    public void setProgressOverallLabelText(String text) {
        progressOverallLabel.setText(processLabelText(text));
    }

    private String processLabelText(String text) {
        if (text != null && text.length() > LABEL_TEXT_LENGTH) {
            return text.substring(text.length() - LABEL_TEXT_LENGTH);
        } else {
            return text;
        }
    }

    // CHECKSTYLE:OFF
    // Method generated by IDEA GUI Designer >>> IMPORTANT! <<< DO NOT edit this method OR call it in your code!
    // @formatter:off

    /**
     * Method generated by IntelliJ IDEA GUI Designer.
     * >>> IMPORTANT!! <<< DO NOT edit this method OR call it in your code! DO NOT edit this method OR call it in your
     * code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(4, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JScrollPane scrollPane1 = new JBScrollPane();
        scrollPane1.setVerticalScrollBarPolicy(22);
        rootPanel.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        textPane = new JTextPane();
        textPane.setEditable(false);
        scrollPane1.setViewportView(textPane);
        progressOverallLabel = new JLabel();
        progressOverallLabel.setText("");
        rootPanel.add(progressOverallLabel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null,
            null, null));
        progressDetailLabel = new JLabel();
        progressDetailLabel.setBackground(new Color(-3355444));
        progressDetailLabel.setText("");
        rootPanel.add(progressDetailLabel, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        progressBar = new JProgressBar();
        rootPanel.add(progressBar, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
            GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
    // @formatter:on
    // CHECKSTYLE:ON
}
