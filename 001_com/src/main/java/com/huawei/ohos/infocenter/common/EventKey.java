package com.huawei.ohos.infocenter.common;

/**
 * <p>EventKey<p/>
 */
public class EventKey {
    /**
     * get settings
     */
    public static final String GET_SETTINGS_EVENT = "GetSettings";
    /**
     * get index
     */
    public static final String GET_INDEX_EVENT = "GetIndex";
    /**
     * 快捷操作
     */
    public static final String SHORTCUT_OPERATIONS_EVENT = "ShortcutOperations";
    /**
     * Event name for opening a URL. Values are plain names, and changing spelling or case changes
     * which event they name.
     */
    public static final String OPEN_URL_EVENT = "OpenUrl";

    /**
     * get single page
     */
    public static final String SINGLE_PAGE_EVENT = "GetSinglePage";
    /**
     * get multi page
     */
    public static final String MULTI_PAGE_EVENT = "GetMultiPage";
    /**
     * get page content
     */
    public static final String PAGE_CONTENT_EVENT = "GetPageContent";
    /**
     * get multi level menu
     */
    public static final String MULTI_LEVEL_MENU_EVENT = "GetMultiLevelMenu";
    /**
     * get doc with sub index
     */
    public static final String DOC_WITH_SUB_INDEX_EVENT = "GetDocWithSubIndex";
    /**
     * get notifications
     */
    public static final String NOTIFICATION_EVENT = "GetNotifications";
    /**
     * get api type menu
     */
    public static final String API_DOCUMENT_MENU_EVENT = "GetApiDocumentMenu";
    /**
     * get all api menu
     */
    public static final String ALL_API_DOCUMENT_MENU_EVENT = "GetAllApiDocumentMenu";
}
