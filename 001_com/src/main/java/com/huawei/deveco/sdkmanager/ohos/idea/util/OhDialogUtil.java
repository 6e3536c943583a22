/*
 * Shows the dialogs for migrating toolchain components and for reinstalling incompatible
 * toolchains. showMigrateDialog lists each component with its version and asks for confirmation on
 * the dispatch thread. On OK, doMigrate runs one migrate task per component under a modal progress
 * task, then reports success or the exception's error tip. findToolchainsFromRemotes picks an API
 * 8 toolchains remote when the local version is in the delete list, and
 * showUpdateOrDeleteToolchainsDialog picks the online or offline confirmation. Every UI step goes
 * through runInEDT, so these methods can be called from any thread.
 */
package com.huawei.deveco.sdkmanager.ohos.idea.util;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.sdkmanager.core.constants.ComponentPath;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.deveco.sdkmanager.core.domain.SdkSettings;
import com.huawei.deveco.sdkmanager.core.exception.ComponentException;
import com.huawei.deveco.sdkmanager.core.task.ComponentTask;
import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.huawei.deveco.sdkmanager.idea.bean.SdkStudioSettings;
import com.huawei.deveco.sdkmanager.idea.ui.progress.StudioProgress;
import com.huawei.deveco.sdkmanager.idea.util.DialogUtil;
import com.huawei.deveco.sdkmanager.ohos.core.constants.OhComponentConstants;
import com.huawei.deveco.sdkmanager.ohos.idea.bundle.OhSdkIdeaBundle;
import com.huawei.deveco.sdkmanager.ohos.idea.task.OhStudioTaskFactory;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.Messages;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class OhDialogUtil {
    public static final String HYPERLINK_HTML_PREFIX = "<hyperlink>";
    public static final String HYPERLINK_HTML_SUFFIX = "</hyperlink>";

    /**
     * Show dialog with tip string about migrating toolchains.
     *
     * @param migrateComponents components needed to migrate
     * @param parentComponent parent component
     * @param clickOKCallback callback after click OK button
     */
    public static void showMigrateDialog(@NotNull Collection<Component> migrateComponents,
        @Nullable JComponent parentComponent, @Nullable Runnable clickOKCallback) {
        // Uses the location saved in the IDE property as it stands, without the default-path
        // fallback that OhPropertyUtil.getSdkLocation applies.
        showMigrateDialog(migrateComponents, parentComponent, OhPropertyUtil.getIdeOhSdkLocation(), clickOKCallback);
    }

    /**
     * Show dialog with tip string about migrating toolchains.
     *
     * @param migrateComponents components needed to migrate
     * @param parentComponent parent component
     * @param sdkLocation sdk location
     * @param clickOKCallback callback after click OK button
     */
    public static void showMigrateDialog(@NotNull Collection<Component> migrateComponents,
        @Nullable JComponent parentComponent, @NotNull String sdkLocation, @Nullable Runnable clickOKCallback) {
        // Each component becomes one indented line, e.g. display name "Toolchains" and version
        // "3.1.0" give "    -Toolchains version: 3.1.0". Lines are joined with the platform
        // separator and appended directly to the content message, so an empty collection adds
        // nothing.
        String pattern = "    -%s version: %s";
        String detail = migrateComponents.stream()
            .map(component -> String.format(Locale.ENGLISH, pattern, component.getDisplayName(), component.getVersion()))
            .collect(Collectors.joining(System.lineSeparator()));

        // Off the dispatch thread runInEDT waits, so the caller blocks until the dialog closes and
        // any migration and its result message have finished.
        runInEDT(() -> {
            int result;
            // A null parent uses the overload without an owner component, so the dialog is not
            // tied to a window.
            if (parentComponent == null) {
                result = Messages.showOkCancelDialog(
                    OhSdkIdeaBundle.message("oh.migrate.toolchains.dialog.content") + detail,
                    OhSdkIdeaBundle.message("oh.migrate.toolchains.dialog.title"),
                    IdeaBundle.message("sdk.apply.first.button"), IdeaBundle.message("sdk.apply.second.button"),
                    Messages.getWarningIcon());
            } else {
                result = Messages.showOkCancelDialog(parentComponent,
                    OhSdkIdeaBundle.message("oh.migrate.toolchains.dialog.content") + detail,
                    OhSdkIdeaBundle.message("oh.migrate.toolchains.dialog.title"),
                    IdeaBundle.message("sdk.apply.first.button"), IdeaBundle.message("sdk.apply.second.button"),
                    Messages.getWarningIcon());
            }

            // Only OK starts migration; Cancel or closing the dialog skips both migration and
            // callback. The callback runs even when migration failed, because doMigrate catches
            // ComponentException itself.
            if (result == Messages.OK) {
                doMigrate(migrateComponents, parentComponent, sdkLocation);
                if (clickOKCallback != null) {
                    clickOKCallback.run();
                }
            }
        }, parentComponent);
    }

    private static void doMigrate(Collection<Component> migrateComponents, JComponent parentComponent,
        String sdkLocation) {
        // Null project and canBeCancelled false: the user cannot stop the migration.
        // ProgressManager.run rethrows the ComponentException thrown by compute, which is what
        // routes failures to the catch block below.
        Task.WithResult<Boolean, ComponentException> task = new Task.WithResult<Boolean, ComponentException>(null,
            parentComponent, OhSdkIdeaBundle.message("oh.migrate.toolchains.dialog.title"), false) {
            @Override
            protected Boolean compute(@NotNull ProgressIndicator indicator) throws ComponentException {
                OhStudioTaskFactory taskFactory = new OhStudioTaskFactory();
                SdkSettings sdkSettings = new SdkStudioSettings(sdkLocation);
                // All tasks are created first with one shared SdkSettings, then run in collection
                // order with one progress object. The first task that throws stops the loop, so
                // the later components are not migrated.
                List<ComponentTask> migrateTasks = migrateComponents.stream()
                    .map(component -> taskFactory.createMigrateTask(component, sdkSettings))
                    .collect(Collectors.toList());
                StudioProgress progress = new StudioProgress();
                for (ComponentTask componentTask : migrateTasks) {
                    componentTask.execute(progress);
                }
                return true;
            }
        };
        try {
            // Blocks until compute finishes; the success message is reached only when no task
            // threw.
            ProgressManager.getInstance().run(task);
            runInEDT(() -> {
                if (parentComponent == null) {
                    Messages.showInfoMessage(OhSdkIdeaBundle.message("oh.migrate.success.msg"),
                        OhSdkIdeaBundle.message("oh.migrate.toolchains.dialog.title"));
                } else {
                    Messages.showInfoMessage(parentComponent, OhSdkIdeaBundle.message("oh.migrate.success.msg"),
                        OhSdkIdeaBundle.message("oh.migrate.toolchains.dialog.title"));
                }
            }, parentComponent);
        } catch (ComponentException e) {
            // The error dialog shows the localized tip carried by the exception rather than a
            // fixed message.
            runInEDT(() -> Messages.showErrorDialog(parentComponent,
                e.getErrorTip().getLocalizedMessage(), OhSdkIdeaBundle.message("oh.migrate.toolchains.dialog.title")),
                parentComponent);
        }
    }

    /**
     * find migrate component from remote components.
     *
     * @param remotes given remote components
     * @param localToolchains needed find-replace component
     * @return find-replace component
     */
    public static Component findToolchainsFromRemotes(Collection<Component> remotes, Component localToolchains) {
        // Returns null for null or empty remotes or when the local version is not in the delete
        // list. Because of short-circuiting, localToolchains is only dereferenced when remotes is
        // non-empty.
        if (remotes == null || remotes.isEmpty() || !OhComponentConstants.NEED_DELETE_TOOLCHAINS_VERSION
            .contains(localToolchains.getVersion())) {
            // no need to replace, return null.
            return null;
        } else {
            // Takes the first remote, in the collection's iteration order, whose path is the
            // toolchains path and whose API version is 8; null if none matches.
            return remotes.stream().filter(component -> ComponentPath.TOOLCHAINS.value().equals(component.getPath())
                && component.getApiVersion() == 8).findFirst().orElse(null);
        }
    }

    /**
     * On the dispatch thread the runnable runs inline. Otherwise the calling thread waits until it
     * finishes. The parent's modality state lets it run while that component's modal dialog is
     * open; with no parent the default modality is used.
     */
    public static void runInEDT(Runnable runnable, JComponent parentComponent) {
        Application application = ApplicationManager.getApplication();
        if (application.isDispatchThread()) {
            runnable.run();
        } else {
            application.invokeAndWait(runnable,
                parentComponent == null ? ModalityState.defaultModalityState() : ModalityState.stateForComponent(parentComponent));
        }
    }

    /**
     * Pop dialog about needs update or delete old toolchains.
     *
     * @param localToolchains local toolchains
     * @param remoteToolchains remote toolchains
     * @param sdkLocation sdk path
     * @param parentComp parent component
     * @param clickOKHandler handler after click OK button
     * @param clickCancelHandler handler after click cancel button
     */
    public static void showUpdateOrDeleteToolchainsDialog(@Nullable Component localToolchains,
        @Nullable Component remoteToolchains, @NotNull String sdkLocation, @Nullable java.awt.Component parentComp,
        @NotNull Consumer<RequiredComponent> clickOKHandler, @Nullable Consumer<Integer> clickCancelHandler) {
        // Without local toolchains nothing is shown and neither handler is called.
        if (localToolchains == null) {
            return;
        }

        // With a remote, the online dialog gets the remote as the first list and the local
        // toolchains as the second. The header wrapper puts DialogUtil's confirm text inside an
        // HTML body after the online head message.
        if (remoteToolchains != null) {
            RequiredComponent toptr = new RequiredComponent(List.of(remoteToolchains), List.of(localToolchains));
            DialogUtil.showConfirmDialog(toptr, OhSdkIdeaBundle.message("oh.reinstall.online.toolchains.dialog.title"),
                sdkLocation, parentComp, (String confirmMsg) -> "<html><body>" + OhSdkIdeaBundle.message(
                    "oh.reinstall.online.confirm.dialog.head") + confirmMsg + "</body></html>", clickOKHandler,
                clickCancelHandler);
        } else {
            // Offline case: the first list is null and the head message is filled with the help
            // URL resolved from its key before the confirm text.
            RequiredComponent toptr = new RequiredComponent(null, List.of(localToolchains));
            DialogUtil.showConfirmDialog(toptr, OhSdkIdeaBundle.message("oh.reinstall.offline.toolchains.dialog.title"),
                sdkLocation, parentComp, (String confirmMsg) -> "<html><body>" + OhSdkIdeaBundle.message(
                    "oh.reinstall.offline.confirm.dialog.head",
                    HelpUrlPathServiceImpl.getInstance().getGrsUrlPath("sdk.toolchains.incompatible.offline.url")) + confirmMsg
                    + "</body></html>", clickOKHandler, clickCancelHandler);
        }
    }
}
