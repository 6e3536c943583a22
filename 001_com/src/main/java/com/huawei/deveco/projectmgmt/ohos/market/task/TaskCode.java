/*
 * Lists the outcome codes attached to template task results and sent in reports, each carrying a
 * "TD_"-prefixed string.
 */
package com.huawei.deveco.projectmgmt.ohos.market.task;

/**
 * Task code
 */
public enum TaskCode {
    /**
     * The numbered variants tell apart where a step failed. In InstallTask, _1 is the download
     * path, _2 the unzip folder and _3 the install target.
     */
    CLEAN_LEGACY_FAILED_1("TD_CleanLegacyFailed_1"),
    CLEAN_LEGACY_FAILED_2("TD_CleanLegacyFailed_2"),
    CLEAN_LEGACY_FAILED_3("TD_CleanLegacyFailed_3"),
    DOWNLOAD_FAILED_1("TD_DownloadFailed_1"),
    ARCHIVE_NOT_FOUND_1("TD_ArchiveNotFound_1"),
    ARCHIVE_NOT_FOUND_2("TD_ArchiveNotFound_2"),
    VERIFY_FAILED_1("TD_VerifyFailed_1"),
    VERIFY_FAILED_2("TD_VerifyFailed_2"),
    VERIFY_FAILED_3("TD_VerifyFailed_3"),
    VERIFY_FAILED_4("TD_VerifyFailed_4"),
    VERIFY_FAILED_5("TD_VerifyFailed_5"),
    VERIFY_FAILED_6("TD_VerifyFailed_6"),
    EXTRACT_FAILED_1("TD_ExtractFailed_1"),
    MOVE_FAILED_1("TD_MoveFailed_1"),
    UNKNOWN_HOST_1("TD_UnknownHost_1"),
    /**
     * Default code of any TemplateException built without one, and what is reported for
     * non-template throwables.
     */
    UNKNOWN_REASON_1("TD_UnknownReason_1"),
    SUCCESS_0("TD_Success_0"),
    RENAME_FAILED_1("TD_RenameFailed_1"),
    DELETE_FAILED_1("TD_DeleteFailed_1"),
    CREATE_TEMP_DIR_FAILED_1("TD_CreateTempDirFailed_1");

    private final String code;

    TaskCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
