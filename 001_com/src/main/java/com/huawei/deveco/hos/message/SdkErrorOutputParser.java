/*
 * Recognises SdkError lines in build output and reports them as error events. parse gathers the
 * error line, the line after it and further output into one detail text. It turns the sync phrase
 * and the first known SDK Manager phrase into links, then chooses between a plain message and a
 * build issue. The link hrefs match the ids of the issue's two quick fixes: one opens the SDK
 * Manager action on the UI thread and the other starts a project sync.
 */
package com.huawei.deveco.hos.message;

import com.huawei.deveco.hos.harmony.project.HosProjectModelDetail;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.huawei.deveco.projectmodel.ohos.sync.SyncRequest;
import com.intellij.build.events.BuildEvent;
import com.intellij.build.events.MessageEvent;
import com.intellij.build.events.impl.BuildIssueEventImpl;
import com.intellij.build.events.impl.MessageEventImpl;
import com.intellij.build.issue.BuildIssue;
import com.intellij.build.issue.BuildIssueQuickFix;
import com.intellij.build.output.BuildOutputInstantReader;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.issue.BuildIssueException;
import com.intellij.openapi.project.Project;
import com.intellij.pom.Navigatable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Sdk Error Output Parser
 *
 */
public class SdkErrorOutputParser extends AbstractOutputParser {
    /**
     * ActionIds consume by IDE
     */
    public static final String HOS_SDK_MANAGER_ACTION_ID = "HarmonyOS.Sdk";
    /**
     * Used in place of the HarmonyOS action id when the project is a Gradle standard project.
     */
    public static final String OHOS_SDK_MANAGER_ACTION_ID = "OpenHarmony.Sdk";
    private static final String MESSAGE_PREFIX = "SdkError: ";
    /**
     * There are two spellings of the same link so that the replacement keeps the capitalization of
     * the phrase it replaces. The href equals the id of UpdateSdkQuickFix.
     */
    private static final String HOS_SDK_LINK_UP =
            "Go to Tools > SDK Manager > SDK > <a href=\"sdkUpdate\">HarmonyOS</a>";
    private static final String HOS_SDK_LINK_LOW =
            "go to Tools > SDK Manager > SDK > <a href=\"sdkUpdate\">HarmonyOS</a>";
    private static final String SYNC_THE_PROJECT = "sync the project";
    /**
     * The href equals the id of SyncActionQuickFix.
     */
    private static final String SYNC_THE_PROJECT_WITH_LINK = "<a href=\"SdkSyncAction\">sync</a> the project";

    /**
     * Searched in this order, and only the first phrase found is linked, so earlier entries win
     * when several appear.
     */
    private static final List<String> HOS_SDK_MANAGER_LIST =
            Arrays.asList("Open SDK Manager", "open HarmonyOS SDK",
            "Tools > SDK Manager > SDKs > HarmonyOS", "Tools > SDK Manager > SDK > HarmonyOS");

    private static final Logger LOG = Logger.getInstance(SdkErrorOutputParser.class);

    @Override
    public boolean parse(String line, BuildOutputInstantReader reader, Consumer<? super BuildEvent> messageConsumer) {
        if (!line.contains(MESSAGE_PREFIX)) {
            return false;
        }
        StringBuilder moreDetail = new StringBuilder(line).append(System.lineSeparator());
        String title = "Unsupported Sdk Error ";
        // Only the line right after the error is checked for a Cause. Its text after "Cause: "
        // becomes the title; otherwise the default title stays.
        String nextLine = reader.readLine();
        if (nextLine != null) {
            int causeIndex = nextLine.indexOf("Cause: ");
            moreDetail.append(nextLine).append(System.lineSeparator());
            if (causeIndex >= 0) {
                title = nextLine.substring(causeIndex + "Cause: ".length());
            }
        }
        // Called before the replacements, so they search whatever the buffer holds after this
        // call.
        addPluginOutput(moreDetail, reader);
        // Only the first occurrence is linked, and only when it is found past index 0.
        int syncTheProject = moreDetail.indexOf(SYNC_THE_PROJECT);
        if (syncTheProject > 0) {
            moreDetail.replace(syncTheProject,
                    syncTheProject + SYNC_THE_PROJECT.length(),
                    SYNC_THE_PROJECT_WITH_LINK);
        }
        // The index is looked up after the sync replacement, so it points into the current buffer.
        // Computing it earlier would leave it off by the extra length the sync link added.
        ErrorInfo errorInfo = getErrorInfo(moreDetail);
        // When no known phrase is found, the detail goes out as a plain message in the SdkError
        // group, with no quick fixes.
        if (errorInfo.getErrorInfoIndex() < 0) {
            messageConsumer.accept(new MessageEventImpl(reader.getParentEventId(), MessageEvent.Kind.ERROR,
                    "SdkError", title, moreDetail.toString()));
        } else {
            // Example: a detail containing "open HarmonyOS SDK" at index 40 has characters 40 to
            // 57 (18 of them) replaced by the lower-case link text.
            moreDetail.replace(errorInfo.getErrorInfoIndex(),
                    errorInfo.getErrorInfoIndex() + errorInfo.getErrorInfo().length(),
                    errorInfo.getErrorInfoLink());
            BuildIssue issue = new OpenSdkManagerIssue(title, moreDetail.toString());
            BuildIssueEventImpl buildIssueEvent = new BuildIssueEventImpl(reader.getParentEventId(),
                    issue, MessageEvent.Kind.ERROR);
            messageConsumer.accept(buildIssueEvent);
        }
        return true;
    }

