/*
 * Builds editor fold regions for ZIDL files. Each interface definition found under the given root
 * becomes one region, and its collapsed placeholder is the text of the interface name. All regions
 * from one call share a single folding group, so they fold and unfold together. Regions start
 * expanded, and each descriptor supplies its own placeholder.
 */
package com.huawei.histudio.zidl.foldings;

import com.huawei.histudio.zidl.psi.impl.ZidlInterfaceDefinitionImpl;
import com.huawei.histudio.zidl.psi.impl.ZidlInterfaceNameImpl;
import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilderEx;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.FoldingGroup;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ZidlFoldingBuilder extends FoldingBuilderEx {

    @NotNull
    @Override
    public FoldingDescriptor[] buildFoldRegions(@NotNull PsiElement psiElement, @NotNull Document document, boolean b) {

        FoldingGroup group = FoldingGroup.newGroup("Idl");
        List<FoldingDescriptor> descriptors = new ArrayList<>();
        Collection<ZidlInterfaceDefinitionImpl > definitions = PsiTreeUtil.findChildrenOfType(psiElement, ZidlInterfaceDefinitionImpl.class);
        for( ZidlInterfaceDefinitionImpl definition: definitions){
            // The name comes from the first child of the name element, and only when that element
            // is a ZidlInterfaceNameImpl. Any other result, including null, skips the definition,
            // so it gets no fold.
            String interfaceName   = (definition.getInterfaceName() instanceof ZidlInterfaceNameImpl) ? definition.getInterfaceName().getFirstChild().getText() : null;
            if (interfaceName != null) {
                descriptors.add(new ZidlFoldingDescriptor(definition, group, interfaceName ));
            }
        }
        return descriptors.toArray(new FoldingDescriptor[descriptors.size()]);

    }

    @Nullable
    @Override
    public String getPlaceholderText(@NotNull ASTNode astNode) {
        // Placeholders come from each ZidlFoldingDescriptor's own override instead of from this
        // builder.
        return null;
    }

    @Override
    public boolean isCollapsedByDefault(@NotNull ASTNode astNode) {
        return false;
    }

    private static class ZidlFoldingDescriptor extends FoldingDescriptor {
        /**
         * Text shown in place of the folded region; buildFoldRegions passes the interface name
         * here.
         */
        private final String value;

        // Folds the definition's text without its first and last character.
        ZidlFoldingDescriptor(ZidlInterfaceDefinitionImpl definitionBlock, FoldingGroup group, String text) {
            // A definition spanning offsets 10 to 50 folds the range 11 to 49, leaving its first
            // and last characters visible.
            super(definitionBlock.getNode(), new TextRange(definitionBlock.getTextRange().getStartOffset() + 1, definitionBlock.getTextRange().getEndOffset() - 1), group);
            value = text;
        }

        @Nullable
        public String getPlaceholderText() {
            return value;
        }
    }
}
