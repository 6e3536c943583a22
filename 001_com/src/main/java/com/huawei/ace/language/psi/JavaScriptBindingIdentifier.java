/*
 * PSI of a binding identifier, a named element with no child getters.
 */
package com.huawei.ace.language.psi;

public interface JavaScriptBindingIdentifier extends JavaScriptNamedElement {
}
