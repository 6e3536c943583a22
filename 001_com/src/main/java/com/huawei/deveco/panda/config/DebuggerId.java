/*
 * Maps a debugger id string to whether byte-stream transformation is needed: only the exact string
 * "0" gives NEED_TRANSFORM, while null or any other value gives NOT_NEED_TRANSFORM.
 */
package com.huawei.deveco.panda.config;

/**
 * debug id
 */
public enum DebuggerId {
    NEED_TRANSFORM,
    NOT_NEED_TRANSFORM;

    /**
     * 需要字节流转换的调试器id
     */
    private static final String NEED_TRANSFORM_DEBUGGER_ID = "0";

    /**
     * 根据调试器去判断是否需要字节流转换
     *
     * @param debuggerId id
     * @return 是否需要
     */
    public static DebuggerId isNeedTransform(String debuggerId) {
        return NEED_TRANSFORM_DEBUGGER_ID.equals(debuggerId) ? NEED_TRANSFORM : NOT_NEED_TRANSFORM;
    }
}
