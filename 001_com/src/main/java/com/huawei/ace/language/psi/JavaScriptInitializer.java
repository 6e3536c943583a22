/*
 * Adds nothing beyond JavaScriptInitializerCapability, which supplies its methods.
 */
package com.huawei.ace.language.psi;

import com.huawei.ace.language.psi.capability.JavaScriptInitializerCapability;

public interface JavaScriptInitializer extends JavaScriptInitializerCapability {
}
