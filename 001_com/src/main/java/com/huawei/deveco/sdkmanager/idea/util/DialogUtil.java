/*
 * Builds and shows a confirmation dialog for applying SDK component changes. showConfirmDialog
 * runs a cancellable background task that writes an HTML summary: the components to uninstall,
 * then those to install, then disk usage figures. It then shows an OK/Cancel dialog on the event
 * dispatch thread and passes the user's answer to the caller's handlers. Component lists go
 * through TreeSets ordered by sortComponent before they are rendered as dl/dd items. Freed space
 * comes from walking each uninstalled component's files, while estimated space is four times the
 * total archive size.
 */
package com.huawei.deveco.sdkmanager.idea.util;

import com.huawei.deveco.sdkmanager.core.task.RequiredComponent;
import com.huawei.deveco.sdkmanager.core.util.ComponentVersionUtil;
import com.huawei.deveco.sdkmanager.core.util.FileUtils;
import com.huawei.deveco.sdkmanager.core.util.StringUtil;
import com.huawei.deveco.sdkmanager.idea.IdeaBundle;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.HtmlBuilder;
import com.intellij.openapi.util.text.HtmlChunk;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * DialogUtil type
 *
 */
public class DialogUtil {
    private static final Logger LOGGER = Logger.getInstance(DialogUtil.class);
    /**
     * Replaces bare "<dd>" tags in bundle messages so the disk-usage lines get the same hanging
     * indent as the component list entries.
     */
    private static final String HTML_DD_CSS = "<dd style='margin-left:20px;text-indent:-7px'>";

    /**
     * showConfirmDialog
     *
     * @param requiredComponent required component
     * @param title             title
     * @param sdkLocation       sdk location
     * @param parentComponent   parentComponent
     * @param confirmMsgHandler confirmMsgHandler
     * @param clickOKHandler    clickOKHandler
     * @param clickCancelHandler    clickCancelHandler
     */
    public static void showConfirmDialog(@Nullable RequiredComponent requiredComponent, @NotNull String title,
            @NotNull String sdkLocation, @Nullable Component parentComponent,
            @Nullable Function<String, String> confirmMsgHandler, @NotNull Consumer<RequiredComponent> clickOKHandler,
            @Nullable Consumer<Integer> clickCancelHandler) {
        // With no request, or with both lists empty, there is nothing to confirm, so no dialog is
        // shown and neither handler is called.
        if (requiredComponent == null || (CollectionUtils.isEmpty(
                requiredComponent.getInstallComponents()) && CollectionUtils.isEmpty(
                requiredComponent.getUninstallComponents()))) {
            return;
        }

        // Building the message walks the file tree of each component to uninstall, so it runs as a
        // progress task rather than directly on the calling thread.
        Task.WithResult<String, Exception> withResultTask = createWithResultTask(requiredComponent, title, sdkLocation,
                confirmMsgHandler);
        String message;
        try {
            // ProgressManager.run returns the task's computed value or rethrows its exception; any
            // failure is logged and the dialog is skipped.
            message = ProgressManager.getInstance().run(withResultTask);
        } catch (Exception exp) {
            LOGGER.warn("Failed to showConfirmDialog", exp);
            return;
        }

        // compute returns null after a cancellation, and a confirmMsgHandler may return null or
        // empty text; either way no dialog is shown.
        if (StringUtil.isEmpty(message)) {
            LOGGER.warn("Failed to showConfirmDialog, message is null");
            return;
        }

        // The dialog must run on the EDT; because this call blocks, the OK or cancel handler has
        // finished before showConfirmDialog returns.
        runInEDTSynchronously(() -> {
            int result = showOkCancelDialog(title, message, parentComponent);
            // Any result other than OK, including closing the window, counts as a cancel, and the
            // raw exit code is passed on to clickCancelHandler.
            if (result == Messages.OK) {
                clickOKHandler.accept(requiredComponent);
            } else {
                if (clickCancelHandler != null) {
                    clickCancelHandler.accept(result);
                } else
                {
                    LOGGER.warn(IdeaBundle.message("sdk.apply.click.cancel.msg"));
                }
            }
        }, parentComponent);
    }

