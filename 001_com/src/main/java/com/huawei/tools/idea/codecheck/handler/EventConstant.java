/*
 * Holds the event name strings used as message keys, such as "JumpLine" or "ShieldDefect"; the
 * class contains only constants.
 */
package com.huawei.tools.idea.codecheck.handler;

/**
 * 事件常量类
 */
public final class EventConstant {
    /**
     * 代码跳转事件
     */
    public static final String JUMP_LINE_EVENT = "JumpLine";

    /**
     * 屏蔽问题事件
     */
    public static final String SHIELD_DETECT_EVENT = "ShieldDefect";

    /**
     * 全部屏蔽问题事件
     */
    public static final String SHIELD_DETECT_ALL_EVENT = "ShieldDefectAll";

    /**
     * 导出Excel事件
     */
    public static final String EXPORT_EXCEL_EVENT = "ExportExcel";

    /**
     * 获取Md文件事件
     */
    public static final String GET_RULE_DETAIL = "GetMdData";

    /**
     * 刷新单个结果事件
     */
    public static final String EVENT_REFRESH_SINGLE_RESULT = "RefreshSingleResult";

    /**
     * 刷新所有结果事件
     */
    public static final String EVENT_REFRESH_ALL_RESULT = "RefreshResult";

    /**
     * 代码一键修复事件
     */
    public static final String EVENT_FIX_RESULT = "FixResult";

    /**
     * Private constructor, so this constant holder is never instantiated.
     */
    private EventConstant() {

    }
}
