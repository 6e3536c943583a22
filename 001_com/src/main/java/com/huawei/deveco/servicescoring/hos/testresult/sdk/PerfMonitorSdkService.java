/*
 * Runs a dynamic performance test on a device. startDynamicTest stores the project and the hdc
 * directory, replaces the analysis jar in the device's temp directory and opens a socket. It then
 * sends a verify command and a start command, and on success schedules a TestTimerTask every 30
 * seconds. stopDynamicTest sends a stop command, uninstalls the app, then requests the result
 * along with the uninstall outcome; on success it deletes the pushed jar and returns the result
 * held by ToolTaskManager. The single instance shares the project, hdcPath and timer fields, so
 * stopDynamicTest relies on the project stored by the last startDynamicTest.
 */
package com.huawei.deveco.servicescoring.hos.testresult.sdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.hos.login.DevEcoOutput;
import com.huawei.deveco.servicescoring.hos.testapp.service.ToolTaskManager;
import com.huawei.deveco.servicescoring.hos.testapp.utils.CommonUtil;
import com.huawei.deveco.servicescoring.hos.testresult.connect.socket.SocketConnect;
import com.huawei.deveco.servicescoring.hos.testresult.connect.util.CommonPara;
import com.huawei.deveco.servicescoring.hos.utils.ScoringToolMessageBundle;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SystemInfo;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;

public class PerfMonitorSdkService {
    private static final Logger LOG = Logger.getInstance(PerfMonitorSdkService.class);
    private static final String FAILURE = "Failure";
    private static final String FAIL_RESULT = "fail";
    private static final String SUCCESS_RESULT = "success";

    private Project project;
    private String hdcPath;

    /**
     * A non-null timer marks a started test; cancelConnection uses it as its only guard.
     */
    private Timer timer;

