/*
 * Holds the plugin's shared constants as interface fields, which are implicitly public static
 * final: plugin ids and names, language ids, file extensions, a component type value and a
 * separator.
 */
package com.huawei.ace.utils;

/**
 * Plugin constants.
 */
public interface AceConstants {
    String ACE_PLUGIN_ID = "com.huawei.ace";
    String ACE_PLUGIN_NAME = "ace";
    String ACE_SERVER_DIR = "ace-server";

    // Language ids
    String ACE_JS_LANGUAGE_ID = "deveco.apptool.js";
    String ACE_HML_LANGUAGE_ID = "deveco.apptool.hml";
    String ACE_CSS_LANGUAGE_ID = "deveco.apptool.css";
    String ACE_ETS_LANGUAGE_ID = "deveco.apptool.ets";
    String ACE_TS_LANGUAGE_ID = "deveco.apptool.ts";
    String ACE_JSON_LANGUAGE_ID = "deveco.apptool.json";

    String ARK_UI_MESSAGES_GROUP_ID = "ArkUI Messages";

    String HARMONY_PLUGIN_ID = "com.huawei.harmony";
    String HARMONY_PLUGIN_NAME = "harmony";

    /**
     * The extensions are stored without a leading dot.
     */
    String JS_EXTENSION = "js";
    String CSS_EXTENSION = "css";
    String HML_EXTENSION = "hml";
    String ETS_EXTENSION = "ets";
    String TS_EXTENSION = "ts";

    String JS_COMPONENT_TYPE_DECLARATIVE = "declarative";

    /**
     * Holds the comma used as a separator.
     */
    String COMMA = ",";
}
