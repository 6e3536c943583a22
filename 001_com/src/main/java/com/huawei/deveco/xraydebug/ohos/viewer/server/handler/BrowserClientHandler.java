/*
 * Handles WebSocket events for one project. On connect it subscribes to look-and-feel changes and
 * pushes the current theme as JSON to the channels of every open project, unsubscribing when the
 * channel closes. Each incoming message is routed by the plugin name that ChannelSupervise
 * recorded for its channel. Messages for "xraydebug" are parsed into a RequestInfo and passed to
 * OpenHarmonyClientInfoAnalyzer, and the tool window's JavaScript runs first when the supervisor
 * reports missing or stale channels. All other messages go to XrayAbstractService, and closing
 * does nothing here.
 */
package com.huawei.deveco.xraydebug.ohos.viewer.server.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.huawei.deveco.xraydebug.ohos.provider.XrayAbstractService;
import com.huawei.deveco.xraydebug.ohos.util.BundleUtil;
import com.huawei.deveco.xraydebug.ohos.util.JacksonUtil;
import com.huawei.deveco.xraydebug.ohos.util.ThemeUtil;
import com.huawei.deveco.xraydebug.ohos.viewer.analyzer.OpenHarmonyClientInfoAnalyzer;
import com.huawei.deveco.xraydebug.ohos.viewer.analyzer.model.RequestInfo;
import com.huawei.deveco.xraydebug.ohos.viewer.parser.model.ResponseInfo;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.ChannelSupervise;
import com.huawei.deveco.xraydebug.ohos.viewer.server.socket.OpenHarmonyNioWebSocketServer;
import com.huawei.deveco.xraydebug.ohos.viewer.ui.VisualDebuggerWindowFactory;
import com.intellij.ide.ui.LafManagerListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.util.messages.MessageBusConnection;

import io.netty.channel.ChannelHandlerContext;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

public class BrowserClientHandler implements WsHandler {
    private static final Logger LOG = Logger.getInstance(BrowserClientHandler.class);

    private final Project project;

    public BrowserClientHandler(@NotNull Project project) {
        this.project = project;
    }

    @Override
    public void onConnect(ChannelHandlerContext channelHandlerContext) {
        LOG.info(BundleUtil.getDebuggerString("web.handler.connected"));
        // A new message-bus connection is opened on every connect and closed with its channel. On
        // each look-and-feel change, the current theme is sent as JSON to the channels of every
        // open project, not only this one.
        MessageBusConnection themeConnection = ApplicationManager.getApplication().getMessageBus().connect(project);
        themeConnection.subscribe(LafManagerListener.TOPIC, source -> {
            // The payload is a one-field JSON object holding the theme, built into a ResponseInfo
            // that sendAll then serializes to JSON.
            ObjectMapper mapper = new ObjectMapper();
            ObjectNode retNode  = mapper.createObjectNode();
            retNode.put("theme", ThemeUtil.getThemeUI());
            ResponseInfo responseInfo = new ResponseInfo(retNode.toString());
            OpenHarmonyNioWebSocketServer.getInstance(project).sendAll(responseInfo);
        });
        // Disconnecting on close keeps one subscription per live channel; without it each
        // reconnect would add another listener that lives until the project is disposed.
        channelHandlerContext.channel().closeFuture().addListener(future -> themeConnection.disconnect());
    }

    @Override
    public void onMessage(ChannelHandlerContext channelHandlerContext, String message) {
        // An unregistered channel yields "", which fails the xraydebug check below and sends the
        // message to XrayAbstractService.
        String plugin = ChannelSupervise.getInstance(project).getPluginWithChannel(channelHandlerContext.channel().id());
        if (message == null || "".equals(message)) {
            LOG.warn(BundleUtil.getDebuggerString("request.message.empty"));
            return;
        }
        if(plugin.equals("xraydebug")){
            try {
                RequestInfo requestInfo = JacksonUtil.jsonString2Object(message, RequestInfo.class);
                if (requestInfo != null) {
                    // This runs before the analyzer, so the web view is reloaded before the
                    // request is handled; the check also drops stale channel ids from the
                    // supervisor.
                    if (ChannelSupervise.getInstance(project).needReloadToolWindow()) {
                        VisualDebuggerWindowFactory.getInstance(project).excecuteJavaScript();
                    }
                    OpenHarmonyClientInfoAnalyzer.analyzerRequestInfo(project, requestInfo);
                } else {
                    LOG.warn(BundleUtil.getDebuggerString("request.message.empty"));
                }
            } catch (IOException e) {
                // A malformed message is only logged, and nothing is sent back to the client.
                LOG.error("Failed to parse the JSON string to the object.");
            }
        }else {
            XrayAbstractService.onMessage(project,message);
        }
    }

    /**
     * No cleanup here: the theme subscription is removed by the close-future listener added in
     * onConnect.
     */
    @Override
    public void onClose(ChannelHandlerContext channelHandlerContext) {
    }
}
