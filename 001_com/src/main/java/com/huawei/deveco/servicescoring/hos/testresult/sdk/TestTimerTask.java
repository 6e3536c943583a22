/*
 * A periodic task scheduled by PerfMonitorSdkService while a dynamic test runs. Each run sends a
 * verify command to the devices in snArray and logs the reply. It also logs a device-locked
 * message when CommonFunc.checkConnectStatus returns false.
 */
package com.huawei.deveco.servicescoring.hos.testresult.sdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.servicescoring.hos.testresult.connect.socket.SocketConnect;
import com.huawei.deveco.servicescoring.hos.testresult.connect.util.CommonFunc;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Locale;
import java.util.TimerTask;

public class TestTimerTask extends TimerTask {

    private static final Logger LOG = Logger.getInstance(TestTimerTask.class);

    /**
     * The same device array the service built, holding one device serial.
     */
    private JSONArray snArray;

    /**
     * 构造Timer任务
     *
     * @param snArray 设备号
     */
    public TestTimerTask(JSONArray snArray) {
        this.snArray = snArray;
    }

    @Override
    public void run() {
        JSONObject resultReturn = SocketConnect.executeTestCommand(snArray, "verify_connect_return", "");
        LOG.info(String.format(Locale.ROOT, "tool_info_PerfSdk_startDynamicTest:%s", resultReturn));
        // A failed status check is only logged; the task neither cancels its timer nor closes the
        // connection.
        if (!CommonFunc.checkConnectStatus(snArray)) {
            LOG.info(String.format(Locale.ROOT, "tool_info_PerfSdk_startDynamicTest:%s", ScoringToolMessageBundle.message("scoring.tool.device.locked")));
        }
    }
}
