/*
 * Action names and JSON keys and values for the trace events sent by DotUtils, including the
 * success flags "true" and "false".
 */
package com.huawei.ace.utils;

/**
 * 打点使用
 */
public class DotConstants {
    public static final String ARK_UI_COMPLETION = "ArkUiCompletion";
    public static final String ARK_UI_FIND_USAGE = "ArkUiFindUsage";
    public static final String ARK_UI_GO_TO_DECLARATION = "ArkUiGoToDeclaration";
    public static final String ARK_UI_SELECTION_HIGHLIGHT = "ArkUiSelectionHighlight";
    public static final String FILE_TYPE = "fileType";
    public static final String IS_SUCCESS = "isSuccess";
    public static final String MESSAGE = "message";
    public static final String ACTION_SUCCESS = "true";
    public static final String ACTION_FALSE = "false";
}
