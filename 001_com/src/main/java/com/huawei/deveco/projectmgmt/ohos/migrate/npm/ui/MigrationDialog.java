/*
 * Shows migration progress in a modal dialog and runs the migration on a pooled thread while the
 * dialog is open. show starts NpmProjectMigrator in the background and feeds its progress into a
 * MigrationProgress wrapped around a MigrationPanel. The finish button stays disabled until the
 * run ends. Finish is the only action; closing the dialog any other way cancels the shared
 * progress object, which isMigrationCancelled reports to the caller.
 */
package com.huawei.deveco.projectmgmt.ohos.migrate.npm.ui;

import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.migrate.npm.MigrationData;
import com.huawei.deveco.projectmgmt.ohos.migrate.npm.NpmProjectMigrator;
import com.huawei.deveco.projectmgmt.ohos.progress.ProgressPanel;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MigrationDialog extends DialogWrapper {
    private JPanel rootPanel;
    private ProgressPanel centerPanel;
    /**
     * Shared between the worker thread, which reports into it, and doCancelAction, which cancels
     * it.
     */
    private Progress progress;
    private final Project project;
    private final List<MigrationData> migrationDatas;

    public MigrationDialog(Project project, List<MigrationData> migrationDatas) {
        super(project);
        this.project = project;
        this.migrationDatas = migrationDatas;
        initComponent();
        // init comes after initComponent because it calls createCenterPanel, which uses rootPanel
        // and centerPanel.
        this.init();
        setTitle(ProjectMgmtBundle.message("migrate.dialog.title"));
        setOKButtonText(ProjectMgmtBundle.message("migrate.dialog.button.finish"));
    }

    private void initComponent() {
        this.centerPanel = new MigrationPanel();
        this.progress = new MigrationProgress(this.centerPanel);
        this.progress.setText("");
        this.progress.setSubText("");
        this.rootPanel = new JPanel(new BorderLayout());
    }

    @Nullable
    @Override
    protected JComponent createCenterPanel() {
        this.rootPanel.add(this.centerPanel, BorderLayout.CENTER);
        this.rootPanel.setMinimumSize(new Dimension(704, 310));
        this.rootPanel.setPreferredSize(new Dimension(704, 310));
        this.rootPanel.setBorder(JBUI.Borders.empty(10, 30, 5, 30));
        return this.rootPanel;
    }

    @Override
    public void show() {
        // Disabled before the worker starts, so finish cannot be pressed mid-run.
        setOKActionEnabled(false);
        // 开启新的线程执行业务逻辑
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            try {
                new NpmProjectMigrator(this.migrationDatas, this.rootPanel, this.project).execute(this.progress);
                this.progress.setFraction(1.0);
                this.progress.setText("");
                this.progress.setSubText(ProjectMgmtBundle.message("migrate.message.migrating.finish"));
            } finally {
                // Runs in finally and on the UI thread, so finish becomes usable even when the
                // migration throws.
                UIUtil.invokeLaterIfNeeded(() -> setOKActionEnabled(true));
            }
        });
        // The worker is started before this call because, for this modal dialog, show blocks until
        // the dialog closes.
        super.show();
    }

    @NotNull
    @Override
    protected Action[] createActions() {
        // Only the finish button is offered; no Cancel button is shown.
        return new Action[]{getOKAction()};
    }

    @Override
    public void doCancelAction() {
        super.doCancelAction();
        // Marks the progress cancelled after the dialog closes, so isMigrationCancelled then
        // returns true.
        this.progress.cancel();
    }

    public boolean isMigrationCancelled() {
        return this.progress.isCancelled();
    }
}
