/*
 * Sets up and drives socket sessions with devices identified by serial number, using shared
 * CommonPara state. initConnection runs a port-forward command, starts the on-device server with a
 * shell command and creates a SocketClient. It then polls the flags MessageProcess sets until the
 * device confirms, and records the device in the serial-keyed maps. executeTestCommand sends one
 * message per connected device and waits for each reply the same way, while removeSocketDevice
 * undoes the registration and closes the matching client.
 */
package com.huawei.deveco.servicescoring.hos.testresult.connect.socket;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.servicescoring.hos.testresult.connect.data.GenerateData;
import com.huawei.deveco.servicescoring.hos.testresult.connect.data.HandleJSON;
import com.huawei.deveco.servicescoring.hos.testresult.connect.data.ResultData;
import com.huawei.deveco.servicescoring.hos.testresult.connect.util.CommonFunc;
import com.huawei.deveco.servicescoring.hos.testresult.connect.util.CommonPara;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Creating a Socket connection
 */
public class SocketConnect {
    private static final Logger LOG = Logger.getInstance(SocketConnect.class);

    private static final int CONNECTION_PORT = 9300;

    public static boolean initConnection(String sn) {
        CommonPara.getInstance().setSocketConnectStatus(false);
        try {
            // Forwards local port 9300 to device port 9301, which is CONNECTION_PORT plus one.
            String cmd = "-t " + sn + " fport tcp:" + CONNECTION_PORT + " tcp:" + (CONNECTION_PORT + 1);
            CommonFunc.runCmdMultiThread(cmd);
            if (!startRemoteServerSocket(sn)) {
                LOG.info(String.format(Locale.ROOT, "The device %s fails to start the socket", sn));
                removeSocketDevice(sn);
                // Returns the connect flag cleared at the top of this method, so the caller
                // normally sees false.
                return CommonPara.getInstance().isSocketConnectStatus();
            }
            // Resets the shared flags before the new client starts, so values left from an earlier
            // device cannot satisfy the wait loop below.
            CommonPara.getInstance().setSocketClient(null);
            CommonPara.getInstance().setSocketMsgUpdateStatus(false);
            CommonPara.getInstance().setSocketConnectStatus(false);
            CommonPara.getInstance().setSocketClient(new SocketClient(sn, CONNECTION_PORT));
            // The boolean from connect is not checked; a failed connect leaves the update flag
            // false, so the loop times out and the device is removed.
            CommonPara.getInstance().getSocketClient().connect();
            // Wait until the device confirms the connection, at most 50 rounds
            for (int i = 0; i < 50; i++) {
                if (CommonPara.getInstance().isSocketConnectStatus() && CommonPara.getInstance().isSocketMsgUpdateStatus()) {
                    break;
                }
                // Each round sleeps 100 ms, so the wait is about 5 seconds at most.
                Thread.sleep(100);
            }
            // The update flag alone decides success, and the connect flag is then set true even if
            // the reply did not set it.
            if (CommonPara.getInstance().isSocketMsgUpdateStatus()) {
                CommonPara.getInstance().setSocketConnectStatus(true);
                CommonPara.getInstance().getSnSocketMap().put(sn, CommonPara.getInstance().getSocketClient());
                CommonPara.getInstance().getDevicePortMap().put(sn, CONNECTION_PORT);
                CommonPara.getInstance().getSnConnectMap().put(sn, true);
            } else {
                LOG.info("tool_info_testResult_initConnection:Device connection failure");
                removeSocketDevice(sn);
            }
        } catch (InterruptedException e) {
            LOG.info(String.format(Locale.ROOT,"tool_info_testResult_initConnection:InterruptedException:%s", e.getMessage()));
        }
        return CommonPara.getInstance().isSocketConnectStatus();
    }

