/*
 * Shows constructor parameter hints inside a C++ new expression. findElementForParameterInfo
 * climbs from the caret to the enclosing new clause. showParameterInfo resolves the allocated
 * type's name to its candidates, stores their overloads in the base class, and opens the hint.
 * obtainArgumentList gives the base class the arguments it uses to find the current parameter and
 * to check each candidate against the argument types.
 */
package com.huawei.ideacpp.editor.parameterinfo;

import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPNewClause;
import com.huawei.ideacpp.psi.CPPNewClauseTypeInit;
import com.huawei.ideacpp.psi.CPPNewInitializer;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CPP IdeaIDE Constructor parameter info handler
 */
public class CPPConstructorParameterInfoHandler extends CPPParameterInfoHandlerBase<CPPNewClause> {
    @Override
    PsiElement[] obtainArgumentList(CPPNewClause newClause) {
        // Arguments can be written directly on the clause or inside the initializer of its type
        // part. The direct list is tried first.
        final CPPArgumentList argList = newClause.getArgumentList();
        if (argList != null) {
            return argList.getChildren();
        }
        final CPPNewClauseTypeInit newClauseType = newClause.getNewClauseTypeInit();
        if (newClauseType != null) {
            final CPPNewInitializer newInitializer = newClauseType.getNewInitializer();
            final CPPArgumentList argumentList;
            if (newInitializer != null && (argumentList = newInitializer.getArgumentList()) != null) {
                return argumentList.getChildren();
            }
        }
        // With no arguments, the base class sets parameter index 0 and treats every candidate as
        // not valid, because it needs at least one argument type.
        return PsiElement.EMPTY_ARRAY;
    }

    @Nullable
    @Override
    public CPPNewClause findElementForParameterInfo(@NotNull final CreateParameterInfoContext context) {
        int offset = context.getOffset();
        // Looks one character before the caret so that a caret placed right after '(' still lands
        // inside the clause. Offset 0 is clamped to 0.
        PsiElement e = context.getFile().findElementAt(offset == 0 ? 0 : offset - 1);
        return PsiTreeUtil.getParentOfType(e, CPPNewClause.class);
    }

    @Override
    public void showParameterInfo(@NotNull final CPPNewClause element, @NotNull final CreateParameterInfoContext context) {
        // Takes the first named type among the clause's descendants as the type being constructed.
        CPPNamedType namedType = PsiTreeUtil.findChildOfType(element, CPPNamedType.class);
        if (namedType == null) return;
        final PsiReference reference = namedType.getReference();
        if (!(reference instanceof PsiPolyVariantReference)) {
            return;
        }
        final PsiPolyVariantReference polyVariantReference = (PsiPolyVariantReference) reference;
        ResolveResult[] candidates = polyVariantReference.multiResolve(true);
        if (candidates.length == 0) return;
        context.setItemsToShow(candidates);
        // overloads must be filled before showHint, since updateUI relies on them to check each
        // candidate.
        overloads = ContainerUtil.map(candidates, OverloadUtil::buildOverload);
        context.showHint(element, element.getTextOffset() + 1, this);
    }
}
