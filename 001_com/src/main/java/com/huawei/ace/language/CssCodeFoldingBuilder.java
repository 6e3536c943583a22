/*
 * Builds fold regions by walking the whole AST recursively from the given root. Each BLOCK and
 * COMMENT node folds over its full text range. MEDIA and KEY_FRAMES nodes fold from their first
 * opening brace to the node's end, so the at-rule header stays visible. getPlaceholderText picks
 * the collapsed text by node type. Implementing DumbAware lets folding run while indexes are being
 * built.
 */
package com.huawei.ace.language;

import com.huawei.ace.language.psi.CssTypes;
import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilder;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Build css code Folding.
 */
public class CssCodeFoldingBuilder implements FoldingBuilder, DumbAware {
    @Override
    public FoldingDescriptor[] buildFoldRegions(@NotNull ASTNode node,
                                                @NotNull Document document) {
        final List<FoldingDescriptor> descriptors = new ArrayList<FoldingDescriptor>();
        collectDescriptorsRecursively(node, document, descriptors);
        return descriptors.toArray(FoldingDescriptor.EMPTY);
    }

    private static void collectDescriptorsRecursively(@NotNull final ASTNode node,
            @NotNull final Document document, @NotNull final List<FoldingDescriptor> descriptors) {
        final IElementType elementType = node.getElementType();
        if (elementType == CssTypes.BLOCK) {
            descriptors.add(new FoldingDescriptor(node, node.getTextRange()));
        }
        if (elementType == CssTypes.COMMENT) {
            descriptors.add(new FoldingDescriptor(node, node.getTextRange()));
        }
        if (elementType == CssTypes.MEDIA || elementType == CssTypes.KEY_FRAMES) {
            // Only direct children of the at-rule are searched for the brace. An at-rule without
            // one, such as one still being typed, gets no fold.
            final ASTNode[] lBraces = node.getChildren(TokenSet.create(CssTypes.OPENING_BRACE));
            if (lBraces.length > 0) {
                // Starting at the brace keeps "@media screen" visible, so "@media screen { ... }"
                // collapses to "@media screen {...}".
                final int startOffset = lBraces[0].getStartOffset();
                descriptors.add(new FoldingDescriptor(node,
                        new TextRange(startOffset, node.getTextRange().getEndOffset())));
            }
        }
        // A null filter returns all children, and recursion continues into nodes that already
        // fold, so rules nested inside a media block get their own regions.
        for (final ASTNode child : node.getChildren(null)) {
            collectDescriptorsRecursively(child, document, descriptors);
        }
    }

    @Override
    @Nullable
    public String getPlaceholderText(@NotNull final ASTNode node) {
        final IElementType elementType = node.getElementType();
        if ((elementType == CssTypes.BLOCK) || (elementType == CssTypes.MEDIA)
            || (elementType == CssTypes.KEY_FRAMES)) {
            return "{...}";
        } else if (elementType == CssTypes.COMMENT) {
            return "/*...*/";
        } else {
            // Any other node type gets a plain "..." placeholder.
            return "...";
        }
    }

    @Override
    public boolean isCollapsedByDefault(@NotNull final ASTNode node) {
        // Returning false leaves every region expanded when a file is opened.
        return false;
    }
}
