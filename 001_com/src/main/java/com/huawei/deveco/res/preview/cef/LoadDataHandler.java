package com.huawei.deveco.res.preview.cef;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.res.preview.ConfigJsonFormService;
import com.huawei.deveco.res.preview.comm.protocol.ResponsePacket;
import com.huawei.deveco.res.utils.EditorUtils;
import com.intellij.openapi.application.ApplicationManager;

import java.util.Map;
import java.util.Objects;

import org.cef.browser.CefBrowser;
import org.cef.callback.CefQueryCallback;
import org.jetbrains.annotations.NotNull;

/**
 * Answers the page's initial load request. It publishes the file's data into the page, then pushes
 * the dark-mode and font-size state, schedules validation, and replies.
 */
public class LoadDataHandler implements CefQueryHandler {
    private final CefBrowser browser;
    private final ConfigJsonFormService myJsonFormService;

    public LoadDataHandler(@NotNull ConfigJsonFormService service, CefBrowser browser) {
        this.browser = browser;
        this.myJsonFormService = service;
    }

    @Override
    public void onQuery(@NotNull String data, @NotNull CefQueryCallback callback) {
        Map<CefBrowser, Integer> connectToFileIdMap = myJsonFormService.getConnectToFileIdMap();
        // The file id comes from the service's browser-to-file map, not from the constructor, so
        // the browser must be registered first; otherwise this throws NullPointerException.
        int fileId = Objects.requireNonNull(connectToFileIdMap.get(browser));
        JSONObject jsonObject = JSONObject.parseObject(data);
        String loadSchema = jsonObject.getString("loadSchema");
        String loadConfig = jsonObject.getString("loadConfig");
        // Both flags only need to be present; their values are not read, and loadData is always
        // asked for both parts.
        if (loadConfig != null && loadSchema != null) {
            // The response is sent by running a script that calls window.messageBus.publish, not
            // through the query callback; the callback only carries success or failure.
            ResponsePacket<Map<String, Object>> responsePacket = myJsonFormService.loadData(fileId, true, true);
            JSONObject resp = EditorUtils.createResponseMessage(responsePacket);
            /**
             * publish 发布事件
             */
            browser.executeJavaScript("window.messageBus.publish(" + resp.toJSONString() + ")", browser.getURL(), 0);

            // Theme and font-size updates follow the data, so the page already holds content when
            // they arrive.
            myJsonFormService.onDarkModeChange(fileId);
            myJsonFormService.onFontSizeChange(fileId);
            // Validation is queued with invokeLater to run later on the application's UI thread,
            // so success may reach the page before validation has run.
            ApplicationManager.getApplication().invokeLater(() -> {
                myJsonFormService.initializeValidateInfo(fileId);
            });
            callback.success("");
        } else {
            callback.failure(-1, "load data fail, loadConfig or loadSchema is null");
        }
    }
}
