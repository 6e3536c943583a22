/*
 * Runs the npm migration for a project and its modules in fixed phases: beforeMigrate sorts the
 * entries and checks each migration task, shouldContinue asks the user whether to proceed when
 * checks failed, then migrate runs the tasks, rebuilds the hvigor wrapper files at the project
 * root and prints a summary, and afterMigrate starts a sync. beforeMigrate must run first because
 * it attaches the task lists that shouldContinue and migrate read. The three result lists are
 * filled by migrate and never cleared, so each call to execute adds to what earlier calls
 * recorded. A sync is started only when no entry failed.
 */
package com.huawei.deveco.projectmgmt.ohos.migrate.npm;

import com.huawei.deveco.common.config.ConfigManager;
import com.huawei.deveco.common.message.projectmgmt.ProjectMigrateListener;
import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.market.domain.Progress;
import com.huawei.deveco.projectmgmt.ohos.migrate.npm.task.MigratePackageJsonTask;
import com.huawei.deveco.projectmgmt.ohos.migrate.npm.task.MigrationTask;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.huawei.deveco.projectmgmt.ohos.template.TemplateRenderClient;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderHashMap;
import com.huawei.deveco.projectmgmt.ohos.template.utils.Category;
import com.huawei.deveco.projectmgmt.ohos.utils.EdtThreadUtil;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;

import java.awt.Component;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * Migrate entry
 *
 */
public class NpmProjectMigrator {
    private static final Logger LOGGER = Logger.getInstance(NpmProjectMigrator.class);

    /**
     * Hold display names already prefixed as project or module, in the order entries were
     * processed; printMigrationResult and afterMigrate read them.
     */
    private final List<String> succeededModules = new ArrayList<>();
    private final List<String> failedModules = new ArrayList<>();
    private final List<String> skippedModules = new ArrayList<>();
    /**
     * Sorted in place by beforeMigrate, so the caller's list is reordered and must allow sorting.
     */
    private final List<MigrationData> migrationDatas;
    private final Component parentComponent;
    private final Project project;

    /**
     * Constructor to get all project and module migrate data.
     *
     * @param migrationDatas All project and module migrate data
     * @param parentComponent ParentComponent of dialog
     * @param project Target project
     */
    public NpmProjectMigrator(List<MigrationData> migrationDatas, Component parentComponent, Project project) {
        this.migrationDatas = migrationDatas;
        this.parentComponent = parentComponent;
        this.project = project;
    }

    /**
     * Migrate npm project, and the details are as follows:
     * 1.Check whether the migration environment of the migrated module is normal
     * 2.Migrate modules
     * 3.Create the hvigor package
     * 4.Print summary information
     *
     * @param progress For UX show
     */
    public void execute(Progress progress) {
        // The check phase gets 30 percent of the overall progress.
        beforeMigrate(progress.createSubProgress(0.3));
        if (shouldContinue()) {
            sendMigrationMessage();
            migrate(progress);
            afterMigrate();
        } else {
            // When the user declines, nothing is migrated and no migration event is published.
            progress.cancel();
        }
    }

    /**
     * Publish the project migration event to the ProjectMigrateListener topic.
     */
    public void sendMigrationMessage() {
        // syncPublisher delivers the event to subscribers of the topic before the migration itself
        // starts.
        ProjectMigrateListener sdkChangeListener = ApplicationManager.getApplication()
            .getMessageBus()
            .syncPublisher(ProjectMigrateListener.TOPIC);
        sdkChangeListener.actionPerformed(project);
    }

    /**
     * Collects, per entry, the file names of tasks whose check failed, and returns true at once
     * when there are none; otherwise the user decides in a warning dialog.
     */
    private boolean shouldContinue() {
        StringBuilder builder = new StringBuilder();
        for (MigrationData migrationData : migrationDatas) {
            // Subtasks are listed first and the top-level tasks are appended, so both levels are
            // checked.
            List<MigrationTask> tasks = migrationData.getMigrationTasks()
                    .stream()
                    .flatMap(task -> task.getSubTasks().stream())
                    .collect(Collectors.toList());
            tasks.addAll(migrationData.getMigrationTasks());

            // distinct keeps a file that fails in several tasks from being repeated; for entry
            // "entry" with two failed tasks on package.json the line is "entry: package.json<br>".
            String failedFiles = tasks
                    .stream()
                    .filter(task -> !task.isCheckSuccess())
                    .map(MigrationTask::getFileName)
                    .distinct()
                    .collect(Collectors.joining(","));
            if (StringUtil.isNotEmpty(failedFiles)) {
                builder.append(String.format(Locale.ROOT, "%s: %s<br>", migrationData.getName(), failedFiles));
            }
        }

        String errorMessage = builder.toString();
        if (StringUtil.isEmpty(errorMessage)) {
            return true;
        }

        // Carries the dialog answer out of the lambda, which may run on another thread.
        AtomicBoolean continueMigrate = new AtomicBoolean();
        EdtThreadUtil
                .invokeAndWaitIfNeed(() -> {
                    String message = ProjectMgmtBundle.message(
                            "migrate.check.warn",
                            errorMessage,
                            HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("project.npm.migrate.help.url")
                    );
                    String[] options = {
                            ProjectMgmtBundle.message("migrate.check.warn.cancel"),
                            ProjectMgmtBundle.message("migrate.check.warn.ok"),
                    };
                    // Option 0 is cancel and option 1 is continue, with option 1 as the default;
                    // closing the dialog returns neither, so it counts as cancel.
                    int warnResult = Messages.showIdeaMessageDialog(
                            project,
                            message,
                            ProjectMgmtBundle.message("migrate.check.warn.title"),
                            options,
                            1,
                            Messages.getWarningIcon(),
                            null
                    );
                    continueMigrate.set(1 == warnResult);
                }, ModalityState.stateForComponent(parentComponent));
        return continueMigrate.get();
    }

