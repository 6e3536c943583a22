/*
 * Describes a struct, class or similar element for queries about its members and inheritance. It
 * exposes the base clause, the raw children, the constructors as overloads, and the destructor.
 * Fields and methods are split into instance and static lists. Conversions come in explicit and
 * implicit lists, each pairing a function with a type. Members can be inserted as public, and the
 * access specifier governing a given child can be looked up.
 */
package com.huawei.ideacpp.psi.query;

import com.huawei.ideacpp.psi.CPPBaseClause;
import com.huawei.ideacpp.psi.CPPPsiElement;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.symbol.CPPNamedElement;
import com.huawei.ideacpp.psi.type.CPPType;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Common interface for struct-like elements.
 */
public interface StructSpecifierLike extends ClassHeadTokenTypes, CPPNamedElement, CPPPsiElement {
    @Nullable
    CPPBaseClause getBaseClause();

    PsiElement[] getStructChildren();

    List<Pair<Functionish, CPPType>> getExplicitConversions();

    List<Pair<Functionish, CPPType>> getImplicitConversions();

    CPPStructSpecifier getUnderlyingStructSpecifier();

    default String getTemplateParamString() {
        // Returns an empty string unless an implementer overrides it.
        return "";
    }

    List<OverloadUtil.Overload> getConstructors();

    boolean hasDefaultConstructor();

    Functionish getDestructor();

    List<SimplishDeclarator> getInstanceFields();

    List<SimplishDeclarator> getStaticFields();

    List<Functionish> getInstanceMethods();

    List<Functionish> getStaticMethods();

    AccessSpecifier getLastAccessSpecifier();

    @Override
    String getName();

    PsiElement addAsPublic(PsiElement psiElement);

    @Nullable
    AccessSpecifier getVisibility(PsiElement psiElement);

    @NotNull
    String getClassKey();
}
