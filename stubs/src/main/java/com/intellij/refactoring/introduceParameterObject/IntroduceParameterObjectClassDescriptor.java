/*
 * Stand-in for the host's description of the class that Introduce Parameter Object creates (its name and the
 * parameters it merges).
 */
package com.intellij.refactoring.introduceParameterObject;

import com.intellij.psi.PsiNamedElement;
import com.intellij.refactoring.changeSignature.ParameterInfo;

public abstract class IntroduceParameterObjectClassDescriptor<M extends PsiNamedElement, P extends ParameterInfo> {
}
