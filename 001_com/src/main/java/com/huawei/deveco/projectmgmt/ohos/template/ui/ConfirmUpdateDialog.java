/*
 * Lists the given market templates by name and version in a confirmation dialog and, once the user
 * confirms, updates each of them inside a cancellable modal progress task. The constructor builds
 * the Swing form, fills the heading and the HTML list, then calls init. On OK the dialog closes
 * and TaskModal creates one update task per template and runs them in list order. After each
 * success it replaces the template in TemplateDataManager with its update info. A failed task
 * shows an error dialog and ends the run, and so does a cancel.
 */
package com.huawei.deveco.projectmgmt.ohos.template.ui;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.market.task.DownloadProgress;
import com.huawei.deveco.projectmgmt.ohos.market.task.TemplateException;
import com.huawei.deveco.projectmgmt.ohos.market.task.TemplateTask;
import com.huawei.deveco.projectmgmt.ohos.market.task.TemplateTaskFactory;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateDataManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ui.JBDimension;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Dialog that confirms and runs the update of the given market templates.
 *
 */
public class ConfirmUpdateDialog extends DialogWrapper {
    /**
     * Stored as passed. It is read once to build the HTML list and again on OK to create the
     * tasks, so its order is the update order.
     */
    private final List<MarketTemplate> marketTemplates;
    private JPanel rootPanel;
    private JLabel headLabel;
    private JEditorPane contentPane;

    public ConfirmUpdateDialog(List<MarketTemplate> marketTemplates) {
        super(null);
        // Creates rootPanel, headLabel and contentPane; the setText calls and initContent below
        // would meet null fields if this ran after them.
        $$$setupUI$$$();
        Objects.requireNonNull(marketTemplates, "marketTemplates should not be null");
        this.marketTemplates = marketTemplates;
        setTitle(ProjectMgmtBundle.message("market.update.all.confirm.title"));
        headLabel.setText(ProjectMgmtBundle.message("market.update.all.head.text"));
        initContent();
        // Kept last because DialogWrapper.init asks createCenterPanel and createActions for
        // components that must already be filled in.
        super.init();
    }

    /**
     * Writes one indented paragraph per template, styled with the label font and colour. A
     * template named A<B with version 1.2 gives "- A&lt;B : 1.2"; the escaping keeps such names
     * from being parsed as markup, and String.valueOf turns a null name or version into the text
     * null. An empty list yields an empty body.
     */
    private void initContent() {
        StringBuilder message = new StringBuilder();
        message.append("<html><head>");
        message.append(UIUtil.getCssFontDeclaration(UIUtil.getLabelFont(), UIUtil.getLabelForeground(), null, null));
        message.append("</head><body>");
        for (MarketTemplate marketTemplate : marketTemplates) {
            message.append("<p style='margin-left:20px;'>- ")
                    .append(StringUtil.escapeXmlEntities(String.valueOf(marketTemplate.getTemplateName())))
                    .append(" : ")
                    .append(StringUtil.escapeXmlEntities(String.valueOf(marketTemplate.getVersion())))
                    .append("</p>");
        }
        message.append("</body></html>");
        contentPane.setText(message.toString());
        contentPane.setBackground(UIUtil.getPanelBackground());
        // Puts the caret at the start so the pane opens on the first entry when the list is longer
        // than the view.
        contentPane.setCaretPosition(0);
    }

    @Override
    protected void doOKAction() {
        // Closes the dialog with the OK code before the update starts, so the progress window does
        // not open on top of it.
        super.doOKAction();
        Task.Modal modalTask = new TaskModal(null, ProjectMgmtBundle.message("market.update.all.confirm.title"), true);
        ProgressManager.getInstance().run(modalTask);
    }

    /**
     * Inner rather than static, so run can read marketTemplates and call the dialog's helper
     * methods.
     */
    private class TaskModal extends Task.Modal {
        /**
         * Task constructor.
         *
         * @param project        the project the task belongs to
         * @param title          the title to be shown in the progress window
         * @param canBeCancelled if true, a Cancel button is shown in the progress window, allowing
         *                       the user to cancel the task
         */
        public TaskModal(@Nullable Project project, @NlsContexts.DialogTitle @NotNull String title, boolean canBeCancelled) {
            super(project, title, canBeCancelled);
        }

