/*
 * Base class for port forwards from a local TCP port to a device abstract socket named after the
 * debugged process id plus a subclass suffix. The constructor fixes the port, client, device and
 * pid. Subclasses build the suffix, call constructionParam to start a log line, then call
 * executePortForward or executeRemovePortForward, which append the command result and log it.
 * Creation goes through the device's client and removal through the connector's local client.
 */
package com.huawei.deveco.sourcemap.util;

import com.huawei.deveco.hdclib.ohos.client.Client;
import com.huawei.deveco.hdclib.ohos.client.LocalClient;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.DebugClientData;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.huawei.deveco.hdclib.ohos.hdc.HarmonyDebugConnector;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

/**
 * 转发操作类
 */
public abstract class OpenForwardOperation {
    /**
     * 本地tcp端口前缀
     */
    public static final String TCP = "tcp:";

    /**
     * 远端localabstract前缀
     */
    public static final String LOCAL_ABSTRACT = "localabstract:";
    private static final Logger LOG = Logger.getInstance(OpenForwardOperation.class);
    private final int port;
    private final DebugClient openClient;
    private final Devices device;
    private final String pid;

    /**
     * 构造方法
     *
     * @param port port
     * @param openClient openClient
     * @param device device
     */
    protected OpenForwardOperation(final int port, final DebugClient openClient, final Devices device) {
        this.port = port;
        this.openClient = openClient;
        this.device = device;
        // openClient must be non-null; its pid is read once here and stays "" for this object's
        // lifetime if the client has no data yet.
        DebugClientData clientData = openClient.getClientData();
        if (null == clientData) {
            pid = "";
            LOG.info("OpenForwardOperation construction method error: clientData is null, "
                    + "The value of pid is an empty string.");
        } else {
            this.pid = clientData.getPid();
        }
    }

    /**
     * 获取端口
     *
     * @return port
     */
    public int getPort() {
        return port;
    }

    /**
     * 获取客户端
     *
     * @return DebugClient
     */
    public DebugClient getOpenClient() {
        return openClient;
    }

    /**
     * 获取设备
     *
     * @return Devices
     */
    public Devices getDevice() {
        return device;
    }

    /**
     * 获取进程pid
     *
     * @return pid
     */
    public String getPid() {
        return pid;
    }

    /**
     * 创建转发
     */
    public abstract void createForward();

    /**
     * 移除转发
     */
    public abstract void removeForward();

    /**
     * 拼接转发日志信息
     *
     * @param stringBuilder stringBuilder
     * @param isCreate isCreate
     * @param param param
     */
    public void constructionParam(StringBuilder stringBuilder, boolean isCreate, String... param) {
        // Writes the log prefix, appending the pid and then the joined params itself, so callers
        // pass only the suffix. Example: create with port 9230, pid "1234" and param "com.x" gives
        // "createForward tcp port: 9230 localAbstract: 1234com.x, result:".
        String forward = isCreate ? "createForward" : "removeForward";
        stringBuilder.append(forward);
        stringBuilder.append(" tcp port: ");
        stringBuilder.append(getPort());
        stringBuilder.append(" localAbstract: ");
        stringBuilder.append(pid).append(StringUtil.join(param));
        stringBuilder.append(", result:");
    }

    /**
     * 执行端口转发
     *
     * @param stringBuilder stringBuilder
     * @param param param
     */
    public void executePortForward(StringBuilder stringBuilder, String... param) {
        Devices devices = getDevice();
        Client client = devices.getClient();
        // A device without a client skips the forward with only an info log, and the prepared
        // builder is never logged.
        if (null == client) {
            LOG.info("OpenForwardOperation#executePortForward error: client is null");
            return;
        }

        // The pid is not added here, unlike in removal, so callers must pass it as the first
        // param. The join uses no separator, so "tcp:9230" is forwarded to, for example,
        // "localabstract:1234com.x".
        String remoteNode = LOCAL_ABSTRACT + StringUtil.join(param);
        String result = client.forwardPort(TCP + getPort(), remoteNode);
        stringBuilder.append(result);
        LOG.info(stringBuilder.toString());
    }

    /**
     * 移除端口转发
     *
     * @param stringBuilder stringBuilder
     * @param param param
     */
    public void executeRemovePortForward(StringBuilder stringBuilder, String... param) {
        // Removal prepends getPid() itself, so passing the same suffix used at creation rebuilds
        // the same remote node.
        LocalClient client = HarmonyDebugConnector.getLocalClient();
        if (null == client) {
            LOG.info("OpenForwardOperation#executeRemovePortForward error: client is null");
            return;
        }
        String remoteNode = LOCAL_ABSTRACT + getPid() + StringUtil.join(param);
        String result = client.removeForwardPort(TCP + getPort(), remoteNode);
        stringBuilder.append(result);
        LOG.info(stringBuilder.toString());
    }
}
