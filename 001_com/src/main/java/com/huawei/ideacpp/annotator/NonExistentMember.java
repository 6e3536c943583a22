/*
 * Reports member accesses on elements implementing Memberish whose reference does not resolve, as
 * errors. An access with no reference at all is flagged over its whole range. An unresolved typed
 * member reference on a struct that has a body gets one of two errors, and each highlights only
 * the member name. If a second lookup finds exactly one candidate, the member is treated as
 * existing but restricted, and a MakeMemberPublic fix is offered. Otherwise an
 * IntroduceUndeclaredMember fix is offered, with a type guessed from the surrounding assignment,
 * declaration or return.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.intention.IntroduceUndeclaredMember;
import com.huawei.ideacpp.intention.MakeMemberPublic;
import com.huawei.ideacpp.psi.CPPAssignExpression;
import com.huawei.ideacpp.psi.CPPExpression;
import com.huawei.ideacpp.psi.CPPInitDeclarator;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPReturnStatement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.query.FunctionishDefinition;
import com.huawei.ideacpp.psi.query.Memberish;
import com.huawei.ideacpp.psi.references.CPPMemberExpressionCallReference;
import com.huawei.ideacpp.psi.references.CPPMemberReferenceBase;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NonExistentMember implements Annotator {

    public static final String NON_EXISTENT_MEMBER = "Non-existent member";

    public static final String RESTRICTED_MEMBER = "Member access is restricted";

    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof Memberish))
            return;

        PsiReference reference = element.getReference();
        // Call-style member references are skipped here, so neither error is raised for them.
        if (reference instanceof CPPMemberExpressionCallReference)
            return;

        if (reference == null) {
            holder.newAnnotation(HighlightSeverity.ERROR, NON_EXISTENT_MEMBER)
                    .range(element.getTextRange())
                    .create();
            return;
        }

        if (reference.resolve() != null)
            return;

        // Only typed member references carry the object type and name the fixes need; any other
        // unresolved reference is left unreported.
        if (!(reference instanceof CPPMemberReferenceBase<? extends CPPPsiElement> typedReference))
            return;

        CPPStructSpecifier declaration = getDeclaration(typedReference);
        // Both fixes edit the struct body, so a struct specifier without one, such as a forward
        // declaration, gets no annotation.
        if (declaration == null || declaration.getStructBody() == null)
            return;

        PsiElement restrictedMember = findRestrictedMember(typedReference);
        if (restrictedMember != null) {
            holder.newAnnotation(HighlightSeverity.ERROR, RESTRICTED_MEMBER)
                    .newFix(new MakeMemberPublic(restrictedMember, declaration))
                    .range(getRelevantElementTextRange(element))
                    .registerFix()
                    .create();
        } else {
            CPPType type = deriveMemberType(element);
            holder.newAnnotation(HighlightSeverity.ERROR, NON_EXISTENT_MEMBER)
                    // TODO: Repeat this for array of struct (only if member is qualified with []):
                    .newFix(new IntroduceUndeclaredMember(typedReference.getCPPName(), declaration, type))
                    .range(getRelevantElementTextRange(element))
                    .registerFix()
                    .create();
        }
    }

    @Nullable
    private CPPStructSpecifier getDeclaration(CPPMemberReferenceBase<? extends CPPPsiElement> typedReference) {
        // The struct comes from the type the reference reports; a non-struct type yields null, and
        // annotate then stops silently.
        CPPType type = typedReference.getType();
        if (!(type instanceof StructType))
            return null;
        return ((StructType) type).getDeclaration().getUnderlyingStructSpecifier();
    }

    @Nullable
    private PsiElement findRestrictedMember(CPPMemberReferenceBase<? extends CPPPsiElement> reference) {
        // This lookup is run with the second flag set; exactly one result is returned as the
        // restricted member, while zero or several results yield null and lead to the
        // non-existent-member error.
        ResolveResult[] resolveResults = reference.multiResolve(false, true);
        return resolveResults.length == 1 ? resolveResults[0].getElement() : null;
    }

    // CPPFieldExpression (numMember or CPPQualifiedName) - CPPIdExpression/CPPKeywordReferenceExpression - LeafPsiElement
    private PsiElement getField(PsiElement element) {
        // Index 1 is the member-name child in the layout above, so the element must have at least
        // two children.
        return element.getChildren()[1];
    }

    private TextRange getRelevantElementTextRange(PsiElement element) {
        return getField(element).getTextRange();
    }

    /**
     * Guesses the new member's type from the direct parent only: in `s.x = 3` it is the type of
     * `3`, in `n = s.x` the type of `n`, in `int v = s.x;` the declarator's type, and in `return
     * s.x;` the enclosing function's return type; any other parent gives null.
     */
    @Nullable
    private CPPType deriveMemberType(PsiElement element) {
        PsiElement parent = element.getParent();
        if (parent instanceof CPPAssignExpression) {
            CPPAssignExpression assignExpression = (CPPAssignExpression) parent;
            // A braced initializer list has no single expression type, so no type is guessed.
            if (assignExpression.getBracedInitList() != null)
                return null;
            List<CPPExpression> expressionList = assignExpression.getExpressionList();
            // Only a two-operand assignment is used, and the type comes from whichever operand is
            // not this element.
            if (expressionList.size() == 2) {
                if (expressionList.get(0) == element)
                    return expressionList.get(1).getType();
                else
                    return expressionList.get(0).getType();
            }
        } else if (parent instanceof CPPInitDeclarator) {
            return ((CPPInitDeclarator) parent).getTypeOfDeclarator();
        } else if (parent instanceof CPPReturnStatement) {
            FunctionishDefinition definition = PsiTreeUtil.getParentOfType(element, FunctionishDefinition.class);
            if (definition != null)
                return definition.getReturnType();
        }
        return null;
    }
}
