/*
 * Turns console lines that mention the SDK manager phrase into clickable links that open the SDK
 * settings. applyFilter spots the phrase, and openSdkSettingDialog builds the link range and its
 * click handler. When clicked, the handler looks up the action by id on the UI thread and runs it
 * with the data context of the focused component.
 */
package com.huawei.deveco.previewer.ohos.log;

import com.intellij.execution.filters.Filter;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Preview log error wrapper
 *
 */
public class PreviewerLogErrorWrapper implements Filter {
    private static final Logger LOGGER = Logger.getInstance(PreviewerLogErrorWrapper.class);

    private static final String OPEN_SDK_MANAGER = "Open SDK Manager Setting";
    private static final String SDK_MANAGER_DIALOG = "OpenHarmony.Sdk";
    /**
     * Always 1. It is subtracted so the link starts where the phrase begins when the phrase sits
     * at the very end of the line, just before the newline.
     */
    private static final int LINE_SEPARATOR_CHAR_LENGTH = "\n".length();  // 换行符的长度

    /**
     * Looks up the project-level service instance of this filter.
     */
    @NotNull
    public static PreviewerLogErrorWrapper getInstance(@NotNull Project project) {
        return project.getService(PreviewerLogErrorWrapper.class);
    }

    /**
     * Process log.
     *
     * @param line         log line
     * @param entireLength log length
     * @return Filter.Result log result
     */
    @Nullable
    @Override
    public Filter.Result applyFilter(@NotNull String line, int entireLength) {
        // The phrase may occur anywhere in the line, but the range computed below is always placed
        // at the line's end.
        if (line.contains(OPEN_SDK_MANAGER)) {
            // Open SDK settings directly using menu.
            return openSdkSettingDialog(OPEN_SDK_MANAGER, SDK_MANAGER_DIALOG, entireLength);
        }
        // Null tells the console that this line gets no link.
        return null;
    }

    public static Filter.Result openSdkSettingDialog(String sdkManager, String sdkActionId, int entireLength) {
        int wordLength = sdkManager.length();
        // entireLength is the end offset of this line in the whole console text. For the
        // 24-character phrase and entireLength 100, the link covers offsets 75 to 100.
        return new Filter.Result(entireLength - wordLength - LINE_SEPARATOR_CHAR_LENGTH, entireLength, project -> ApplicationManager
            .getApplication().invokeLater(() -> {
                AnAction action = ActionManager.getInstance().getAction(sdkActionId);
                // The action runs only after the focused component's data context has been
                // resolved asynchronously. If no action has that id, this is logged instead of
                // failing.
                DataManager.getInstance().getDataContextFromFocusAsync().onSuccess(
                    dataContext -> {
                        if (action != null) {
                            AnActionEvent openSettingsAction = AnActionEvent.createFromDataContext("place", null,
                                dataContext);
                            action.actionPerformed(openSettingsAction);
                        } else {
                            LOGGER.info("No action identified 'OpenHarmony.Sdk' found in ide plugins.");
                        }
                    });
            }));
    }
}
