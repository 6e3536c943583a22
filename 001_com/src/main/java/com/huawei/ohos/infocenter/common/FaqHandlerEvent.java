/*
 * Names the four kinds of FAQ request: menu, file list, content and index.
 */
package com.huawei.ohos.infocenter.common;

/**
 * FaqHandlerEvent
 */
public enum FaqHandlerEvent {
    GET_MENU,
    GET_FILE_LIST,
    GET_CONTENT,
    GET_INDEX;
}
