/*
 * Reports trace events for ArkUI editor actions. Each event records the action name and a JSON
 * detail holding the file type, the success flag and a message. Both public dot overloads skip
 * reporting in unit test mode. They then resolve the file type under a read action and pass the
 * detail to the private dot, which builds the TraceDataBean. That private method also limits how
 * often completion events are sent.
 */
package com.huawei.ace.utils;

import com.google.gson.JsonObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.ApplicationUtils;

/**
 * 打点工具
 */
public class DotUtils {
    private static void dot(@NotNull String detail, @NotNull String action, @NotNull Project project) {
        ArkUiNotificationManager manager = ArkUiNotificationManager.getInstance(project);
        // Completion events are reported only when the project's ArkUiNotificationManager allows
        // it. Every other action is reported each time.
        if (DotConstants.ARK_UI_COMPLETION.equals(action) && (!manager.isTimesToDot())) {
            return;
        }
        // Uses a fixed event id string and the full IDE version, together with the action and the
        // JSON detail.
        TraceDataBean data = new TraceDataBean(
                "10008",
                ApplicationInfo.getInstance().getFullVersion(),
                action,
                detail);
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    private static String getJsonStr(
            @NotNull String fileType,
            @NotNull String isSuccess,
            @NotNull String message) {
        // Produces, for example, {"fileType":"...","isSuccess":"true","message":"..."}, with every
        // value stored as a string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(DotConstants.FILE_TYPE, fileType);
        jsonObject.addProperty(DotConstants.IS_SUCCESS, isSuccess);
        jsonObject.addProperty(DotConstants.MESSAGE, message);
        return jsonObject.toString();
    }

    @NotNull
    private static String getFileType(@NotNull CompletionParameters parameters) {
        // Uses the file type of the completion position, or "" when none can be found.
        return ApplicationUtils.computableReadAction(() -> Optional.of(parameters.getPosition())
                .map(DotUtils::getFileType)
                .orElse(""));
    }

    @NotNull
    private static String getFileType(@NotNull PsiElement psiElement) {
        // Returns "" when the element has no containing file, the file has no virtual file, or no
        // file type is found.
        return ApplicationUtils.computableReadAction(() -> Optional.ofNullable(psiElement.getContainingFile())
                .map(PsiFile::getVirtualFile)
                .map(VirtualFile::getFileType)
                .map(FileType::getName)
                .orElse(""));
    }

    /**
     * Reports a trace event for the file type of the given element.
     *
     * @param psiElement psiElement
     * @param action action
     * @param isSuccess isSuccess
     * @param message message
     */
    public static void dot(
            @NotNull PsiElement psiElement,
            @NotNull String action,
            @NotNull String isSuccess,
            @NotNull String message) {
        // The test-mode check and the file-type lookup both run inside this read action.
        ReadAction.run(() -> {
            if (ApplicationManager.getApplication().isUnitTestMode()) {
                return;
            }
            String detail = getJsonStr(getFileType(psiElement), isSuccess, message);
            dot(detail, action, psiElement.getProject());
        });
    }

    /**
     * Reports a trace event for the file type of the completion position.
     *
     * @param parameters    params
     * @param action        action
     * @param isSuccess     isSuccess
     * @param message       message
     */
    public static void dot(
            @NotNull CompletionParameters parameters,
            @NotNull String action,
            @NotNull String isSuccess,
            @NotNull String message) {
        // The test-mode check happens outside any read action, because getFileType acquires its
        // own read action.
        if (ApplicationManager.getApplication().isUnitTestMode()) {
            return;
        }
        String detail = getJsonStr(getFileType(parameters), isSuccess, message);
        dot(detail, action, parameters.getPosition().getProject());
    }
}
