/*
 * Kinds of final result display: a whole file or a single reference.
 */
package com.huawei.ace.usage;

/**
 * 定义查询结果最终展示类型，文件/引用
 *
 */
public enum ReferencesTypes {
    FILE,
    ELEMENT
}