    private static Task.WithResult<String, Exception> createWithResultTask(
            @NotNull
                    RequiredComponent requiredComponent,
            @NotNull
                    String title,
            @NotNull
                    String sdkLocation,
            @Nullable
                    Function<String, String> confirmMsgHandler) {
        // The two nulls are the project and the parent component. The final true makes the task
        // cancellable, so the user can abort the disk scan from the progress UI.
        return new Task.WithResult<String, Exception>(null, null, title, true) {
            @Override
            protected String compute(@NotNull
                    ProgressIndicator indicator) throws Exception {
                try {
                    String confirmMessage = getConfirmMessage(requiredComponent, indicator, sdkLocation);
                    // confirmMsgHandler receives the generated HTML and may rewrite or wrap it;
                    // its return value is what the dialog shows.
                    return confirmMsgHandler != null ? confirmMsgHandler.apply(confirmMessage) : confirmMessage;
                } catch (ProcessCanceledException exp) {
                    LOGGER.warn(IdeaBundle.message("sdk.apply.process.canceled.exception.message"));
                }
                return null;
            }
        };
    }

    private static int showOkCancelDialog(String title, String message, Component parentComponent) {
        // Without a parent the dialog has no owner component; otherwise it is anchored to
        // parentComponent. Both branches use the same two bundle labels, so the first button
        // yields Messages.OK.
        if (parentComponent == null)
        {
            return Messages
                    .showOkCancelDialog(message, title, IdeaBundle.message("sdk.apply.first.button"),
                            IdeaBundle.message("sdk.apply.second.button"), Messages.getWarningIcon());
        }
        else
        {
            return Messages.showOkCancelDialog(parentComponent, message,
                    title, IdeaBundle.message("sdk.apply.first.button"), IdeaBundle.message("sdk.apply.second.button"), Messages.getWarningIcon());
        }

    }

    /**
     * runInEdtSynchronously
     *
     * @param runnable            task
     * @param modalityStateComponent the relative window
     */
    public static void runInEDTSynchronously(final Runnable runnable, final Component modalityStateComponent) {
        Application app = ApplicationManager.getApplication();
        // On the EDT the runnable runs at once; from any other thread invokeAndWait blocks the
        // caller until the runnable has finished on the EDT.
        if (app.isDispatchThread())
        {
            runnable.run();
        }
        else
        {
            // Using the component's modality state lets the runnable run while a modal dialog
            // containing that component is open; otherwise the default modality applies.
            app.invokeAndWait(runnable,
                    modalityStateComponent == null ? ModalityState.defaultModalityState()
                            : ModalityState.stateForComponent(modalityStateComponent));
        }
    }


    private static String getConfirmMessage(RequiredComponent requiredComponent, ProgressIndicator indicator,
            String sdkLocation) throws ProcessCanceledException {
        // Cancellation is checked between phases, so a cancel from the progress UI stops the work
        // early with ProcessCanceledException.
        indicator.checkCanceled();

        // The order of the message is fixed: uninstall list first, install list second, disk usage
        // last. The two flags also tell assembleDiskMessage which lines to add.
        boolean isCheckUninstall = !requiredComponent.getUninstallComponents().isEmpty();
        StringBuilder message = new StringBuilder();
        if (isCheckUninstall)
        {
            message.append(IdeaBundle.message("sdk.apply.uninstall.components.description"));
            message.append(assembleComponentsInfo(requiredComponent.getUninstallComponents()));
        }

        indicator.checkCanceled();
        long downloadSize = 0;
        boolean isCheckInstall = !requiredComponent.getInstallComponents().isEmpty();
        if (isCheckInstall)
        {
            message.append(assembleInstallComponentsInfo(requiredComponent.getInstallComponents()));
            // The total download size is the sum of the archive sizes; for example, archives of
            // 100 MB and 50 MB give 150 MB.
            downloadSize = requiredComponent.getInstallComponents().stream()
                    .mapToLong(component -> component.getArchive().getSize()).sum();
        }

        assembleDiskMessage(requiredComponent, indicator, isCheckInstall, isCheckUninstall, message, downloadSize,
                sdkLocation);
        return message.toString();
    }

