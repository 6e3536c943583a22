/*
 * Checks on the device whether a debug socket is already listening for a debug client. It runs
 * netstat through the device's client and greps for the process id followed by a suffix. Any
 * non-empty output counts as listening. Missing client data, an empty pid, a missing device
 * client, or empty output all yield false after an info log.
 */
package com.huawei.deveco.sourcemap.util;

import com.huawei.deveco.ace.exception.AceDebugException;
import com.huawei.deveco.hdclib.ohos.client.Client;
import com.huawei.deveco.hdclib.ohos.devices.DebugClient;
import com.huawei.deveco.hdclib.ohos.devices.DebugClientData;
import com.huawei.deveco.hdclib.ohos.devices.Devices;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * 转发操作类
 */
public class ForwardOperation {
    /**
     * 超时时间
     */
    public static final int HDC_TIMEOUT = 1000;

    /**
     * 查询次数
     */
    public static final int TIMEOUT_COUNT = 8;

    private static final Logger LOG = Logger.getInstance(ForwardOperation.class);

    /**
     * 检查调试的端口是否打开
     *
     * @param device           设备
     * @param client           调试客户端
     * @param forwardPrinciple 转发标识
     * @return 端口是否打开
     */
    public static boolean isSockListening(@NotNull final Devices device, @NotNull final DebugClient client,
                                          @NotNull final String forwardPrinciple) {
        DebugClientData clientData = client.getClientData();
        try {
            // These checks throw AceDebugException only to reach the single catch below, which
            // logs the message and returns false instead of propagating it.
            if (null == clientData) {
                throw new AceDebugException("ForwardOperation#isSockListening error: DebugClientData is null");
            }
            String pid = clientData.getPid();
            if (StringUtil.isEmpty(pid)) {
                throw new AceDebugException("ForwardOperation#isSockListening error: pid is null");
            }
            Client deviceClient = device.getClient();
            if (null == deviceClient) {
                throw new AceDebugException("ForwardOperation#isSockListening error: deviceClient is null");
            }
            // Example: pid "1234" with forwardPrinciple "com.x" greps for "@1234com.x". That is
            // how netstat lists an abstract socket, matching the pid-then-suffix names that
            // OpenForwardOperation subclasses forward to.
            String netstatCommand = "shell netstat -an | grep LISTENING | grep @" + pid + forwardPrinciple;
            // HDC_TIMEOUT is passed as the timeout for this synchronous command.
            String receiver = deviceClient.sendSyncCommand(netstatCommand, HDC_TIMEOUT);
            boolean result = StringUtil.isNotEmpty(receiver);
            if (!result) {
                String message = String.format(Locale.ENGLISH,
                        "The netstat command output is empty. pid:%s forwardPrinciple:%s", pid, forwardPrinciple);
                LOG.info(message);
            }
            return result;
        } catch (AceDebugException exception) {
            LOG.info(exception.getMessage());
            return false;
        }
    }
}
