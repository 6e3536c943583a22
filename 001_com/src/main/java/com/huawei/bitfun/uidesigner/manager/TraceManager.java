/*
 * Holds process-wide static trace state and sends trace events. Callers set and read timestamps,
 * component and property names, the visual file type and an ignore flag through plain setters and
 * getters. sendTrace checks its input and reads the IDE's full version. It then appends the plugin
 * version read once at class load, wraps the detail JSON in a TraceDataBean with a fixed service
 * id, and hands it to TraceUtil on the general custom topic. sendErrorTrace builds a level and
 * message detail and sends it through the same path.
 */
package com.huawei.bitfun.uidesigner.manager;

import com.google.gson.JsonObject;
import com.huawei.deveco.common.trace.GeneralCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginDescriptor;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Optional;

/**
 * 打点上报方法封装类
 */
public class TraceManager {
    /**
     * 可信窗口忽略场景打点
     */
    public final static long MAX_INTERVAL_FROM_LAUNCH_TIME = 5000L;

    /**
     * 可信窗口忽略场景打点
     */
    public final static long MAX_INTERVAL_FROM_PRE_CODEGEN_START_TIME = 200L;

    /**
     * Fixed service id placed in every TraceDataBean that sendTrace builds; it is the same for all
     * actions.
     */
    private static final String SID = "10012";
    private static final Logger logger = Logger.getInstance(TraceManager.class);

    private static long grapesUpdateStartTime;  // 开始拖拽的时间
    private static long codegenStartTime;   // 事件开始时间
    private static long codelessLaunchTime; // 标记Codeless启动时间

    private static String componentName;    // 组件名
    private static String propertyName;

    private static String codelessVersion; // 记录打点上报的Codeless版本号

    /**
     * Only stored and returned here; sendTrace never reads it, so skipping a trace is up to
     * callers that check getIgnoreTrace first.
     */
    private static boolean shouldIgnoreTrace; // 是否忽略本次打点

    static {
        // 插件版本号
        Optional<String> optVersion = Optional.ofNullable(PluginManager.getPluginByClassName(TraceManager.class
                .getCanonicalName())).map(PluginManagerCore::getPlugin).map(PluginDescriptor::getVersion);
        // Any step of the chain can come back empty, such as no plugin owning this class or a
        // descriptor without a version, and each such gap falls back to "1.0.0", so
        // codelessVersion is never null.
        codelessVersion = optVersion.orElse("1.0.0");
    }

    /**
     * Private constructor: the class is used only through its static members.
     */
    private TraceManager() {
    }

    private static String visualFileType;

    /**
     * 更新视觉稿类型
     * @param type 类型
     */
    public static void setVisualFileType(String type) {
        visualFileType = type;
    }

    public static String getVisualFileType() {
        return visualFileType;
    }

    /**
     * 更新拖拽的时间
     * @param time 时间戳
     */
    public static void setGrapesUpdateStartTime(long time) {
        grapesUpdateStartTime = time;
    }

    public static long getGrapesUpdateStartTime() {
        return grapesUpdateStartTime;
    }

    public static void setCodelessLaunchTime(long time) {
        codelessLaunchTime = time;
    }

    public static long getCodelessLaunchTime() {
        return codelessLaunchTime;
    }    // 返回Codeless启动时间

    /**
     * 设置组件名称
     * @param name 名字
     */
    public static void setComponentName(String name) {
        componentName = name;
    }

    public static String getComponentName() {
        return componentName;
    }

    /**
     * 设置属性名称
     * @param name 名字
     */
    public static void setPropertyName(String name) {
        propertyName = name;
    }

    public static String getPropertyName() {
        return propertyName;
    }

    /**
     * 设置事件打点的开始时间
     * @param time 时间戳
     */
    public static void setCodegenStartTime(long time) {
        codegenStartTime = time;
    }

    public static long getCodegenStartTime() {
        return codegenStartTime;
    }

    /**
     * 是否忽略本次打点
     * @param shouldIgnore 标签
     */
    public static void setIgnoreTrace(boolean shouldIgnore) {
        shouldIgnoreTrace = shouldIgnore;
    }

    public static boolean getIgnoreTrace() {
        return shouldIgnoreTrace;
    }

    /**
     * 发送打点
     * @param actionName 操作名字
     * @param detailJsonObject json对象
     */
    public static void sendTrace(String actionName, JsonObject detailJsonObject) {
        // A null or empty action name, or a null detail, is logged and dropped rather than thrown.
        if (StringUtil.isEmpty(actionName) || detailJsonObject == null) {
            logger.warn("Stop send trace info: action name or detail is empty");
            return;
        }

        // The IDE's full version, not the plugin version, becomes the bean's version field; if it
        // is empty nothing is sent.
        String fullVersion = ApplicationInfo.getInstance().getFullVersion();
        if (StringUtil.isEmpty(fullVersion)) {
            logger.warn("Stop send trace info: get version from plugin failed");
            return;
        }
        // Mutates the caller's JsonObject by adding or overwriting the codelessVersion key, so an
        // object reused after this call still carries it.
        detailJsonObject.addProperty("codelessVersion", codelessVersion);
        String jsonString = detailJsonObject.toString();
        TraceDataBean traceData = new TraceDataBean(SID, fullVersion, actionName, jsonString);
        TraceUtil.trace(traceData, GeneralCustomTopic.topic);
    }

    /**
     * 发送异常打点
     * @param level 级别
     * @param message 信息
     */
    public static void sendErrorTrace(String level, String message) {
        // A null level or message is stored by Gson as a JSON null. Because the action name is
        // constant and the detail is never null, only an empty IDE version can stop this trace.
        JsonObject detailsJson = new JsonObject();
        detailsJson.addProperty("level", level);
        detailsJson.addProperty("errMsg", message);
        sendTrace("errLogCodeless", detailsJson);
    }
}