    /**
     * assembleComponentsInfo
     *
     * @param components components
     * @return components information
     */
    public static String assembleComponentsInfo(
            Collection<com.huawei.deveco.sdkmanager.core.domain.Component> components) {
        // The comparator both orders the set and merges entries that compare equal, meaning the
        // same path, API version and version, so such components are listed once.
        Set<com.huawei.deveco.sdkmanager.core.domain.Component> sortedUnInstallComps =
                new TreeSet<>(DialogUtil::sortComponent);
        sortedUnInstallComps.addAll(components);
        HtmlBuilder builder = new HtmlBuilder();
        HtmlChunk.Element dl = HtmlChunk.tag("dl");
        for (com.huawei.deveco.sdkmanager.core.domain.Component component : sortedUnInstallComps)
        {
            // Each entry renders as a dash, a non-breaking space, the display name and the
            // version. These values are added raw, without HTML escaping.
            HtmlChunk.Element dd = HtmlChunk.tag("dd").attr("style", "margin-left:20px;text-indent:-7px").
                    addRaw("-").addRaw(HtmlChunk.nbsp().toString()).addRaw(component.getDisplayName()).addRaw(" ")
                    .addRaw(component.getVersion());
            dl = dl.child(dd);
        }
        return builder.append(dl).toString();
    }

    /**
     * assembleInstallComponentsInfo
     *
     * @param installComponents install Components
     * @return install Components information
     */
    public static String assembleInstallComponentsInfo(
            Collection<com.huawei.deveco.sdkmanager.core.domain.Component> installComponents) {
        // Sorting and merging work as in assembleComponentsInfo. Here the list follows the install
        // description, and each line also shows the formatted archive size in parentheses.
        Set<com.huawei.deveco.sdkmanager.core.domain.Component> sortedInstallComps =
                new TreeSet<>(DialogUtil::sortComponent);
        sortedInstallComps.addAll(installComponents);
        HtmlBuilder builder = new HtmlBuilder();
        builder.appendRaw(IdeaBundle.message("sdk.apply.install.components.description"));
        HtmlChunk.Element dl = HtmlChunk.tag("dl");
        for (com.huawei.deveco.sdkmanager.core.domain.Component component : sortedInstallComps)
        {
            HtmlChunk.Element dd = HtmlChunk.tag("dd").attr("style", "margin-left:20px;text-indent:-7px")
                    .addRaw("-").addRaw(HtmlChunk.nbsp().toString()).addRaw(component.getDisplayName()).addRaw(" ")
                    .addRaw(component.getVersion()).addRaw(" (").
                            addRaw(FileUtils.formatFileSize(component.getArchive().getSize())).addRaw(")");
            dl = dl.child(dd);
        }
        return builder.append(dl).toString();
    }

    private static void assembleDiskMessage(RequiredComponent requiredComponent, ProgressIndicator indicator,
            boolean isCheckInstall, boolean isCheckUninstall, StringBuilder message, long downloadSize,
            String sdkLocation) {
        // The appended text is the usage heading, then the freed space (only when uninstalling),
        // then the estimated and available space (only when installing), then a closing dl tag.
        message.append(IdeaBundle.message("sdk.apply.disk.usage"));

        indicator.checkCanceled();
        if (isCheckUninstall)
        {
            message.append(IdeaBundle.message("sdk.apply.freed.disk.space.description")
                    .replace("<dd>", HTML_DD_CSS)).
                    append(getFreedUpSpace(requiredComponent.getUninstallComponents(), indicator)).append("</dd>");
        }

        indicator.checkCanceled();
        if (isCheckInstall)
        {
            message.append(IdeaBundle.message("sdk.apply.estimated.disk.space").replace("<dd>", HTML_DD_CSS))
                    .append(FileUtils.formatFileSize(4 * downloadSize)).append("</dd>");
            // Besides the dd replacement, every " (" in the available-space label becomes a colon
            // and a tab before the free-space value is appended.
            message.append(IdeaBundle.message("sdk.apply.current.available.disk.space").replace(" (", ":\t")
                    .replace("<dd>", HTML_DD_CSS))
                    .append(getCurrentAvailableDiskSpace(sdkLocation)).append("</dd>");
        }
        message.append("</dl>");
    }

    /**
     * Reports the usable space of the volume holding the normalized SDK location.
     * File.getUsableSpace returns 0 when the path does not name a partition.
     */
    private static String getCurrentAvailableDiskSpace(String sdkLocation) {
        return FileUtils.formatFileSize(new File(StringUtil.normalize(sdkLocation)).getUsableSpace());
    }

