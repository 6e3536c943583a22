package com.huawei.deveco.res.preview.comm;

/**
 * PC端错误信息
 */
public class ErrorInfo {
    /**
     * PC端处理正常
     * 可不必重新请求对应schema和data
     */
    public static final int OK = 0;

    /**
     * PC端处理正常
     * 可不必重新请求对应schema和data
     * 且要求手机端丢弃当前jsonPath下的data
     */
    public static final int OK_AND_TRIGGER_REMOVE = -1;

    /**
     * PC端处理异常
     */
    public static final int INTERNAL_ERROR = 1;

    /**
     * PC端处理异常，传参错误
     */
    public static final int PARAM_ERROR = 2;

    /**
     * PC端处理异常，找不到jsonPath对应的psiElement
     */
    public static final int JSON_PATH_UN_MATCH_ERROR = 4;

    /**
     * PC端处理异常，json5格式化异常
     */
    public static final int UPDATING_FIELD_FORMAT_ERROR = 5;

    /**
     * PC端处理异常，找不到当前文件id对应的editor
     */
    public static final int EDITOR_STATE_ERROR = 6;

    /**
     * PC端处理异常，jsonFile格式化异常
     */
    public static final int JSON_FORMAT_ERROR = 7;

    /**
     * PC端处理异常，schema json说明文件不存在
     */
    public static final int JSON_SCHEMA_IS_NOT_EXIST = 8;
}
