/*
 * Named-element marker type with no accessors beyond JavaScriptNamedElement.
 */
package com.huawei.ace.language.psi;

public interface JavaScriptExportAsNameSpaceDeclaration extends JavaScriptNamedElement {
}
