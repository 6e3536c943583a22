/*
 * Resolves a named type such as Foo or Foo<int>, looking up only the name without its template
 * arguments. When the type sits directly under a new-type-id, has a name of size 1, and resolves
 * to a single struct-like symbol, multiResolve swaps that struct for the constructors that match
 * the new initializer's arguments. resolve then instantiates a template target with the written
 * template arguments.
 */
package com.huawei.ideacpp.psi.references;

import com.huawei.ideacpp.psi.CPPArgumentList;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPNewClauseTypeInit;
import com.huawei.ideacpp.psi.CPPNewInitializer;
import com.huawei.ideacpp.psi.CPPNewTypeId;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPTemplateArgument;
import com.huawei.ideacpp.psi.CPPTemplateDeclaration;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.symbol.CPPName;
import com.huawei.ideacpp.psi.template.InstantiatedPsiElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPNamedTypeReference extends CPPUnqualifiedReference<CPPNamedType> {
    public CPPNamedTypeReference(@NotNull CPPNamedType element) {
        super(element, new TextRange(0, element.getTextLength()));
    }

    @Override
    public ResolveResult[] multiResolve(boolean incompleteCode) {
        CPPName name = myElement.getCPPName();
        if (name == null) return ResolveResult.EMPTY_ARRAY;
        // The base lookup calls getCPPName below, so Foo<int> is searched as Foo.
        ResolveResult[] results = super.multiResolve(incompleteCode);

        //只对简单的new类型进行构造函数的重载判断
        if (myElement.getParent() instanceof CPPNewTypeId && name.size() == 1) {
            if (results.length == 1 && results[0].getElement() instanceof StructSpecifierLike) {
                PsiElement element = results[0].getElement();
                if (!(element instanceof StructSpecifierLike s))
                    return ResolveResult.EMPTY_ARRAY;
                //重载
                List<OverloadUtil.Overload> overloads = s.getConstructors();
                // For new Foo(1, 2), the struct's constructors are matched against the two
                // arguments, together with the type of the underlying struct specifier.
                return OverloadUtil.matchOverloads(getArgs(), overloads, s.getUnderlyingStructSpecifier().asType(), incompleteCode);
            }
        }
        return results;
    }

    /**
     * Climbs to the enclosing new-clause and returns the children of its argument list. A missing
     * clause, initializer (as in new Foo) or argument list gives an empty array, so matching sees
     * zero arguments.
     */
    private PsiElement[] getArgs() {
        CPPNewClauseTypeInit init = PsiTreeUtil.getParentOfType(myElement, CPPNewClauseTypeInit.class);
        if (init != null) {
            CPPNewInitializer newInitializer = init.getNewInitializer();
            if (newInitializer != null) {
                CPPArgumentList argumentList = newInitializer.getArgumentList();
                if (argumentList != null) return argumentList.getChildren();
            }
        }
        return PsiElement.EMPTY_ARRAY;
    }

    @Nullable
    @Override
    protected CPPName getCPPName() {
        CPPName name = myElement.getCPPName();
        return name == null ? null : name.splitTemplatePart().getName();
    }

    @Nullable
    @Override
    public PsiElement resolve() {
        return resolveWithTypeContext(null);
    }

    @Nullable
    public PsiElement resolveWithTypeContext(Map<PsiElement, CPPType> typeContext) {
        PsiElement resolve = super.resolve();
        if (!(resolve instanceof CPPPsiElement)) return null;
        CPPName name = myElement.getCPPName();
        if (name == null) return resolve;
        CPPTemplateDeclaration instantiatingPsi = ((CPPPsiElement) resolve).getTemplateDeclaration();
        CPPTemplateArgument[] templateArguments = name.splitTemplatePart().getTemplateArguments();
        if (templateArguments == null || instantiatingPsi == null) return resolve;
        return InstantiatedPsiElement.instantiate((CPPPsiElement)resolve, instantiatingPsi, templateArguments, typeContext);
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        PsiElement[] children = myElement.getChildren();
        PsiElement lastChild = children[children.length - 1];
        if (lastChild instanceof PsiNamedElement e)
            e.setName(newElementName);
        return myElement;
    }
}
