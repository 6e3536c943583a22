/*
 * Flags named struct, union or class specifiers that clash with earlier declarations of the same
 * name, except specifiers nested in a function definition or in another struct specifier. The
 * earlier declarations are found by walking outward through the enclosing scopes with a name
 * collector. A definition that meets an earlier definition is reported as already defined, naming
 * the other file when it differs. Otherwise, a class-key mismatch with an earlier declaration is
 * reported.
 */
package com.huawei.ideacpp.annotator;

import com.huawei.ideacpp.language.CLanguage;
import com.huawei.ideacpp.psi.CPPFile;
import com.huawei.ideacpp.psi.CPPFunctionDefinition;
import com.huawei.ideacpp.psi.CPPStructSpecifier;
import com.huawei.ideacpp.psi.references.ScopeWalker;
import com.huawei.ideacpp.psi.symbol.CIdExpressionResolveCollector;
import com.huawei.ideacpp.psi.symbol.CPPRootName;
import com.huawei.ideacpp.psi.symbol.ISymbol;
import com.huawei.ideacpp.psi.symbol.SymbolCollector;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StructRedecl implements Annotator {
    @Override
    public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
        if (!(element instanceof CPPStructSpecifier))
            return;

        CPPStructSpecifier structSpecifier = (CPPStructSpecifier) element;
        CPPRootName rootName = structSpecifier.getCPPRootName();
        if (rootName == null)
            return; // Anonymous struct, can have as many as one wants

        PsiElement contained = PsiTreeUtil.getParentOfType(element,
                CPPFunctionDefinition.class,
                CPPStructSpecifier.class); // Will be a compile error unless containing struct/union is anonymous
        if (contained != null)
            return;

        PsiFile file = element.getContainingFile();
        if (!(file instanceof CPPFile))
            return;
        // C keeps struct tags in their own name space, so the lookup searches struct names there;
        // other languages use the default name kind.
        SymbolCollector.NameKind nameKind = CLanguage.INSTANCE.is(file.getLanguage())
                ? SymbolCollector.NameKind.STRUCT
                : SymbolCollector.NameKind.DEFAULT;
        CIdExpressionResolveCollector collector = new CIdExpressionResolveCollector(rootName, nameKind);
        // The walker feeds each enclosing scope to the collector, which keeps the symbols resolved
        // for this name; an empty result leaves nothing to compare against.
        ScopeWalker.walkScopes(structSpecifier, collector);
        List<ISymbol> resolution = collector.getResolution();
        if (resolution.isEmpty()) {
            return;
        }

        PsiElement previousDefinition = getPreviousDefinition(resolution);
        // Both this specifier and the earlier one need a body, so `struct S;` after `struct S
        // {...};` falls through to the key check instead.
        if (previousDefinition != null && structSpecifier.getStructBody() != null) {
            PsiFile previousFile = previousDefinition.getContainingFile();
            String fileinfo = "";
            // Original files are compared so that the file name is added only when the earlier
            // definition lives in a different file.
            if (!previousFile.getOriginalFile().equals(file.getOriginalFile()))
                fileinfo = " in file " + previousFile.getName();
            holder.newAnnotation(HighlightSeverity.ERROR, "Already defined" + fileinfo)
                    .range(element.getTextRange())
                    .create();
        } else {
            String structKey = structSpecifier.getClassKey();
            // Reached when no earlier declaration has a body or this one has none. For example, `struct S;`
            // followed by `class S;` reports "Previously declared as a struct". The first
            // mismatching key found is the one reported.
            String previousKey = getPreviousKey(resolution, structKey);
            if (previousKey != null) {
                holder.newAnnotation(HighlightSeverity.ERROR, "Previously declared as a " + previousKey)
                        .range(element.getTextRange())
                        .create();
            }
        }
    }

    @Nullable
    private PsiElement getPreviousDefinition(Iterable<ISymbol> symbols) {
        for (ISymbol symbol : symbols) {
            // TODO: if there is a(n alias) typedef, it should be resolved and checked
            PsiElement psi = symbol.getPsi();
            if (psi instanceof CPPStructSpecifier && ((CPPStructSpecifier) psi).getStructBody() != null) {
                return psi;
            }
        }
        return null;
    }

    @Nullable
    private String getPreviousKey(Iterable<ISymbol> symbols, String key) {
        for (ISymbol symbol : symbols) {
            PsiElement psi = symbol.getPsi();
            if (psi instanceof CPPStructSpecifier) {
                String previousKey = ((CPPStructSpecifier) psi).getClassKey();
                if (!key.equals(previousKey))
                    return previousKey;
            }
        }
        return null;
    }
}
