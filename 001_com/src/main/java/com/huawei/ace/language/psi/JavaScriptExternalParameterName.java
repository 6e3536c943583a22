/*
 * Named-element marker type declaring no accessors beyond JavaScriptNamedElement.
 */
package com.huawei.ace.language.psi;

public interface JavaScriptExternalParameterName extends JavaScriptNamedElement {
}
