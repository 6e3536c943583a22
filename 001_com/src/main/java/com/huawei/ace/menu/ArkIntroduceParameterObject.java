/*
 * Supplies an Introduce Parameter Object delegate that never takes part in the refactoring.
 * isEnabledOn returns false for every element, and the handler it hands out refuses the quick list
 * and does nothing when invoked. Each callback that builds data returns null, and each collect
 * callback adds nothing. As a result the refactoring is not offered through this delegate, and if
 * the platform still reaches the handler, invoking it changes no code.
 */
package com.huawei.ace.menu;

import com.intellij.codeInsight.highlighting.ReadWriteAccessDetector;
import com.intellij.lang.ContextAwareActionHandler;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.changeSignature.ChangeInfo;
import com.intellij.refactoring.changeSignature.ParameterInfo;
import com.intellij.refactoring.introduceParameterObject.IntroduceParameterObjectClassDescriptor;
import com.intellij.refactoring.introduceParameterObject.IntroduceParameterObjectDelegate;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ArkIntroduceParameterObject extends IntroduceParameterObjectDelegate {
    /**
     * Returning false for every element tells the platform that this delegate does not apply at
     * the given element.
     */
    @Override
    public boolean isEnabledOn(PsiElement element) {
        return false;
    }

    /**
     * A new handler is created on each call; it holds no state, so any instance behaves the same
     * as any other.
     */
    @Nullable
    @Override
    public RefactoringActionHandler getHandler(PsiElement element) {
        return new ArkIntroduceParameterHandler();
    }

    /**
     * Returns null in place of a parameter list, so no parameters are reported for the source
     * method.
     */
    @Override
    public List getAllMethodParameters(@NotNull PsiNamedElement sourceMethod) {
        return null;
    }

    /**
     * Returns null, so no merged parameter info is built from the class descriptor or from the old
     * parameters.
     */
    @Override
    public ParameterInfo createMergedParameterInfo(IntroduceParameterObjectClassDescriptor classDescriptor,
                                                   PsiNamedElement overridingMethod,
                                                   List oldMethodParameters) {
        return null;
    }

    /**
     * Returns null, so no signature change is produced regardless of the delegate flag.
     */
    @Override
    public ChangeInfo createChangeSignatureInfo(PsiNamedElement method,
                                                List newParameterInfos,
                                                boolean delegate) {
        return null;
    }

    /**
     * Leaves the conflicts map untouched, so this delegate reports no conflicts.
     */
    @Override
    public void collectConflicts(MultiMap conflicts,
                                 UsageInfo[] overloadersUsages,
                                 PsiNamedElement sourceMethod,
                                 IntroduceParameterObjectClassDescriptor descriptor) {
    }

    /**
     * Adds nothing to the fixes collection.
     */
    @Override
    public void collectAdditionalFixes(Collection fixes,
                                       PsiNamedElement overridingMethod,
                                       IntroduceParameterObjectClassDescriptor classDescriptor) {
    }

    /**
     * Registers no usages, so no missing field accessors are requested for generation.
     */
    @Override
    public void collectUsagesToGenerateMissedFieldAccessors(Collection usages,
                                                            PsiNamedElement method,
                                                            IntroduceParameterObjectClassDescriptor descriptor,
                                                            ReadWriteAccessDetector.Access[] fieldAccess) {
    }

    /**
     * Adds nothing to internalUsages and returns null, so no read or write access is reported for
     * the merged parameter.
     */
    @Override
    public ReadWriteAccessDetector.@Nullable Access collectInternalUsages(Collection internalUsages,
                                                                          PsiNamedElement overridingMethod,
                                                                          IntroduceParameterObjectClassDescriptor classDescriptor,
                                                                          ParameterInfo parameterInfo,
                                                                          String mergedParamName) {
        return null;
    }

    /**
     * Returns null, so no initializer expression is created at any call site.
     */
    @Override
    public PsiElement createNewParameterInitializerAtCallSite(PsiElement element,
                                                              IntroduceParameterObjectClassDescriptor classDescriptor,
                                                              List oldMethodParameters,
                                                              Object newParameter) {
        return null;
    }

    /**
     * Handler returned by getHandler. Both invoke overloads have empty bodies, so running it from
     * an editor or on selected elements leaves the project unchanged.
     */
    static class ArkIntroduceParameterHandler implements RefactoringActionHandler, ContextAwareActionHandler {
        /**
         * Returning false keeps this handler out of the refactoring quick list for every editor,
         * file and context.
         */
        @Override
        public boolean isAvailableForQuickList(@NotNull Editor editor,
                                               @NotNull PsiFile file,
                                               @NotNull DataContext dataContext) {
            return false;
        }

        @Override
        public void invoke(@NotNull Project project,
                           Editor editor,
                           PsiFile file,
                           DataContext dataContext) {
        }

        @Override
        public void invoke(@NotNull Project project, PsiElement @NotNull [] elements, DataContext dataContext) {
        }
    }
}
