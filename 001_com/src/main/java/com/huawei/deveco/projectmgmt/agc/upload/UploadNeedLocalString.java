/*
 * Collects the fixed English texts of the upload feature: action and dialog titles, version help
 * tips, table column headers and notification messages.
 */
package com.huawei.deveco.projectmgmt.agc.upload;

/**
 * Constant string
 */
class UploadNeedLocalString {
    /**
     * UploadProjectAction strings
     */
    public static final String UPLOAD_ACTION_TITLE = "Upload Project";

    /**
     * UploadTemplateDialog strings
     */
    public static final String UPLOAD_DIALOG_TITLE = "Upload Project";
    /**
     * ProjectBaseInfo picks this tip for the stage API type and the next one for every other type,
     * matching the file it reads the version from.
     */
    public static final String STAGE_MODE_HELP_TIP = "The version is the one set in the AppScope/app.json5 file.";
    public static final String FA_MODE_HELP_TIP = "The version is the one set in the entry/src/main/config.json file.";
    public static final String QUERYING = "be inquiring...";
    /**
     * Headers for the application, project and team columns, whose cells show the two-line texts
     * built by AGCAppInfo.
     */
    public static final String APPLICATION_COLUMN_NAME = "Application";
    public static final String PROJECT_COLUMN_NAME = "Project";
    public static final String TEAM_ACCOUNT_COLUMN_NAME = "Team";

    /**
     * The string will be shown in notification
     */
    public static final String UPLOAD_AGC_APPLICATION_PACKAGE_SUCCESS = "APP package is uploaded successfully.";
    /**
     * Failure messages end with "Reason: " so a reason text can be appended directly.
     */
    public static final String UPLOAD_AGC_APPLICATION_PACKAGE_FAILED = "Failed to upload APP package. Reason: ";
    public static final String UPLOAD_THIRD_PARTY_PLATFORM_SUCCESS = "The project is packaged and uploaded as template successfully.";
    public static final String UPLOAD_THIRD_PARTY_PLATFORM_FAILED = "Failed to upload project to Third-party Platform. Reason: ";
}
