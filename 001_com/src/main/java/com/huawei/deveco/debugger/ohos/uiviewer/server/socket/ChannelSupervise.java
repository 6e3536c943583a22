package com.huawei.deveco.debugger.ohos.uiviewer.server.socket;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import io.netty.channel.Channel;
import io.netty.channel.ChannelId;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.jetbrains.annotations.NotNull;

/**
 * Channel supervise service
 */
public class ChannelSupervise {

    /**
     * One instance per project, created on demand and dropped by removeChannel.
     */
    private static final Logger LOG = Logger.getInstance(ChannelSupervise.class);
    private static final Object LOCK = new Object();
    private static final Map<Project, ChannelSupervise> SINGLE_MAP = new HashMap<>();

    private final ConcurrentMap<String, ChannelGroup> pluginChannelMap;
    /**
     * Reverse lookup so an incoming message can be routed by its channel id.
     */
    private final ConcurrentMap<ChannelId, String> channelPluginMap;
    private final Project project;
    private int connectionNumber;

    private ChannelSupervise(@NotNull Project project) {
        pluginChannelMap = new ConcurrentHashMap<>();
        channelPluginMap = new ConcurrentHashMap<>();
        connectionNumber = 0;
        this.project = project;
    }

    /**
     * Get channel single instance
     *
     * @param project Project
     * @return The current channel instance
     */
    public static ChannelSupervise getInstance(@NotNull Project project) {
        synchronized (LOCK) {
            if (SINGLE_MAP.get(project) == null) {
                SINGLE_MAP.put(project, new ChannelSupervise(project));
            }
            return SINGLE_MAP.get(project);
        }
    }

    /**
     * Get the connection number
     *
     * @return Connection number int value
     */
    public synchronized int getConnectionNum() {
        return connectionNumber;
    }

    /**
     * Put channel and plugin info to map.
     *
     * @param plugin The specified plugin
     * @param channel channel to send message
     */
    void addChannel(String plugin, Channel channel) {
        // Netty's DefaultChannelGroup drops a channel from the group when it closes.
        pluginChannelMap.computeIfAbsent(plugin, it -> new DefaultChannelGroup(GlobalEventExecutor.INSTANCE)).add(channel);
        // A channel maps to one plugin; a later registration overwrites the earlier one.
        channelPluginMap.compute(channel.id(), (k, v) -> plugin);
    }

    /**
     * Remove channel.
     */
    public void removeChannel() {
        // Clears every plugin and channel, then drops the project's entry so the next getInstance
        // builds a fresh instance.
        pluginChannelMap.clear();
        channelPluginMap.clear();
        synchronized (LOCK) {
            SINGLE_MAP.remove(project);
        }
    }

    /**
     * Get refer plugin after receiving message.
     *
     * @param channelId The channel id
     * @return Plugin info
     */
    public String getPluginWithChannel(ChannelId channelId) {
        return channelPluginMap.getOrDefault(channelId, "");
    }

    /**
     * Send message to all channels of the plugin.
     *
     * @param plugin The specified plugin
     * @param tws Message
     */
    public void send2All(String plugin, TextWebSocketFrame tws) {
        // An unknown plugin gets an empty group, so the write reaches no channel.
        ApplicationManager.getApplication().executeOnPooledThread(() -> pluginChannelMap
                .getOrDefault(plugin, new DefaultChannelGroup(GlobalEventExecutor.INSTANCE))
                .writeAndFlush(tws));
    }

    /**
     * Send to all plugins.
     *
     * @param tws Message
     */
    public void send2AllPlugin(TextWebSocketFrame tws) {
        // Writes run on a pooled thread, so callers never block on network I/O.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            for (ChannelGroup channelGroup : pluginChannelMap.values()) {
                // A channel group write releases the frame it is given, so each group gets its own
                // retained duplicate; this guard keeps a released frame from being written.
                if (tws.refCnt() > 0) {
                    channelGroup.writeAndFlush(tws.retainedDuplicate());
                }
            }
            if (tws.refCnt() > 0) {
                tws.release();
            }
        });
    }
}
