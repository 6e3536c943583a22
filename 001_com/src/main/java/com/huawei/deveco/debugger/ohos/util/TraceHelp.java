/*
 * Builds JSON detail payloads for debugger, install, hot-reload, attach, IP-connection and ASAN
 * events and sends them to the trace service. Each public method fills a fastjson object and
 * passes its string form, with an action name, to trace or to commonMethod. commonMethod sends
 * "oh" events straight to TraceUtil.trace(action, details) and hands every other type to trace.
 * trace wraps the event in a TraceDataBean with SID and the IDE's full version and sends it on
 * HarmonyCustomTopic.topic. The class keeps no state between calls.
 */
package com.huawei.deveco.debugger.ohos.util;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.intellij.openapi.application.ApplicationInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 工具数据埋点
 *
 */
public class TraceHelp {
    /**
     * Service identifier put into every TraceDataBean built by trace; events sent through
     * commonMethod with type "oh" do not carry it.
     */
    private static final String SID = "10004";
    /**
     * Action names below are the event type strings sent with each payload; a pair of methods may
     * share one name and differ only in their details, as DEVICE_DEBUG does.
     */
    private static final String ACTION_START = "StartDebug";
    private static final String ACTION_STOP = "StopDebug";
    private static final String PUSH_SINGLE_HAP = "PushSingleHap";
    private static final String PUSH_MULTI_HAP = "PushMultiHap";
    private static final String DEVICE_DEBUG = "LaunchDebugger";
    private static final String INSTALL_SINGLE_HAP = "InstallSingleHap";
    private static final String INSTALL_MULTI_HAP = "InstallMultiHap";
    private static final String HOT_RELOAD_START = "StartHotReload";
    private static final String HOT_RELOAD_SUCCEED = "HotReloadSucceed";
    private static final String HOT_RELOAD_FAILED = "HotReloadFailed";
    private static final String ATTACH_OPEN = "AttachOpened";
    private static final String ATTACH_START = "AttachStarted";
    /**
     * Default "deveco" value for methods that take no type argument; traceAsanSelect writes "oh"
     * instead.
     */
    private static final String TRACE_TYPE = "hos";
    private static final String ASAN_SELECT = "asanSelected";

    /**
     * 配置并启动调测工具
     *
     * @param traceType     调测类型（hos/oh）
     * @param isRun         调测类型
     * @param configName    配置名称
     * @param bundleName    包名
     */
    public static void traceStart(String traceType, boolean isRun, String configName, String bundleName) {
        // The isRun argument is stored under the "isDebug" key, so the key's value is whatever the
        // caller passes as isRun.
        JSONObject details = new JSONObject();
        details.put("deveco", traceType);
        details.put("isDebug", isRun);
        details.put("configName", configName);
        details.put("bundleName", bundleName);
        commonMethod(traceType, ACTION_START, details.toString());
    }

    /**
     * 配置并启动统一调测
     *
     * @param isRun     调测类型
     * @param bundleNames 包名
     */
    public static void traceSuperAppStart(boolean isRun, List<String> bundleNames) {
        // Always sent through trace, never commonMethod, so it is never routed by the "oh" branch.
        JSONObject details = new JSONObject();
        details.put("deveco", TRACE_TYPE);
        details.put("isDebug", isRun);
        details.put("configName", "Super App");
        // Each name is followed by a comma and the last comma is cut off, so ["a","b"] becomes
        // "a,b"; an empty list leaves the "packageName" key out instead of writing an empty
        // string.
        StringBuilder stringBuilder = new StringBuilder();
        for (String bundleName : bundleNames) {
            stringBuilder.append(bundleName).append(",");
        }
        String bundleNameStr = stringBuilder.toString();
        if (bundleNameStr.length() > 0) {
            details.put("packageName", bundleNameStr.substring(0, bundleNameStr.length() - 1));
        }
        trace(ACTION_START, details.toString());
    }

    /**
     * 停止调测工具
     *
     * @param traceType 调测类型（hos/oh）
     * @param bundleName 包名
     */
    public static void traceStop(String traceType, String bundleName) {
        JSONObject details = new JSONObject();
        details.put("deveco", traceType);
        details.put("bundleName", bundleName);
        commonMethod(traceType, ACTION_STOP, details.toString());
    }

