/*
 * Handles the IP-connect page's requests, dispatched by method name, and answers on the
 * "ipconnect" channel of the project's web socket server. "ip_connect_init" registers a listener
 * and then sends the device list, which "devices" does on its own. "connect" and "disconnect"
 * parse an address and port from JSON and validate both with local checks before calling the
 * connection service; if validation fails, the reply carries a fixed format-error text. A connect
 * attempt is also traced with a project type derived from the project and its selected module.
 */
package com.huawei.deveco.debugger.ohos.uiviewer.processor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.debugger.ohos.uiviewer.model.RequestInfo;
import com.huawei.deveco.debugger.ohos.uiviewer.model.ResponseInfo;
import com.huawei.deveco.debugger.ohos.uiviewer.server.socket.NioWebSocketServer;
import com.huawei.deveco.debugger.ohos.uiviewer.util.BundleUtil;
import com.huawei.deveco.debugger.ohos.util.DebuggerUtil;
import com.huawei.deveco.debugger.ohos.util.ProjectUtil;
import com.huawei.deveco.debugger.ohos.util.TraceHelp;
import com.huawei.deveco.debugger.ohos.wifi.model.CommonDevices;
import com.huawei.deveco.debugger.ohos.wifi.support.IPConnectAbstractService;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 加载处理中心
 */

public class IPConnectDataInfoProcessor {
    /**
     * 设备
     */
    public static final String METHOD_DEVICE = "devices";
    /**
     * 零前缀
     */
    public static final String ZERO_PREFIX = "0";
    private static final Logger LOG = Logger.getInstance(IPConnectDataInfoProcessor.class);
    /**
     * Sent back as the result text whenever the address or port fails validation, in place of the
     * service's reply.
     */
    private static final String FORMAT_MATCH = "Incorrect data format. Execution failed.";

    private static final String METHOD_CONNECT = "connect";
    private static final String METHOD_DISCONNECT = "disconnect";
    private static final String METHOD_INIT = "ip_connect_init";
    /**
     * Checks shape only: four dot-separated groups of one to three digits. Value ranges and
     * leading zeros are checked in isNotComplianceIp.
     */
    private static final String CHECK_IP_INJECT = "^(\\d{1,3}\\.){3}(\\d{1,3})$";
    /**
     * Checks for one to five digits; the leading-zero rule and the 1025 to 65535 range are applied
     * in checkPort.
     */
    private static final String CHECK_PORT_INJECT = "^\\d{1,5}$";

    /**
     * 解析插件侧数据
     *
     * @param project     当前项目环境
     * @param requestInfo 请求参数
     * @throws JSONException Exception
     */
    public static void analyzerRequestInfo(@NotNull Project project, RequestInfo requestInfo) throws JSONException {
        switch (requestInfo.getMethod()) {
            case METHOD_CONNECT:
                wifiConnect(project, requestInfo.getData());
                break;
            case METHOD_DISCONNECT:
                wifiDisconnect(project, requestInfo.getData());
                break;
            case METHOD_DEVICE:
                wifiDevice(project);
                break;
            case METHOD_INIT:
                wifiInit(project);
                break;
            default:
                LOG.warn(MessageFormat.format(BundleUtil.getDebuggerString("unknown.request.method"),
                        requestInfo.getMethod()));
                break;
        }
    }

    /**
     * wifi init
     *
     * @param project 当前项目环境
     */
    private static void wifiInit(Project project) {
        IPConnectAbstractService.initListener(project);
        // The listener is registered before the first device list is sent.
        wifiDevice(project);
    }

    /**
     * wifiDevice
     *
     * @param project 当前项目环境
     * @throws JSONException Exception
     */
    private static void wifiDevice(Project project) throws JSONException {
        List<CommonDevices> devicesList = IPConnectAbstractService.getDevicesList();
        NioWebSocketServer.getInstance(project)
                .sendToPlugin("ipconnect", ResponseInfo.content(METHOD_DEVICE, devicesList).build());
    }

    /**
     * wifiConnect
     *
     * @param project 当前项目环境
     * @throws JSONException Exception
     */
    private static void wifiConnect(Project project, String dataStr) throws JSONException {
        JSONObject requestInstance = JSON.parseObject(dataStr);

        String ipAddress = requestInstance.getString("ipAddress");
        String port = requestInstance.getString("port");

        // The default reply stands unless both checks pass, so an invalid address never reaches
        // connectDevice.
        String resultStr = FORMAT_MATCH;
        if (checkDataFormat(ipAddress, port)) {
            resultStr = IPConnectAbstractService.connectDevice(ipAddress, port);
        }

        NioWebSocketServer.getInstance(project)
                .sendToPlugin("ipconnect",
                        ResponseInfo.content(METHOD_CONNECT, resultStr).build());

        // 统计
        TraceHelp.traceIPConnectForDebug(getTraceType(project), resultStr, System.currentTimeMillis());
    }

