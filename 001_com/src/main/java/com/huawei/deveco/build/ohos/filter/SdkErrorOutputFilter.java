/*
 * Turns "Open SDK Manager" in build output into a link that runs an SDK settings action. The
 * constructor takes SDK marker strings from the first registered HarmonySdkHelper extension, or
 * keeps an empty map if none is registered, so lookups fall back to built-in defaults. applyFilter
 * picks an action ID from the line's contents, and processSdkManager builds the link. Clicking it
 * runs the action on the UI thread with the focused data context.
 */
package com.huawei.deveco.build.ohos.filter;

import com.huawei.deveco.build.ohos.api.HarmonySdkHelper;
import com.intellij.execution.filters.Filter;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.DumbAware;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p> SdkErrorOutputFilter </p>
 * <li> Process SDK error message output and filter it </li>
 */
public class SdkErrorOutputFilter implements Filter, DumbAware {
    private static final Logger LOGGER = Logger.getInstance(SdkErrorOutputFilter.class);
    private static final ExtensionPointName<HarmonySdkHelper> HARMONY_SDK_HELPER_LIST = ExtensionPointName.create(
            "com.huawei.deveco.build.harmonySdkHelper");
    /**
     * Stays an empty map when no helper is registered, and getResult then uses its default
     * strings.
     */
    private Map<String, String> harmonySdkConstants = new HashMap<>();

    public SdkErrorOutputFilter() {
        List<HarmonySdkHelper> list = HARMONY_SDK_HELPER_LIST.getExtensionList();
        if (list.size() == 0) {
            LOGGER.warn("HarmonySdkHelper does not exist");
            return;
        }

        HarmonySdkHelper harmonySdkHelper = HARMONY_SDK_HELPER_LIST.getExtensionList().get(0);
        harmonySdkConstants = harmonySdkHelper.getHarmonySdkConstants();
    }

    @Nullable
    @Override
    public Result applyFilter(@NotNull String line, int entireLength) {
        if (line.contains("Open SDK Manager")) {
            return getResult(line, entireLength);
        }
        return null;
    }

    private Result getResult(String line, int entireLength) {
        String openSDKManager = "Open SDK Manager";
        String actionId = "OpenHarmony.Sdk";
        // The link starts at the last "Open SDK Manager" in the line. With entireLength 1000, a
        // line of 80 characters and lastIndexOf 50, it spans 970 to 986, because the phrase is 16
        // characters long.
        int startOffset = entireLength - line.length() + line.lastIndexOf(openSDKManager);
        // "SDK > OpenHarmony" wins and returns at once with "OpenHarmony.Sdk", before the
        // HarmonyOS and Extension checks.
        if (line.contains("SDK > OpenHarmony")) {
            return processSdkManager(openSDKManager, actionId, startOffset);
        }

        String markSdk = harmonySdkConstants.getOrDefault("MARK_HARMONY_OS", "SDK > HarmonyOS");
        if (line.contains(markSdk)) {
            actionId = harmonySdkConstants.getOrDefault("HARMONYOS_SDK_ACTION_ID", "HarmonyOS.Sdk");
        }

        // Checked after the HarmonyOS mark, so a line with both the HarmonyOS mark and
        // "OpenHarmony"/"Extension" ends up with the Extension action.
        if (line.contains("OpenHarmony") && line.contains("Extension")) {
            actionId = "OpenHarmony.Extension.Sdk";
        }

        return processSdkManager(openSDKManager, actionId, startOffset);
    }

    /**
     * Handler for openSDKManager
     *
     * @param sdkManager  sdkMark
     * @param actionId    need sdkActionId
     * @param startOffset openSDKManagerOffset
     * @return openSdkManagerResult
     */
    public static Result processSdkManager(String sdkManager, String actionId, int startOffset) {
        int wordLength = sdkManager.length();
        return new Result(startOffset, startOffset + wordLength, project -> {
            CompletableFuture<Runnable> future = new CompletableFuture<>();
            // The action runs later on the event dispatch thread, because the click may come from
            // a context where actions should not run directly.
            ApplicationManager.getApplication().invokeLater(() -> {
                try {
                    ActionManager actionManager = ActionManager.getInstance();
                    AnAction action = actionManager.getAction(actionId);
                    // The data context is fetched asynchronously from the focused component, so
                    // the action runs only once that resolves. If no action is registered under
                    // actionId, only a log line is written.
                    DataManager.getInstance()
                            .getDataContextFromFocusAsync()
                            .onSuccess((dataContext) -> {
                                if (action != null) {
                                    AnActionEvent openSettingsAction = AnActionEvent.createFromDataContext(
                                            "place", null, dataContext);
                                    action.actionPerformed(openSettingsAction);
                                } else {
                                    LOGGER.info("No action identified 'OpenHarmony.sdk' found in ide plugins.");
                                }
                            });
                    // Completed as soon as the data-context request is made, not after the action
                    // has run. An exception raised while setting up the request completes it
                    // exceptionally.
                    future.complete(null);
                } catch (Exception exception) {
                    future.completeExceptionally(exception);
                }
            });
        });
    }
}
