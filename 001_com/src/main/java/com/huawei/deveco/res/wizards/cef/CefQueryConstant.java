/*
 * Names of the events and queries exchanged with the JCEF page. Each string serves as a key in a
 * handler map, as the qualifier-directory dialog does with three of them.
 */
package com.huawei.deveco.res.wizards.cef;

public interface CefQueryConstant {
    /**
     * Values act as handler-map keys passed to addCefQueryHandlerMap, so changing a string changes
     * the key that its handler is registered under.
     */
    String EVENT_SUBMIT_DIALOG = "SubmitDialog";

    String EVENT_CANCEL_DIALOG = "CancelDialog";

    String EVENT_HELP_HANDLER = "HelpHandler";

    String READ_LOCALE_DATA = "ReadLocaleData";

    String GET_REGION_BY_LANGUAGE_CODE = "GetRegionByLanguageCode";

    String NEW_RESOURCE_FILE_READ_BASIC_DATA = "NewResourceFileReadBasicData";

    String NEW_SINGLE_RESOURCE_FILE_READ_BASIC_DATA = "NewSingleResourceFileReadBasicData";

    String NEW_RESOURCE_FOLDER_READ_BASIC_DATA = "NewResourceFolderReadBasicData";

    String NEW_QUALIFIER_DIR_READ_BASIC_DATA = "NewQualifierDirReadBasicData";

    String NEW_CREATE_RESOURCE_READ_BASIC_DATA = "NewCreateResourceReadBasicData";

    String GET_SOURCE_ITEMS_BY_MODULE = "GetSourceItemsByModule";

    String GET_MODULE_RESOURCES_DIR_NAMES = "GetModuleResourcesDirNames";

    String GET_SOURCE_SET_FILE_NAMES = "GetSourceSetFileNames";

    /**
     * The constants ending in HANDLER drop that suffix from their string values.
     */
    String VALIDATE_RESOURCE_NAME_HANDLER = "ValidateResourceName";

    String GET_DEVICE_LIST_HANDLER = "GetDeviceList";

    String GET_SOURCE_SET_LIST_HANDLER = "GetSourceSetList";

    String ADD_RESOURCE_DIR_BUTTON_CLICK = "AddResourceDirButtonClick";

    String DELETE_RESOURCE_DIR_BUTTON_CLICK = "DeleteResourceDirButtonClick";
}
