/*
 * Holds only static constants shared across the plugin: event names and action labels for usage
 * reporting, document index and field names, integer type and metadata format codes, the relative
 * path of a method-name index, a JSON field mapping for the FAQ index, and tool window ids. The
 * metadata format codes are not contiguous: they are 1, 3, 9, 6 and 7, and no code uses 2, 4, 5 or
 * 8. FULL_VERSION is read from the running IDE's ApplicationInfo when the class is first
 * initialized.
 */
package com.huawei.ohos.infocenter.common;

import com.intellij.openapi.application.ApplicationInfo;

/**
 * Constants
 */
public final class Constants {
    // 事件埋点
    public static final String QUICK_START_EVENT = "QuickStart";
    /**
     * Event names sent when a feature is used; each is a fixed string, so a change here changes
     * what is reported.
     */
    public static final String DOC_ASSESSMENT_EVENT = "DocAssessment";
    public static final String FEEDBACK_EVENT = "Feedback";
    public static final String SAMPLE_EVENT = "Sample";
    public static final String RELEASE_NOTES_EVENT = "ReleaseNotes";
    public static final String FAQ_EVENT = "FAQ";
    public static final String TRACE_EVENT = "Trace";
    public static final String UPDATE_DOCUMENT = "UpdateDocument";
    /**
     * TRACE_SID and TRACE_ACTION_INDEX are held as strings, so callers handle them as text, not
     * numbers.
     */
    public static final String TRACE_SID = "10020";
    public static final String TRACE_ACTION_INDEX = "useModule";

    public static final String SEARCH_API_EVENT = "SearchApiReference";
    public static final String SHOW_API_EXCEPTION_EVENT = "ShowApiReferenceException";
    public static final String SHOW_API_EVENT = "ShowApiTrace";
    /** API搜索行为上报的统计系统 */
    public static final String TRACE_SHOW_API = "ShowApiReference";
    /** 导入样例行为上报的统计系统 */
    public static final String IMPORT_SAMPLE = "ImportSample";

    public static final String TRACE_ACTION_VIEW_DOCUMENT = "viewDocument";
    public static final String TRACE_ACTION_QUICK_EVALUATION = "quickEvaluation";
    public static final String TRACE_ACTION_USER_FEEDBACK = "userFeedBack";
    public static final String ACTION_PLACE = "InfoCenter";

    // 开发文档的索引名称
    public static final String HOS_INDEX_NAME = "hos";
    public static final String OHOS_INDEX_NAME = "ohos";
    // 文档生成的luence索引字段
    public static final String TITLE_FIELD = "title";
    /**
     * The six names from title to errorCode appear as keys in FAQ_INDEX_CONTENT, so renaming one
     * here without changing that mapping leaves the two out of step.
     */
    public static final String CONTENT_FIELD = "content";
    public static final String MODULE_FIELD = "module";
    public static final String FILE_RELATIVE_PATH_FIELD = "fileRelativePath";
    public static final String NODE_ID = "nodeId";
    public static final String ERROR_CODE = "errorCode";
    public static final String OS_TYPE_FIELD = "osType";
    public static final String CACHE_TYPE_FIELD = "cacheType";

    /**
     * Field name for an OS root path; it has no entry in FAQ_INDEX_CONTENT.
     */
    public static final String OS_ROOT_PATH_FIELD = "osRootPath";

    /**
     * 进行lucene高可靠性索引构建引所需要的名称
     */
    public static final String HIGH_RELIABILITY_INDEX_NAME = "high_reliability";
    /**
     * 展示搜索结果埋点
     */
    public static final String SEARCH_RESULT_SHOW = "showSearchResult";
    /**
     * 点击搜索结果埋点
     */
    public static final String SEARCH_RESULT_CLICK = "clickSearchResult";
    /**
     * 搜索query字段
     */
    public static final String SEARCH_QUERY = "query";
    /**
     * These keys are snake_case, unlike the camelCase field names above.
     */
    public static final String SHOW_IDS = "show_ids";
    public static final String TRACE_ID = "trace_id";

    /**
     * Suffix string for FAQ module names.
     */
    public static final String FAQ_MODULE_SUFFIX = "faq";

    /**
     * Key under which an upgrade flag is stored or read.
     */
    public static final String IS_UPGRADE_KEY = "isUpgrade";

    /**
     * 类型
     */
    public static final int TYPE_HOS = 1;
    /**
     * Only two type codes are defined here, 1 for HOS and 2 for OHOS.
     */
    public static final int TYPE_OHOS = 2;

    // metedata format
    /**
     * 快捷操作
     */
    public static final int FORMAT_SHORTCUT_OPERATION = 1;

    /**
     * 打开指定页面
     */
    public static final int FORMAT_OPEN_URL = 3;

    /**
     * 打开路由页面
     */
    public static final int FORMAT_ROUTER = 9;


    /** 多级目录 */
    public static final int FORMAT_MULTI_LEVEL_MENU = 6;

    /** 开发指南 */
    public static final int FORMAT_DEV_GUIDE = 7;

    /**
     * API文档方法名索引文件的相对路径
     */
    public static final String API_DOCUMENT_METHOD_NAME_JSON = "/JsEtsAPIReference/Method_Name_Index.json";


    /**
     * IDE完整版本号
     */
    public static final String FULL_VERSION = ApplicationInfo.getInstance().getFullVersion();

    /**
     * JSON mapping for the FAQ index: content and title are text with the standard analyzer,
     * errorCode is text with the simple analyzer, and fileRelativePath, module and nodeId are
     * keyword fields with no analyzer.
     */
    public static final String FAQ_INDEX_CONTENT = "{\"content\":{\"analyzer\":\"standard\","
        + "\"type\":\"text\"},\"errorCode\":{\"analyzer\":\"simple\",\"type\":\"text\"},\"fileRelativePath\":{"
        + "\"type\":\"keyword\"},\"module\":{\"type\":\"keyword\"},\"nodeId\":{\"type\":\"keyword\"},\"title\":{"
        + "\"analyzer\":\"standard\",\"type\":\"text\"}}";

    /**
     * faq toolwindow唯一标识id
     */
    public static final String FAQ_TOOL_WINDOW_ID = "FAQ";
    /**
     * Tool window ids are used verbatim, spaces included.
     */
    public static final String API_REFERENCE_TOOL_WINDOW_ID = "API Reference";
    public static final String QUICK_START_TOOL_WINDOW_ID = "Quick Start";
}
