package com.huawei.deveco.projectmgmt.ohos.cef;

/**
 * create project dialog cef query constant
 */
public class CefQueryConstant {
    /**
     * cef query key
     */
    public static final String QUERY_KEY = "key";

    /**
     * cef query request data label;
     */
    public static final String QUERY_DATA = "data";

    /**
     * load project and template data;
     */
    public static final String EVENT_LOAD_NEW_PROJECT_DATA = "LoadNewProjectData";

    /**
     * create project;
     */
    public static final String EVENT_CREATE_PROJECT = "CreateProject";

    /**
     * render project template;
     */
    public static final String EVENT_RENDER_PROJECT_TEMPLATE = "RenderProject";

    /**
     * choose project location;
     */
    public static final String EVENT_CHOOSE_DIR = "ChooseDir";

    /**
     * cancel dialog;
     */
    public static final String EVENT_CANCEL_DIALOG = "CancelDialog";

    /**
     * get theme data method
     */
    public static final String EVENT_GET_THEME_DATA = "/common/getThemeData";

    /**
     * validate project location
     */
    public static final String EVENT_VALIDATE_LOCATION = "ValidateLocation";

    /**
     * create module;
     */
    public static final String EVENT_CREATE_MODULE = "CreateModule";

    /**
     * load module and template data;
     */
    public static final String EVENT_LOAD_NEW_MODULE_DATA = "LoadNewModuleData";

    /**
     * render module template;
     */
    public static final String EVENT_RENDER_MODULE_TEMPLATE = "RenderModule";

    /**
     * create ability;
     */
    public static final String EVENT_CREATE_ABILITY = "CreateAbility";

    /**
     * create ext ability method
     */
    public static final String EVENT_CREATE_EXT_ABILITY = "CreateExtAbility";

    /**
     * open merge dialog
     */
    public static final String EVENT_OPEN_MERGE_CONFLICTS = "OpenMergeConflicts";

    /**
     * load merge file data to render dialog
     */
    public static final String EVENT_LOAD_NEED_MERGE_FILES = "LoadNeedMergeFiles";

    /**
     * show merge diff
     */
    public static final String EVENT_SHOW_DIFF = "ShowDiff";

    /**
     * create library module;
     */
    public static final String EVENT_CREATE_LIBRARY = "CreateLibrary";

    /**
     * create shared module;
     */
    public static final String EVENT_CREATE_SHARED = "CreateShared";

    /**
     * load create ability data;
     */
    public static final String EVENT_LOAD_NEW_ABILITY_DATA = "LoadNewAbilityData";

    /**
     * render ability template data;
     */
    public static final String EVENT_RENDER_ABILITY_TEMPLATE = "RenderAbility";

    /**
     * create page package;
     */
    public static final String EVENT_CREATE_PAGE_PACKAGE = "CreatePagePackage";

    /**
     * load page package data;
     */
    public static final String EVENT_LOAD_PAGE_PACKAGE = "LoadPagePackage";

    /**
     * render page package;
     */
    public static final String EVENT_RENDER_PAGE_PACKAGE = "RenderPagePackage";

    /**
     * create service widget;
     */
    public static final String EVENT_CREATE_SERVICE_WIDGET = "CreateServiceWidget";

    /**
     * load create service widget data;
     */
    public static final String EVENT_LOAD_SERVICE_WIDGET_DATA = "LoadServiceWidgetData";

    /**
     * render service widget template;
     */
    public static final String EVENT_RENDER_SERVICE_WIDGET = "RenderServiceWidget";

    /**
     * show project structure;
     */
    public static final String EVENT_SHOW_PROJECT_STRUCTURE = "ShowProjectStructure";

    /**
     * load project structure data;
     */
    public static final String EVENT_LOAD_PROJECT_STRUCTURE_INFO = "LoadProjectStructureData";

    /**
     * project structure config change;
     */
    public static final String EVENT_CONFIG_CHANGE = "ProjectStructureConfigChange";

    /**
     * create worker method;
     */
    public static final String EVENT_CREATE_WORKER = "CreateWorker";

    /**
     * load worker model data;
     */
    public static final String EVENT_LOAD_WORKER_DATA = "LoadWorker";

    /**
     * render worker method;
     */
    public static final String EVENT_RENDER_WORKER = "RenderWorker";

    /**
     * load import pcid table data;
     */
    public static final String EVENT_LOAD_IMPORT_PCID = "ImportPCID";

    /**
     * import pcid help link;
     */
    public static final String EVENT_IMPORT_PCID_HELPLINK = "ImportPCIDHelpLink";

    /**
     * load page module data;
     */
    public static final String EVENT_LOAD_PAGE = "LoadPage";

    /**
     * render page;
     */
    public static final String EVENT_RENDER_PAGE = "RenderPage";

    /**
     * create page method
     */
    public static final String EVENT_CREATE_PAGE = "CreatePage";

    /**
     * load visual page module data;
     */
    public static final String EVENT_LOAD_VISUAL = "LoadVisual";

    /**
     * render visual;
     */
    public static final String EVENT_RENDER_VISUAL = "RenderVisual";

    /**
     * create visual method
     */
    public static final String EVENT_CREATE_VISUAL = "CreateVisual";

    /**
     * load templates market
     */
    public static final String EVENT_LOAD_TEMPLATES_MARKET = "LoadTemplatesMarket";

    /**
     * get project type help link
     */
    public static final String EVENT_GET_PROJECTTYPE_HELPLINK = "GetProjectTypeHelpLink";

    /**
     * help href
     */
    public static final String EVENT_HELP_HANDLER = "HelpHandler";

    /**
     * Help link for a model. Each value in this class is the event name the page sends, so it must
     * match the page's string exactly. Renaming a value breaks that event, but renaming the
     * constant does not.
     */
    public static final String EVENT_MODEL_HELP_HANDLER = "ModelHelpHandler";

    /**
     * update templates
     */
    public static final String EVENT_UPDATE_TEMPLATES = "UpdateTemplates";
    /**
     * get support update template data
     */
    public static final String EVENT_LOAD_UPDATE_TEMPLATES_DATA = "LoadUpdateTemplatesData";

    /**
     * validate project path error
     */
    public static final String VALIDATE_PROJECT_LOCATION_ERROR = "error";
    /**
     * validate project path warning
     */
    public static final String VALIDATE_PROJECT_LOCATION_WARN = "warn";
}
