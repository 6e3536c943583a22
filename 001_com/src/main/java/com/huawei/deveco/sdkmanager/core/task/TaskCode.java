/*
 * Enumerates result codes for component tasks, and each constant carries a fixed string that
 * getValue returns. Numeric suffixes separate different points that raise the same kind of result.
 * For example, SingleTaskWrapper uses DUPLICATE_TASK_1 when this JVM already holds an overlapping
 * lock and DUPLICATE_TASK_2 when another process holds it. It uses FILE_LOCK_FAILED_1 when the
 * lock file cannot be opened or locked.
 */
package com.huawei.deveco.sdkmanager.core.task;

public enum TaskCode {
    CLEAN_LEGACY_FAILED_1("CleanLegacyFailed_1"),
    CLEAN_LEGACY_FAILED_2("CleanLegacyFailed_2"),
    CLEAN_LEGACY_FAILED_3("CleanLegacyFailed_3"),
    DOWNLOAD_FAILED_1("DownloadFailed_1"),
    ARCHIVE_NOT_FOUND_1("ArchiveNotFound_1"),
    ARCHIVE_NOT_FOUND_2("ArchiveNotFound_2"),
    ARCHIVE_NOT_FOUND_3("ArchiveNotFound_3"),
    VERIFY_FAILED_1("VerifyFailed_1"),
    VERIFY_FAILED_2("VerifyFailed_2"),
    VERIFY_FAILED_3("VerifyFailed_3"),
    VERIFY_FAILED_4("VerifyFailed_4"), VERIFY_FAILED_5("VerifyFailed_5"), VERIFY_FAILED_6("VerifyFailed_6"),
    EXTRACT_FAILED_1("ExtractFailed_1"),
    MOVE_FAILED_1("MoveFailed_1"),
    NPM_INSTALL_FAILED_1("NpmInstallFailed_1"),
    NPM_INSTALL_FAILED_2("NpmInstallFailed_2"),
    NPM_INSTALL_FAILED_3("NpmInstallFailed_3"),
    NPM_INSTALL_FAILED_4("NpmInstallFailed_4"),
    UNKNOWN_HOST_1("UnknownHost_1"),
    LICENSE_NOT_ACCEPTED_1("LicenseNotAccepted_1"),
    UNKNOWN_REASON_1("UnknownReason_1"),
    SUCCESS_0("Success_0"),
    RENAME_FAILED_1("RenameFailed_1"),
    DELETE_FAILED_1("DeleteFailed_1"),
    DUPLICATE_TASK_1("DuplicateTask_1"),
    DUPLICATE_TASK_2("DuplicateTask_2"),
    FILE_LOCK_FAILED_1("FileLockFailed_1"),
    CLEAN_LEGACY_FAILED_4("CleanLegacyFailed_4"),
    MOVE_FAILED_2("MoveFailed_2"),
    CLEAN_LEGACY_FAILED_5("CleanLegacyFailed_5"),
    MOVE_FAILED_3("MoveFailed_3");

    /**
     * The string form is stored apart from the constant name, so renaming a constant does not
     * change its value.
     */
    private final String value;

    TaskCode(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