    // start remote server socket
    private static boolean startRemoteServerSocket(String sn) {
        // Clears the shared output first so output from an earlier start cannot decide this
        // result.
        CommonPara.getInstance().getStartServerSocketResult().clear();
        // A one-element array lets the pooled-thread lambda set a flag that the polling loop
        // reads.
        final boolean[] isStop = {false};
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            String cmd = "-t " + sn + " shell " + "CLASSPATH=" + "/data/local/tmp/" + "dynamic-analysis-tools-1.0.0.jar"
                    + " app_process " + "/ "
                    + "com.huawei.deveco.dynamicanalysistools.hos.monitor.bootstrap.BootStrap";
            List<String> socketResult = CommonFunc.runCmdMultiThread(cmd);
            CommonPara.getInstance().setStartServerSocketResult(socketResult);
            isStop[0] = true;
        });
        // Waits at most 30 rounds of 100 ms, about 3 seconds. If the command is still running, the
        // output list is still the cleared one, so the check below passes.
        for (int i = 0; i < 30; i++) {
            if (isStop[0]) {
                break;
            }
            CommonFunc.sleep(100);
        }
        // The start counts as failed only when the command output contains "Aborted".
        return !CommonPara.getInstance().getStartServerSocketResult().toString().contains("Aborted");
    }

    /**
     * Disconnect the device from the socket
     *
     * @param sn SN
     */
    public static void removeSocketDevice(String sn) {
        SocketClient socketClient = CommonPara.getInstance().getSocketClient();
        if (CommonPara.getInstance().getSnSocketMap().containsKey(sn)) {
            socketClient = CommonPara.getInstance().getSnSocketMap().remove(sn);
            CommonPara.getInstance().getDevicePortMap().remove(sn);
            CommonPara.getInstance().getSnConnectMap().put(sn, false);
        } else if (CommonPara.getInstance().getSnSocketMap().containsValue(socketClient)) {
            socketClient = null;
        }
        // Closes the device's registered client, or the current client if it is not registered.
        if (socketClient != null) {
            socketClient.close();
        }
    }

    /**
     * Execute commands by socket
     *
     * @param snArray  输入特定的数据
     * @param msgType  名称
     * @param msgParam 输入值
     * @return 结果
     */
    public static JSONObject executeTestCommand(JSONArray snArray, String msgType, String msgParam) {
        JSONObject result = new JSONObject();
        for (Object object : snArray) {
            String sn = object.toString();
            // Devices without a true entry in the connect map are skipped and add nothing, so with
            // none connected the result is an empty object.
            if (CommonPara.getInstance().getSnConnectMap().isEmpty()
                    || !Boolean.TRUE.equals(CommonPara.getInstance().getSnConnectMap().get(sn))) {
                LOG.info("tool_error_testResult: The device is disconnected.");
                continue;
            }
            ResultData resultData = GenerateData.generateData("pc", sn, msgType, msgParam);
            HandleJSON handleJSON = new HandleJSON();
            String sendMsg = handleJSON.buildJSON(resultData);
            // Clears the update flag before sending, so setResult waits for a reply to this
            // message rather than an earlier one.
            CommonPara.getInstance().setSocketMsgUpdateStatus(false);

            for (Map.Entry<String, SocketClient> entry : CommonPara.getInstance().getSnSocketMap().entrySet()) {
                String snTemp = entry.getKey();
                SocketClient socketClient = entry.getValue();
                if (snTemp.equals(sn)) {
                    socketClient.sendMsg(sendMsg);
                }
            }
            // A failure on any device is kept in "result".
            JSONObject deviceResult = new JSONObject();
            setResult(msgType, deviceResult);
            // Once "fail" is stored, later devices cannot overwrite it: replies of success, fail,
            // success give {"result":"fail"}.
            if (!"fail".equals(result.get("result"))) {
                result.putAll(deviceResult);
            }
        }
        return result;
    }

    /**
     * Polls the update flag up to 30 times with 100 ms sleeps, about 3 seconds. The outcome
     * depends on msgType rather than on the reply content. The four listed types count as success
     * and send_exception_return as fail, while any other type leaves result empty. A timeout
     * always gives fail.
     */
    private static void setResult(String msgType, JSONObject result) {
        for (int i = 0; i < 30 && !CommonPara.getInstance().isSocketMsgUpdateStatus(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LOG.info(String.format(Locale.ROOT,"tool_error_testResult_setResult:%s", e.getMessage()));
            }
        }
        if (CommonPara.getInstance().isSocketMsgUpdateStatus()) {
            switch (msgType) {
                case "verify_connect_return":
                case "start_test_return":
                case "stop_test_return":
                case "get_result_return":
                    result.put("result", "success");
                    break;
                case "send_exception_return":
                    result.put("result", "fail");
                    break;
                default:
                    break;
            }
        } else {
            result.put("result", "fail");
        }
    }
}
