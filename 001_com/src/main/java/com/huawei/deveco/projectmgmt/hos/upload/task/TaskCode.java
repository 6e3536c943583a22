/*
 * Lists upload task outcomes as constant names: one UPLOAD_SUCCESS and twelve UPLOAD_FAIL_
 * constants, each naming a separate kind of failure.
 */
package com.huawei.deveco.projectmgmt.hos.upload.task;

/**
 * task code
 *
 */
public enum TaskCode {
    UPLOAD_FAIL_INSTALLFREE_FALSE,
    UPLOAD_FAIL_BUNDLENAME_NULL,
    UPLOAD_FAIL_NETWORK_ERROR,
    UPLOAD_FAIL_ACCESS_UNAUTHORIZED,
    UPLOAD_FAIL_ACCESS_FORBIDDEN,
    UPLOAD_FAIL_USAGELIMITS,
    UPLOAD_FAIL_SOURCE_NOT_FOUND,
    UPLOAD_FAIL_BUILD_FAIL,
    UPLOAD_FAIL_REQUEST_FAILED,
    UPLOAD_SUCCESS,
    UPLOAD_FAIL_NO_TEAM,
    UPLOAD_FAIL_SEGMENT_FAILED,
    UPLOAD_FAIL_HASH_FAILED
}
