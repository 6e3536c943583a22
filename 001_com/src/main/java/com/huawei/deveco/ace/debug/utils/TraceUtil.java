/*
 * Records debugger usage events through PandaUtils. Each method builds a flat JSON object of
 * details and records it as a string under a fixed event name, one for launching the debugger and
 * one for stopping it.
 */
package com.huawei.deveco.ace.debug.utils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.panda.util.PandaUtils;

/**
 * Trace util class
 *
 */
public class TraceUtil {
    public static void traceLaunchDebugger(long time, String device, String debugType,
            String aceType, String runtimeType) {
        JSONObject details = new JSONObject();
        details.put("debugType", debugType);
        details.put("aceType", aceType);
        details.put("runtime", runtimeType);
        details.put("device", device);
        details.put("deveco", "oh");
        // The time argument is stored as given, with no unit conversion.
        details.put("duration", time);

        PandaUtils.record("LaunchDebugger", details.toString());
    }

    public static void traceStop(String packageName) {
        JSONObject details = new JSONObject();
        details.put("deveco", "oh");
        // The package name is recorded under the key "bundleName".
        details.put("bundleName", packageName);

        PandaUtils.record("StopDebug", details.toString());
    }
}
