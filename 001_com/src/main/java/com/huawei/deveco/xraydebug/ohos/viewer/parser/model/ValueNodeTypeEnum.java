/*
 * Enumeration with two constants, TREE and MESSAGE, and no fields or methods.
 */
package com.huawei.deveco.xraydebug.ohos.viewer.parser.model;

public enum ValueNodeTypeEnum {
    TREE,
    MESSAGE,
}
