/*
 * Chooses whether PPParser starts at the file root or at the expression rule.
 */
package com.huawei.ideacpp.parser;

public enum ParserEntryPoint {
    ROOT,
    EXPRESSION,
}