    /**
     * 调用报送数据的接口
     *
     * @param type   操作类型
     * @param details 详细信息
     */
    private static void trace(String type, String details) {
        // With no ApplicationInfo there is no version for the bean, so the event is dropped
        // silently rather than sent.
        ApplicationInfo info = ApplicationInfo.getInstance();
        if (info == null) {
            return;
        }
        TraceDataBean data = new TraceDataBean(SID, info.getFullVersion(), type, details);
        TraceUtil.trace(data, HarmonyCustomTopic.topic);
    }

    /**
     * 单hap推送上报
     *
     * @param hapName hap包名
     * @param time   部署耗时
     */
    public static void tracePushSingleHap(String hapName, long time) {
        // Always sent through trace with TRACE_TYPE, whatever project type is in use.
        JSONObject details = new JSONObject();
        details.put("deveco", TRACE_TYPE);
        details.put("isMulti", false);
        details.put("hapName", hapName);
        details.put("duration", time);
        trace(PUSH_SINGLE_HAP, details.toString());
    }

    /**
     * 多hap推送上报
     *
     * @param hapNames hap包名
     * @param time    部署耗时
     */
    public static void tracePushMultiHap(List<String> hapNames, long time) {
        JSONObject details = new JSONObject();
        details.put("deveco", TRACE_TYPE);
        details.put("isMulti", true);
        // Same join as traceSuperAppStart: ["x","y"] gives "x,y", and an empty list omits the
        // "hapName" key while "duration" is still sent.
        StringBuilder stringBuilder = new StringBuilder();
        for (String hapName : hapNames) {
            stringBuilder.append(hapName).append(",");
        }
        String hapNameStr = stringBuilder.toString();
        if (hapNameStr.length() > 0) {
            details.put("hapName", hapNameStr.substring(0, hapNameStr.length() - 1));
        }
        details.put("duration", time);
        trace(PUSH_MULTI_HAP, details.toString());
    }

    /**
     * 单拉起调测接口
     *
     * @param configuration 配置
     * @param deviceType   设备类型
     * @param displayDebugType    调测类型
     * @param time        部署耗时
     */
    public static void traceSingleDeviceDebug(String configuration, String deviceType, String displayDebugType, long time) {
        // Shares the DEVICE_DEBUG action with traceSuperAppDeviceDebug; only the configuration
        // value tells the two apart.
        JSONObject details = new JSONObject();
        details.put("deveco", TRACE_TYPE);
        details.put("configuration", configuration);
        details.put("device", deviceType);
        details.put("debugType", displayDebugType);
        details.put("duration", time);
        trace(DEVICE_DEBUG, details.toString());
    }

    /**
     * 拉起调测接口
     *
     * @param deviceType 设备类型
     * @param debugType   调测类型
     * @param time       部署耗时
     */
    public static void traceSuperAppDeviceDebug(String deviceType, String debugType, long time) {
        JSONObject details = new JSONObject();
        details.put("deveco", TRACE_TYPE);
        details.put("configuration", "Super App");
        details.put("device", deviceType);
        details.put("debugType", debugType);
        details.put("duration", time);
        trace(DEVICE_DEBUG, details.toString());
    }

    /**
     * 单hap安装上报
     *
     * @param type hos/oh
     * @param hapName 包名
     * @param isSuccess 是否安装成功
     * @param failReason 失败原因
     * @param duration  耗时
     */
    public static void traceInstallSingleHap(String type, String hapName, boolean isSuccess, String failReason, long duration) {
        // The type argument both fills "deveco" and picks the route in commonMethod, so "oh"
        // bypasses the TraceDataBean wrapper.
        JSONObject details = new JSONObject();
        details.put("deveco", type);
        details.put("isMulti", false);
        details.put("hapName", hapName);
        details.put("isSuccess", isSuccess);
        details.put("failReason", failReason);
        details.put("duration", duration);
        commonMethod(type, INSTALL_SINGLE_HAP, details.toString());
    }

    /**
     * 多hap安装上报
     *
     * @param type  hos/oh
     * @param hapNames  包名
     * @param isSuccess  是否安装成功
     * @param failReason  失败原因
     * @param duration  耗时
     */
    public static void traceInstallMultiHap(String type, String hapNames, boolean isSuccess, String failReason, long duration) {
        // Unlike tracePushMultiHap, the names arrive already joined as one string and are written
        // unchanged.
        JSONObject details = new JSONObject();
        details.put("deveco", type);
        details.put("isMulti", true);
        details.put("hapName", hapNames);
        details.put("isSuccess", isSuccess);
        details.put("failReason", failReason);
        details.put("duration", duration);
        commonMethod(type, INSTALL_MULTI_HAP, details.toString());
    }

