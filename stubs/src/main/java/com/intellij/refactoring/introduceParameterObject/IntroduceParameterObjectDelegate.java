/*
 * Stand-in for the host's Introduce Parameter Object delegate of a language (extension point
 * com.intellij.refactoring.introduceParameterObject, by language): whether the refactoring is offered on an element,
 * and the handler that does it. The host's action (IntroduceParameterObjectAction) asks the delegate of the
 * element's language.
 */
package com.intellij.refactoring.introduceParameterObject;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.lang.LanguageExtension;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.changeSignature.ChangeInfo;
import com.intellij.refactoring.changeSignature.ParameterInfo;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class IntroduceParameterObjectDelegate<M extends PsiNamedElement, P extends ParameterInfo,
    C extends IntroduceParameterObjectClassDescriptor<M, P>> {
    private static final LanguageExtension<IntroduceParameterObjectDelegate> EP_NAME =
        new LanguageExtension<>("com.intellij.refactoring.introduceParameterObject");

    /** The delegate of the element's language, or null. */
    @Nullable
    public static IntroduceParameterObjectDelegate findDelegate(PsiElement element) {
        return EP_NAME.forLanguage(element.getLanguage());
    }

    public abstract boolean isEnabledOn(PsiElement element);

    public abstract RefactoringActionHandler getHandler(PsiElement element);

    public abstract List<P> getAllMethodParameters(M sourceMethod);

    public abstract P createMergedParameterInfo(C classDescriptor, M overridingMethod, List<P> oldMethodParameters);

    public abstract ChangeInfo createChangeSignatureInfo(M method, List<P> newParameterInfos, boolean delegate);

    public abstract void collectConflicts(MultiMap<PsiElement, String> conflicts, UsageInfo[] overloadersUsages,
        M sourceMethod, C descriptor);

    public abstract void collectAdditionalFixes(Collection<UsageInfo> fixes, M overridingMethod, C classDescriptor);

    public abstract void collectUsagesToGenerateMissedFieldAccessors(Collection<UsageInfo> usages, M method,
        C descriptor, ReadWriteAccessDetector.Access[] fieldAccess);

    public abstract ReadWriteAccessDetector.Access collectInternalUsages(Collection<UsageInfo> internalUsages,
        M overridingMethod, C classDescriptor, P parameterInfo, String mergedParamName);

    public abstract PsiElement createNewParameterInitializerAtCallSite(PsiElement element, C classDescriptor,
        List<? extends ParameterInfo> oldMethodParameters, Object newParameter);
}
