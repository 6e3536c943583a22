/*
 * Routes a request from the attach page by its method string and turns it into IDE actions. An
 * "init" request registers the attach listener, picks the project type string, sends the initial
 * dialog data and then asks for the device list. A "result" request parses its JSON payload and
 * hands it to the per-project AttachMiddleOffice, which stores the choices and starts the attach.
 * An "attachHelp" request opens the help page in a browser, and any other method is only logged as
 * a warning.
 */
package com.huawei.deveco.debugger.ohos.uiviewer.processor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.attach.support.AttachAbstractService;
import com.huawei.deveco.debugger.ohos.uiviewer.model.RequestInfo;
import com.huawei.deveco.debugger.ohos.uiviewer.util.BundleUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import org.jetbrains.annotations.NotNull;

/**
 * 调试进程 数据处理中心
 */
public class AttachDataInfoProcessor {
    private static final Logger LOG = Logger.getInstance(AttachDataInfoProcessor.class);
    private static final String ATTACH_RESULT = "result";
    private static final String ATTACH_HELP = "attachHelp";
    private static final String ATTACH_INIT = "init";

    /**
     * Request data analysis and processing
     *
     * @param project     当前项目环境
     * @param requestInfo 插件侧请求数据
     * @throws JSONException JSONObject异常
     */
    public static void analyzerRequestInfo(@NotNull Project project, RequestInfo requestInfo) throws JSONException {
        switch (requestInfo.getMethod()) {
            case ATTACH_INIT:
                AttachAbstractService.initListener(project);
                boolean isOpenHarmonyProject = ProjectUtil.isOpenHarmonyProject(project);
                // The type is "openharmony" for an OpenHarmony project and "harmony" otherwise;
                // attachInit uses this string to pick the debugger list and the bundle name.
                String projectType = isOpenHarmonyProject ? "openharmony"
                        : "harmony";
                // 初始化数据
                AttachMiddleOffice.getInstance(project).attachInit(projectType, true);
                // Called after attachInit, so the page already has its init message, with an empty
                // device list, before devices are requested.
                AttachMiddleOffice.getInstance(project).updateDeviceClients();
                break;
            case ATTACH_RESULT:
                createAttachTask(project, requestInfo.getData());
                break;
            case ATTACH_HELP:
                openAttachHelp(project);
                break;
            default:
                LOG.warn(MessageFormat.format(BundleUtil.getDebuggerString("unknown.request.method"),
                        requestInfo.getMethod()));
                break;
        }
    }

    /**
     * 生成任务
     *
     * @param project 当前项目环境
     * @param params  绑定参数
     * @throws JSONException JSONObject异常
     */
    public static void createAttachTask(@NotNull Project project, String params) throws JSONException {
        // 数据转换
        JSONObject data = JSON.parseObject(params);
        // A null parse result, as for a null payload, ends the request here: nothing is stored, no
        // attach starts and the dialog is not closed by savePersistentData.
        if (data == null) {
            return;
        }
        AttachMiddleOffice.getInstance(project).savePersistentData(data);
    }

    /**
     * 调试跳转帮助文档
     *
     * @param project 当前项目环境
     * @throws JSONException JSONObject异常
     */
    public static void openAttachHelp(@NotNull Project project) throws JSONException {
        try {
            URL showDetailsUrl = new URL(DebugMessageBundle.message("ATTACH_HELP_URL"));
            BrowserUtil.browse(showDetailsUrl);
        } catch (MalformedURLException exception) {
            // A malformed help address from the message bundle is only logged, so no browser opens
            // and no exception reaches the caller.
            LOG.warn(exception.getMessage());
        }
    }
}
