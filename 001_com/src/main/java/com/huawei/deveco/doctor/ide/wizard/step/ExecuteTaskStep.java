/*
 * Wizard step that runs every pending task on a background thread, writes their log into a styled
 * text pane and drives the overall and per-task progress widgets, then lists each task's outcome.
 * Forward navigation is held off through canGoForward until the run ends, and going back is never
 * allowed. The progress object is attached to this step before any task runs, and the public
 * setters update the log, the labels and the bar. When at least one task fails,
 * needRedirectDiagnose is set; this shows a suggestion under the log and makes onFinish launch the
 * Diagnose.Action action.
 */
package com.huawei.deveco.doctor.ide.wizard.step;

import com.huawei.deveco.doctor.ide.res.bundle.DoctorIdeBundle;
import com.huawei.deveco.doctor.ide.wizard.EmptyWizardTask;
import com.huawei.deveco.doctor.ide.wizard.IdeWizardProgress;
import com.huawei.deveco.doctor.ide.wizard.WizardProgress;
import com.huawei.deveco.doctor.ide.wizard.WizardStep;
import com.huawei.deveco.doctor.ide.wizard.WizardTask;
import com.huawei.deveco.projectmgmt.ohos.wizard.binding.BooleanObserveValue;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.jetbrains.annotations.NotNull;

public class ExecuteTaskStep extends WizardStep<EmptyWizardTask> {
    private static final Logger LOGGER = Logger.getInstance(ExecuteTaskStep.class);
    /**
     * Maximum number of characters shown in a progress label; longer text keeps only its tail.
     */
    private static final int LABEL_TEXT_LENGTH = 120;
    /**
     * Returned by canGoForward(); set to false on entry and to true once the run ends, whether or
     * not the tasks succeeded.
     */
    private final BooleanObserveValue canGoForward;
    private final IdeWizardProgress progress;
    private JPanel rootPanel;
    private JTextPane taskLogOutput;
    private JLabel progressOverallLabel;
    private JProgressBar progressBar;
    private JLabel progressDetailLabel;
    private JLabel errorLabel;
    /**
     * Set when any task fails; onFinish reads it to decide whether to start the diagnose action.
     */
    private boolean needRedirectDiagnose;

    public ExecuteTaskStep() {
        super(new EmptyWizardTask(), "");
        this.setupUi();

        // cannot go forward until the tasks have run
        this.canGoForward = new BooleanObserveValue(false);
        this.needRedirectDiagnose = false;
        this.progress = new IdeWizardProgress();

        this.errorLabel.setText("");
        this.errorLabel.setIcon(null);
    }

    @NotNull
    @Override
    public JComponent getComponent() {
        return rootPanel;
    }

    @Override
    protected void onEntering(Set<WizardTask<?>> tasks) {
        // Resets the flag in case the step is entered again.
        canGoForward.set(false);

        // Tasks run off the UI thread, so this method returns at once while the dialog stays
        // responsive.
        ApplicationManager.getApplication()
                .executeOnPooledThread(() -> {
                    // execute all the tasks
                    ArrayList<WizardTask<?>> wizardTasks = new ArrayList<>(tasks);
                    // Tasks whose shouldExecute is false are neither run nor listed in the
                    // results.
                    wizardTasks.removeIf(wizardTask -> !wizardTask.shouldExecute());
                    try {
                        doExecuteWizardTask(wizardTasks, progress);
                    } finally {
                        // The finally block clears both labels, fills the bar and re-enables
                        // forward, even if a task run throws or is cancelled.
                        progress.setText("");
                        progress.setSubText("");
                        progress.setFraction(1.0D);
                        canGoForward.set(true);
                    }
                });
    }

    private void doExecuteWizardTask(ArrayList<WizardTask<?>> wizardTasks, IdeWizardProgress progress) {
        // Keyed by the localized result message in run order, so two tasks that produce the same
        // message share one entry.
        Map<String, Boolean> resultMap = new LinkedHashMap<>();
        // Attaches this step to the progress object before any output is sent.
        progress.attachStep(this);

        double progressMax = 0.0D;
        for (int i = 0; i < wizardTasks.size(); i++) {
            WizardTask<?> wizardTask = wizardTasks.get(i);
            // progressMax is the cumulative end point of this task's share: with 4 tasks the
            // sub-progress limits are 0.25, 0.5, 0.75 and 1.0.
            progressMax += 1.0D / wizardTasks.size();
            // Logs a numbered heading, such as "1." followed by the task title.
            progress.info((i + 1) + "." + wizardTask.getTitle());
            if (executeTask(wizardTask, progress.createSubProgress(progressMax))) {
                resultMap.put(DoctorIdeBundle.message("wizard.task.execute.success",
                        wizardTask.getResultTitle()), true);
            } else {
                resultMap.put(
                        DoctorIdeBundle.message("wizard.task.execute.fail", wizardTask.getResultTitle()),
                        false);
            }

            // Cancellation is checked only between tasks; a cancelled run returns without printing
            // results or setting needRedirectDiagnose.
            if (progress.isCancelled()) {
                progress.setText("");
                progress.setSubText("");
                return;
            }

            // A blank line separates tasks in the log.
            progress.info(" ");
        }

        progress.info(DoctorIdeBundle.message("wizard.task.execute.result"));
        for (Map.Entry<String, Boolean> entry : resultMap.entrySet()) {
            String result = entry.getKey();
            Boolean isSuccess = entry.getValue();
            if (isSuccess) {
                progress.info(result);
            } else {
                progress.error(result);
                needRedirectDiagnose = true;
            }
        }

        // The label update is posted to the event thread with the panel's modality state so it
        // runs while the modal wizard is open.
        if (needRedirectDiagnose) {
            ApplicationManager.getApplication()
                    .invokeLater(() -> {
                        errorLabel.setIcon(AllIcons.General.BalloonError);
                        errorLabel.setText(
                                DoctorIdeBundle.message("wizard.step.execute.fail.suggestion"));
                    }, ModalityState.stateForComponent(rootPanel));
        }
    }

