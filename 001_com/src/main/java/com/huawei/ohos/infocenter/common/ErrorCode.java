package com.huawei.ohos.infocenter.common;

/**
 * Failures the info-center handlers answer the page's queries with: a code and its message.
 */
public enum ErrorCode {
    UNKNOWN_OS_TYPE(1001, "Unknown operating system type"),
    UNKNOWN_EVENT_ERROR(1002, "Unknown event"),
    SEARCH_FAIL(1003, "Search failed"),
    UPDATE_DEVELOPMENT_GUIDE_FAIL(1004, "Failed to update the development guide"),
    UPDATE_MULTI_LEVEL_DOC_FAIL(1005, "Failed to update the documents"),
    UPLOAD_FEEDBACK_SUCCESS(0, "Feedback uploaded");

    private final int code;

    private final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