    /**
     * wifiDisconnect
     *
     * @param project 当前项目环境
     * @throws JSONException Exception
     */
    private static void wifiDisconnect(Project project, String dataStr) throws JSONException {
        JSONObject requestInstance = JSON.parseObject(dataStr);

        String ipAddress = requestInstance.getString("ipAddress");
        String port = requestInstance.getString("port");

        String resultData = FORMAT_MATCH;
        if (checkDataFormat(ipAddress, port)) {
            // deviceCategory is passed through without validation; only the address and port are
            // checked.
            resultData = IPConnectAbstractService
                    .disconnectDevice(ipAddress, port, requestInstance.getString("deviceCategory"));
        }

        NioWebSocketServer.getInstance(project)
                .sendToPlugin("ipconnect",
                        ResponseInfo.content(METHOD_DISCONNECT, resultData));
    }

    /**
     * 检测数据格式。
     *
     * @param ipAddress IP地址
     * @param port      端口号
     * @return 判断结果
     */
    private static boolean checkDataFormat(String ipAddress, String port) {
        // The port is checked only if the address passes.
        return checkIp(ipAddress) && checkPort(port);
    }

    /**
     * 检测IP格式。
     *
     * @param ipAddress 输入IP地址
     * @return 判断结果
     */
    private static boolean checkIp(String ipAddress) {
        // 判断ip格式输入是否正确
        if (StringUtils.isNotEmpty(ipAddress) && ipAddress.matches(CHECK_IP_INJECT)) {
            String[] ipSegments = ipAddress.split("\\.");
            return !isNotComplianceIp(ipSegments);
        }
        return false;
    }

    private static boolean isNotComplianceIp(String[] ipSegments) {
        for (int i = 0; i < ipSegments.length; i++) {
            String ipSegment = ipSegments[i];
            if (ipSegment.length() > 1 && ipSegment.startsWith(ZERO_PREFIX)) {
                return true;
            }
            int ipSegmentInt;
            try {
                // Only checkIp calls this method, after its pattern has allowed one to three
                // digits per group, so this parse does not fail for groups that reach it.
                ipSegmentInt = Integer.parseInt(ipSegment);
            } catch (NumberFormatException e) {
                return true;
            }
            if (i == 0) {
                // 第一段判断 去除特殊网段
                if (ipSegmentInt < 1 || ipSegmentInt > 223) {
                    return true;
                }
            } else {
                if (ipSegmentInt < 0 || ipSegmentInt > 255) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean dealWithIp(int index, String ipSegment) {
        if (ipSegment.length() > 1 && ipSegment.startsWith(ZERO_PREFIX)) {
            return true;
        }
        int ipSegmentInt;
        try {
            ipSegmentInt = Integer.parseInt(ipSegment);
        } catch (NumberFormatException e) {
            return true;
        }
        if (index == 0) {
            // 第一段判断 去除特殊网段
            return ipSegmentInt < 1 || ipSegmentInt > 223;
        } else {
            return ipSegmentInt < 0 || ipSegmentInt > 255;
        }
    }

    /**
     * Example: "8080" passes; "0808" fails on the leading zero, "1024" is below the range, and
     * "70000" matches the pattern but exceeds 65535.
     */
    private static boolean checkPort(String port) {
        // 判断端口号是否合格
        if (StringUtils.isNotEmpty(port)) {
            // 端口号不能0开头、且是数字、1025-65535
            if (port.matches(CHECK_PORT_INJECT) && !port.startsWith(ZERO_PREFIX)) {
                try {
                    int portInteger = Integer.parseInt(port);
                    return portInteger >= 1025 && portInteger <= 65535;
                } catch (NumberFormatException exception) {
                    return false;
                }
            }
        }
        return false;
    }

    // 统计上报的项目类型
    private static String getTraceType(Project project) {
        String traceType;
        if (ProjectUtil.isOpenHarmonyProject(project)) {
            if (DebuggerUtil.isHarmonyRunTime(ProjectUtil.getSelectedModule(project))) {
                traceType = "hos";
            } else {
                traceType = "oh";
            }
        } else {
            traceType = "hos";
        }
        return traceType;
    }
}