    /**
     * Returns index -1 and a null phrase when nothing matches. The link then defaults to the
     * capitalized variant, which the caller does not use in that case.
     */
    private static ErrorInfo getErrorInfo(StringBuilder moreDetail) {
        int errorInfoIndex = -1;
        String errorInfo = null;
        String errorInfoLink;
        boolean isFirstLetterUpper = true;
        for (String info : HOS_SDK_MANAGER_LIST) {
            if (moreDetail.indexOf(info) >= 0) {
                errorInfoIndex = moreDetail.indexOf(info);
                errorInfo = info;
                // For example, "Open SDK Manager" selects the "Go to" link, while "open HarmonyOS
                // SDK" selects the "go to" one.
                isFirstLetterUpper = Character.isUpperCase(info.charAt(0));
                break;
            }
        }
        errorInfoLink = isFirstLetterUpper ? HOS_SDK_LINK_UP : HOS_SDK_LINK_LOW;
        return new ErrorInfo(errorInfoIndex, errorInfo, errorInfoLink);
    }

    /**
     * A build issue with a fixed title and description and no source location. It returns both
     * quick fixes as new instances each time they are asked for.
     */
    private static class OpenSdkManagerIssue implements BuildIssue {
        private final String title;
        private final String description;

        public OpenSdkManagerIssue(String title, String description) {
            this.title = title;
            this.description = description;
        }

        private OpenSdkManagerIssue() {
            this.title = "";
            this.description = "";
        }

        @NotNull
        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public List<BuildIssueQuickFix> getQuickFixes() {
            return Arrays.asList(new UpdateSdkQuickFix(), new SyncActionQuickFix());
        }

        @Nullable
        @Override
        public Navigatable getNavigatable(@NotNull Project project) {
            return null;
        }
    }

    private static class ErrorInfo {
        private final int errorInfoIndex;
        private final String errorInfo;
        private final String errorInfoLink;

        public ErrorInfo(int errorInfoIndex, String errorInfo, String errorInfoLink) {
            this.errorInfoIndex = errorInfoIndex;
            this.errorInfo = errorInfo;
            this.errorInfoLink = errorInfoLink;
        }

        public int getErrorInfoIndex() {
            return errorInfoIndex;
        }

        public String getErrorInfo() {
            return errorInfo;
        }

        public String getErrorInfoLink() {
            return errorInfoLink;
        }
    }

    private static class UpdateSdkQuickFix implements BuildIssueQuickFix {
        @NotNull
        @Override
        public String getId() {
            return "sdkUpdate";
        }

        @Override
        public CompletableFuture<?> runQuickFix(@NotNull Project project, @NotNull DataContext dataContext) {
            final CompletableFuture<Runnable> future = new CompletableFuture<>();
            // The action runs later on the UI thread. The returned future completes only after
            // that run, and it completes normally even when the action is not registered.
            ApplicationManager.getApplication().invokeLater(() -> {
                try {
                    String actionId = HOS_SDK_MANAGER_ACTION_ID;
                    // Gradle standard projects use the OpenHarmony SDK Manager action; all other
                    // projects use the HarmonyOS one.
                    if (HosProjectModelDetail.isGradleAndStandardProject(project)) {
                        actionId = OHOS_SDK_MANAGER_ACTION_ID;
                    }
                    final ActionManager actionManager = ActionManager.getInstance();
                    final AnAction action = actionManager.getAction(actionId);
                    if (action != null) {
                        final AnActionEvent anActionEvent = AnActionEvent
                                .createFromDataContext("place", null, dataContext);
                        action.actionPerformed(anActionEvent);
                    } else {
                        LOG.info("No action identified 'Huawei.sdk' found in ide plugins.");
                    }
                    future.complete(null);
                } catch (BuildIssueException issueException) {
                    future.completeExceptionally(issueException);
                }
            });
            return future;
        }
    }

    private static class SyncActionQuickFix implements BuildIssueQuickFix {
        @NotNull
        @Override
        public String getId() {
            return "SdkSyncAction";
        }

        @NotNull
        @Override
        public CompletableFuture<?> runQuickFix(@NotNull Project project, @NotNull DataContext dataContext) {
            final CompletableFuture<Runnable> future = new CompletableFuture<>();
            // The sync is requested later on the UI thread as an actively triggered request, and
            // the future completes once doSync returns.
            ApplicationManager.getApplication().invokeLater(() -> {
                OhosSyncInvoker.getInstance().doSync(project, SyncRequest.ACTIVE_TRIGGERING);
                future.complete(null);
            });
            return future;
        }
    }
}
