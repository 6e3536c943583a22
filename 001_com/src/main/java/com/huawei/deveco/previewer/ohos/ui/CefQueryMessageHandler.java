/*
 * Passes each query from the previewer page to the project's previewer server as a command. The
 * request text is parsed as a JSON object and sent only when the project has a server. The page's
 * callback then gets success with an empty answer, or failure with code -1. Every path returns
 * true, which marks the query as handled.
 */
package com.huawei.deveco.previewer.ohos.ui;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.ohos.server.ServerManager;
import com.intellij.openapi.project.Project;

import org.cef.browser.CefBrowser;
import org.cef.browser.CefFrame;
import org.cef.callback.CefQueryCallback;
import org.cef.handler.CefMessageRouterHandlerAdapter;

/**
 * Queries of the previewer page: each is a JSON command for the previewer engine, passed on to the project's
 * previewer server; a query that is no JSON object is refused.
 */
public class CefQueryMessageHandler extends CefMessageRouterHandlerAdapter {
    private static final int ERROR_CODE = -1;

    private final Project project;

    public CefQueryMessageHandler(Project project) {
        this.project = project;
    }

    @Override
    public boolean onQuery(CefBrowser browser, CefFrame frame, long queryId, String request, boolean persistent,
        CefQueryCallback callback) {
        JSONObject command;
        try {
            command = JSON.parseObject(request);
        } catch (JSONException e) {
            command = null;
        }
        // This branch covers both a parse error and a parse that yields null.
        if (command == null) {
            callback.failure(ERROR_CODE, "not a command: " + request);
            return true;
        }
        JSONObject finalCommand = command;
        // The map gives true only when a server is present; an empty Optional falls to false.
        boolean isSent = ServerManager.getInstance(project).map(server -> {
            server.sendCommand(finalCommand);
            return true;
        }).orElse(false);
        if (isSent) {
            callback.success("");
        } else {
            callback.failure(ERROR_CODE, "the previewer is not running");
        }
        return true;
    }
}