    /**
     * Turns any exception thrown by a task into a false result and logs its message and stack
     * trace through the progress.
     */
    private boolean executeTask(WizardTask<?> task, WizardProgress progress) {
        try {
            return task.execute(progress);
        } catch (Exception e) {
            progress.error(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Returns a new false value each time, so the user can never go back from this step.
     */
    @Override
    protected BooleanObserveValue canGoBack() {
        return new BooleanObserveValue(false);
    }

    @NotNull
    @Override
    protected BooleanObserveValue canGoForward() {
        return canGoForward;
    }

    /**
     * When a task failed, runs the action registered as Diagnose.Action on the event thread with
     * an empty event; nothing happens if no action is registered under that id.
     */
    @Override
    protected void onFinish() {
        // do diagnosis action
        if (needRedirectDiagnose) {
            ApplicationManager.getApplication()
                    .invokeLater(() -> {
                        AnAction action = ActionManager.getInstance()
                                .getAction("Diagnose.Action");
                        if (action != null) {
                            action.actionPerformed(ActionUtil.createEmptyEvent());
                        }
                    });
        }
    }

    @Override
    public void dispose() {
        // The progress object is disposed after the base step.
        super.dispose();
        progress.dispose();
    }

    /**
     * Appends text to the log pane in a monospaced font with the given colour, weight and size;
     * empty or null text is ignored.
     */
    public void setLogOutputText(String text, Color col, boolean isBold, int fontSize) {
        if (StringUtil.isEmpty(text)) {
            return;
        }

        SimpleAttributeSet attrSet = new SimpleAttributeSet();
        StyleConstants.setFontFamily(attrSet, "Monospaced");
        StyleConstants.setForeground(attrSet, col);
        StyleConstants.setBold(attrSet, isBold);
        StyleConstants.setFontSize(attrSet, fontSize);

        Document doc = this.taskLogOutput.getDocument();
        try {
            String content = doc.getText(0, doc.getLength());
            String _text = System.lineSeparator();
            // A line separator is prepended unless the log is empty or already ends with '\n', so
            // each call starts on its own line.
            if (StringUtil.isEmpty(content) || content.endsWith(String.valueOf('\n'))) {
                _text = "";
            }
            int offset = doc.getLength();
            doc.insertString(doc.getLength(), _text + text, attrSet);
            // Moves the caret just past the old end, capped at the document length, so the pane
            // scrolls to the new text; e.g. old length 10 plus "\n" and "ok" gives caret 12.
            this.taskLogOutput.setCaretPosition(Math.min(offset + 2, doc.getLength()));
        } catch (BadLocationException e) {
            // If the insert fails, the failure is only logged and the text is dropped.
            LOGGER.warn("setLogOutputText failed, ", e);
        }
    }

    public void setProgressOverallLabelText(String text) {
        text = processLabelText(text);
        this.progressOverallLabel.setText(text);
    }

    /**
     * Scales the fraction to the width of the bar's range; with the default 0 to 100 range, 0.5
     * becomes 50.
     */
    public void setProgressBarValue(double fraction) {
        this.progressBar.setValue((int) (fraction * (progressBar.getMaximum() - progressBar.getMinimum())));
    }

    public void setProgressDetailLabelText(String text) {
        text = processLabelText(text);
        this.progressDetailLabel.setText(text);
    }

    /**
     * Keeps only the last 120 characters so that long text shows its end: a 150-character text
     * returns characters 30 to 149, and null passes through.
     */
    private String processLabelText(String text) {
        if (text != null && text.length() > LABEL_TEXT_LENGTH) {
            return text.substring(text.length() - LABEL_TEXT_LENGTH);
        }
        return text;
    }

    private void setupUi() {
        final JPanel panel1 = new JPanel();
        rootPanel = panel1;
        // Five rows: the log pane (which grows), the overall label, the progress bar, the detail
        // label and the error label.
        panel1.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JScrollPane scrollPane1 = new JBScrollPane();
        scrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        panel1.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_BOTH,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                        | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        final JTextPane textPane1 = new JTextPane();
        taskLogOutput = textPane1;
        textPane1.setEditable(false);
        scrollPane1.setViewportView(textPane1);
        final JLabel label1 = new JLabel();
        progressOverallLabel = label1;
        label1.setText("");
        panel1.add(label1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JProgressBar progressBar1 = new JProgressBar();
        progressBar = progressBar1;
        panel1.add(progressBar1, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
                GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final JLabel label2 = new JLabel();
        progressDetailLabel = label2;
        label2.setText("");
        panel1.add(label2, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL,
                GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JLabel label3 = new JLabel();
        errorLabel = label3;
        label3.setText("");
        panel1.add(label3, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_CENTER,
                GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_CAN_GROW,
                null, null, null));
    }

    /**
     * @return JPanel rootPanel
     */
    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
