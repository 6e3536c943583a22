/*
 * Serves one project's local websocket clients. When a client connects, it subscribes to IDE theme
 * changes. Each message is first matched to the plugin name that ChannelSupervise has registered
 * for the message's channel. The text is then parsed into a RequestInfo and validated by
 * checkRequest. Valid requests go to the ipconnect or attach processor, and everything else is
 * logged and dropped.
 */
package com.huawei.deveco.debugger.ohos.uiviewer.server.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.deveco.debugger.ohos.uiviewer.model.RequestInfo;
import com.huawei.deveco.debugger.ohos.uiviewer.model.ResponseInfo;
import com.huawei.deveco.debugger.ohos.uiviewer.processor.AttachDataInfoProcessor;
import com.huawei.deveco.debugger.ohos.uiviewer.processor.IPConnectDataInfoProcessor;
import com.huawei.deveco.debugger.ohos.uiviewer.server.socket.ChannelSupervise;
import com.huawei.deveco.debugger.ohos.uiviewer.server.socket.NioWebSocketServer;
import com.huawei.deveco.debugger.ohos.uiviewer.util.BundleUtil;
import com.huawei.deveco.debugger.ohos.util.ThemeUtil;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.MessageBusConnection;

import io.netty.channel.ChannelHandlerContext;

import java.util.Iterator;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class BrowserClientHandler implements WsHandler {
    private static final Logger LOG = Logger.getInstance(BrowserClientHandler.class);
    /**
     * Accepts either a token that starts with a letter, digit or underscore and continues with
     * letters, digits, spaces, dots, plus, hyphen, underscore, colon or parentheses, or optional
     * letters and hyphens followed by a dotted IPv4 address with each octet 0 to 255 and optional
     * trailing digits and colons.
     */
    private static final String ATTACH_REGEX = "(^[A-Za-z0-9_]{1}[A-Za-z+_\\-:\\s\\(\\)\\d\\.]*$)|([A-Za-z\\-]" +
        "{0,}((2((5[0-5])|([0-4]\\d)))|([0-1]?\\d{1,2}))(\\.((2((5[0-5])|([0-4]\\d)))|([0-1]?\\d{1,2}))){3}([0-9:]){0,}$)";
    /**
     * The raw text must match with no whitespace, and the method value may contain letters only.
     */
    private static final String JSON_REGEX = "\\{\\\"method\\\":\\\"[a-zA-Z]{0,}\\\",\\\"data\\\":(.+)}";
    private static final String IPCONNECT_INIT = "ip_connect_init";

    private final Project project;

    public BrowserClientHandler(@NotNull Project project) {
        this.project = project;
    }

    @Override
    public void onConnect(ChannelHandlerContext channelHandlerContext) {
        LOG.info(BundleUtil.getDebuggerString("web.handler.connected"));
        // Each theme change is pushed to every connected plugin as a "theme" response, until this
        // connection's channel closes.
        MessageBusConnection themeConnection = ApplicationManager.getApplication().getMessageBus().connect(project);
        themeConnection.subscribe(LafManagerListener.TOPIC, source -> {
            String themeContent = ThemeUtil.getThemeUI();
            NioWebSocketServer.getInstance(project).sendAll(ResponseInfo.content("theme", themeContent));
        });
        // connect(project) also ties the subscription to project disposal; this listener ends it
        // sooner, when the socket closes.
        channelHandlerContext.channel().closeFuture().addListener(future -> themeConnection.disconnect());
    }

    @Override
    public void onMessage(ChannelHandlerContext channelHandlerContext, String message) {
        // Unregistered channels yield an empty string, which falls to the default branch below, so
        // their valid requests are silently dropped.
        String plugin = ChannelSupervise.getInstance(project).getPluginWithChannel(channelHandlerContext.channel().id());
        if (message == null || "".equals(message)) {
            LOG.warn(BundleUtil.getDebuggerString("request.message.empty"));
            return;
        }
        try {
            RequestInfo requestInfo = JSON.parseObject(message, RequestInfo.class);
            if (requestInfo == null) {
                LOG.warn(BundleUtil.getDebuggerString("request.message.empty"));
                return;
            }
            if (checkRequest(requestInfo, message)) {
                LOG.warn(String.format("The request parameter({%s}) is invalid.", message));
                return;
            }
            switch (plugin) {
                case "ipconnect":
                    IPConnectDataInfoProcessor.analyzerRequestInfo(project, requestInfo);
                    break;
                case "attach":
                    AttachDataInfoProcessor.analyzerRequestInfo(project, requestInfo);
                    break;
                default:
                    break;
            }
        } catch (JSONException exception) {
            LOG.error("Failed to parse the object.");
        }
    }

    /**
     * Nothing to release here, because the theme subscription is removed by the close listener
     * added in onConnect.
     */
    @Override
    public void onClose(ChannelHandlerContext channelHandlerContext) {
    }

    /**
     * Check the info is valid
     *
     * @param requestInfo Request message
     * @param request     Request string
     * @return true if the request is invalid
     */
    private boolean checkRequest(RequestInfo requestInfo, String request) {
        String requestInfoMethod = requestInfo.getMethod();
        if (requestInfoMethod == null) {
            LOG.warn("The request method is null");
            return true;
        }
        if (!requestInfoMethod.matches(ATTACH_REGEX)) {
            LOG.warn("The request method is invalid.");
            return true;
        }
        // Accepted before the raw-text pattern check, which ip_connect_init could not pass because
        // its method name contains underscores.
        if (Objects.equals(requestInfo.getMethod(), IPCONNECT_INIT) && requestInfo.getData() == null) {
            return false;
        }
        if (!request.matches(JSON_REGEX)) {
            return true;
        }
        String requestInfoData = requestInfo.getData();
        if (requestInfoData == null) {
            return true;
        }
        // An empty object carries no values to check, so it is accepted without parsing.
        if (requestInfoData.equals("{}")) {
            return false;
        }
        ObjectMapper objectMapper = new ObjectMapper();
        JsonNode jsonNode;
        try {
            jsonNode = objectMapper.readTree(requestInfoData);
        } catch (JsonProcessingException e) {
            LOG.warn("json transform failed");
            return true;
        }
        for (Iterator<JsonNode> vars = jsonNode.iterator(); vars.hasNext(); ) {
            JsonNode nodeNext = vars.next();
            boolean isBlank = nodeNext != null
                && (nodeNext.isContainerNode() ? nodeNext.isEmpty() : nodeNext.asText().isEmpty());
            if (nodeNext == null || (!isBlank && !nodeNext.asText().matches(ATTACH_REGEX))) {
                return true;
            }
        }
        return false;
    }
}
