/*
 * Lifecycle states of a completion trace, which Gson writes as the lowercase names start, succeed
 * and selected.
 */
package com.huawei.deveco.common.trace;

import com.google.gson.annotations.SerializedName;

/**
 * Complete trace status.
 */
public enum CompleteStatus {
    @SerializedName("start")
    START,
    @SerializedName("succeed")
    SUCCEED,
    @SerializedName("selected")
    SELECTED
}