    private void beforeMigrate(Progress progress) {
        // Puts the project entry first so its root is checked and migrated before the modules.
        migrationDatas.sort(this::sortMigrationData);
        progress.setText(ProjectMgmtBundle.message("migrate.check.text"));
        progress.info(ProjectMgmtBundle.message("migrate.check.title"));

        double progressMax = 0.0;

        for (MigrationData migrationData : migrationDatas) {
            // Each entry advances the fraction by an equal share; with 4 entries it goes 0.25,
            // 0.5, 0.75, 1.0.
            progressMax += (1.0 / migrationDatas.size());
            progress.setFraction(progressMax);

            if (migrationData.getCategory() == Category.PROJECT) {
                progress.info(ProjectMgmtBundle.message("migrate.check.checking.project", migrationData.getName()));
            } else {
                progress.info(ProjectMgmtBundle.message("migrate.check.checking.module", migrationData.getName()));
            }

            // Replaces any tasks set earlier, so the checks always run on a fresh task list.
            migrationData.setMigrationTasks(createMigrationTasks(migrationData));
            for (MigrationTask task : migrationData.getMigrationTasks()) {
                task.check(progress);
            }
        }

        progress.setFraction(1.0);
    }

    /**
     * Builds one package.json migration task per directory; an entry with no directories gets an
     * empty list and is later reported as skipped.
     */
    private List<MigrationTask> createMigrationTasks(MigrationData data) {
        List<MigrationTask> tasks = new ArrayList<>();
        for (String migrationDir : data.getMigrationDirs()) {
            tasks.add(new MigratePackageJsonTask(project, parentComponent, migrationDir));
        }

        return tasks;
    }

    /**
     * Orders the project entry before all modules, and otherwise by name with case-sensitive
     * String.compareTo, so "Zeta" sorts before "alpha".
     */
    private int sortMigrationData(MigrationData first, MigrationData second) {
        Category firstCategory = first.getCategory();
        Category secondCategory = second.getCategory();

        if (firstCategory == Category.PROJECT && secondCategory != Category.PROJECT) {
            return -1;
        }

        if (firstCategory != Category.PROJECT && secondCategory == Category.PROJECT) {
            return 1;
        }

        return first.getName().compareTo(second.getName());
    }

    private void migrate(Progress progress) {
        // Stays empty when no entry has the project category, in which case createHvigorPackage
        // does nothing.
        String projectPath = "";
        Progress subProgress = progress.createSubProgress(0.6);
        double progressMax = 0.0;

        for (MigrationData migrationData : migrationDatas) {
            String moduleName = ProjectMgmtBundle.message("migrate.message.module.prefix", migrationData.getName());
            if (migrationData.getCategory() == Category.PROJECT) {
                moduleName = ProjectMgmtBundle.message("migrate.message.project.prefix", migrationData.getName());
                projectPath = migrationData.getRootDir();
            }

            // Entries with no directories to migrate are recorded as skipped and do not advance
            // the sub-progress fraction.
            if (migrationData.getMigrationDirs().isEmpty()) {
                subProgress.info(ProjectMgmtBundle.message("migrate.message.no.need.migrate", moduleName));
                skippedModules.add(moduleName);
                continue;
            }

            subProgress.info(ProjectMgmtBundle.message("migrate.message.migrating", moduleName));
            subProgress.setText(ProjectMgmtBundle.message("migrate.message.migrating", moduleName));

            boolean isMigrateSuccess = true;
            for (MigrationTask migrationTask : migrationData.getMigrationTasks()) {
                // The && short-circuits, so once a task fails the remaining tasks of that entry
                // are not run and the entry is recorded as failed.
                isMigrateSuccess = isMigrateSuccess && migrationTask.migrate(progress);
            }

            // Record module migration result
            if (isMigrateSuccess) {
                succeededModules.add(moduleName);
            } else {
                failedModules.add(moduleName);
            }

            progressMax += (1.0 / migrationDatas.size());
            subProgress.setFraction(progressMax);
        }
        // Forces the sub-progress to complete even when skipped entries left the fraction short.
        subProgress.setFraction(1.0);

        // Create hvigor package for project
        createHvigorPackage(projectPath, progress.createSubProgress(0.9));
        printMigrationResult(progress);
        progress.setFraction(1.0);
    }

