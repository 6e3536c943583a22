/*
 * Static helpers for the debugger. They turn protocol object types into lowercase names, find the
 * registered native debugger extension, and send usage trace events. Every trace event is stamped
 * with the running IDE's full version.
 */
package com.huawei.deveco.panda.util;

import com.github.kklisura.cdt.protocol.types.runtime.RemoteObjectType;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.ohos.debugcommon.debugger.DebugType;
import com.huawei.deveco.ohos.debugcommon.debugger.OpenHarmonyDebugger;
import com.intellij.openapi.application.ApplicationInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minidev.json.JSONObject;

public final class PandaUtils {
    /**
     * Lowercases the enum's whole toString text. Locale.ENGLISH keeps the result the same whatever
     * the default locale is, for example under Turkish casing rules for i.
     */
    public static String lowercaseFirstLetter(RemoteObjectType remoteObjectType) {
        return remoteObjectType.toString().toLowerCase(Locale.ENGLISH);
    }

    /**
     * Walks the extension list in order and returns the first debugger whose display name equals
     * the native debug type's name. Returns null when there are no extensions or none match, so
     * callers must check.
     */
    public static OpenHarmonyDebugger getNativeDebugger() {
        List<OpenHarmonyDebugger> list = OpenHarmonyDebugger.EP_NAME.getExtensionList();
        Iterator<OpenHarmonyDebugger> iterator = list.iterator();
        while (iterator.hasNext()) {
            OpenHarmonyDebugger openHarmonyDebugger = iterator.next();
            if (DebugType.NATIVE_DEBUG_TYPE.getDebugType().equals(openHarmonyDebugger.getDisplayName())) {
                return openHarmonyDebugger;
            }
        }
        return null;
    }

    /**
     * Packs the step details into JSON fields aceType, duration and deveco and records them under
     * the event name JsStepIntoNative.
     */
    public static void traceStepIntoNative(Long duration, String aceType, String deveco) {
        JSONObject json = new JSONObject();
        json.appendField("aceType", aceType);
        json.appendField("duration", duration);
        json.appendField("deveco", deveco);
        record("JsStepIntoNative", json.toString());
    }


    /**
     * Reads the IDE's full version at each call rather than caching it, and publishes the bean on
     * the custom trace topic.
     */
    public static void record(String event, String content) {
        String devecoVersion = ApplicationInfo.getInstance().getFullVersion();
        TraceDataBean entity = new TraceDataBean("10004", devecoVersion, event, content);
        TraceUtil.trace(entity, HarmonyCustomTopic.topic);
    }
}