        @Override
        public void run(@NotNull ProgressIndicator progressIndicator) {
            DownloadProgress progress = new DownloadProgress();
            progress.setProgressIndicator(progressIndicator);
            progressIndicator.setIndeterminate(false);
            // Cumulative end of the current slice. With four templates it becomes 0.25, 0.5, 0.75
            // and 1.0, and each value goes to createSubProgress for that template's task.
            double progressMax = 0;
            List<TemplateTask> templateTasks = getTemplateTasks();
            for (TemplateTask templateTask : templateTasks) {
                progressIndicator.setText(String.format(Locale.ENGLISH, ProjectMgmtBundle.message("market.update.all.progress.text"),
                        templateTask.getTemplate().getTemplateName()));
                progressMax += 1.0 / templateTasks.size();
                // The error dialog is already queued at this point. Returning skips the remaining
                // templates and the success message, while templates updated earlier stay updated
                // in the manager.
                if (!executeTask(templateTask, progress.createSubProgress(progressMax))) {
                    return;
                }
                // Checked only after a task finishes, so a cancel takes effect between templates
                // and returns before this template is swapped in the manager.
                if (progress.isCancelled()) {
                    return;
                }
                updateTemplateManager(templateTask);
            }

            // run executes off the event dispatch thread, so the message is queued onto it. An
            // empty list skips the loop and still reaches this message.
            ApplicationManager.getApplication().invokeLater(() -> {
                Messages.showInfoMessage(ProjectMgmtBundle.message("market.update.all.success.msg"),
                        ProjectMgmtBundle.message("market.update.all.confirm.title"));
            });
        }
    }

    /**
     * Returns true when the task completes. On TemplateException it queues an error dialog and
     * returns false; the dialog's title is the error tip's message, or a bundle message naming the
     * task type when there is no tip. Other exceptions propagate to run.
     */
    private boolean executeTask(TemplateTask templateTask, Progress progress) {
        try {
            templateTask.execute(progress);
            return true;
        } catch (TemplateException e) {
            ApplicationManager.getApplication().invokeLater(() -> {
                String dialogTitle;
                if (e.getErrorTip() != null) {
                    dialogTitle = e.getErrorTip().getMsg();
                } else {
                    dialogTitle = ProjectMgmtBundle.message("market.task.error.title", templateTask.getTaskType().getValue());
                }
                Messages.showErrorDialog(e.getDisplayMessage(), dialogTitle);
            });
            return false;
        }
    }

    /**
     * Builds a fresh update task per template, in list order, on each call.
     */
    private List<TemplateTask> getTemplateTasks() {
        List<TemplateTask> taskList = new ArrayList<>();
        for (MarketTemplate marketTemplate : marketTemplates) {
            taskList.add(TemplateTaskFactory.createUpdateTask(marketTemplate));
        }
        return taskList;
    }

    private void updateTemplateManager(TemplateTask templateTask) {
        // Removes the old entry before adding the update info, so the manager ends up holding the
        // updated template in its place.
        TemplateDataManager.getInstance().removeMarketTemplate(templateTask.getTemplate());
        TemplateDataManager.getInstance().addMarketTemplate(templateTask.getTemplate().getUpdateInfo());
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        // JBDimension scales 630 by 230 to the screen scale; the border adds 8 above and below and
        // 15 left and right.
        rootPanel.setPreferredSize(new JBDimension(630, 230));
        rootPanel.setBorder(JBUI.Borders.empty(8, 15));
        return rootPanel;
    }

    @NotNull
    @Override
    protected Action[] createLeftSideActions() {
        // Cancel sits on the left and createActions returns only OK, so each button appears
        // exactly once.
        return new Action[]{getCancelAction()};
    }

    @Override
    @NotNull
    protected Action[] createActions() {
        Action okAction = getOKAction();
        okAction.putValue(Action.NAME, ProjectMgmtBundle.message("market.update.all.ok.text"));
        return new Action[]{okAction};
    }

    /**
     * Builds the form layout: head label, scrollable HTML content pane and a bottom spacer.
     */
    private void $$$setupUI$$$() {
        rootPanel = new JPanel();
        rootPanel.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        headLabel = new JLabel();
        // Placeholder text that the constructor replaces with a bundle message.
        headLabel.setText("The following templates will be updated:");
        rootPanel.add(headLabel, new GridConstraints(0, 0, 1, 1, 8, 0, 0, 0, null, null, null));
        rootPanel.add(new Spacer(), new GridConstraints(2, 0, 1, 1, 0, 2, 1, 6, null, null, null));
        JScrollPane scrollPane = new JScrollPane();
        rootPanel.add(scrollPane, new GridConstraints(1, 0, 1, 1, 0, 3, 7, 7, null, null, null));
        scrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(), null, 0, 0, null, null));
        contentPane = new JEditorPane();
        // The HTML content type makes initContent's markup render instead of showing as raw text.
        contentPane.setContentType("text/html");
        contentPane.setEditable(false);
        scrollPane.setViewportView(contentPane);
    }

    public JComponent $$$getRootComponent$$$() {
        return rootPanel;
    }
}
