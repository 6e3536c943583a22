/*
 * Tracks, per project, which WebSocket channels belong to which plugin name, and writes frames to
 * them. addChannel records a channel in two maps: a Netty ChannelGroup per plugin name, and a
 * reverse map from channel id to name. The group drops channels as they close, while the reverse
 * map keeps them until needReloadToolWindow prunes them. Sends run on a pooled application thread.
 * removeChannel clears both maps and forgets the instance, so the next getInstance builds an empty
 * one.
 */
package com.huawei.deveco.xraydebug.ohos.viewer.server.socket;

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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 通道管理类
 *
 */
public class ChannelSupervise {
    private static final Logger LOG = Logger.getInstance(ChannelSupervise.class);

    private static final Object LOCK = new Object();
    /**
     * One supervisor per project, created lazily. Every read and write is serialized on LOCK.
     */
    private static final Map<Project, ChannelSupervise> SINGLE_MAP = new HashMap<>();

    private final ConcurrentMap<String, ChannelGroup> pluginChannelMap;
    /**
     * Channel id to plugin name, the reverse of pluginChannelMap; closed channels stay here until
     * pruned.
     */
    private final ConcurrentMap<ChannelId, String> channelPluginMap;
    private final Project project;

    private int connectionNumber;

    private ChannelSupervise(@NotNull Project project) {
        this.pluginChannelMap = new ConcurrentHashMap<>();
        this.channelPluginMap = new ConcurrentHashMap<>();
        this.connectionNumber = 0;
        this.project = project;
    }

    /**
     * Creates the supervisor on the first call for a project and returns the same one until
     * removeChannel drops it.
     */
    public static ChannelSupervise getInstance(@NotNull Project project) {
        synchronized (LOCK) {
            if (SINGLE_MAP.get(project) == null) {
                SINGLE_MAP.put(project, new ChannelSupervise(project));
            }
            return SINGLE_MAP.get(project);
        }
    }

    public synchronized int getConnectionNum() {
        return this.connectionNumber;
    }

    /**
     * 添加链接
     *
     * @param pluginName 插件名称
     * @param channel    通道
     */
    void addChannel(String pluginName, Channel channel) {
        // Re-adding a channel under another name leaves it in the old group too, while the reverse
        // map keeps only the latest name.
        pluginChannelMap.computeIfAbsent(pluginName, it -> new DefaultChannelGroup(GlobalEventExecutor.INSTANCE)).add(channel);
        channelPluginMap.compute(channel.id(), (k, v) -> pluginName);
    }

    /**
     * 断开链接
     */
    public void removeChannel() {
        // Only the maps are cleared; the channels themselves are not closed here.
        pluginChannelMap.clear();
        channelPluginMap.clear();
        synchronized (LOCK) {
            SINGLE_MAP.remove(project);
        }
    }

    /**
     * 根据通道获取插件名称
     *
     * @param id 通道id
     * @return 插件标识
     */
    public String getPluginWithChannel(ChannelId id) {
        return channelPluginMap.getOrDefault(id, "");
    }

    /**
     * 根据插件标识获取通道后发送数据
     *
     * @param pluginName 插件标识
     * @param tws        发送的消息
     */
    public void send2All(String pluginName, TextWebSocketFrame tws) {
        // An unknown plugin name writes to a fresh empty group, so nothing is sent.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            pluginChannelMap.getOrDefault(pluginName, new DefaultChannelGroup(GlobalEventExecutor.INSTANCE)).writeAndFlush(tws);
        });
    }

    /**
     * 发送到所有插件
     *
     * @param tws 发送的消息
     */
    public void send2AllPlugin(TextWebSocketFrame tws) {
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            for (ChannelGroup channelGroup : pluginChannelMap.values()) {
                // Each ChannelGroup.writeAndFlush call releases the message once. One retain per
                // group keeps the shared frame usable for the next group; the caller's reference is
                // released after the loop.
                tws.retain();
                channelGroup.writeAndFlush(tws);
            }
            tws.release();
        });
    }

    /**
     * Returns true when there is no "xraydebug" group, when that group is empty, or when the
     * reverse map holds xraydebug ids the group no longer contains, which it removes. Example:
     * with group {A} and reverse map {A, B}, B is removed and the result is true; the next call
     * sees {A} in both and returns false.
     */
    public boolean needReloadToolWindow() {
        ChannelGroup channels = pluginChannelMap.get("xraydebug");
        if (channels == null || channels.isEmpty()) {
            return true;
        }
        Set<ChannelId> activeChannelIds =
                channels.stream()
                        .map(Channel::id)
                        .collect(Collectors.toSet());
        Set<ChannelId> channelIds =
                channelPluginMap.entrySet().stream()
                        .filter(it -> "xraydebug".equals(it.getValue()))
                        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue))
                        .keySet();
        Set<ChannelId> needRemoveIds = channelIds.stream()
                .filter(it -> !activeChannelIds.contains(it))
                .collect(Collectors.toSet());
        if (needRemoveIds.size() == 0) {
            return false;
        }
        needRemoveIds.forEach(channelPluginMap::remove);
        return true;
    }
}
