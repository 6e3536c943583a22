/*
 * Constants shared by the debugger code. They cover the notification title, the default WebSocket
 * port, runtime and language labels, source file suffixes, a separator, and placeholder names used
 * for frames with no real function or source.
 */
package com.huawei.deveco.panda.util;

public final class PandaConstants {
    public static final String PANDA_ENTRY = "panda_entry";
    public static final String NOTIFICATION_TITLE = "Panda Debug";
    /**
     * Not final, unlike its neighbours, so assigning it at runtime changes the default port for
     * every later reader.
     */
    public static int DEFAULT_WS_PANDA_PORT = 15038;
    public static final int PANDA_JS_OFFSET = 14;
    public static final int PANDA_ETS_OFFSET = 0;
    public static final String JS_FRAMEWORK = "<embedded>";
    public static final String HARMONY_OS_RUNTIME = "HarmonyOS";
    public static final String ETS = "Ace2.0";
    public static final String ACE = "Ace1.0";
    public static final String OH = "oh";
    public static final String HOS = "hos";
    public static final String ETS_TYPE = "ets";
    public static final String JS_TYPE = "js";
    public static final String DECLARATIVE_TYPE = "declarative";
    public static final String VERTICAL_LINE = "|";
    /**
     * Shared empty string, so callers compare against one constant instead of repeating the
     * literal.
     */
    public static final String EMPTY_STR = "";
    public static final String ANONYMOUS_FUNCTION = "<anonymous function>";
    public static final String EVAL_CODE = "<eval code>";

    public static final String JS_SUFFIX = ".js";
    public static final String ETS_SUFFIX = ".ets";
    public static final String TS_SUFFIX = ".ts";
    public static final String OHOS = "ohos";
    public static final String OPEN_HARMONY = "OpenHarmony";

}
