/*
 * Packs the details of a debugger launch into a JSON object and sends it as a trace record.
 * traceLaunchDebugger builds the detail and hands it to record, which adds the IDE's full version
 * and a fixed event id and publishes it on the Harmony custom topic.
 */
package com.huawei.deveco.ace.debug.hos.utils

import com.alibaba.fastjson.JSONObject
import com.huawei.deveco.common.trace.HarmonyCustomTopic
import com.huawei.deveco.common.trace.TraceDataBean
import com.intellij.openapi.application.ApplicationInfo

/**
 * 埋点工具类
 */
object TraceUtil {

    /**
     * 启动调试的埋点
     */
    fun traceLaunchDebugger(
        time: Long,
        device: String,
        debugType: String,
        aceType: String,
        configuration: String,
        runtimeType: String
    ) {
        val detail = JSONObject()
        detail["configuration"] = configuration
        detail["debugType"] = debugType
        detail["aceType"] = aceType
        detail["runtime"] = runtimeType
        detail["device"] = device
        // "deveco" is a constant marker, while "duration" carries the caller's time value
        // unchanged, in whatever unit the caller measured.
        detail["deveco"] = "hos"
        detail["duration"] = time
        record("LaunchDebugger", detail.toString())
    }

    private fun record(action: String, detail: String) {
        val version = ApplicationInfo.getInstance().fullVersion
        // Every record sent from here uses the same event id; only the action and the detail vary.
        val data = TraceDataBean("10004", version, action, detail)
        com.huawei.deveco.common.trace.TraceUtil.trace(data, HarmonyCustomTopic.topic)
    }
}
