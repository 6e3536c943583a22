/*
 * Reports cloud development usage events. Callers pick a session id and an action constant, all
 * prefixed cloud_dev_, and pass an attribute map to traceAsync. A background task then turns the
 * map into a JSON string, logs the three values, and sends them with the IDE's full version to the
 * Harmony custom trace topic.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.diagnostic.Logger;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

public class CloudDevTraceUtil {
    private static final Logger LOG = Logger.getInstance(CloudDevTraceUtil.class);

    private static final String TRACE_PREFIX = "cloud_dev_";

    public static final String CREATE_CLOUD_DEV_PROJECT_SID = TRACE_PREFIX + "create_project";

    public static final String DEPLOY_CLOUD_DEV_PROJECT_SID = TRACE_PREFIX + "deploy_project";

    public static final String CREATE_CLOUD_FUNCTION_SID = TRACE_PREFIX + "create_function";

    public static final String CREATE_OBJECT_TYPE_SID = TRACE_PREFIX + "create_object_type";

    public static final String CREATE_DATA_ENTRY_SID = TRACE_PREFIX + "create_data_entry";

    /**
     * Several action constants share their text with session id constants; for example, both
     * create_function constants equal cloud_dev_create_function.
     */
    public static final String CREATE_CLOUD_FUNCTION_ACTION = TRACE_PREFIX + "create_function";

    public static final String CREATE_OBJECT_TYPE_ACTION = TRACE_PREFIX + "create_object_type";
    public static final String CREATE_DATA_ENTRY_ACTION = TRACE_PREFIX + "create_data_entry";

    public static final String CREATE_CLOUD_DEV_PROJECT_ACTION = TRACE_PREFIX + "create_project";
    public static final String DEPLOY_CLOUD_PROGRAM_ACTION = TRACE_PREFIX + "deploy_program";

    public static final String DEPLOY_CLOUD_FUNCTIONS_ACTION = TRACE_PREFIX + "deploy_functions";

    public static final String DEPLOY_SINGLE_FUNCTION_ACTION = TRACE_PREFIX + "deploy_function";

    public static final String DEPLOY_CLOUD_DB_ACTION = TRACE_PREFIX + "deploy_db";

    public static String buildTraceDetail(Map<String, Object> attributes) {
        // A null map gives an empty detail string. Otherwise the entries are copied into a
        // fastjson JSONObject and serialized, so count mapped to 2 becomes {"count":2}.
        return Optional.ofNullable(attributes).map(attrs -> {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putAll(attrs);
            return jsonObject.toJSONString();
        }).orElse("");
    }

    private static void trace(String traceSid, String traceAction, String traceDetail) {
        // The version is read on each call, so every record carries the running IDE's full
        // version.
        String version = ApplicationInfo.getInstance().getFullVersion();
        LOG.info("traceSid: " + traceSid + ", traceAction: " + traceAction + ", detail: " + traceDetail);
        TraceUtil.trace(new TraceDataBean(traceSid, version, traceAction, traceDetail),
                HarmonyCustomTopic.topic);
    }

    public static void traceAsync(String sid, String action, Map<String, Object> attr) {
        // Runs on the common fork-join pool and the future is not kept, so the caller never waits.
        // The map is read after this method has returned.
        CompletableFuture.runAsync(() -> trace(sid, action, buildTraceDetail(attr)));
    }
}
