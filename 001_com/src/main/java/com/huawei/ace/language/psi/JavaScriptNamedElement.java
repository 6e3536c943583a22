/*
 * Base for named nodes. It joins name-identifier ownership, navigation and the
 * JavaScriptPsiElement root, and adds no methods.
 */
package com.huawei.ace.language.psi;

import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;

public interface JavaScriptNamedElement extends PsiNameIdentifierOwner, NavigatablePsiElement, JavaScriptPsiElement {

}
