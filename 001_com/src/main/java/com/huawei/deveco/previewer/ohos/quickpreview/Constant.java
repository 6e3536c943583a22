/*
 * Shared string constants for quick preview: argument keys for script messages, command names and
 * their argument keys, a key for JS code, token strings, and an update type name. It also holds
 * the EditType enum with three values.
 */
package com.huawei.deveco.previewer.ohos.quickpreview;

public class Constant {
    /**
     * ACE_ARG_ID and COMMAND_ARG_ID both hold "id", and ACE_ARG_OFFSET and COMMAND_ARG_OFFSET both
     * hold "offset". Keys in different groups can therefore be equal strings.
     */
    public static final String ACE_ARG_ID = "id";
    public static final String ACE_ARG_LOG = "log";
    public static final String ACE_ARG_SCRIPT = "script";
    public static final String ACE_ARG_OFFSET = "offset";
    public static final String ACE_ARG_GLOBAL_VARIABLE = "globalVariable";
    public static final String ACE_ARG_PROPERTY_VARIABLE = "propertyVariable";
    public static final String ACE_FILE_PATH = "filePath";

    public static final String COMMAND_ARG_TYPE = "type";
    public static final String COMMAND_ARG_PARENT_ID = "parentID";
    public static final String COMMAND_ARG_ID = "id";
    public static final String COMMAND_ARG_VIEW_ID = "viewID";
    public static final String COMMAND_ARG_SLOT = "slot";
    public static final String COMMAND_ARG_OFFSET = "offset";
    public static final String COMMAND_ARG_LINE = "line";
    public static final String COMMAND_ARG_COLUMN = "column";
    public static final String COMMAND_COMPILE_COMPONENT = "compileComponent";
    public static final String COMMAND_MEMORY_REFRESH = "memoryRefresh";
    public static final String COMMAND_ARG_HAS_TEMPORARY_CHANGE = "hasTemporaryChange";

    public static final String ENGINE_ARG_SCRIPT = "jsCode";

    /**
     * The same characters as the char tokens in ComponentTextValidator, kept here as strings.
     */
    public static final String TOKEN_DOT = ".";
    public static final String TOKEN_OPEN_PARENTHESIS = "(";
    public static final String TOKEN_CLOSE_PARENTHESIS = ")";
    public static final String TYPE_UPDATE_COMPONENT = "UpdateComponent";

    public enum EditType {
        ADD, DELETE, EMPTY
    }
}