    /**
     * Sums the lengths of regular files under each component's location and skips null entries.
     * Cancellation is checked before each component. If a walk fails, the error is logged and that
     * component adds nothing to the total.
     */
    private static long getFreedSize(Collection<com.huawei.deveco.sdkmanager.core.domain.Component> uninstallComponents,
            ProgressIndicator indicator) throws ProcessCanceledException {
        long size = 0;
        for (com.huawei.deveco.sdkmanager.core.domain.Component comp : uninstallComponents)
        {
            if (comp == null)
            {
                continue;
            }
            indicator.checkCanceled();
            try (Stream<Path> paths = Files.walk(comp.getLocation())) {
                size = size + paths.filter(path -> path.toFile().isFile())
                        .mapToLong(path -> path.toFile().length()).sum();
            } catch (IOException | UncheckedIOException ex)
            {
                LOGGER.error(ex.getMessage());
            }
        }
        return size;
    }

    private static String getFreedUpSpace(
            Collection<com.huawei.deveco.sdkmanager.core.domain.Component> uninstallComponents,
            ProgressIndicator indicator) throws ProcessCanceledException {
        return FileUtils.formatFileSize(getFreedSize(uninstallComponents, indicator));
    }


    /**
     * sortComponent
     *
     * @param comp1 component 1
     * @param comp2 component 2
     * @return comparison result
     */
    public static int sortComponent(com.huawei.deveco.sdkmanager.core.domain.Component comp1,
            com.huawei.deveco.sdkmanager.core.domain.Component comp2) {
        // The order is ascending by path, then descending by API version, then descending by
        // version. For the same path, API 10 sorts before API 9 because 9 - 10 is negative when
        // comp2 is the API 10 entry.
        int comparePath = comp1.getPath().compareTo(comp2.getPath());
        if (comparePath != 0)
        {
            return comparePath;
        }

        int apiVersion1 = comp1.getApiVersion();
        int apiVersion2 = comp2.getApiVersion();
        if (apiVersion1 != apiVersion2)
        {
            return apiVersion2 - apiVersion1;
        }

        // A result of zero here makes the TreeSet treat the two components as duplicates.
        return ComponentVersionUtil.compareVersion(comp2.getVersion(), comp1.getVersion());
    }


    /**
     * Multiple Options Dialog
     *
     * @param message    dialog message
     * @param title      dialog title
     * @param buttonsMap Map of button names and corresponding callbacks
     */
    public static boolean showMultipleOptionsDialog(String message, String title,
            LinkedHashMap<String, Runnable> buttonsMap) {
        // Both arrays follow the LinkedHashMap's insertion order, so a button's index is also the
        // index of its callback.
        Set<String> keySet = buttonsMap.keySet();
        String[] keys = keySet.toArray(new String[0]);
        Runnable[] runnables = buttonsMap.values().toArray(new Runnable[0]);
        // Messages.OK is passed as the default button index, so the first entry in the map is the
        // default button.
        int exitCode = Messages.showDialog(message, title, keys, Messages.OK, Messages.getWarningIcon());

        // A negative exit code means the dialog closed without any button being pressed.
        if (exitCode < 0)
        {
            return false;
        }

        // Returns true only when the chosen button has a non-null callback and that callback has
        // run.
        Runnable runnable = runnables[exitCode];
        if (runnable != null)
        {
            runnable.run();
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Multiple Options Dialog and "Cancel" Button
     *
     * @param message    dialog message
     * @param title      dialog title
     * @param buttonsMap Map of button names and corresponding callbacks
     */
    public static boolean showMultipleOptionsCancelDialog(String message, String title,
            LinkedHashMap<String, Runnable> buttonsMap) {
        AtomicBoolean isCanceled = new AtomicBoolean();
        // This mutates the caller's map: "Cancel" is added as the last button, or keeps its
        // position with a new callback if that key already exists.
        buttonsMap.put("Cancel", () -> isCanceled.set(true));
        boolean isDone = DialogUtil.showMultipleOptionsDialog(message, title, buttonsMap);

        // Pressing Cancel runs the flag-setting callback, so showMultipleOptionsDialog reports
        // true; the flag turns that result into false.
        if (isCanceled.get()) {
            return false;
        }

        return isDone;
    }


}
