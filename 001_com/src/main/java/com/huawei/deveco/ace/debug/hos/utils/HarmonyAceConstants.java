package com.huawei.deveco.ace.debug.hos.utils;

/**
 * Debugger type names and the API threshold. SEMI_CONTAINER_SUPPORT_API_VERSION is an inclusive
 * lower bound on the target project's compile SDK version.
 */
public interface HarmonyAceConstants {
    /**
     * DebuggerType = "Dual(Js +Java)" ;
     */
    String DUAL_JS_DEBUGGER = "Dual(Js +Java)";

    /**
     * ART debugger type is Art
     */
    String ART = "Art";

    /**
     * SUPPER debugger type is Super App
     */
    String SUPPER = "Super App";

    /**
     * SINGLE debugger type is HarmonyOS App
     */
    String SINGLE = "HarmonyOS App";

    /**
     * PandaDebugger debugger type is PandaDebugger
     */
    String PANDA_DEBUGGER = "PandaDebugger";

    /**
     * SDK support semi container
     */
    int SEMI_CONTAINER_SUPPORT_API_VERSION = 9;
}