    /**
     * PerfMonitorSdkService实例化
     *
     * @return 返回默认的实例化
     */
    public static PerfMonitorSdkService getInstance() {
        return PerfMonitorSdkServiceHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder on first access to INSTANCE, so the singleton is created
     * lazily and exactly once.
     */
    private static class PerfMonitorSdkServiceHolder {
        private static final PerfMonitorSdkService INSTANCE = new PerfMonitorSdkService();
    }

    /**
     * 启动动态插桩测试
     *
     * @param myProject  当前项目
     * @param device     测试设备
     * @param bundleName 测试应用名
     * @param mainAbility 启动ability名字
     * @return 启动成功返回true，否则返回false
     */
    public boolean startDynamicTest(Project myProject, String device, String bundleName, String mainAbility) {
        project = myProject;
        // Throws NullPointerException when no hdc file is found; only the parent directory is kept
        // and shared through CommonPara.
        hdcPath = Objects.requireNonNull(CommonUtil.getHdcFile()).getParent();
        CommonPara.getInstance().setHdcPath(hdcPath);

        // 传入jar包路径 动态插桩监控jar包最终名字为dynamic-analysis-tools-1.0.0.jar
        String mtfPath = CommonUtil.getAnalysisLibPath() + "dynamic-analysis-tools-1.0.0.jar";
        // Quoting keeps a path that contains spaces as one argument of the hdc command line.
        if (SystemInfo.isWindows) {
            mtfPath = "\"" + mtfPath + "\"";
        }

        // 推送脚本
        CommonUtil.executeHdcCommand(myProject, "-t " + device + " shell rm /data/local/tmp/dynamic-analysis-tools-1.0.0.jar"); // 删除旧的脚本文件
        // The output of both commands is ignored, so a missing old jar does not stop the push.
        CommonUtil.executeHdcCommand(myProject, "-t " + device + " file send " + mtfPath + " /data/local/tmp/"); // 推送脚本文件

        // 初始化Socket连接
        if (SocketConnect.initConnection(device)) {
            JSONArray snArray = new JSONArray();
            LOG.info(String.format(Locale.ROOT, "startDynamicTest : bundleName: %s mainAbility :%s", bundleName, mainAbility));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("packageName", bundleName);
            jsonObject.put("abilityName", mainAbility);
            snArray.add(device);
            // The verify reply is only logged; the start command below is sent whatever it
            // contains.
            JSONObject verifyConnectReturn = SocketConnect.executeTestCommand(snArray, "verify_connect_return", "");

            LOG.info(String.format(Locale.ROOT, "startTestReturn:%s", verifyConnectReturn));

            // 验证成功 发送测试发送启动测试命令
            JSONObject startTestReturn = SocketConnect.executeTestCommand(snArray, "start_test_return", jsonObject.toJSONString());
            // A missing result or "fail" ends the attempt before a timer exists, so the socket is
            // closed here; any other value, not only "success", counts as started.
            if (startTestReturn.get("result") == null || startTestReturn.get("result").equals(FAIL_RESULT)) {
                CommonPara.getInstance().setConnComplete(true);
                CommonPara.getInstance().getSocketClient().close();
                return false;
            }

            timer = new Timer();
            // The first check runs after 30 000 ms and then every 30 000 ms, until
            // cancelConnection cancels the timer.
            timer.schedule(new TestTimerTask(snArray), 30 * 1000, 30 * 1000);
            LOG.info(String.format(Locale.ROOT, "PerfSdk_startTestReturn:%s", startTestReturn));
        } else {
            // If the connection cannot be opened, the method returns false with no timer and no
            // open socket from this method.
            return false;
        }
        return true;
    }

    public String stopDynamicTest(String device, String bundleName) {
        JSONArray snArray = new JSONArray();
        snArray.add(device);

        // 发送停止启动测试命令
        JSONObject stopTestReturn = SocketConnect.executeTestCommand(snArray, "stop_test_return", "");
        LOG.info(String.format(Locale.ROOT, "stopDynamicTest:%s", stopTestReturn));
        // Anything other than exactly "success" is a failure; the empty string returned tells the
        // caller that no report is available.
        if (stopTestReturn.get("result") == null || !stopTestReturn.get("result").equals(SUCCESS_RESULT)) {
            // 发送停止指令失败，关闭连接
            cancelConnection();
            return "";
        }

        JSONObject stopObject = new JSONObject();
        // uninstallApp returns "" when uninstall succeeded or failed with a tolerated code,
        // otherwise the raw output, which is sent with the result request.
        stopObject.put("uninstallResult", uninstallApp(device, bundleName));

        JSONObject resultReturn = SocketConnect.executeTestCommand(snArray, "get_result_return", stopObject.toJSONString());
        LOG.info(String.format(Locale.ROOT, "PerfSdk_stopDynamicTest:%s", resultReturn));
        if (resultReturn.get("result") == null || !resultReturn.get("result").equals(SUCCESS_RESULT)) {
            // 获取停止测试报告结果失败，关闭连接
            cancelConnection();
            return "";
        }

        // 获取报告成功，删除推送文件
        CommonUtil.executeHdcCommand(project, "-t " + device + " shell rm /data/local/tmp/dynamic-analysis-tools-1.0.0.jar");
        cancelConnection();
        return ToolTaskManager.getInstance(project).getDynamicPerformanceResult();
    }

    /**
     * 取消连接
     */
    public void cancelConnection() {
        // When no timer exists, for example after a failed start, this does nothing, so the socket
        // is not closed here either.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            CommonPara.getInstance().setConnComplete(true);
            // 关闭连接通道
            CommonPara.getInstance().getSocketClient().close();
            String errorMessage = ScoringToolMessageBundle.message("scoring.tool.cancel.connection");
            DevEcoOutput.outTextToDevEcoOutput(project, errorMessage);
        }
    }

    private String uninstallApp(String deviceId, String bundleName) {
        List<String> result = CommonUtil.executeHdcCommand(project, ScoringToolMessageBundle.message("scoring.tool.hdc.cmd.uninstall", deviceId, bundleName, bundleName));
        // List.contains matches whole output lines. For example, ["Failure"] returns "[Failure]",
        // while ["Failure", "UNINSTALL_FAILED_BUNDLE_NOT_EXIST"] returns "".
        if (result.contains(FAILURE) && !result.contains("UNINSTALL_FAILED_BUNDLE_NOT_EXIST") && !result.contains("UNINSTALL_FAILED_INTERNAL_ERROR")) {
            LOG.info(ScoringToolMessageBundle.message("scoring.tool.uninstall.failed.error"));
            return result.toString();
        }
        return "";
    }

}
