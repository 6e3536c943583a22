/*
 * Turns named events into small JSON records and passes them to one globally registered
 * TraceAdapter. Each trace call builds an object holding event_name and cause; when no adapter is
 * registered, the record is discarded.
 */
package com.huawei.histudio.cpp.trace;

import com.google.gson.JsonObject;

public class TraceUtils {
    public static final String CROSS_JUMP_DEFINITION = "crossJumpDefinition";

    public static final String INSERT_HEADER = "insertHeader";

    public static final String START_UP = "startUp";

    public static final String CALLER_HIERARCHY = "callerHierarchyTreeStructure";

    public static final String IMPORT_HIERARCHY = "importHierarchyTreeStructure";

    public static final String TYPE_HIERARCHY = "typeHierarchyUtils";

    public static final String QUICK_DEFINITION = "quickDefinition";

    public static final String QUICK_DOCUMENTATION = "quickDocumentation";

    public static final String SEARCH_EVERYWHERE = "searchEverywhere";

    public static final String STATIC_ANALYSIS = "staticAnalysis";

    public static final String CREATE_CLASS_FILE = "createClassFile";

    public static final String QUICK_FIX = "quickfix";

    public static final String TIMEOUT_EXCEPTION = "timeoutException";

    public static final String CRASH = "crash";

    /**
     * Shared by all callers; it stays null until registerTraceAdapter runs, and each registration
     * replaces the previous adapter.
     */
    private static TraceAdapter adapter;

    /**
     * @param eventName The name of the event, e.g. crossJumpDefinition
     */
    public static void trace(String eventName) {
        // Supplies "normal operation" as the cause when the caller gives none.
        trace(eventName, "normal operation");
    }

    /**
     * @param eventName The name of the event, e.g. crossJumpDefinition
     * @param cause     Cause of the event
     */
    public static void trace(String eventName, String cause) {
        JsonObject jsonObject = new JsonObject();
        // For example, trace("crash", "x") produces {"event_name":"crash","cause":"x"}.
        jsonObject.addProperty("event_name", eventName);
        jsonObject.addProperty("cause", cause);
        // The check comes after the JSON is built, so without an adapter the event is dropped
        // silently.
        if (adapter != null) {
            adapter.trace(jsonObject.toString());
        }
    }

    public static void registerTraceAdapter(TraceAdapter traceAdapter) {
        adapter = traceAdapter;
    }
}