    /**
     * Routing rule: only the exact string "oh" goes to TraceUtil.trace(action, details); null or
     * any other value, such as "hos", goes through trace and needs ApplicationInfo.
     */
    private static void commonMethod(String type, String action, String details) {
        if ("oh".equals(type)) {
            TraceUtil.trace(action, details);
        } else {
            trace(action, details);
        }
    }

    /**
     * 热加载启动上报
     *
     * @param type hos/oh
     * @param isDebug  是否调试
     * @param time 点击时间
     */
    public static void traceHotReloadStart(String type, boolean isDebug, String time) {
        // The start time is passed as a preformatted string and stored as is; this event goes
        // through trace even when type is "oh".
        JSONObject details = new JSONObject();
        details.put("deveco", type);
        details.put("isDebug", isDebug);
        details.put("startTime", time);
        trace(HOT_RELOAD_START, details.toString());
    }

    /**
     * 热加载成功上报
     *
     * @param type hos/oh
     * @param isDebug  是否调试
     * @param time 点击时间
     * @param durationTime 耗时
     */
    public static void traceHotReloadSucceed(String type, boolean isDebug, String time, long durationTime) {
        // The time string is stored under the key "hotReloadSucceed", and the elapsed time under
        // "duration".
        JSONObject details = new JSONObject();
        details.put("deveco", type);
        details.put("isDebug", isDebug);
        details.put("hotReloadSucceed", time);
        details.put("duration", durationTime);
        trace(HOT_RELOAD_SUCCEED, details.toString());
    }

    /**
     * 热加载失败上报
     *
     * @param type hos/oh
     * @param isDebug  是否调试
     * @param time 点击时间
     * @param durationTime 耗时
     */
    public static void traceHotReloadFailed(String type, boolean isDebug, String time, long durationTime) {
        // Mirrors traceHotReloadSucceed, but the time string goes under "hotReloadFailed" and the
        // action is HOT_RELOAD_FAILED.
        JSONObject details = new JSONObject();
        details.put("deveco", type);
        details.put("isDebug", isDebug);
        details.put("hotReloadFailed", time);
        details.put("duration", durationTime);
        trace(HOT_RELOAD_FAILED, details.toString());
    }

    /**
     * attach点击上报
     *
     * @param type hos/oh
     * @param startTime 点击时间
     */
    public static void traceAttachClick(String type, long startTime) {
        // startTime is epoch milliseconds, turned into text by timeFormat before it is stored.
        JSONObject details = new JSONObject();
        details.put("deveco", type);
        details.put("attach", "open");
        details.put("startTime", timeFormat(startTime));
        trace(ATTACH_OPEN, details.toString());
    }

    /**
     * attach点击进入后上报
     *
     * @param type hos/oh
     * @param debugType 调测类型
     * @param startTime 点击时间
     */
    public static void traceAttachStart(String type, String debugType, long startTime) {
        JSONObject details = new JSONObject();
        details.put("deveco", type);
        details.put("attach", "Start");
        details.put("debugType", debugType);
        details.put("startTime", timeFormat(startTime));
        trace(ATTACH_START, details.toString());
    }

    /**
     * 点击IP连接后上报
     *
     * @param type hos/oh
     * @param result 连接结果
     * @param startTime 点击时间
     */
    public static void traceIPConnectForDebug(String type, String result, long startTime) {
        // The action name is written inline rather than as a constant; the result string is stored
        // unchanged under "connected".
        JSONObject details = new JSONObject();
        details.put("deveco", type);
        details.put("connected", result);
        details.put("startTime", timeFormat(startTime));
        trace("IPConnection", details.toString());
    }

    /**
     * 时间格式化
     *
     * @param time 传入时间
     */
    public static String timeFormat(long time) {
        // A new formatter is made on each call, so calls from many threads share no
        // SimpleDateFormat. The pattern has no year and uses the default time zone, so only month,
        // day and time of day are reported.
        DateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss");
        return dateFormat.format(time);
    }

    /**
     * ASAN上报
     *
     * @param startTime 传入时间
     * @param isSelect 是否选中
     */
    public static void traceAsanSelect(long startTime, boolean isSelect) {
        // Hard-codes "oh" as the deveco value but still sends through trace, so it needs
        // ApplicationInfo and carries SID.
        JSONObject details = new JSONObject();
        details.put("deveco", "oh");
        details.put("asan", isSelect);
        details.put("startTime", timeFormat(startTime));
        trace(ASAN_SELECT, details.toString());
    }
}
