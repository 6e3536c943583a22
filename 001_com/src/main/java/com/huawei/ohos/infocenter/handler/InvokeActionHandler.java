/*
 * Runs IDE commands that the web page asks for. onQuery reads the JSON fields info and type and
 * rejects a query missing either one with the UNKNOWN_OS_TYPE error. Otherwise info decides what
 * runs: the Keymap settings page, one of a fixed set of action ids, or a project structure action
 * for Signature. Each command is queued with invokeLater on the application, so it runs after
 * onQuery has returned, and any other info value does nothing.
 */
package com.huawei.ohos.infocenter.handler;

import com.alibaba.fastjson.JSONObject;
import com.huawei.ohos.infocenter.action.InfoCenterAction;
import com.huawei.ohos.infocenter.common.ErrorCode;
import com.huawei.ohos.infocenter.util.EnvUtil;
import com.huawei.ohos.infocenter.util.JsonUtil;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.keymap.impl.ui.KeymapPanel;
import com.intellij.openapi.options.ShowSettingsUtil;

import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * invoke action handler
 */
public class InvokeActionHandler implements CefQueryHandler {
    private static final Logger LOGGER = Logger.getInstance(InvokeActionHandler.class);
    private static final String INFO_CENTER = "InfoCenter";
    /**
     * Ids in this set are run exactly as given; Keymap and Signature are not in it, so for any
     * info at most one branch in onQuery fires.
     */
    private static final Set<String> INVOKE_ACTION_ID_SET = Stream.of(
        "Ohos.NewProject", "Ohos.OpenProject", "IDE.Huawei.RunHuaweiHvdManager", "Huawei.sdk", "HarmonyOS.Sdk",
        "OpenHarmony.Sdk").collect(Collectors.toSet());
    private static final String SIGNATURE = "Signature";
    private static final String KEYMAP = "Keymap";

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        JSONObject params = JsonUtil.parseObject(data);
        String info = params.getString("info");
        // type becomes the osType value in the action event's data context.
        Integer osType = params.getInteger("type");
        if (StringUtils.isEmpty(info) || osType == null) {
            LOGGER.warn("InvokeActionHandler get null param");
            callback.failure(ErrorCode.UNKNOWN_OS_TYPE.getCode(), ErrorCode.UNKNOWN_OS_TYPE.getMessage());
            return;
        }
        if (KEYMAP.equals(info)) {
            showKeymap();
        }
        if (INVOKE_ACTION_ID_SET.contains(info)) {
            invokeAction(info, osType);
        }
        if (SIGNATURE.equals(info)) {
            // Signature maps to one of two project structure action ids, chosen by
            // EnvUtil.isAddOnPluginSupport().
            String actionId = EnvUtil.isAddOnPluginSupport() ? "Hos.ProjectStructure" : "OHos.ProjectStructure";
            invokeAction(actionId, osType);
        }
    }

    private static void showKeymap() {
        ApplicationManager.getApplication().invokeLater(() ->
            ShowSettingsUtil.getInstance().showSettingsDialog(InfoCenterAction.getProject(), KeymapPanel.class));
    }

    private static void invokeAction(String actionId, int osType) {
        ApplicationManager.getApplication().invokeLater(() -> {
            AnAction action = ActionManager.getInstance().getAction(actionId);
            // These checks run inside the queued task, so an unregistered action id, or a project
            // that is null by the time the task runs, makes it return without doing anything.
            if (action == null || InfoCenterAction.getProject() == null) {
                return;
            }
            // The event's place is InfoCenter, and its data context holds the project, osType and
            // a target of SIGNATURE for every action started here, not only for Signature.
            AnActionEvent anActionEvent = AnActionEvent.createFromDataContext(INFO_CENTER, null,
                SimpleDataContext.builder()
                    .add(PlatformDataKeys.PROJECT, InfoCenterAction.getProject())
                    .add(DataKey.create("osType"), osType)
                    .add(DataKey.create("target"), "SIGNATURE")
                    .build());
            action.actionPerformed(anActionEvent);
        });
    }
}