    /**
     * Logs the succeeded, skipped and failed names as separate 1-based numbered lists, each only
     * if non-empty; the help link is added as a warning only when some entry failed.
     */
    private void printMigrationResult(Progress progress) {
        progress.setText(ProjectMgmtBundle.message("migrate.message.migrating.finish"));
        progress.info(ProjectMgmtBundle.message("migrate.message.result.summary"));
        if (succeededModules.size() != 0) {
            progress.info(ProjectMgmtBundle.message("migrate.message.migration.succeed.title"));
            for (int i = 0; i < succeededModules.size(); i++) {
                progress.info((i + 1) + ". " + succeededModules.get(i));
            }
        }

        if (skippedModules.size() != 0) {
            progress.info(ProjectMgmtBundle.message("migrate.message.no.need.migrate.title", ":"));
            for (int i = 0; i < skippedModules.size(); i++) {
                progress.info((i + 1) + ". " + skippedModules.get(i));
            }
        }

        if (failedModules.size() != 0) {
            progress.info(ProjectMgmtBundle.message("migrate.message.migration.failed.title"));
            for (int i = 0; i < failedModules.size(); i++) {
                progress.info((i + 1) + ". " + failedModules.get(i));
            }
            progress.warn(
                    ProjectMgmtBundle.message(
                            "migrate.message.failed",
                            HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("project.npm.migrate.help.url")
                    )
            );
        }

        progress.setFraction(1.0);
    }

    /**
     * Deletes the old wrapper files before rendering, so the template writes a fresh set rather
     * than mixing with leftovers.
     */
    private void createHvigorPackage(String projectPath, Progress progress) {
        if (StringUtil.isEmpty(projectPath)) {
            LOGGER.warn("createHvigorPackage: projectPath is null");
            return;
        }

        progress.setText(ProjectMgmtBundle.message("migrate.message.creating.hvigor"));
        progress.info(ProjectMgmtBundle.message("migrate.message.creating.hvigor"));

        cleanUpOldHvigorPackage(projectPath);
        renderHvigorPackageTemplate(projectPath);

        progress.setFraction(1.0);
    }

    /**
     * Deletion errors are only logged, so rendering still runs when an old file could not be
     * removed.
     */
    private void cleanUpOldHvigorPackage(String projectPath) {
        deleteFileOrDir(Paths.get(projectPath, "hvigor"));
        deleteFileOrDir(Paths.get(projectPath, "hvigorw.bat"));
        deleteFileOrDir(Paths.get(projectPath, "hvigorw"));
    }

    private void renderHvigorPackageTemplate(String projectPath) {
        // The parameters select the hvigor template of the ohos provider and supply the project,
        // its root path and the hvigor and hvigor-ohos plugin versions from the configuration.
        RenderHashMap renderParameterMap = new RenderHashMap();
        renderParameterMap.put("templateProviderName", "ohos");
        renderParameterMap.put("action", "hvigor");

        renderParameterMap.put("keyProject", project);
        renderParameterMap.put("projectPath", projectPath);

        renderParameterMap.put("buildToolVersion", ConfigManager.getHvigorVersion());

        renderParameterMap.put("buildToolPluginVersion", ConfigManager.getHvigorOhosPluginVersion());

        // The render runs on a pooled thread and is awaited, so the files exist when this method
        // returns.
        try {
            ApplicationManager
                    .getApplication()
                    .executeOnPooledThread(
                            () -> {
                                new TemplateRenderClient(renderParameterMap)
                                        .executeRender(ModalityState.stateForComponent(parentComponent));
                            }
                    ).get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared; like a render failure, this is only
            // logged, so the summary and sync still follow.
            Thread.currentThread().interrupt();
            LOGGER.warn("Render hvigor package interrupted.", e);
        } catch (ExecutionException e) {
            LOGGER.warn("Render hvigor package error.", e);
        }
    }

    /**
     * Turns an IOException into a warning so one failed deletion does not stop the other
     * deletions.
     */
    private void deleteFileOrDir(Path fileorDirPath) {
        try {
            FileUtils.deleteFileOrDir(fileorDirPath);
        } catch (IOException e) {
            LOGGER.warn("Delete " + fileorDirPath + " error.", e);
        }
    }

    private void afterMigrate() {
        // Skipped entries do not block the sync; a single failed entry does, leaving the project
        // for the user to fix first.
        if (failedModules.isEmpty()) {
            OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ACTIVE_TRIGGERING);
        }
    }
}
