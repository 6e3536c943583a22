/*
 * Marker type node that adds no methods beyond JavaScriptType.
 */
package com.huawei.ace.language.psi;

public interface JavaScriptThisType extends JavaScriptType {
}
