/*
 * Static helpers for the remote emulator service: a login check that offers to log in, a check
 * that keeps the user's remaining time at or above 7200 seconds, release of previously held
 * devices and testbeds, and fetching the token. Every reply is treated as successful only when its
 * code field is 0. The token and time checks turn other replies into an IOException carrying the
 * reply's msg, or code=<n> when msg is absent.
 */
package com.huawei.deveco.emulator.remote.task;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.emulator.remote.util.CommonRequest;
import com.huawei.deveco.emulator.remote.util.RemoteEmulatorAPI;
import com.huawei.deveco.emulator.remote.util.RemoteMessageBundle;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CommonTask {
    private static final Logger LOG = Logger.getInstance(CommonTask.class);

    // 最小剩余时间，单位是秒
    private static final int MIN_LEFT_TIME = 7200;

    // 4小时，单位是分钟
    private static final String ADD_MINUTE = "240";

    /**
     * 判断用户是否已经登录
     *
     * @param project 远程模拟器页面所在的工程
     * @return 用户是否已经登录
     */
    public static boolean checkLogin(Project project) {
        // When not logged in, the user may choose to log in, and the flag is read again afterwards
        // so the result shows whether that worked. Cancel returns false with no login attempt.
        boolean flag = HiAiLoginService.getLoginFlag();
        if (!flag) {
            int result = Messages.showOkCancelDialog(
                    RemoteMessageBundle.message("REMOTE_EMULATOR_LOGIN_AGAIN"),
                    RemoteMessageBundle.message("REMOTE_EMULATOR_LOGIN_TITLE"),
                    RemoteMessageBundle.message("REMOTE_EMULATOR_BUTTON_LOGIN"),
                    RemoteMessageBundle.message("REMOTE_EMULATOR_BUTTON_QUIT"),
                    AllIcons.General.QuestionDialog);
            if (result == Messages.OK) {
                HiAiLoginService loginService = HiAiLoginService.getInstance(project);
                loginService.vmallLogin();
                flag = HiAiLoginService.getLoginFlag();
            }
        }
        return flag;
    }

    /**
     * 判断远端返回中是否还有额外的可使用时长
     *
     * @param remoteDeviceFlag 是否是远程设备的标志位
     * @throws IOException 网络请求异常
     */
    public static void checkLeftTime(boolean remoteDeviceFlag) throws IOException {
        // -1 marks a failed query: it stays -1 unless the reply has code 0, and a reported
        // leftTime of -1 is handled the same way.
        int leftTime = -1;
        JSONObject leftTimeObject = CommonRequest.get(RemoteEmulatorAPI.getGrsUrl("/userInfo/v3/leftTime"));
        if (leftTimeObject.containsKey("code") && leftTimeObject.getIntValue("code") == 0) {
            leftTime = leftTimeObject.getJSONObject("data").getIntValue("leftTime");
        }
        if (leftTime == -1) {
            // 说明接口异常了
            String msg = leftTimeObject.getString("msg");
            throw new IOException(msg == null ? "code=" + leftTimeObject.getIntValue("code") : msg);
        }

        // Example: a leftTime of 3000 is below 7200, so 240 minutes are requested and the reply's
        // leftTime replaces it. If that request does not return code 0, 3000 remains and the check
        // below throws.
        if (leftTime < MIN_LEFT_TIME) {
            Map<String, Object> params = new HashMap<>();
            params.put("timeInMinutes", ADD_MINUTE);
            JSONObject addTimeObject = CommonRequest.post(RemoteEmulatorAPI.getGrsUrl("/userInfo/v3/setTime"), params);
            if (addTimeObject.containsKey("code") && addTimeObject.getIntValue("code") == 0) {
                leftTime = addTimeObject.getJSONObject("data").getIntValue("leftTime");
            }
        }
        if (leftTime < MIN_LEFT_TIME) {
            LOG.warn(RemoteMessageBundle.message("REMOTE_EMULATOR_EXTENT_ERROR"));
            throw new IOException(RemoteMessageBundle.message(remoteDeviceFlag, "REMOTE_EMULATOR_SERVER_ERROR"));
        }
    }

    /**
     * 查询并释放之前申请的远程设备
     *
     * @throws IOException 网络请求异常
     */
    public static void queryAndReleaseOld() throws IOException {
        // Sends one release request per historyId the service lists for the user. Release replies
        // are not checked, and a failed listing releases nothing.
        JSONObject jsonObject = CommonRequest.get(RemoteEmulatorAPI.getGrsUrl("/device/v3/userDevice"));
        if (jsonObject.containsKey("code") && jsonObject.getIntValue("code") == 0) {
            // 只处理成功的情况，失败不做处理
            JSONArray userDeviceArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < userDeviceArray.size(); i++) {
                JSONObject userDevice = userDeviceArray.getJSONObject(i);
                String historyId = userDevice.getString("historyId");
                Map<String, Object> params = new HashMap<>();
                params.put("historyId", historyId);
                CommonRequest.post(RemoteEmulatorAPI.getGrsUrl("/device/v3/release"), params);
            }
        }
    }

    /**
     * 释放设备
     *
     * @param historyId 要释放的设备的historyId
     * @throws IOException 网络请求异常
     */
    public static void releaseOld(String historyId) throws IOException {
        // Releases one device by historyId, passing 2000 and 3000 to CommonRequest.post; the reply
        // is ignored.
        Map<String, Object> params = new HashMap<>();
        params.put("historyId", historyId);
        CommonRequest.post(RemoteEmulatorAPI.getGrsUrl("/device/v3/release"), params, 2000, 3000);
    }

    /**
     * 查询并释放分布式的环境
     *
     * @throws IOException 网络请求异常
     */
    public static void queryAndReleaseTestbed() throws IOException {
        // Same pattern as queryAndReleaseOld but for testbeds, with each id sent under
        // testbedHistoryId to the compose release path.
        JSONObject jsonObject = CommonRequest.get(RemoteEmulatorAPI.getGrsUrl("/compose/v3/userTestbed"));
        if (jsonObject.containsKey("code") && jsonObject.getIntValue("code") == 0) {
            // 只处理成功的情况，失败不做处理
            JSONArray useTestbedArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < useTestbedArray.size(); i++) {
                JSONObject useTestbed = useTestbedArray.getJSONObject(i);
                String historyId = useTestbed.getString("historyId");
                Map<String, Object> params = new HashMap<>();
                params.put("testbedHistoryId", historyId);
                CommonRequest.post(RemoteEmulatorAPI.getGrsUrl("/compose/v3/release"), params);
            }
        }
    }

    /**
     * 释放分布式环境
     *
     * @param historyId 分布式环境Id
     * @throws IOException 网络请求异常
     */
    public static void releaseOldTestbed(String historyId) throws IOException {
        Map<String, Object> params = new HashMap<>();
        params.put("testbedHistoryId", historyId);
        CommonRequest.post(RemoteEmulatorAPI.getGrsUrl("/compose/v3/release"), params, 2000, 3000);
    }

    /**
     * 获取token
     *
     * @return token
     * @throws IOException 网络请求异常
     */
    public static String getRefreshToken() throws IOException {
        // 获取token
        JSONObject tokenObject = CommonRequest.get(RemoteEmulatorAPI.getGrsUrl("/userInfo/v3/token"));
        // Returns data.token only when code is 0. Otherwise it throws with the reply's msg, or,
        // with no msg, a text such as "code=401" for code 401.
        if (tokenObject.containsKey("code") && tokenObject.getIntValue("code") == 0) {
            return tokenObject.getJSONObject("data").getString("token");
        } else {
            String msg = tokenObject.getString("msg");
            throw new IOException(msg == null ? "code=" + tokenObject.getIntValue("code") : msg);
        }
    }
}
