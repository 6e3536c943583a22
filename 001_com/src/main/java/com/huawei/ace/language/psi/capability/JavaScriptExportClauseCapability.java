package com.huawei.ace.language.psi.capability;

import com.huawei.ace.language.psi.JavaScriptPsiElement;

/**
 * This interface provides for description of a JavaScript export clause.
 */
public interface JavaScriptExportClauseCapability extends JavaScriptPsiElement {
}
