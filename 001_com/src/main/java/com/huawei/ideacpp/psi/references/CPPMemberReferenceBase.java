/*
 * Shared member lookup. The object is child 0 (getTarget) and the member name is child 1
 * (getCPPName). StructWalker walks the object's type with a symbol collector; when a subclass
 * reports dereferencing access, the pointee type is walked instead. Resolution looks the name up
 * without its template arguments. It then instantiates templated results with any explicit
 * arguments. Completion runs the same walk with a variants collector. Both paths tell the walk
 * whether the access happens inside the class.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.CPPThisExpression;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CIdExpressionVariantsCollector;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.huawei.ideacpp.psi.template.InstantiatedPsiElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.PointerType;
import com.huawei.ideacpp.psi.type.StructType;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class CPPMemberReferenceBase<T extends CPPPsiElement> extends PsiReferenceBase.Poly<T> {
    public CPPMemberReferenceBase(@NotNull T element) {
        super(element, rangeOf(element), false);
    }

    private static TextRange rangeOf(@NotNull PsiElement element) {
        // The range covers the member-name child, given relative to the element. An element with a
        // single child uses that child. An element with no children throws an index exception
        // here.
        PsiElement[] children = element.getChildren();
        PsiElement target = children.length > 1 ? children[1] : children[0];
        return target.getTextRangeInParent();
    }

    @Override
    public ResolveResult[] multiResolve(boolean isIncompleteCode) {
        return multiResolve(isIncompleteCode, false);
    }

    /**
     * A caller can force in-class access with inClass=true; otherwise isInClass decides.
     */
    public ResolveResult[] multiResolve(boolean isIncompleteCode, boolean inClass) {
        CPPName name = getCPPName();
        if (name == null) {
            return ResolveResult.EMPTY_ARRAY;
        }
        CIdExpressionResolveCollector collector =
                new CIdExpressionResolveCollector(name.splitTemplatePart().getName(), SymbolCollector.NameKind.DEFAULT);
        PsiElement psiElement = getTarget();
        if (!(psiElement instanceof CPPPsiElement)) {
            return ResolveResult.EMPTY_ARRAY;
        }
        inClass = inClass || isInClass((CPPPsiElement) psiElement, getType());
        visitMembers(collector, inClass);
        // Each result's PSI passes through maybeInstantiate, and any null it returns is dropped
        // before wrapping.
        return collector.getResolution().stream()
                .map(ISymbol::getPsi)
                .map(this::maybeInstantiate)
                .filter(Objects::nonNull)
                .map(PsiElementResolveResult::new)
                .toArray(ResolveResult[]::new);
    }

    @Nullable
    private PsiElement maybeInstantiate(PsiElement element) {
        CPPName name = getCPPName();
        // The element is returned unchanged when there is no name, the element is not a C++
        // element, it has no template declaration, or the name carries no explicit template
        // arguments.
        if (name == null || !(element instanceof CPPPsiElement)) {
            return element;
        }
        CPPTemplateDeclaration templateDecl = ((CPPPsiElement) element).getTemplateDeclaration();
        if (templateDecl == null) {
            return element;
        }
        CPPTemplateArgument[] passedArgs = name.splitTemplatePart().getTemplateArguments();
        if (passedArgs == null) {
            return element;
        }
        return InstantiatedPsiElement.instantiate((CPPPsiElement) element, templateDecl, passedArgs);
    }

    public CPPName getCPPName() {
        // Child 1 is assumed to exist. A child that is not a named element has its raw text used
        // as a single-segment name.
        PsiElement node = myElement.getChildren()[1];
        if (!(node instanceof CPPNamedElement)) {
            return CPPName.fromSegment(node.getText());
        }
        CPPNamedElement namedElement = (CPPNamedElement) node;
        return namedElement.getCPPName();
    }

    protected PsiElement getTarget() {
        return myElement.getChildren()[0];
    }

    @Nullable
    public CPPType getType() {
        PsiElement target = getTarget();
        if (!(target instanceof CPPPsiElement)) {
            return null;
        }
        CPPType type = ((CPPPsiElement) target).getType();
        // When a subclass reports dereferencing access, a non-pointer object type gives null.
        // visitMembers then visits nothing and the lookup comes back empty.
        if (dereferencingAccess()) {
            if (!(type instanceof PointerType)) {
                return null;
            }
            type = ((PointerType)type).dereference();
        }
        return type;
    }

    @Override
    public Object[] getVariants() {
        CIdExpressionVariantsCollector collector = new CIdExpressionVariantsCollector(SymbolCollector.NameKind.MEMBER_ACCESS);
        PsiElement psiElement = getTarget();
        if (psiElement instanceof CPPPsiElement) {
            visitMembers(collector, isInClass((CPPPsiElement) psiElement, getType()));
        } else {
            // Completion treats a target that is not a C++ element as an error, while multiResolve
            // returns an empty result for the same case.
            throw new IllegalArgumentException("getVariants error");
        }
        return collector.getVariants();
    }

    private void visitMembers(@NotNull SymbolCollector collector, boolean inClass) {
        CPPType type = getType();
        // An unknown object type means no members are visited.
        if (type == null) {
            return;
        }
        StructWalker.walkStruct(collector, type, inClass, null);
    }

    private boolean isInClass(CPPPsiElement target, CPPType type) {
        // Access through `this` always counts as in-class.
        if (target instanceof CPPThisExpression) {
            return true;
        }
        if (type == null) {
            return false;
        }
        // The nearest enclosing struct or function definition decides. Inside a struct body, the
        // object's type is compared with that struct's type. Inside a function definition, it is
        // compared with the function's containing struct. For example, `other.x` in a member
        // function of S, where `other` has type S, counts as in-class.
        PsiElement structParent =
                PsiTreeUtil.getParentOfType(target, new Class[] {CPPStructSpecifier.class, CPPFunctionDefinition.class});
        if (structParent instanceof CPPStructSpecifier) {
            return new StructType((StructSpecifierLike) structParent).is(type);
        }
        if (structParent instanceof CPPFunctionDefinition) {
            StructSpecifierLike containingStruct = ((CPPFunctionDefinition) structParent).getContainingStruct();
            return containingStruct != null
                    && type.is(containingStruct.getUnderlyingStructSpecifier().asType());
        }
        return false;
    }

    /**
     * The default is direct access, so getType uses the object's type as is. Subclasses return
     * true to make getType dereference a pointer first.
     */
    protected boolean dereferencingAccess() {
        return false;
    }
}
