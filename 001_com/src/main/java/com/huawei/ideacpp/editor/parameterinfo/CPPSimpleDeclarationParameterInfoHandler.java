/*
 * Shows constructor signatures as parameter hints while the caret is inside an init-declarator
 * list of a simple declaration. findElementForParameterInfo walks up from the caret to the list.
 * showParameterInfo resolves the first named type in the declaration specifiers to a struct-like
 * element, matches its constructors and hands the candidates to the hint. obtainArgumentList
 * supplies the argument elements that the base class works with. The inherited overloads field is
 * filled here in the same order as the items shown, so the two stay aligned by index.
 */
package com.huawei.ideacpp.editor.parameterinfo;

import com.huawei.ideacpp.psi.CPPDeclarationSpecifiers;
import com.huawei.ideacpp.psi.CPPDirectDeclarator;
import com.huawei.ideacpp.psi.CPPInitDeclaratorList;
import com.huawei.ideacpp.psi.CPPNamedType;
import com.huawei.ideacpp.psi.CPPSimpleDeclaration;
import com.huawei.ideacpp.psi.query.StructSpecifierLike;
import com.huawei.ideacpp.psi.type.OverloadUtil;
import com.intellij.lang.parameterInfo.CreateParameterInfoContext;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiReference;
import com.intellij.psi.ResolveResult;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CPPSimpleDeclarationParameterInfoHandler extends CPPParameterInfoHandlerBase<CPPInitDeclaratorList> {
    @Override
    PsiElement[] obtainArgumentList(CPPInitDeclaratorList initDeclarator) {
        List<PsiElement> elements = new ArrayList<>();
        PsiElement[] children = initDeclarator.getFirstChild().getChildren();
        if (children.length > 1 && children[0] instanceof CPPDirectDeclarator) {
            elements = new ArrayList<>(Arrays.asList(children).subList(1, children.length));
        }

        return elements.toArray(new PsiElement[0]);
    }

    @Override
    public @Nullable CPPInitDeclaratorList findElementForParameterInfo(
        @NotNull CreateParameterInfoContext context
    ) {
        int offset = context.getOffset();
        // Looks one character back so that a caret sitting just after a token still finds that
        // token; offset 0 is clamped so the lookup never goes negative.
        PsiElement element = context.getFile().findElementAt(offset == 0 ? 0 : offset - 1);
        return PsiTreeUtil.getParentOfType(element, CPPInitDeclaratorList.class);
    }

    @Override
    public void showParameterInfo(@NotNull CPPInitDeclaratorList element, @NotNull CreateParameterInfoContext context) {
        // Only lists directly under a simple declaration carry the specifiers needed to find the
        // constructed type.
        if (!(element.getParent() instanceof CPPSimpleDeclaration)) {
            return;
        }
        CPPDeclarationSpecifiers declaration = ((CPPSimpleDeclaration) element.getParent()).getDeclarationSpecifiers();
        // Takes the first CPPNamedType found anywhere under the specifiers, searching in depth.
        CPPNamedType named = PsiTreeUtil.findChildOfType(declaration, CPPNamedType.class);
        if (named == null) {
            return;
        }
        PsiReference ref = named.getReference();
        if (!(ref instanceof PsiPolyVariantReference)) {
            return;
        }
        PsiPolyVariantReference polyRef = (PsiPolyVariantReference) ref;
        // Only the first resolve result is used, and only when it is struct-like; other targets
        // show no hint.
        ResolveResult[] resolveResults = polyRef.multiResolve(true);
        if (resolveResults.length >= 1 && resolveResults[0].getElement() instanceof StructSpecifierLike) {
            StructSpecifierLike structSpecifierLike = (StructSpecifierLike) resolveResults[0].getElement();
            if (structSpecifierLike == null) {
                throw new IllegalStateException("Failed to get structSpecifierLike.");
            }
            List<OverloadUtil.Overload> constructors = structSpecifierLike.getConstructors();
            // Passes an empty argument array, so typed arguments play no part in matching here.
            ResolveResult[] candidates = OverloadUtil.matchOverloads(
                PsiElement.EMPTY_ARRAY, constructors, structSpecifierLike.getUnderlyingStructSpecifier().asType(), true
            );

            // With no matching constructor the hint is not shown and overloads keeps its previous
            // value.
            if (candidates.length == 0) {
                return;
            }
            context.setItemsToShow(candidates);
            overloads = ContainerUtil.map(candidates, OverloadUtil::buildOverload);
            // The hint is anchored one character past the start of the list's text.
            context.showHint(
                element,
                element.getTextOffset() + 1,
                this
            );
        }
    }
}
